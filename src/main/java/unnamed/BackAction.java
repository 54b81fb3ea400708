package unnamed;

final class BackAction extends Listener2
{
   private final OptionsScreen owner;
   
   BackAction(OptionsScreen owner)
   {
      this.owner = owner;
   }
   
   public final void perform(MenuButton source)
   {
      // Navigates back through the game reached via the owning screen.
      OptionsScreen.getGame(owner).showMainMenu();
   }
}
