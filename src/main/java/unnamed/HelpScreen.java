/*
 * Paged help screen. buildLayout places a title strip, scrolling help text, two divider lines,
 * left and right arrow buttons and a Back button. The page index chooses which entry of
 * Fonts.helpTexts is shown. LEFT and RIGHT game actions step through the pages, and FIRE returns
 * to the main menu. The first paint only draws a loading view and loads an overlay image; later
 * paints draw the items, and paintOverlay draws that image on top. Static helpers expose the page
 * steps and the game to other classes in the package.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public final class HelpScreen extends Screen
{
    private ScrollableText helpText;
    private ImageSprite helpSprite;
    private MenuButton backButton;
    private Image cachedImage;
    /**
     * Index into Fonts.helpTexts of the page shown; previousPage and nextPage keep it between 0
     * and the last index.
     */
    private int level;
    
    public HelpScreen( final GameScreen game, final int width, final int height, final int hAlign )
    {
        super( game, width, height, 8 );
        this.level = 0;
    }
    
    public void buildLayout()
    {
        super.buildLayout();
        // The text starts on the current page, so rebuilding the layout keeps the page.
        this.helpText = new ScrollableText( new IntPoint( 24, 50, true ), 180, 180, Fonts.helpTexts[this.level], 16777215, Fonts.font, 4 );
        // The title is the third of four equal-height bands of screenTitles: its y is (h/4)<<1.
        // For example, h = 200 gives a band 50 pixels tall starting at y = 100.
        final Image img = Fonts.crop( assets.screenTitles, 0, ( assets.screenTitles.getHeight() / 4 ) << 1, assets.screenTitles.getWidth(), assets.screenTitles.getHeight() / 4, false );
        this.helpSprite = new ImageSprite( img, new IntPoint( 0, 16, true ), 8 );
        this.backButton = new MenuButton( "       Back       ", new IntPoint( 0, 280, true ), new OwnerRefreshHandler( this ), 8 );
        // helpArrows holds four equal-width frames. The first two are the left arrow's images and
        // the last two the right arrow's. A width of 160 gives 40-pixel frames at x = 0, 40, 80
        // and 120.
        final Image leftImg1 = Fonts.crop( assets.helpArrows, 0, 0, assets.helpArrows.getWidth() / 4, assets.helpArrows.getHeight(), false );
        final Image leftImg2 = Fonts.crop( assets.helpArrows, assets.helpArrows.getWidth() / 4, 0, assets.helpArrows.getWidth() / 4, assets.helpArrows.getHeight(), false );
        final Image rightImg3 = Fonts.crop( assets.helpArrows, ( assets.helpArrows.getWidth() / 4 ) << 1, 0, assets.helpArrows.getWidth() / 4, assets.helpArrows.getHeight(), false );
        final Image rightImg4 = Fonts.crop( assets.helpArrows, assets.helpArrows.getWidth() / 4 * 3, 0, assets.helpArrows.getWidth() / 4, assets.helpArrows.getHeight(), false );
        // Each arrow button is sized at three times its frame, so a 40×20 frame gives a 120×60
        // button.
        final MenuButton leftButton = new MenuButton( "Left", leftImg1, leftImg2, leftImg2, new IntPoint( 24, 250, true ), leftImg1.getWidth() * 3, leftImg1.getHeight() * 3, new OwnerSecondActionHandler( this ), 8 );
        final MenuButton rightButton = new MenuButton( "Right", rightImg3, rightImg4, rightImg4, new IntPoint( -24, 250, true ), rightImg3.getWidth() * 3, rightImg3.getHeight() * 3, new OwnerActionHandler( this ), 8 );
        final ImageSprite line1 = new ImageSprite( assets.blueLine, new IntPoint( 0, 42, true ), 8 );
        // The lower divider sits 50 scaled pixels above the bottom edge.
        final ImageSprite line2 = new ImageSprite( assets.blueLine, new IntPoint( 0, this.height - GameAssets.roundScaledY( 50.0f ) ), 8 );
        this.addItem( this.helpSprite );
        this.addItem( this.helpText );
        this.helpText.setZoom( 0 );
        this.addItem( line1 );
        this.addItem( line2 );
        this.addItem( leftButton );
        this.addItem( rightButton );
        this.addItem( this.backButton );
        this.backButton.setZoom( 1 );
        leftButton.setZoom( 0 );
        rightButton.setZoom( 2 );
    }
    
    public void paint( final Graphics g )
    {
        // The overlay image is loaded on the first paint, and that frame shows only the loading
        // view. The items are painted only once the image is set.
        if ( this.cachedImage == null )
        {
            this.drawLoading( g );
            this.cachedImage = GameAssets.getImage( GameAssets.helpScoresScreenPath );
        }
        else
        {
            super.paint( g );
        }
    }
    
    protected void paintOverlay( final Graphics g )
    {
        super.paintOverlay( g );
        // Anchor 20 is TOP|LEFT, so the image's top-left corner is placed at the screen position.
        g.drawImage( this.cachedImage, this.position.getX(), this.position.getY(), 20 );
    }
    
    public final void onKeyPressed( final int key, final int action )
    {
        // The action code is translated with getGameAction, and only key 2 is handled. Game
        // actions 2, 5 and 8 are MIDP's LEFT, RIGHT and FIRE.
        final int gameAction = this.midlet.getGameAction( action );
        if ( key == 2 )
        {
            switch ( gameAction )
            {
                case 2:
                {
                    this.previousPage();
                    break;
                }
                case 5:
                {
                    this.nextPage();
                    break;
                }
                case 8:
                {
                    this.midlet.showMainMenu();
                    break;
                }
            }
        }
    }
    
    private void previousPage()
    {
        // Stays on page 0 at the start, and nextPage stays on the last page, so the index never
        // leaves the array.
        if ( this.level > 0 )
        {
            --this.level;
            this.helpText.setText( Fonts.helpTexts[this.level] );
        }
    }
    
    private void nextPage()
    {
        if ( this.level < Fonts.helpTexts.length - 1 )
        {
            ++this.level;
            this.helpText.setText( Fonts.helpTexts[this.level] );
        }
    }

    static GameScreen getGame( final HelpScreen screen )
    {
        return screen.midlet;
    }

    static void showPreviousPage( final HelpScreen screen )
    {
        screen.previousPage();
    }

    static void showNextPage( final HelpScreen screen )
    {
        screen.nextPage();
    }
}
