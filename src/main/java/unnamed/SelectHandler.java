package unnamed;

final class SelectHandler extends Listener2 {
    private final PurchaseOption item;
    private final Game screen;

    SelectHandler(Game screen, PurchaseOption item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform(MenuButton button) {
        this.screen.showPurchaseResult(this.item);
    }
}
