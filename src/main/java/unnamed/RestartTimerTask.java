package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Switches back to the game canvas and shows the request's response on it.
 */
final class RestartTimerTask extends TimerTask {

	private final SignInRequest request;

	RestartTimerTask(SignInRequest request) {
		this.request = request;
	}

	public final void run() {
		GameScreen.showDisplayable(SignInRequest.getLoginScreen(request).midlet);
		SignInRequest.getLoginScreen(request).midlet.onScreenShown();
		SignInRequest.getLoginScreen(request).midlet.showServerMessage(SignInRequest.getResponse(request));
	}
}
