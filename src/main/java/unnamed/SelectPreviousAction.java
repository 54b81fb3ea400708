/*
 * Menu button handler that moves the garage screen's selection backward when pressed.
 */
package unnamed;

final class SelectPreviousAction
  extends Listener2
{
  private final GarageScreen screen;

  SelectPreviousAction
    (GarageScreen screen)
  {
    this.screen = screen;
  }


  public final void perform
    (MenuButton source)
  {
    GarageScreen.moveSelection(screen, false);
  }

}
