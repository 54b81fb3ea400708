package unnamed;

import java.util.TimerTask;

final class TimerKickTask extends TimerTask {
		private final GameScreen3 owner;
		TimerKickTask(GameScreen3 g) { this.owner = g; }
		/**
		 * When the timer fires, the owner shows the stage summary (screen 5).
		 */
		public final void run() { owner.showScreen(5); }
	}
