/*
 * A Sprite2 that starts hidden, can swap in a new Sprite added to a LayerManager, and scrolls
 * upward. Its three collision callbacks are empty, so hits have no effect on it.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteActor extends Sprite2 {

    public SpriteActor(Image image, int width, int height, int type) {
        super(image, width, height, 0);
        setVisible(false);
    }

    public final void setSprite(Image image, int width, int height, LayerManager layer) {
        // The new sprite replaces the old one, stays hidden, and is added to the given layer.
        sprite = new Sprite(image, width, height);
        setVisible(false);
        addTo(layer);
    }

    public final void reset() {
        setVisible(false);
        // Hides the sprite and moves it to (-1000, -1000), away from any positive coordinate.
        setPosition(-1000, -1000);
    }

    public final void scroll(float distance) {
        // The distance is truncated toward zero and applied upward, so 2.7 moves the sprite by -2
        // in y; checkBounds runs after every move.
        move(0, -((int) distance));
        checkBounds();
    }

    public final void collide(Sprite2 target) {}

    public final void onHit(DoubleTileLayer board) {}

    public final void bounceOff(DoubleTileLayer board) {}
}
