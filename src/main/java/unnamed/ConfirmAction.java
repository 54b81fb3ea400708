/*
 * Button listener that closes the dialog it was given, with true, when its button is performed.
 */
package unnamed;

final class ConfirmAction extends Listener2 {
     private final ProcessingDialog dialog;
     ConfirmAction(ProcessingDialog dialog) { this.dialog = dialog; }
     /**
      * The button only closes the dialog.
      */
     public final void perform(MenuButton button) { dialog.close(true); }

     /**
      * Click handling only passes on to the base class.
      */
     public final void playClick(MenuButton button) {
          super.playClick(button);
     }
}
