/*
 * Builds the ACCOUNT alert with three buttons and serves as the listener for all of them. start
 * must run before any press, because perform uses the panel and button fields that start fills.
 * perform closes the panel first, then compares the pressed button by identity: sign-up and
 * sign-in each open a LoginScreen in its own mode, and any other button registers an anonymous
 * user.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

import com.braronix.danfo.GameScreen;

/**
 * Offers a player who is not logged in an account: sign up, sign in, or play on as an anonymous
 * user.
 */
public final class IntroLoader extends Listener2 {
    private final Screen screen;
    private final GameScreen game;
    private MenuPanel panel;
    private MenuButton signUpButton;
    private MenuButton signInButton;

    public IntroLoader(Screen screen, GameScreen game) {
        this.screen = screen;
        this.game = game;
    }

    public final void start() {
        panel = Game.createAlert("ACCOUNT", "Sign-up for chopUP and get 35 chopUP coins free...", screen, AlertType.INFO);
        signUpButton = new MenuButton("Sign Up", new IntPoint(15, 140, true), this, 8);
        signInButton = new MenuButton("Sign In", new IntPoint(-15, 140, true), this, 8);
        MenuButton laterButton = new MenuButton(" Later ", new IntPoint(0, 180, true), this, 8);
        panel.addItem(signUpButton);
        panel.addItem(signInButton);
        panel.addItem(laterButton);
        // The sign-up button starts as the only selected item.
        panel.selectExclusive(signUpButton);
        signUpButton.setZoom(0);
        signInButton.setZoom(2);
        laterButton.setZoom(1);
        panel.open();
    }

    public final void perform(MenuButton button) {
        panel.close(true);
        if (button == signUpButton) {
            new LoginScreen(game).showNewUser();
        } else if (button == signInButton) {
            new LoginScreen(game).showExistingUser();
        } else {
            game.registerAnonymousUser();
        }
    }
}
