package unnamed;

final class ResetHandler extends Listener2 {
    private final ShopItem item;
    private final Popup statusPopup;
    private final Popup purchased;
    private final GameScreen3 screen;

    ResetHandler(GameScreen3 screen, ShopItem item, Popup statusPopup, Popup purchased) {
        this.screen = screen;
        this.item = item;
        this.statusPopup = statusPopup;
        this.purchased = purchased;
    }

    public final void perform(MenuButton button) {
        this.screen.sendSmsPurchase(this.item, this.statusPopup);
        this.purchased.removeSelf();
    }
}
