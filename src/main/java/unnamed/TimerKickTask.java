package unnamed;

import java.util.TimerTask;

final class TimerKickTask extends TimerTask {
		private final GameScreen3 owner;
		TimerKickTask(GameScreen3 g) { this.owner = g; }
		/**
		 * Each timer run broadcasts a tick with value 5 to the owner.
		 */
		public final void run() { owner.broadcastTick(5); }
	}
