package unnamed;

final class OpenScreenAction extends Listener2 {
    private final RefuelScreen screen;

    OpenScreenAction(RefuelScreen screen) {
        this.screen = screen;
    }

    /**
     * Shows the screen that belongs to the owner of the refuel screen.
     */
    public void perform(MenuButton button) {
        GameScreen3 owner = RefuelScreen.getOwner(this.screen);
        GameScreen3.getScreenOf(owner).show(true);
    }
}
