package unnamed;

import java.util.TimerTask;

import com.braronix.danfo.GameScreen;

/**
 * Switches to the login screen's graphics and shows the request's response on it.
 */
final class RestartTimerTask extends TimerTask {

	private final SignInRequest request;

	RestartTimerTask(SignInRequest request) {
		this.request = request;
	}

	public final void run() {
		GameScreen.setScreen(SignInRequest.getLoginScreen(request).graphics);
		SignInRequest.getLoginScreen(request).graphics.onScreenShown();
		SignInRequest.getLoginScreen(request).graphics.setScreen(SignInRequest.getResponse(request));
	}
}
