package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sprite wrapper that starts inactive and ignores hits and board attach or detach.
 */
public final class SpriteActor extends Sprite2 {

    public SpriteActor(Image image, int width, int height, int type) {
        super(image, width, height, 0);
        setActive(false);
    }

    public final void setSprite(Image image, int width, int height, LayerManager layer) {
        sprite = new Sprite(image, width, height);
        setActive(false);
        addToLayer(layer);
    }

    public final void hide() {
        setActive(false);
        // Moves off screen to (-1000, -1000) as well as deactivating, so it cannot be drawn or
        // hit.
        setPosition(-1000, -1000);
    }

    public final void moveUp(float distance) {
        // Fraction is dropped; 2.9 moves up 2 pixels.
        translate(0, -((int) distance));
        checkBounds();
    }

    public final void onHit(Sprite2 target) {}

    public final void onBoardAttach(GameBoard board) {}

    public final void onBoardDetach(GameBoard board) {}
}
