/*
 * Purchase panel for one upgrade. markClosed adds the upgrade's name and a BUY label centred over
 * the price image. It also submits a ScaledImageTask for this panel to Network with 3 as its
 * second argument. The static getters expose the upgrade, garage and price image to other classes
 * in the package.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class PurchaseMenu extends MenuPanel
{
    private final Image priceImage;
    private final Upgrade upgrade;
    private final GarageScreen garage;
    
    PurchaseMenu( final GarageScreen garage, final Screen parent, final Image img, final Image priceImage, final Upgrade upgrade )
    {
        super( parent, img );
        this.garage = garage;
        this.priceImage = priceImage;
        this.upgrade = upgrade;
    }
    
    public void markClosed()
    {
        final GameAssets assets = GameAssets.getInstance();
        // BUY is centred across the price image's width: x = (imageWidth − textWidth) / 2. For
        // example, widths of 100 and 40 give x = 30.
        final TextLabel2 buyLabel = new TextLabel2( "BUY", Fonts.titleFont, 0, new IntPoint( ( this.priceImage.getWidth() - Fonts.titleFont.measureWidth( "BUY" ) ) / 2, GameAssets.roundScaledY( 10.0f ) ), 8 );
        final ScrollableText richText = new ScrollableText( new IntPoint( 0, 100, true ), this.width, Fonts.font.getHeight(), this.upgrade.getName(), 14540253, Fonts.font, 8 );
        Network.submit( new ScaledImageTask( this, assets ), 3 );
        this.addItem( richText );
        this.addItem( buyLabel );
    }

    static Upgrade getUpgrade( final PurchaseMenu menu )
    {
        return menu.upgrade;
    }

    static GarageScreen getGarage( final PurchaseMenu menu )
    {
        return menu.garage;
    }

    static Image getPriceImage( final PurchaseMenu menu )
    {
        return menu.priceImage;
    }

}
