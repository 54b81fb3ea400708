/*
 * Dialog that shows a message, a logo, four progress-bar sprites driven by dissolve and fade
 * transitions, and a Cancel button. markClosed calls the parent's version and then builds the
 * whole layout; text exists only after that, and onText and onCode depend on it. onText replaces
 * the message. onCode ends the wait: it drops the animation group and Cancel, adds an Okay button,
 * and hands a DismissTask to Fonts.schedule with code, so the dialog closes when that task runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ProcessingDialog extends MenuPanel implements GameCallback
{
    private String message;
    private EntityList list;
    private ScrollableText text;
    private MenuButton cancelButton;
    
    public ProcessingDialog( final Screen parent, final String text )
    {
        super( parent );
        this.message = text;
    }
    
    public void markClosed()
    {
        super.markClosed();
        final GameAssets assets = GameAssets.getInstance();
        final Image logoTail = ImageLoader.scaleImage( assets.logoTail, 0.7f );
        final ImageSprite logoSprite = new ImageSprite( logoTail, new IntPoint( -6, 10, true ), 8 );
        // The text area starts at (10, 40), is getWidth2 wide and is half of getHeight2 tall.
        this.text = new ScrollableText( new IntPoint( 10, 40, true ), this.getWidth2(), this.getHeight2() / 2, this.message, 16777215, Fonts.font, 8 );
        this.cancelButton = new MenuButton( "Cancel", new IntPoint( 0, 190, true ), new ConfirmAction( this ), 8 );
        this.list = new EntityList( true );
        final ImageSprite starSprite1 = new ImageSprite( Image.createImage( this.assets.progressBar ), new IntPoint( 40, 140, true ), 8 );
        final ImageSprite starSprite2 = new ImageSprite( Image.createImage( this.assets.progressBar ), new IntPoint( 65, 140, true ), 8 );
        final ImageSprite starSprite3 = new ImageSprite( Image.createImage( this.assets.progressBar ), new IntPoint( 90, 140, true ), 8 );
        final ImageSprite starSprite4 = new ImageSprite( Image.createImage( this.assets.progressBar ), new IntPoint( 115, 140, true ), 8 );
        starSprite1.setZoom( 0 );
        starSprite2.setZoom( 0 );
        starSprite3.setZoom( 0 );
        starSprite4.setZoom( 0 );
        // Each sprite's dissolve offset is 20 above the previous sprite's, and its fade offset is
        // 30 above its own dissolve: 0/30, 20/50, 40/70, 60/90. Every transition has a length of
        // 10.
        this.list.add( Transition.pixelDissolve( starSprite1, 0, 10 ) );
        this.list.add( Transition.pixelFade( starSprite1, 30, 10 ) );
        this.list.add( Transition.pixelDissolve( starSprite2, 20, 10 ) );
        this.list.add( Transition.pixelFade( starSprite2, 50, 10 ) );
        this.list.add( Transition.pixelDissolve( starSprite3, 40, 10 ) );
        this.list.add( Transition.pixelFade( starSprite3, 70, 10 ) );
        this.list.add( Transition.pixelDissolve( starSprite4, 60, 10 ) );
        this.list.add( Transition.pixelFade( starSprite4, 90, 10 ) );
        this.list = this.list;
        this.addItem( this.list );
        this.addItem( this.text );
        this.addItem( logoSprite );
        this.addItem( this.cancelButton );
        this.text.setZoom( 0 );
        logoSprite.setZoom( 1 );
        this.cancelButton.setZoom( 1 );
    }
    
    public void onText( final String text )
    {
        this.message = text;
        this.text.setText( this.message );
    }
    
    public void onCode( final int code )
    {
        // The animation and Cancel are removed before Okay is added at Cancel's position (0, 190),
        // so the two buttons are never shown together.
        this.removeGroup( this.list );
        this.items.removeElement( this.cancelButton );
        final MenuButton acceptButton = new MenuButton( "  Okay  ", new IntPoint( 0, 190, true ), new ToggleListener( this ), 8 );
        this.addItem( acceptButton );
        acceptButton.setZoom( 1 );
        Fonts.schedule( new DismissTask( this ), code );
    }

}
