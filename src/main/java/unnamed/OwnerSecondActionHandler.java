package unnamed;

final class OwnerSecondActionHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerSecondActionHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Turns the help screen back a page.
     */
    public final void perform(MenuButton button) {
        HelpScreen.showPreviousPage(owner);
    }
}
