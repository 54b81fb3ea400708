package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Returns from the sent invites to the game.
 */
final class InviteSentTask extends TimerTask {
    private final InviteRequest request;

    InviteSentTask(InviteRequest request) {
        this.request = request;
    }

    public final void run() {
        // Runs on the Timer thread and shows the game held by the request's screen.
        GameScreen.showDisplayable(InviteRequest.getScreen(request).game);
    }
}
