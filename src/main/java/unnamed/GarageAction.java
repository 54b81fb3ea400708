/*
 * Button handler that asks the screen's game to show screen 4.
 */
package unnamed;

final class GarageAction extends Listener2 {

    private final LevelCompleteScreen screen;

    GarageAction(LevelCompleteScreen screen) {
        this.screen = screen;
    }

    public final void perform(MenuButton button) {
        screen.game.showScreen(4);
    }
}
