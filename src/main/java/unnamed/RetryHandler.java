/*
 * Button listener that dismisses the popup it was given by removing that panel from view.
 */
package unnamed;

final class RetryHandler extends Listener2 {
    private final MenuPanel popup;

    RetryHandler(Game game, MenuPanel popup) {
        this.popup = popup;
    }

    public final void perform(MenuButton button) {
        this.popup.removeSelf();
    }
}
