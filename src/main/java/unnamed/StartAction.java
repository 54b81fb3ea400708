package unnamed;

import java.util.TimerTask;

/**
 * Timer task that fills the about screen slider with version and credits text.
 */
final class StartAction extends TimerTask 
{
   private final AboutScreen owner;
   
   StartAction(AboutScreen owner)
   {
      this.owner = owner;
   }
   
   public final void run()
   {
      owner.slider.setText("Danfo Reloaded II\nVersion 1.8.0"
         +"\n\nCREDITS\nPublished by Northwind Games\nUnder License from Sample Studio"
         +"\nMusic by Jane Roe and  John Doe"
         +"\nFor support and complaints please email or support@publisher.example call 10000000001 or 10000000002");
   }
}
