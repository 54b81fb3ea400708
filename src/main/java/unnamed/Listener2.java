/*
 * Base for menu button listeners: subclasses implement perform with the button's action, and
 * playClick plays the shared click sound unless a subclass overrides it.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

public abstract class Listener2 {
    public abstract void perform(MenuButton menuButton);

    public void playClick(MenuButton menuButton) {
        GameScreen.playSound("/res/sounds/click.wav");
    }
}
