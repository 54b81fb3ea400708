package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Shows the game again and passes it the sign-up response.
 */
final class UpdateTask extends TimerTask {
    UpdateTask(SignUpRequest host) {
        this.host = host;
    }


    public final void run() {
        final LoginScreen screen = SignUpRequest.getLoginScreen(host);
        // The game is shown and told so before the response is given to it.
        GameScreen.showDisplayable(screen.midlet);

        screen.midlet.onScreenShown();
        screen.midlet.showServerMessage(SignUpRequest.getResponse(host));
    }


    // pont
    private final SignUpRequest host;
}
