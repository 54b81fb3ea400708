package unnamed;

final class OwnerActionHandler extends Listener2 {

    private final HelpScreen owner;


    OwnerActionHandler(HelpScreen menu) {
        owner = menu;
    }

    /**
     * Hands the press to the owning panel's static toggle.
     */
    public final void perform(MenuButton button) {
        HelpScreen.showNextPage(owner);
    }
}
