package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Represents a single-line text label drawn with a bitmapped font.
 */
public class TextLabel2 extends ScrollableText {

    private BitmapFont font2;

    /**
     * Constructs and configures a new text label with the supplied text message,
     * font, text alignment, x-y position and anchor.
     *
     * @param text      text message
     * @param font      bitmapped font
     * @param align     text alignment
     * @param position  x-y position
     * @param anchor    anchor
     */
    public TextLabel2(String text, BitmapFont font, int align, IntPoint position, int anchor) {
        // Width is measured from the starting text, so a null text fails here.
        super(position, font.measureWidth(text), font.getCharHeight(), anchor);
        font2 = font;
        alignment = align;
        this.text = text;
    }

    /**
     * Constructs and configures a new text label with the supplied text message,
     * font, text alignment and anchor.
     *
     * @param text      text message
     * @param font      bit-mapped font
     * @param align     text alignment
     * @param anchor    anchor
     */
    public TextLabel2(String text, BitmapFont font, int align, int anchor) {
        super(new IntPoint(), font.measureWidth(text), font.getCharHeight(), anchor);
        font2 = font;
        alignment = align;
        this.text = text;
    }

    final void layoutText() {
            layout(alignment);
    }

    public final void setText(String text) {
        this.text = text;
        // Width is measured again so that alignment and redraw use the new text's size.
        width = font2.measureWidth(text);
        layout(alignment);
        markDirty();
    }

    protected final void paintContent(Graphics canvas) {
       font2.drawString(text, originX + position.getX() + offsetX, originY + position.getY(), canvas, Graphics.TOP | Graphics.LEFT);
    }

    protected final void layout(int textAlign) {

        // Before the label has a parent, alignment is skipped and the offset is kept as it was.
        if ((parent == null) || (text == null)|| (font2 == null)) {
            return;
        }

        // Switches on the alignment field; the textAlign argument is ignored. Any other value
        // keeps the old offset.
        switch (alignment) {
            case 0: // left
                offsetX = 0;
                break;
            case 1: // centered
                // Example: parent width 100, text width 40 gives offset 30.
                offsetX = (parent.getWidth2() - font2.measureWidth(text)) / 2;
                break;
            case 2: // right
                offsetX = parent.width - font2.measureWidth(text);
        }
    }

    public final void setFont(BitmapFont font2) {
        this.font2 = font2;
        layout(alignment);
    }
}
