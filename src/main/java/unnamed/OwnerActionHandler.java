package unnamed;

final class OwnerActionHandler extends Listener2 {

    private final OwnerPanel owner;


    OwnerActionHandler(OwnerPanel menu) {
        owner = menu;
    }

    /**
     * Hands the press to the owning panel's static toggle.
     */
    public final void perform(MenuButton button) {
        OwnerPanel.toggleMenu(owner);
    }
}
