/*
 * Button listener that closes the popup it was given by removing that panel from view.
 */
package unnamed;

final class CloseHandler extends Listener2 {
    private final MenuPanel popup;

    CloseHandler(Game game, MenuPanel popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
