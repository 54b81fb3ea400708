/*
 * Timer task that, when run, fetches the game held by its PurchaseResponseHandler owner and calls
 * show(true) on that game's screen.
 */
package unnamed;

import java.util.TimerTask;

final class ReleaseTask extends TimerTask {
    private final PurchaseResponseHandler owner;

    ReleaseTask(PurchaseResponseHandler owner) {
        this.owner = owner;
    }

    public final void run() {
        Game.getScreenOf(PurchaseResponseHandler.getGame(this.owner)).show(true);
    }
}
