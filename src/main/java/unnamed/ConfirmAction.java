package unnamed;

final class ConfirmAction extends Listener2 {
     private final ProcessingDialog dialog;
     ConfirmAction(ProcessingDialog dialog) { this.dialog = dialog; }
     /**
      * The button only switches the dialog into its processing state.
      */
     public final void perform(MenuButton button) { dialog.show(true); }

     public final void playClick(MenuButton button) {
          super.playClick(button);
     }
}
