/*
 * Button action that moves the garage selection forward by calling moveSelection with true.
 */
package unnamed;

final class SelectNextAction extends Listener2 {
   private final GarageScreen garage;

   SelectNextAction(GarageScreen garage) {
      this.garage = garage;
   }

   public final void perform(MenuButton button) {
      GarageScreen.moveSelection(this.garage, true);
   }
}
