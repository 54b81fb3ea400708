package unnamed;

final class OwnerRefreshHandler extends Listener2 {

    private final OwnerPanel owner;


    OwnerRefreshHandler(OwnerPanel menu) {
        owner = menu;
    }

    /**
     * Removes the owning panel's menu from the screen.
     */
    public final void perform(MenuButton button) {
        OwnerPanel.getMenu(owner).removeSelf();
    }
}
