package unnamed;

final class OwnerRefreshHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerRefreshHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Leaves the help screen for the main menu.
     */
    public final void perform(MenuButton button) {
        HelpScreen.getGame(owner).showMainMenu();
    }
}
