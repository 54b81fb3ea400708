package unnamed;

final class SelectHandler extends Listener2 {
    private final PurchaseOption item;
    private final GameScreen3 screen;

    SelectHandler(GameScreen3 screen, PurchaseOption item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform(MenuButton button) {
        this.screen.showPurchaseResult(this.item);
    }
}
