package unnamed;

final class SpeedAction
  extends Listener2
{
  private final GarageScreen screen;

  SpeedAction
    (GarageScreen screen)
  {
    this.screen = screen;
  }


  public final void perform
    (MenuButton source)
  {
    Game navigator = GarageScreen.getGame(screen);
    // Screen index 2 is the target of this speed button.
    navigator.showScreen(2);
  }

}
