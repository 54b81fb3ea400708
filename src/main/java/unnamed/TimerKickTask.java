package unnamed;

import java.util.TimerTask;

final class TimerKickTask extends TimerTask {
		private final Game owner;
		TimerKickTask(Game g) { this.owner = g; }
		/**
		 * When the timer fires, the owner shows the stage summary (screen 5).
		 */
		public final void run() { owner.showScreen(5); }
	}
