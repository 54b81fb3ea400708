/*
 * Button listener that calls Game.showBonus on the owner and then removes the menu panel.
 */
package unnamed;

final class ExitAction extends Listener2 {
		private final Game owner;
		private final MenuPanel menu;
		ExitAction(Game g, MenuPanel s) { this.owner = g; this.menu = s; }

		public final void perform(MenuButton button) {
			Game.showBonus(owner);
			menu.removeSelf();
		}
	}
