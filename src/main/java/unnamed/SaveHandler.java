/*
 * Button listener that confirms the purchase of one option through the game, with the status
 * popup, and then removes the purchased panel.
 */
package unnamed;

final class SaveHandler extends Listener2 {
    private final PurchaseOption item;
    private final MenuPanel statusPopup;
    private final MenuPanel purchased;
    private final Game screen;

    SaveHandler(Game screen, PurchaseOption item, MenuPanel statusPopup, MenuPanel purchased) {
        this.screen = screen;
        this.item = item;
        this.statusPopup = statusPopup;
        this.purchased = purchased;
    }

    public final void perform(MenuButton button) {
        this.screen.confirmPurchase(this.item, this.statusPopup);
        this.purchased.removeSelf();
    }
}
