/*
 * Holds the twelve stages and the tile layers of the loaded stage. The constructor fills the stage
 * table and then loads the maps of stage 0. Each stage has a base, overhead, collision and
 * interactive map, and loading the base map also rebuilds the one-column road background. Each
 * update scrolls every layer by the frame delta and then tells the current stage. The current
 * stage is the first one whose flag is set, and most per-stage queries go through it. writeTo and
 * readFrom save the layers and then each stage, always in one fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.game.LayerManager;

import com.braronix.danfo.GameScreen;

public class LevelManager implements Persistable {

	/**
	 * Shared assets; loadMap takes the road image and the tile sheet from here.
	 */
	private GameAssets resources = GameAssets.getInstance();
    /**
     * Used only by setLevel, to show the unlock title.
     */
    private Game gameStore = Game.getInstance();
    /**
     * Not read from a file: loadMap rebuilds it as a one-column road strip each time it loads a
     * base map.
     */
    private DoubleTileLayer backgroundLayer;
    private DoubleTileLayer baseLayer;
    private DoubleTileLayer overheadLayer;
    private DoubleTileLayer collisionLayer;
	private DoubleTileLayer interactiveLayer;
	/**
	 * Fixed table of twelve stages filled by the constructor; every method that scans the table or
	 * reads an index assumes this length.
	 */
	private Stage[] levels = new Stage[12];
	
	public LevelManager() {
		this(0);
	}
	
	/**
	 * Fills the stage table and then loads the maps of stage 0. load restarts a stage only if one
	 * already reports itself current.
	 */
	public LevelManager(int startIndex) {
        levels[0] = new Stage("ikorodu", new IntPoint(205, 30, true), true, true, 30, 70, new IntPoint(11, -50), "http://assets.example/sounds/ikorodu.wav", 50, 100);
        levels[1] = new Stage("ketu", new IntPoint(129, 60, true), true, false, 40, 70, new IntPoint(11, 66), "http://assets.example/sounds/ketu.wav", 50, 200);
        levels[2] = new Stage("agege", new IntPoint(67, 60, true), false, false, 40, 70, new IntPoint(12, 43), "http://assets.example/sounds/agege.wav", 100, 500);
        levels[3] = new Stage("iyana-ipaja", new IntPoint(26, 87, true), false, false, 50, 80, new IntPoint(12, 7), "http://assets.example/sounds/iyana-ipaja.wav", 100, 800);
        levels[4] = new Stage("ikeja", new IntPoint(69, 106, true), false, false, 50, 80, new IntPoint(12, 36), "http://assets.example/sounds/ikeja.wav", 120, 1200);
        levels[5] = new Stage("jibowu", new IntPoint(118, 120, true), false, false, 50, 80, new IntPoint(12, 64), "http://assets.example/sounds/jibowu.wav", 120, 1500);
        levels[6] = new Stage("oshodi", new IntPoint(42, 148, true), false, false, 60, 90, new IntPoint(12, 42), "http://assets.example/sounds/oshodi.wav", 150, 1800);
        levels[7] = new Stage("yaba", new IntPoint(145, 165, true), false, false, 60, 90, new IntPoint(12, 19), "http://assets.example/sounds/yaba.wav", 150, 2000);
        levels[8] = new Stage("surulere", new IntPoint(81, 185, true), false, false, 70, 100, new IntPoint(12, 65), "http://assets.example/sounds/surulere.wav", 180, 2500);
        levels[9] = new Stage("festac", new IntPoint(58, 222, true), false, false, 80, 120, new IntPoint(12, 72), "http://assets.example/sounds/festac.wav", 180, 3000);
        levels[10] = new Stage("eko", new IntPoint(170, 238, true), false, false, 90, 125, new IntPoint(11, 67), "http://assets.example/sounds/eko.wav", 200, 3500);
        levels[11] = new Stage("lekki", new IntPoint(215, 252, true), false, false, 100, 140, new IntPoint(12, 43), "http://assets.example/sounds/lekki.wav", 200, 4000);
        load(levels[0].getName());
	}

    public DoubleTileLayer getBaseLayer() {
        return baseLayer;
    }

    public DoubleTileLayer getOverheadLayer() {
        return overheadLayer;
    }

    public DoubleTileLayer getSpawnLayer() {
        return interactiveLayer;
    }

    public DoubleTileLayer getCollisionLayer() {
        return collisionLayer;
    }

    /**
     * Adds four layers in this order; the overhead layer is added on its own by
     * addBackgroundLayers.
     */
    public void addForegroundLayers(LayerManager m) {
        // put lower layers first
        interactiveLayer.addTo(m);
        collisionLayer.addTo(m);
        baseLayer.addTo(m);
		backgroundLayer.addTo(m);
    }

    public void addBackgroundLayers(LayerManager m) {
        overheadLayer.addTo(m);
    }

	/**
	 * Each layer moves by the delta cut to an int, so 2.7 moves every layer by -2 and the fraction
	 * is lost on every frame. The current stage, if there is one, then gets onScroll.
	 */
	public void update(float delta) {
        // scroll the layers
		backgroundLayer.scroll(0, -(int) delta);
		baseLayer.scroll(0, -(int) delta);
        overheadLayer.scroll(0, -(int) delta);
        collisionLayer.scroll(0, -(int) delta);
        interactiveLayer.scroll(0, -(int) delta);
        Stage current = getCurrentLevel();
        if (current != null) {
            current.onScroll();
        }
	}

	/**
	 * File names come from the stage name: "ketu" gives ketu.map, ketuoverhead.map,
	 * ketucollision.map and ketuinteractive.map under /res/gfx/levels/. The base map loads first
	 * because loading it also rebuilds backgroundLayer. A map that fails to load leaves its layer
	 * null or only partly filled.
	 */
	public void load(String levelName) {
        baseLayer = loadMap("/res/gfx/levels/" + levelName + ".map", levelName);
        overheadLayer = loadMap("/res/gfx/levels/" + levelName + "overhead.map", levelName);
        collisionLayer = loadMap("/res/gfx/levels/" + levelName + "collision.map", levelName);
        interactiveLayer = loadMap("/res/gfx/levels/" + levelName + "interactive.map", levelName);
        Stage current = getCurrentLevel();
        if (current != null) {
            current.restart();
        }
    }

	public Stage[] getStages() {
		return levels;
	}
	
	public Stage getLevel(int index) {
		if(index >= 0 && index < levels.length) {
			return levels[index];
		}

		return null;
	}

    /**
     * File layout is one byte for columns, one byte for rows, then one tile byte per cell, row by
     * row. If the resource is missing, getResourceAsStream returns null, the first read throws,
     * and the method returns null. A read error partway through the grid returns the layer with
     * the cells read so far.
     */
    private DoubleTileLayer loadMap(String path, String levelName) {
        // the tile sheet holds 10 columns and 12 rows of tiles
        DoubleTileLayer loadedTileLayer = null;
        try {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream(path));
            byte columns = is.readByte();
            byte rows = is.readByte();
			// if this is the base layer
			if (path.endsWith(levelName + ".map")) {
				// set level background up
                backgroundLayer = new DoubleTileLayer(1, rows, resources.roadImage, resources.roadImage.getWidth(), resources.roadImage.getHeight());
                backgroundLayer.fillEdgeColumns(0, 0, 1, rows, 1);
			}
            // Cell size is the sheet divided by its 10 by 12 grid, so a 320 by 384 sheet gives 32
            // by 32 cells.
            loadedTileLayer = new DoubleTileLayer(columns, rows, resources.tilesImage, (resources.tilesImage.getWidth() / 10), (resources.tilesImage.getHeight() / 12));
            for (byte y = 0; y < rows; y++) {
                for (byte x = 0; x < columns; x++) {
                    loadedTileLayer.setCell(x, y, is.readByte());
                }
            }
            is.close();
        } catch (IOException e) {
			// return whatever was loaded so far
        } catch (Throwable e) {
			// return whatever was loaded so far
        }
        return loadedTileLayer;
    }

    /**
     * Tile size comes from the collision layer, which uses the same tile sheet as the other map
     * layers.
     */
    public int getTileWidth() {
        return collisionLayer.getCellWidth();
    }

    public int getTileHeight() {
        return collisionLayer.getCellHeight();
    }

    /** The road, columns 0 to 10, over three screen heights around the screen. */
    public Hitbox getViewArea() {
        // With a game height of 320, the area runs from y -320 to y 640 and is 11 tiles wide: one
        // screen above the visible one and one below it.
        return new Hitbox(0, -GameScreen.getGameHeight(), 11 * getTileWidth(), 3 * GameScreen.getGameHeight());
    }

    /**
     * Writes the layers first, in a fixed order, then the stage count and each stage; readFrom
     * reads them back in the same order.
     */
    public void writeTo(DataOutputStream os) throws IOException {
        backgroundLayer.save(os);
        baseLayer.save(os);
        overheadLayer.save(os);
        collisionLayer.save(os);
        interactiveLayer.save(os);
        int levelCount = levels.length;
        os.writeInt(levelCount);
        for (int i=0; i<levelCount; i++) {
            levels[i].writeTo(os);
        }
    }

    /**
     * Restores into layers that must already exist, so the maps must have been loaded first. The
     * stored count must not exceed the twelve slots in the table.
     */
    public void readFrom(DataInputStream is) throws IOException {
        backgroundLayer.load(is);
        baseLayer.load(is);
        overheadLayer.load(is);
        collisionLayer.load(is);
        interactiveLayer.load(is);
        int levelCount = is.readInt();
        for (int i=0; i<levelCount; i++) {
            levels[i].readFrom(is);
        }
    }

    public int getSaveVersion() {
        return 4;
    }

    public Stage getCurrentLevel() {
        int currentIndex = getLevel();
        if (currentIndex != -1) {
            return levels[currentIndex];
        }
        return null;
    }

    /**
     * Scans in order: the first stage flagged current wins, and -1 means no stage is flagged.
     */
    public int getLevel() {
        int count = levels.length;
        for (int i = 0; i < count; i++) {
            if (levels[i].isCurrent()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only unlocks the stage at index si and shows the title the first time; the current stage
     * does not change. An index outside 0 to 11 throws.
     */
    public void setLevel(int si) {
        Stage stage = levels[si];
        if (!stage.isUnlocked()) {
            stage.setUnlocked(true);
            gameStore.showTitle("just unlocked " + stage.getName());
        }
    }

    /**
     * Clears the current flag on each stage that does not equal the given one, then sets it on the
     * given one. A null stage throws at the last step.
     */
    public void selectStage(Stage level) {
        int count = levels.length;
        for (int i = 0; i < count; i++) {
            if (!levels[i].equals(level)) {
                levels[i].setCurrent(false);
            }
        }
        level.setCurrent(true);
    }

    /**
     * Marks only the given stage as completed and clears completion on all the others; passing
     * null clears every stage.
     */
    public void setStage(Stage level) {
        int count = levels.length;
        //mark any other level completed status as false
        for (int i = 0; i < count; i++) {
            if (!levels[i].equals(level)) {
                levels[i].setCompleted(false);
            }
        }
        if (level != null) {
            level.setCompleted(true);
        }
    }

    /**
     * Needs a current stage; with none, this call throws NullPointerException.
     */
    public void advance(int countInc) {
        Stage current = getCurrentLevel();
        current.addProgress(countInc);
    }

    /**
     * Like advance, this needs a current stage. For example, progress 70 against a target of 70
     * counts as over.
     */
    public boolean isLevelOver() {
        Stage current = getCurrentLevel();
        return current.getProgress() >= current.getTarget();
    }

    public void reset() {
        // Returns the four map layers to their start positions; backgroundLayer is not changed
        // here.
        baseLayer.resetPosition();
        overheadLayer.resetPosition();
        collisionLayer.resetPosition();
        interactiveLayer.resetPosition();
    }

    /**
     * Resets every stage in order. Stage 0 is flagged right after its own reset, so the later
     * resets of other stages do not touch it.
     */
    public void resetProgress() {
        int count = levels.length;
        for (int i = 0; i < count; i++) {
            Stage current = levels[i];
            current.reset();
            if (i == 0) {
                //unlock and select the first level
                current.setUnlocked(true);
                current.setCurrent(true);
            }
        }
    }

    /**
     * With no current stage, the time is never up.
     */
    public boolean isTimeUp() {
        Stage current = getCurrentLevel();
        return current != null ? !current.isOpen() : false;
    }

    public String getStatusText() {
        Stage current = getCurrentLevel();
        return current != null ? current.getTimeText() : "00:00";
    }

    public IntPoint getFuelCell() {
        Stage current = getCurrentLevel();
        return current != null ? current.getFuelCell() : null;
    }

    /**
     * Returns the first index whose stage equals selected, or -1; a null argument throws.
     */
    public int indexOf(Stage selected) {
        int index = -1;
        int count = levels.length;
        for (int i = 0; i < count; i++) {
            if (selected.equals(levels[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    public String getSoundUrl() {
        Stage current = getCurrentLevel();
        return current != null ? current.getSoundUrl() : null;
    }

    /**
     * Compares the earnings with the limit, whereas isLevelOver compares progress with the
     * target.
     */
    public boolean hasReachedTarget() {
        Stage current = getCurrentLevel();
        return current.getEarnings() >= current.getLimit();
    }

    public String getTargetCash() {
        Stage current = getCurrentLevel();
        // Returns the limit as decimal text, so 500 gives "500".
        int higher = current.getLimit();
        return higher + "";
    }
}
