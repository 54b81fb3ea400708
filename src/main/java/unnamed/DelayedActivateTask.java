package unnamed;

import java.util.TimerTask;

final class DelayedActivateTask extends TimerTask {
		private final MenuPanel menu;
		DelayedActivateTask(Game g, MenuPanel panel) { this.menu = panel; }
		/**
		 * When the timer fires, the menu is closed.
		 */
		public final void run() { menu.close(true); }
	}
