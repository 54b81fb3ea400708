package unnamed;

import java.util.TimerTask;

final class DelayedCloseTask extends TimerTask {
    private final Popup popup;
    private final Popup container;

    DelayedCloseTask(GameScreen3 gameScreen3, Popup popup, Popup container) {
        this.popup = popup;
        this.container = container;
    }

    public final void run() {
        this.popup.dismiss();
        this.container.removeSelf();
    }
}
