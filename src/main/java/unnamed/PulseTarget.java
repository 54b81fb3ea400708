/*
 * Map marker button for a stage. When unfocused it draws a plain marker image. When focused it
 * draws the button, and if it is also the screen's selected widget it adds up to two red rings,
 * whose count advancePulse cycles. The stage label is drawn above the marker in both cases.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PulseTarget extends MenuButton
{

    private int pulseStep;

    public PulseTarget(Stage stage)
    {
        super(stage.getTitle(), GameAssets.getInstance().mapElementSecond, GameAssets.getInstance().mapElementThird, GameAssets.getInstance().mapElementSecond, stage.getPosition(),
        		null, 8);
        setPosition(stage.getPosition().getX(), stage.getPosition().getY());
        // The hit area is three times the marker image in each direction.
        width = assets.mapElementSecond.getWidth() * 3;
        height = assets.mapElementSecond.getHeight() * 3;
        setZoom(0);
    }

    protected final void paintContent(Graphics g)
    {
        if (isFocused())
        {
            super.paintContent(g);

            Widget focused = ((Screen)parent).getSelected();

            if (focused != null && focused.equals(this))
            {
                g.setColor(0xff0000);

                // Each step makes a ring 7 pixels larger than the marker image. With width 60 and
                // pulseStep 2, the rings are 34 and 27 wide and start at x offsets -7 and -3.
                for (int i = pulseStep; i > 0; i--)
                {
                    int w = width / 3 + i * 7;
                    int h = height / 3 + i * 7;
                    int x = position.getX() + (width / 3 - w) / 2;
                    int y = position.getY() + (height / 3 - h) / 2;

                    g.drawArc(x, y, w, h, 0, 360);
                }
            }
        }
        else
        {
			drawImage(g, assets.mapElementFirst, position.getX(), position.getY(), 20);
        }

        g.setColor(0x333333);
        g.setFont(Fonts.smallFont);
		drawText(g, label, position.getX() - g.getFont().stringWidth(label) / 3, position.getY() - g.getFont().getHeight(), 20);
    }

    public final void advancePulse()
    {
        // Cycles through 0, 1, 2 and back to 0.
        if (pulseStep < 2)
        {
            pulseStep++;
        }
        else
        {
            pulseStep = 0;
        }
    }
}
