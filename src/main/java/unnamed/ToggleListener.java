package unnamed;

/**
 * Listener that activates its owner dialog when performed.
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
    * Activates the owner dialog. The source button is ignored.
    */
   public final void perform(MenuButton source)
   {
      owner.show(true);
   }
   
   public final void playClick(MenuButton source)
   {
      super.playClick(source);
   }
}
