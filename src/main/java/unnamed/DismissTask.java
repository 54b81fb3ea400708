package unnamed;

import java.util.TimerTask;

/**
 * Timer task that closes the dialog when it fires.
 */
final class DismissTask extends TimerTask {
   private final ProcessingDialog dialog;

   DismissTask(ProcessingDialog dialog) {
      this.dialog = dialog;
   }

   public final void run() {
      this.dialog.close(true);
   }
}
