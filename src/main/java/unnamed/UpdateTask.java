package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Affiche l'écran d'attente de l'écran de connexion et lui transmet la
 * réponse.
 */
final class UpdateTask extends TimerTask {
    UpdateTask(SignUpRequest host) {
        this.host = host;
    }


    public final void run() {
        final LoginScreen screen = SignUpRequest.getLoginScreen(host);
        // The pending screen is shown and reset before the response is given to it, so the fetch
        // starts from a clean state.
        GameScreen.setScreen(screen.pending);

        screen.pending.reset();
        screen.pending.fetch(SignUpRequest.getResponse(host));
    }


    // pont
    private final SignUpRequest host;
}
