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
        // It runs on the timer thread and shows the sign-up form again.
        final LoginScreen screen = SignUpRequest.getLoginScreen(host);
        GameScreen.showDisplayable(screen.newUserForm);
    }


    // Variable "pont"
    private final SignUpRequest host;
}
