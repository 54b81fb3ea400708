package unnamed;

import java.util.TimerTask;

final class ReleaseTask extends TimerTask {
    private final PurchaseResponseHandler owner;

    ReleaseTask(PurchaseResponseHandler owner) {
        this.owner = owner;
    }

    public final void run() {
        GameScreen3.getScreenOf(PurchaseResponseHandler.getScreen(this.owner)).show(true);
    }
}
