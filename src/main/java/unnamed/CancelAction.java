/*
 * Button handler that calls show(true) on the screen it was built with.
 */
package unnamed;

final class CancelAction extends Listener2 {

    private final LevelCompleteScreen screen;

    CancelAction(LevelCompleteScreen screen) {
        this.screen = screen;
    }

    public final void perform(MenuButton button) {
        screen.show(true);
    }
}
