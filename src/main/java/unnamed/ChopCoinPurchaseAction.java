/*
 * Binds a garage screen, an upgrade and its details panel so that a menu button press forwards all
 * three to the garage's chop-coin purchase request; the pressed button itself is not passed on.
 */
package unnamed;

/**
 * Demande d'achat d'amélioration avec les chop-coins.
 */
final class ChopCoinPurchaseAction extends Listener2 {
    ChopCoinPurchaseAction(GarageScreen self, final Upgrade upgrade,
            final MenuPanel detailsButton) {
        this.self = self;
        this.upgrade = upgrade;
        this.detailsButton = detailsButton;
    }


    public final void perform(MenuButton button) {
        GarageScreen.requestChopCoinPurchase(self, upgrade, detailsButton);
    }


    private final GarageScreen self;
    private final MenuPanel detailsButton;
    private final Upgrade upgrade;
}
