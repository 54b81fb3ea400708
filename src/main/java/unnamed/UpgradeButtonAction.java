/*
 * Upgrade button handler: passes the upgrade at the garage's selected index in its inventory to
 * confirmUpgrade.
 */
package unnamed;

final class UpgradeButtonAction extends Listener2 {
    private final GarageScreen screen;

    UpgradeButtonAction(GarageScreen screen) {
        this.screen = screen;
    }

    public void perform(MenuButton button) {
        GarageScreen.confirmUpgrade(this.screen, GarageScreen.getInventory(this.screen).getUpgrade(GarageScreen.getSelectedIndex(this.screen)));
    }
}
