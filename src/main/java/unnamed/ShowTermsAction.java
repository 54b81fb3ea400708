/*
 * Button listener that asks the game to show the terms for the purchase option it holds.
 */
package unnamed;

final class ShowTermsAction extends Listener2 {
    private final PurchaseOption item;
    private final Game screen;

    ShowTermsAction(Game screen, PurchaseOption item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform(MenuButton button) {
        this.screen.showTerms(this.item);
    }
}
