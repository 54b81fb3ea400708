package unnamed;

final class OwnerSecondActionHandler extends Listener2 {

    private final OwnerPanel owner;


    OwnerSecondActionHandler(OwnerPanel menu) {
        owner = menu;
    }

    /**
     * Asks the owning panel to refresh its data.
     */
    public final void perform(MenuButton button) {
        OwnerPanel.refreshData(owner);
    }
}
