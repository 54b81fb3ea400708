package unnamed;

final class ExitAction extends Listener2 {
		private final GameScreen3 owner;
		private final MenuPanel menu;
		ExitAction(GameScreen3 g, MenuPanel s) { this.owner = g; this.menu = s; }

		public final void perform(MenuButton button) {
			// The bonus is shown first, and then the menu removes itself.
			GameScreen3.showBonus(owner);
			menu.removeSelf();
		}
	}
