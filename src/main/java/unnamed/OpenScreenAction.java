/*
 * Menu action that shows the screen of the Game owning a RefuelScreen.
 */
package unnamed;

final class OpenScreenAction extends Listener2 {
    private final RefuelScreen screen;

    OpenScreenAction(RefuelScreen screen) {
        this.screen = screen;
    }

    public void perform(MenuButton button) {
        Game owner = RefuelScreen.getOwner(this.screen);
        Game.getScreenOf(owner).show(true);
    }
}
