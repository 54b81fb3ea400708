package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Affiche l'écran principal de l'écran de connexion.
 */
final class RefreshTask extends TimerTask {
    RefreshTask(SignUpRequest host) {
        this.host = host;
    }


    public final void run() {
        // It runs on the timer thread and switches the canvas to the login screen's main screen.
        final LoginScreen screen = SignUpRequest.getLoginScreen(host);
        GameScreen.setScreen(screen.screen);
    }


    // Variable "pont"
    private final SignUpRequest host;
}
