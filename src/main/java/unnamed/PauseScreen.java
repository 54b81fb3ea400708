/*
 * Pause panel that, when markClosed is called, fills itself with a PAUSED title and two buttons.
 * Map is wired to ShowGameOverAction and Resume to GameEventHandler.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class PauseScreen extends MenuPanel {
	final Game handler;
	private final Image panel;
	PauseScreen(Game owner, Screen parent, Image bg, Image panel) {
		super(parent, bg);
		this.handler = owner;
		this.panel = panel;
	}
	public final void markClosed() {
		GameAssets assets = GameAssets.getInstance();
		TextLabel2 label = new TextLabel2("PAUSED", new BitmapFont(1, assets), 1, new IntPoint(0, panel.getHeight() / 8), 8);
		// Both buttons sit at three fifths of the panel height, at mirrored x offsets of 10 and
		// -10 scaled units. A 100-pixel panel puts them at y 60.
		MenuButton map = new MenuButton(" Map ", new IntPoint(GameAssets.toScreenX(10), panel.getHeight() * 3 / 5), new ShowGameOverAction(this), 8);
		MenuButton resume = new MenuButton("Resume", new IntPoint(GameAssets.toScreenX(-10), panel.getHeight() * 3 / 5), new GameEventHandler(this), 8);
		addItem(label);
		addItem((Widget) map);
		addItem((Widget) resume);
		map.setZoom(0);
		resume.setZoom(2);
	}

	/**
	 * Static accessor for the owning Game.
	 */
	static Game getOwner(PauseScreen ps) { return ps.handler; }
}
