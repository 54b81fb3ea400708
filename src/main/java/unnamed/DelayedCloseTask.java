/*
 * Timer task that, when the timer runs it, opens the stored popup and then removes its container
 * panel, swapping one panel for the other.
 */
package unnamed;

import java.util.TimerTask;

final class DelayedCloseTask extends TimerTask {
    private final MenuPanel popup;
    private final MenuPanel container;

    DelayedCloseTask(Game game, MenuPanel popup, MenuPanel container) {
        this.popup = popup;
        this.container = container;
    }

    public final void run() {
        this.popup.open();
        this.container.removeSelf();
    }
}
