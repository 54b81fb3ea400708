/*
 * Button handler for the locked dialog's Buy button: it asks the screen's game to offer a top-up
 * with a waiting message, then calls removeSelf on the dialog.
 */
package unnamed;

final class BuyCoinsAction extends Listener2 {

    private final MenuPanel dialog;
    private final LevelCompleteScreen levelScreen;

    BuyCoinsAction(LevelCompleteScreen levelScreen, MenuPanel dialog) {
        this.levelScreen = levelScreen;
        this.dialog = dialog;
    }

    public final void perform(MenuButton button) {
        levelScreen.game.offerTopUp(dialog, "Your transaction will commence shortly please wait...", true, true);
        dialog.removeSelf();
    }
}
