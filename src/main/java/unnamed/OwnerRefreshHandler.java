package unnamed;

final class OwnerRefreshHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerRefreshHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Removes the owning panel's menu from the screen.
     */
    public final void perform(MenuButton button) {
        HelpScreen.getGame(owner).showMainMenu();
    }
}
