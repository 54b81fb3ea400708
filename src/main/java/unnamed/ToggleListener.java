package unnamed;

/**
 * Listener that closes its owner dialog when performed.
 */
final class ToggleListener extends Listener2
{
   private final ProcessingDialog owner;
   
   /**
    * Creates a new instance of ToggleListener
    */
   ToggleListener(ProcessingDialog owner)
   {
      this.owner = owner;
   }
   
   /**
    * Closes the owner dialog. The source button is ignored.
    */
   public final void perform(MenuButton source)
   {
      owner.close(true);
   }
   
   public final void playClick(MenuButton source)
   {
      super.playClick(source);
   }
}
