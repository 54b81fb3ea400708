/*
 * Button listener that sends the about screen's game back to the main menu.
 */
package unnamed;

final class BackAction extends Listener2
{
   private final AboutScreen owner;
   
   BackAction(AboutScreen owner)
   {
      this.owner = owner;
   }
   
   public final void perform(MenuButton source)
   {
      AboutScreen.getGame(owner).showMainMenu();
   }
}
