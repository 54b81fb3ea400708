/*
 * Button action that requests a chop-coin purchase of the upgrade for the garage, then removes the
 * confirming panel.
 */
package unnamed;

final class ConfirmUpgradeAction extends Listener2
{
    private final Upgrade upgrade;
    private final MenuPanel menu;
    private final MenuPanel menu2;
    private final GarageScreen garage;
    
    ConfirmUpgradeAction( final GarageScreen garage, final Upgrade upgrade, final MenuPanel menu2, final MenuPanel menu )
    {
        this.garage = garage;
        this.upgrade = upgrade;
        // The fields are assigned crosswise: menu holds the menu2 argument, which goes to the
        // purchase request, and menu2 holds menu, which is removed.
        this.menu = menu2;
        this.menu2 = menu;
    }
    
    public void perform( final MenuButton btn )
    {
        GarageScreen.requestChopCoinPurchase( this.garage, this.upgrade, this.menu );
        this.menu2.removeSelf();
    }

}
