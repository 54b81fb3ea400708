package unnamed;

final class SelectHandler extends Listener2 {
    private final ShopItem item;
    private final GameScreen3 screen;

    SelectHandler(GameScreen3 screen, ShopItem item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform(MenuButton button) {
        this.screen.showPurchaseResult(this.item);
    }
}
