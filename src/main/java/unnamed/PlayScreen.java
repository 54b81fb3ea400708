package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

import com.braronix.danfo.GameScreen;

/**
 * The play screen: draws the stage's layers, the HUD and the touch controls, runs the game each
 * frame while no dialog is open and hands keys and touches to the game.
 */
public final class PlayScreen extends Screen {

	private final Game game;
	/**
	 * Owned by this screen: layers are added from outside through getLayerManager and all removed
	 * by clearLayers.
	 */
	private final LayerManager layers = new LayerManager();
	// touch pad: a 3x3 grid, lane left (1) and right (2) in the middle row
	private int padX, padY, cellW, cellH;

	public PlayScreen(GameScreen midlet, Game game, int width, int height, int anchor) {
		super(midlet, width, height, 8);
		this.game = game;
	}

	/**
	 * The pad image is a 3x3 grid anchored to the bottom-right corner. A 120x90 pad on a 240x320
	 * screen gives 40x30 cells, with padX 120 and padY 230.
	 */
	public final void buildLayout() {
		super.buildLayout();
		GameAssets assets = GameAssets.getInstance();
		Image pad = assets.touchControls;
		// Cell size and pad origin must be set before padButton, which reads them.
		cellW = pad.getWidth() / 3;
		cellH = pad.getHeight() / 3;
		padX = width - pad.getWidth();
		padY = height - pad.getHeight();
		// up accelerates (4), the centre brakes (8), down reverses (16)
		addItem(padButton(pad, 1, 0, new AccelerateAction(this)), true);
		addItem(padButton(pad, 1, 1, new BrakeAction(this)), true);
		addItem(padButton(pad, 1, 2, new ReverseAction(this)), true);
		Image p = assets.pauseControls;
		// The pause image holds two halves of equal height. The top half fills the first two image
		// slots and the bottom half the last.
		int ph = p.getHeight() / 2;
		Image up = Fonts.cropImage(p, 0, 0, p.getWidth(), ph, false);
		Image down = Fonts.cropImage(p, 0, ph, p.getWidth(), ph, false);
		// Sits in the top-right corner, flush with the screen edge.
		MenuButton pause = new MenuButton(null, up, up, down, new IntPoint(width - p.getWidth(), 0), new GameOverListener(this), 8);
		pause.setZoom(0); // at its position: an image button is centred otherwise
		addItem(pause, true);
	}

	private MenuButton padButton(Image pad, int col, int row, Listener2 action) {
		Image cell = Fonts.cropImage(pad, col * cellW, row * cellH, cellW, cellH, false);
		MenuButton button = new MenuButton(null, cell, cell, cell, new IntPoint(padX + col * cellW, padY + row * cellH), action, 8);
		button.setZoom(0);
		return button;
	}

	public final void clearLayers() {
		while (layers.getSize() > 0) {
			layers.remove(layers.getLayerAt(0));
		}
		// dialogs of the last run go with it
		dismissOverlay();
	}

	public final LayerManager getLayerManager() {
		return layers;
	}

	public final void onTick(int keys) {
		super.onTick(keys);
		// the game runs only while no dialog is open
		if (overlays.isEmpty()) {
			game.update(keys);
		}
	}

	public final void onPointerPressed(int type, int x, int y) {
		// a press on the pad's middle row changes lane
		if (type == 0 && overlays.isEmpty() && y >= padY + cellH && y < padY + 2 * cellH) {
			if (x >= padX && x < padX + cellW) {
				game.addFlags(1);
			} else if (x >= padX + 2 * cellW && x < padX + 3 * cellW) {
				game.addFlags(2);
			}
		}
		super.onPointerPressed(type, x, y);
	}

	public final void onKeyPressed(int type, int code) {
		// driving keys are read from the key states each frame; only dialogs take key events
		if (!overlays.isEmpty()) {
			super.onKeyPressed(type, code);
		}
	}

	public final void paint(Graphics g) {
		markDirty();
		// The screen is cleared to black first. Layers, HUD and game drawing follow, and the
		// buttons and dialogs go on top last.
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		layers.paint(g, 0, 0);
		drawHud(g);
		if (game.isBlinking()) {
			game.paint(g);
		}
		super.paint(g);
	}

	private void drawHud(Graphics g) {
		// A full bar is 50 design units wide. With 30 fuel of a 60 maximum the orange bar is half
		// that. Health is read as out of 100.
		int bar = GameAssets.toScreenX(50.0f);
		int h = Fonts.smallFont.getHeight();
		g.setColor(0x333333);
		// The strip is two small-font lines high. Status, fare and passengers go on the first
		// line, and the bars on the second, inset 2 px top and bottom.
		g.fillRect(0, 0, width, h * 2);
		g.setFont(Fonts.smallFont);
		g.setColor(0xFFFFFF);
		g.drawString(game.getStatusText(), 2, 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("N" + game.getFare(), GameAssets.toScreenX(60.0f), 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("x" + game.getPassengers(), GameAssets.toScreenX(130.0f), 0, Graphics.TOP | Graphics.LEFT);
		g.drawString("FUEL", 2, h, Graphics.TOP | Graphics.LEFT);
		g.drawString("HEALTH", GameAssets.toScreenX(100.0f), h, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFF9900);
		g.fillRect(GameAssets.toScreenX(35.0f), h + 2, (int) (bar * game.getFuel() / game.getMotorbike().getMaxFuel()), h - 4);
		g.setColor(0x33CC33);
		g.fillRect(GameAssets.toScreenX(150.0f), h + 2, bar * game.getHealth() / 100, h - 4);
	}

	/**
	 * Static accessor so the pad actions can reach the game.
	 */
	static Game getGame(PlayScreen screen) {
		return screen.game;
	}
}
