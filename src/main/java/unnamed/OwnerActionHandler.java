package unnamed;

final class OwnerActionHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerActionHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Turns the help screen on a page.
     */
    public final void perform(MenuButton button) {
        HelpScreen.showNextPage(owner);
    }
}
