package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Shows the sign-in form again when the timer fires.
 */
final class PlaybackTimerTask extends TimerTask {

	private final SignInRequest request;

	PlaybackTimerTask(SignInRequest request) {
		this.request = request;
	}

	public final void run() {
		GameScreen.showDisplayable(SignInRequest.getLoginScreen(request).existingUserForm);
	}
}
