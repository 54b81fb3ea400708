/*
 * Timer task that calls show(true) on the garage screen when it fires.
 */
package unnamed;

import java.util.TimerTask;

final class GarageTimerTask extends TimerTask {
   private final GarageScreen garage;

   GarageTimerTask(GarageScreen garage) {
      this.garage = garage;
   }

   public final void run() {
      this.garage.show(true);
   }
}
