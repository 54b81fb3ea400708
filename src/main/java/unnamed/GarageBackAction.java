package unnamed;

/**
 * Garage Back button; it reaches the Game through the garage screen.
 */
final class GarageBackAction
  extends Listener2
{
  private final GarageScreen screen;

  GarageBackAction
    (GarageScreen screen)
  {
    this.screen = screen;
  }


  public final void perform
    (MenuButton source)
  {
    Game navigator = GarageScreen.getGame(screen);
    // Screen 2 is the stage menu, whose Garage button opened the garage.
    navigator.showScreen(2);
  }

}
