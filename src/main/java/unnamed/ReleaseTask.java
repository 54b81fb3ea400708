package unnamed;

import java.util.TimerTask;

final class ReleaseTask extends TimerTask {
    private final ScreenTimer owner;

    ReleaseTask(ScreenTimer owner) {
        this.owner = owner;
    }

    public final void run() {
        GameScreen3.getScreenOf(ScreenTimer.getScreen(this.owner)).show(true);
    }
}
