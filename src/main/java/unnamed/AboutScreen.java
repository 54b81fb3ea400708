package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

/**
 * L'écran « À propos », avec la version et les crédits du jeu.
 */
public final class AboutScreen extends Screen {
    /**
     * Crée un nouvel écran « À propos ».
     */
    public AboutScreen(final GameScreen game, final int width,
            final int height, final int index) {
        // index is ignored.
        super(game, width, height, 8);
    }


    /**
     * Crée le menu « À propos ».
     */
    public final void buildLayout() {
        // The base layout runs first, so its items come before this screen's widgets.
        super.buildLayout();

        // crée le texte défilant de la version et des crédits
       slider = new ScrollableText(
                new IntPoint(30, 60, true),
                GameAssets.toScreenX(170.0f),
                GameAssets.roundScaledY(180.0f), " ",
                8, true);

        // The title is the fourth horizontal quarter of the screenTitles sheet.
        Image titleImage = Fonts.cropImage(
                assets.screenTitles, 0, assets.screenTitles.getHeight() / 4 * 3,
                assets.screenTitles.getWidth(), assets.screenTitles.getHeight() / 4,
                false);

        preview = new ImageSprite(titleImage,
                new IntPoint(0, 25, true),
                8);

        // chargement du contenu du texte en tâche de fond
        Fonts.schedule(new StartAction(this), 0);

        // The spaces are part of the label text.
        backButton = new MenuButton("       Back       ",
                new IntPoint(0, 260, true),
                new BackAction(this),
                8);
        addItem(backButton);
        // Zoom 1 on the button and 0 on the text set how each widget is scaled.
        backButton.setZoom(1);

        // dessine l'image du titre AVANT le texte
        addItem(preview);

        addItem(slider);
        slider.setZoom(0);

        addItem(backButton);
    }


    /**
     * @see Screen#onTick(int)
     */
    public final void onTick(final int delta) {
        super.onTick(delta);
    }


    /**
     * Affiche l'écran « À propos ».
     */
    public final void paint(final Graphics graphics) {
        if (background != null) {
            super.paint(graphics);
        } else { // fond d'écran du menu
            // The first paint only draws the default background and loads the image. The full
            // paint starts from the next frame.
            drawLoading(graphics);

            // charge le fond d'écran
            background = GameAssets.getImage(GameAssets.settingsScreenPath);
        }
    }


    /**
     * Applique le fond d'écran des paramètres par-dessus tous les composants.
     */
    protected final void paintOverlay(final Graphics graphics) {
        super.paintOverlay(graphics);

        // The background is drawn last, over the widgets, so it must have transparent areas to
        // show them.
        graphics.drawImage(background,
                position.getX(), position.getY(), Graphics.TOP | Graphics.LEFT);
    }


    /**
     * Gère les actions lié au drag-scroller du texte.
     */
    public final void onPointerPressed(final int action, final int x, final int y) {
        // Every action inside the text area is handled here and never reaches super.
        if (slider.contains(x, y)) {
            if (action == 0) { // pointeur pressé
                // A press inside the text starts a drag from this point.
                pointer = new IntPoint(x, y);
            } else if (action == 2) {
                // pointeur relâché, et le drag-scroller est désactivé
                pointer = null;
            } else if (action == 1 && pointer != null) {
                // défilement du viewport (drag-scroller)
                int difference = y - pointer.getY();

                // change le point de départ (effet de glissement)
                pointer = new IntPoint(x, y);

                // défile le slider de texte
                final int distance = Math.abs(difference);

                // A move under 10 px is ignored, but the anchor is still reset, so slow drags
                // don't scroll. Every 10 px moves one step.
                if (distance >= 10) {
                    // A finger moving up gives a negative difference and scrolls down. A 25 px
                    // move scrolls 2 steps, and the 5 px remainder is dropped.
                    if (difference < 0) {
                        slider.scrollDownBy(distance / 10);
                    } else {
                        slider.scrollUpBy(distance / 10);
                    }
                }
            }
        } else { // geste en dehors du drag-scroller
            // A release outside the text does not clear pointer, so a later move inside continues
            // from the old point.
            super.onPointerPressed(action, x, y);
        }
    }


    /**
     * Permet aux touches directionnelles de faire défiler le texte.
     */
    public final void onKeyPressed(final int buttonID, final int state) {
        // The base handler sees every key first, whatever the buttonID.
        super.onKeyPressed(buttonID, state);

        // The raw game action values 1, 6, 50 and 56 are compared as given.
        final int gameAction = midlet.getGameAction(state);

        // Only buttonID 2 scrolls, and other values reach only the base handler.
        if (buttonID == 2) { // scrolle de texte
            if (gameAction == 1 || gameAction == 50) {
                slider.scrollUp();
            } else if (gameAction == 6 || gameAction == 56) {
                slider.scrollDown();
            }
        }
    }


    /**
     * Donne accès au canvas de l'écran *screen*.
     */
    static GameScreen getGame(final AboutScreen screen) {
        // This lets other classes reach the midlet through a screen.
        return screen.midlet;
    }


    /**
     * Dernière position du pointeur pendant un glissement.
     */
    private IntPoint pointer;


    /**
     * Texte défilant (drag-scroller) de l'écran « À propos ».
     */
    ScrollableText slider;


    /**
     * Image du titre.
     */
    private ImageSprite preview;



    /**
     * Bouton qui ramène au menu principal.
     */
    private MenuButton backButton;


    /**
     * Fond de l'écran « À propos ».
     */
    private Image background;
}
