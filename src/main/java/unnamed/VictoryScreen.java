/*
 * Victory screen. buildLayout loads the start-screen image, cuts its top two fifths into a sprite
 * that pixel-dissolves, and slides a long message up the screen from just below that band. The
 * image is drawn as an overlay each frame. onTick returns to the main menu once the animation list
 * reports finished.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

/**
 * Implements a game victory screen.
 */
public final class VictoryScreen extends Screen {

    private EntityList animation;
    private Image backgroundImage;

    private ScrollableText victoryText;

    /**
     * Constructs and configures a new victory screen with the supplied parent
     * game conduit and dimensions.
     *
     * @param conduit game conduit
     * @param width   screen width
     * @param height  screen height
     * @param exitCommand not used
     */
    public VictoryScreen(GameScreen conduit, int width, int height, int exitCommand) {
        super(conduit, width, height, Graphics.RIGHT);
    }

    public final void buildLayout() {
        super.buildLayout();
        animation = new EntityList();
        titleMusicPath = "http://assets.example/sounds/victory.mid";
        backgroundImage = GameAssets.getImage(GameAssets.startScreenPath);
        Image section = Fonts.cropImage(backgroundImage, 0, 0, backgroundImage.getWidth(), (backgroundImage.getHeight() << 1) / 5, false);
        ImageSprite fadingImage = new ImageSprite(section, Graphics.RIGHT);
        // The text box is 40 scaled units narrower than the screen and 50 font lines tall, and it
        // starts at a y equal to two fifths of the image height.
        victoryText = new ScrollableText(new IntPoint( GameAssets.toScreenX(20f), (backgroundImage.getHeight() << 1) / 5), width - GameAssets.toScreenX(40f), Fonts.textFont.getHeight() * 50,
                "Bros, na so you don take maintain your champion oh!!! Dem don sabi you for all corners of lasgidi. So tey lastma no dey try you again. How una for do now? Abeg make you take the money do betadis time. No finish am on top paraga... ", 0xFFFFFF,
                Fonts.textFont, Graphics.RIGHT);
        animation.add(Transition.slideIn(victoryText, victoryText.position, new IntPoint(victoryText.position.getX(),  -(victoryText.getLineCount() - 3) * Fonts.textFont.getHeight()),
                 10, 500));
        animation.add(Transition.pixelDissolve(fadingImage, 0, 1));
        addEffect(animation);
        victoryText.setZoom(0);
        new Command("", Command.BACK, 1);
    }

    @Override
    public final void paint(Graphics g) {

        // Reloads the image if it is missing and skips that frame's drawing.
        if (backgroundImage == null) {
            backgroundImage = GameAssets.getImage(GameAssets.startScreenPath);
            return;
        }

        super.paint(g);

    }

    @Override
    protected final void paintOverlay(Graphics g) {
        g.drawImage(backgroundImage, position.getX(), position.getY(), Graphics.LEFT | Graphics.TOP);
    }

    @Override
    public final void onTick(int delta) {

        /* Update Animations */
        super.onTick(delta);

        /* Return to the main menu once the animation has finished. */
        if (animation.isFinished()) {
            midlet.showMainMenu();
        }
    }
}
