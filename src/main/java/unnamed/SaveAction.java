package unnamed;

final class SaveAction
  extends Listener2
{
  private final GarageScreen screen;

  SaveAction
    (GarageScreen screen)
  {
    this.screen = screen;
  }

  public final void perform
    (MenuButton source)
  {
    Game navigator = GarageScreen.getGame(screen);
    // Opens the top-up offer with no item, an empty message and both flags off.
    navigator.offerTopUp
      (null,
       "",
       false,
       false);
  }

}
