package unnamed;

final class ShowAction extends Listener2 {
		private final MenuPanel menu;
		ShowAction(Game g, MenuPanel s) { this.menu = s; }

		/**
		 * The button closes the stored menu; the screen argument is not kept.
		 */
		public final void perform(MenuButton button) { menu.close(true); }
	}
