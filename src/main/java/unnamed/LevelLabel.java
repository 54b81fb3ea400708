/*
 * Draws the level of the upgrade selected on the garage screen, fetching both the inventory and
 * the selected index from that screen on every paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LevelLabel
  extends Widget
{
  private final GarageScreen screen;

  LevelLabel
    (GarageScreen screen,
     IntPoint position,
     int width,
     int height,
     int depth)
  {
    super(position, 50, 10, 8);
    this.screen = screen;
  }

  protected final void layout
    (int alignment)
  {

  }

  protected final void paintContent
    (Graphics graph)
  {
    GarageAdvisor col = GarageScreen.getInventory(screen);
    Upgrade station = col.getUpgrade
      (GarageScreen.getSelectedIndex(screen));
    if (station != null)
    {
      int level = station.getLevel();

      graph.setColor(14540253);
      graph.setFont(Fonts.labelFont);
      // A level of 0 draws neither the label nor any bar.
      if (level > 0)
        drawText(graph, "Level: ", position.getX(), position.getY(), Graphics.TOP | Graphics.LEFT);

      graph.setColor(6808320);

      // Bars start just after the label text and step 8 pixels, so level 3 puts 5-wide bars at
      // offsets 0, 8 and 16.
      for (int i = 0; i < level; i++)
        drawRect(graph, position.getX() + Fonts.labelFont.stringWidth("Level: ") + i * 8, position.getY(), 5, 15);
    }
  }

}
