/*
 * Draws text wrapped to the widget's width and shows a window of the wrapped lines that starts at
 * scrollIndex. layoutText wraps the text with the font and works out how many whole lines fit in
 * the height. The scroll methods move scrollIndex by a page, a given offset or one line, stopping
 * at the first line and at the last full window. paintContent draws the window line by line,
 * aligns each line by the zoom mode, and can draw a scrollbar whose thumb follows scrollIndex.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollableText extends Widget {

    String text;
    private int lineHeight;
    private Vector lines;
    private Font font;
    private int color;
    private GameAssets resources;
    /**
     * Index in lines of the first line drawn.
     */
    private int scrollIndex;
    private int visibleCount;
    private int scrollStep = 3;
    private int pageStep; // lines moved per scroll
    private boolean showScrollbar = false;

    /**
     * layoutText runs before color is set; this works because it only reads the text, font and
     * width.
     */
    public ScrollableText(IntPoint a, int w, int h, String text, int c, Font fn, int zm) {
        super(a, w, h, zm);
        this.text = text;
        this.font = fn;
        layoutText();
        this.color = c;
        resources = GameAssets.getInstance();
        pageStep = scrollStep;
    }

    /**
     * Leaves text, font and lines unset; nothing is laid out.
     */
    public ScrollableText(IntPoint a, int w, int h, int zm) {
        super(a, w, h, zm);
        resources = GameAssets.getInstance();
        pageStep = scrollStep;
    }

    public ScrollableText(IntPoint a, int width, String text, int c, Font fn, int zm) {
        this(a, width, fn.getHeight(), text, c, fn, zm); // 1 line visible
    }

    private ScrollableText(IntPoint a, int w, int h, String text, Font fn, int zm) {
        this(a, w, h, text, 0, fn, zm);
    }

    /**
     * Uses the default font, colour 0 and zoom mode 8, and turns the scrollbar on.
     */
    public ScrollableText(IntPoint a, int w, int h, String text, int c, boolean loop) {
        this(a, w, h, text, Fonts.defaultFont, 8);
        showScrollbar = true;
    }

    /**
     * Always uses colour 0xFFAA00, the default font and zoom mode 8.
     */
    public ScrollableText(IntPoint a, int w, int h, String text, int c, int zm) {
        this(a, w, h, text, 0xFFAA00, Fonts.defaultFont, 0x08);
    }

    /**
     * Resets scrolling to the top. For example, a height of 100 with a 15-pixel font gives
     * visibleCount 6.
     */
    void layoutText() {
        scrollIndex = 0;
        lines = Fonts.wrapText(text, font, width);
        lineHeight = font.getHeight();
        visibleCount =  height / lineHeight;
    }

    /**
     * Uses the unscaled font height, while paintContent scales the line offsets with roundScaledY.
     */
    public final boolean isOverflowing() {
        return lines.size() * font.getHeight() > height;
    }

    public void setText(String text) {
        this.text = text;
        layoutText();
        markDirty();
    }

    /**
     * With a step of 3, index 2 goes to 0 and index 7 goes to 4; at 0 nothing changes.
     */
    public final void scrollUp() {
        if(scrollIndex > 0 && scrollIndex <= pageStep) {
            scrollIndex = 0;
        } else if (scrollIndex > pageStep) {
            scrollIndex -= pageStep;
        }
        markDirty();
    }

    public final void scrollUpBy(int offset) {
        if(scrollIndex > 0 && scrollIndex <= offset) {
            scrollIndex = 0;
        } else if (scrollIndex > offset) {
            scrollIndex -= offset;
        }
        markDirty();
    }

    /**
     * With 20 lines, 6 visible and a step of 3: index 9 goes to 12. From 12 a full step would
     * overshoot, so it snaps to 14. At 14 nothing moves.
     */
    public final void scrollDown() {
        if(scrollIndex + visibleCount + pageStep > lines.size() && scrollIndex + visibleCount < lines.size()) {
            scrollIndex = lines.size() - visibleCount;
        } else if (lines.size() - scrollIndex > visibleCount) {
            scrollIndex += pageStep;
        }
        markDirty();
    }

    /**
     * Follows the same rule as scrollDown, with offset in place of the page step.
     */
    public final void scrollDownBy(int offset) {
        if(scrollIndex + visibleCount + offset > lines.size() && scrollIndex + visibleCount < lines.size()) {
            scrollIndex = lines.size() - visibleCount;
        } else if (lines.size() - scrollIndex > visibleCount) {
            scrollIndex += offset;
        }
        markDirty();
    }

    public final boolean isAtEnd() {
        return scrollIndex + visibleCount >= lines.size();
    }

    /**
     * Stops once the last line is inside the window.
     */
    public final void scrollOneLine() {
        if (scrollIndex + visibleCount < lines.size()) {
            scrollIndex++;
        }
        markDirty();
    }

    protected void paintContent(Graphics g) {
        g.setColor(color);
        g.setFont(font);
        int strCount = 0;
        // Each line is drawn at its slot times the line height, scaled; a height of 0 or less
        // lifts the limit. Anchor 20 is Graphics.TOP | Graphics.LEFT.
        for(int i = scrollIndex; i < lines.size() && (height <= 0 || GameAssets.roundScaledY(strCount * lineHeight) < height); i++, strCount++) {
            String str = (String) lines.elementAt(i);
            alignText(zoom, str);
            drawText(g, str, position.getX() + offsetX, position.getY() + GameAssets.roundScaledY(strCount * lineHeight), 20);
        }
        if(showScrollbar) {
            g.setColor(0x666666);
            // draw scrollbar border/path
            drawLine(g, position.getX() + width + GameAssets.toScreenX(5.0F), position.getY(), position.getX() + width + GameAssets.toScreenX(5.0F), position.getY() + height);
            g.setColor(0x111111);
            // The thumb's y scales scrollIndex over the scrollable line count; it stays at the top
            // when every line fits.
            drawRect(g, position.getX() + width + GameAssets.toScreenX(4.0F), position.getY() + (lines.size() > visibleCount ? (scrollIndex * height) / (lines.size() - visibleCount) : 0), GameAssets.toScreenX(4.0F), GameAssets.roundScaledY(10.0F));
        }
    }

    /**
     * Aligns the whole text, using offset as the alignment mode.
     */
    protected void layout(int offset) {
        alignText(offset, text);
    }

    /**
     * Mode 0 is left-aligned, 1 centres on the parent's width, and 2 right-aligns within this
     * widget's width; other modes keep offsetX. Centring a 100-wide string in a 240-wide parent
     * gives offsetX 70. Without a parent, text or font, the method does nothing.
     */
    private void alignText(final int zm, String str) {
        if(parent == null|| text == null || font == null) {
            return;
        }
        switch(zm) {

            case 0: {
                offsetX = 0;
                break;
            }


            case 1: {
                // center
                int stringWidth = font.stringWidth(str);
                int parentWidth = parent.getWidth2();
                offsetX = (parentWidth - stringWidth) / 2;
                break;
            }
            case 2: {
                offsetX = width - font.stringWidth(str);
                break;
            }

        }
    }

    /**
     * @return the number of wrapped lines
     */
    public final int getLineCount() {
        return lines.size();
    }

}
