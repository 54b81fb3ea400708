package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Loads the sprites from the sign-in request's login screen path when the timer fires.
 */
final class PlaybackTimerTask extends TimerTask {

	private final SignInRequest request;

	PlaybackTimerTask(SignInRequest request) {
		this.request = request;
	}

	public final void run() {
		GameScreen.loadSprites(SignInRequest.getLoginScreen(request).spritePath);
	}
}
