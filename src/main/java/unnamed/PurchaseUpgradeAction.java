/*
 * Captures a garage screen, an upgrade and a details panel when built, then on each button press
 * hands them to GarageScreen.purchaseUpgrade, ignoring which button fired.
 */
package unnamed;

/**
 * Achète une certaine amélioration.
 */
final class PurchaseUpgradeAction extends Listener2 {
    PurchaseUpgradeAction(GarageScreen self, final Upgrade upgrade,
            final MenuPanel detailsButton) {
        this.self = self;
        this.upgrade = upgrade;
        this.detailsButton = detailsButton;
    }


    public final void perform(MenuButton button) {
        GarageScreen.purchaseUpgrade(self, upgrade, detailsButton);
    }


    private final GarageScreen self;
    private final Upgrade upgrade;
    private final MenuPanel detailsButton;
}
