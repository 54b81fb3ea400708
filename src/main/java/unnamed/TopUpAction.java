/*
 * Button handler asking the game to offer a top-up with no object, empty text and both flags
 * false.
 */
package unnamed;

final class TopUpAction
  extends Listener2
{
  private final GarageScreen screen;

  TopUpAction
    (GarageScreen screen)
  {
    this.screen = screen;
  }

  public final void perform
    (MenuButton source)
  {
    Game navigator = GarageScreen.getGame(screen);
    navigator.offerTopUp
      (null,
       "",
       false,
       false);
  }

}
