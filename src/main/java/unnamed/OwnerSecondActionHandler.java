package unnamed;

final class OwnerSecondActionHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerSecondActionHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Asks the owning panel to refresh its data.
     */
    public final void perform(MenuButton button) {
        HelpScreen.showPreviousPage(owner);
    }
}
