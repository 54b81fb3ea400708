/*
 * Button handler that asks GameScreen to open the support page's URL each time it is pressed.
 */
package unnamed;

import com.braronix.danfo.GameScreen;

final class SupportLinkListener extends Listener2 {

    private final Game owner;


    SupportLinkListener(Game sceneController) {
        owner = sceneController;
    }

    public final void perform(MenuButton menuButton) {
        GameScreen.openUrl("http://www.gamesite.example/pages/support");
    }
}
