/*
 * Central controller for one driving session: it owns the level manager, the traffic, pickup and
 * hazard spawners, the player's bus, the status-bar sprite and the set of screens, and switches
 * between those screens through an integer state. start must run once, after getInstance, before
 * anything else, because it creates the listener list, the spawners and every screen. While the
 * state is 1, update advances one tick: it moves the bus, scrolls the world, spawns traffic and
 * patrols at random, places the status bar, and raises alerts for a finished level, a fuel stop or
 * a failure. Purchase flows build chains of alert panels whose buttons hand control to action
 * objects, and progress is pushed to registered GameCallback listeners through broadcastMessage
 * and broadcastTick.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

public final class Game implements Persistable
{
	private int state;
	/**
	 * Lazily created single instance; several methods reach shared state through it instead of
	 * through this.
	 */
	private static Game instance;

	private GameAssets resources;

	/**
	 * Cell codes that findFreeSpot accepts when update looks for a tile to place the status bar
	 * on.
	 */
	private static final int allowedCodes[] = new int[] {9};

	/**
	 * Counts update calls made while state is 1; traffic spawning, patrol checks and isBlinking
	 * all key off multiples of it.
	 */
	private long ticks;

	private LevelCompleteScreen menuPanel;
	PlayScreen mapPanel;
	private LevelCompletedScreen upgradePanel;
    private VictoryScreen endPanel;
    private GarageScreen shopPanel;
	com.braronix.danfo.GameScreen midlet;

	LevelManager player;

	TrafficSpawner trafficSpawner;
	PickupSpawner pickupSpawner;
	Bus motorbike;
	Slicer hazardSpawner;

	private SpriteActor statusBar;

	private Screen currentScreen;

	GarageAdvisor itemCatalog;

	/**
	 * Bit set built up by addFlags and cleared on level restart and when the pause screen opens.
	 */
	private int flags = 0;
    PlayerProfile session;
    private UserProfile settings;

    /**
     * Fuel level when the last buy-fuel prompt was shown, so the prompt does not reopen every tick
     * while the bus sits at the station.
     */
    private float lastFuel = 0;

    /**
     * Set by markFinished and startNewGame, cleared by restartLevel, and saved with the rest of
     * the game state.
     */
    private boolean finished = false;
    private Image coinIcon;

	/**
	 * Not synchronized, so the first call is expected to come from a single thread.
	 */
	public static final Game getInstance()
	{
		if (instance == null) {
			instance = new Game();
		}

		return instance;
	}

	private Game()
	{
		resources = GameAssets.getInstance();
	}

	/**
	 * Initialization order matters: the listener list and session must exist before any purchase
	 * flow, the spawners before the hazard spawner, which is taken from the traffic spawner, and
	 * the status bar before any save or reset touches it.
	 */
	public final void start(com.braronix.danfo.GameScreen owner)
	{
		// The coin icon is the top-left 36 by 36 design-unit region of the logo tail image, shrunk
		// to 55 percent; it is reused on the coin package buttons.
		int size  = GameAssets.toScreenX(36.0f);
        int height = GameAssets.roundScaledY(36.0f);

        Image img = Fonts.cropImage(resources.logoTail, new IntPoint(0, 0), size, height, false);
        coinIcon = ImageLoader.scaleImage(img, 0.55f);

        listeners = new Vector();

        midlet = owner;

        session = owner.getGameRecord();
        settings = owner.getUserRecord();

		player = new LevelManager();

		trafficSpawner = new TrafficSpawner(48);
		pickupSpawner = new PickupSpawner(24);
		hazardSpawner = trafficSpawner.getSlicer();

        manager = new PickupAchievements();

		 // The vehicle sheet is cut into frames one ninth of its width and one third of its
		 // height, a 9 by 3 grid.
		 motorbike = new Bus(resources.vehiclesImage,
									  resources.vehiclesImage.getWidth()/9,
									  resources.vehiclesImage.getHeight()/3,
                                      Bus.DEFAULT_MODE);

        try {

            // When save record 8 exists its bytes form the status-bar image; it is scaled so its
            // height is 13/20 of the logo tail height, using integer math first, so a 50 pixel
            // tail gives 650/20 = 32 pixels, then clamped to 176 design units wide. Without the
            // record the logo tail at 65 percent is used instead. Any exception here is discarded.
            SavedRecord rec = new SavedRecord();
            if(SaveStorage.hasRecord(8))
            {
                SaveStorage.loadRecord(8, rec);
                Image imgSprite = Image.createImage(rec.getData(), 0, rec.getData().length );
                if(resources.logoTail != null)
                {
                    int tailHeight = resources.logoTail.getHeight();
                    float factor = (float) (tailHeight*13/20)/imgSprite.getHeight();
                    imgSprite = ImageLoader.scaleImage(imgSprite, factor);
                    
                    if(imgSprite.getWidth() > GameAssets.toScreenX(176.0f))
                    {
                        imgSprite = ImageLoader.resizeImage(imgSprite, GameAssets.toScreenX(176.0f), imgSprite.getHeight());
                    }
                }

                statusBar = new SpriteActor(imgSprite, imgSprite.getWidth(),imgSprite.getHeight(), 0);
            }
            else
            {
                Image imgSprite = ImageLoader.scaleImage(resources.logoTail, 0.65f);
                statusBar = new SpriteActor(imgSprite, imgSprite.getWidth(),imgSprite.getHeight(), 0);
            }

        } catch(Exception ex) {}


        itemCatalog = new GarageAdvisor();
		// The garage catalog is filled from record 5 only if one was stored; otherwise it keeps
		// its defaults.
		if (SaveStorage.hasRecord(5))
		{
			SaveStorage.loadRecord(5, itemCatalog);
		}

		// Every screen is sized to the full game area; the victory screen is the only one built
		// without a reference back to this controller.
		menuPanel = new LevelCompleteScreen(owner, this, com.braronix.danfo.GameScreen.getGameWidth(), com.braronix.danfo.GameScreen.getGameHeight(), 8);
		shopPanel = new GarageScreen(owner, this, com.braronix.danfo.GameScreen.getGameWidth(), com.braronix.danfo.GameScreen.getGameHeight(), 8);
		mapPanel = new PlayScreen(owner, this, com.braronix.danfo.GameScreen.getGameWidth(), com.braronix.danfo.GameScreen.getGameHeight(), 8);
		upgradePanel = new LevelCompletedScreen(owner, this, com.braronix.danfo.GameScreen.getGameWidth(), com.braronix.danfo.GameScreen.getGameHeight(), 8);
		endPanel = new VictoryScreen(owner, com.braronix.danfo.GameScreen.getGameWidth(), com.braronix.danfo.GameScreen.getGameHeight(), 8);
	}

    public static void vibrate(int value)
	{
		com.braronix.danfo.GameScreen.vibrate(value);
	}

	/**
	 * Save format number reported to storage; changing the field order in writeTo and readFrom
	 * goes with changing this.
	 */
	public final int getSaveVersion()
	{
		return 3;
	}

	/**
	 * readFrom consumes fields in exactly this order, including the second pass over the level
	 * manager, so any change here must be mirrored there.
	 */
	public final void writeTo(DataOutputStream stream) throws IOException
	{
		stream.writeLong(ticks);

		player.writeTo(stream);
		trafficSpawner.writeTo(stream);
		pickupSpawner.writeTo(stream);
		motorbike.save(stream);

		player.writeTo(stream);
		statusBar.save(stream);
		stream.writeBoolean(finished);
	}

	public final void readFrom(DataInputStream stream) throws IOException
	{
		ticks = stream.readLong();

		player.readFrom(stream);
		trafficSpawner.readFrom(stream);
		pickupSpawner.readFrom(stream);
		motorbike.load(stream);

		player.readFrom(stream);
		statusBar.load(stream);
		finished = stream.readBoolean();
	}

	/**
	 * Returns 0 when no stage is active, and getFare does the same; setFare ignores the call in
	 * that case.
	 */
	public final int getPassengers()
	{
		Stage s;
		if ((s = player.getCurrentLevel()) == null) {
			return 0;
		}

		return s.getPassengerCount();
	}

	public final void setFare(int fare)
	{
		Stage s;
		if ((s = player.getCurrentLevel()) == null) {
			return;
		}

		s.setEarnings(fare);
	}

	public final int getFare()
	{
		Stage s;
		if ((s = player.getCurrentLevel()) == null) {
			return 0;
		}

		return s.getEarnings();
	}

	/**
	 * Each passenger raises the count by one and adds the stage's per-passenger fare to earnings;
	 * a stage must be active, as there is no null check here.
	 */
	public final void addPassenger()
	{
		Stage s;
		(s = player.getCurrentLevel()).setPassengerCount(s.getPassengerCount() + 1);
		
		s.setEarnings(s.getEarnings() + s.getFarePerPassenger());
	}

	/**
	 * Gathers objects within radius of the seeker from traffic, the bus and the hazard spawner,
	 * skipping the bus or the hazard spawner when it is the seeker itself.
	 */
	public final Vector findNearby(PlayerChopper seeker, int radius)
	{
		Vector items = new Vector();

		trafficSpawner.collectNear(seeker, items, radius);

		if (!seeker.equals(motorbike))
		{
			motorbike.collectNear(seeker, items, radius);
		}

		if (!seeker.equals(hazardSpawner))
		{
			hazardSpawner.collectNear(seeker, items, radius);
		}

		return items;
	}

	/**
	 * Unlike findItems, this never checks the bus, passes false to the pickup query, and then
	 * strips every object listed in ignore from the result.
	 */
	public final Vector findItemsExcept(Hitbox shape, Vector ignore)
	{
		Vector items = new Vector();

		trafficSpawner.collectIn(shape, items);
		hazardSpawner.collectIn(shape, items);

		pickupSpawner.collectIn(shape, items, false);

		Enumeration e = ignore.elements();
		while (e.hasMoreElements()) {
			items.removeElement(e.nextElement());
		}

		return items;
	}

	public final Vector findItems(Hitbox shape)
	{
		Vector items = new Vector();
		trafficSpawner.collectIn(shape, items);
		motorbike.collectIn(shape, items);
		hazardSpawner.collectIn(shape, items);
		pickupSpawner.collectIn(shape, items);

		return items;
	}

	/**
	 * Converts the four hitbox corners into spawn-layer tile coordinates, then scans columns left
	 * to right and, within each, rows top to bottom, returning the first cell whose code is in
	 * allowCodes. Example: tiles 16 wide with local x from 32 to 47 give tile columns 2 to 2, so
	 * xCount is 0 and one column is searched. Returns null when no cell matches.
	 */
	public final IntPoint findFreeSpot(DoubleTileLayer spawnLayer, Hitbox stage, int[] allowCodes)
	{
		IntPoint tl = stage.getTopLeft().toPoint();
		IntPoint tr = stage.getTopRight().toPoint();
		IntPoint bl = stage.getBottomLeft().toPoint();
		IntPoint br = stage.getBottomRight().toPoint();

		IntPoint ctl = spawnLayer.toLocal(tl);
		IntPoint ctr = spawnLayer.toLocal(tr);
		IntPoint cbl = spawnLayer.toLocal(bl);
		IntPoint cbr = spawnLayer.toLocal(br);

		ctl.divide(player.getTileWidth(), player.getTileHeight());
		ctr.divide(player.getTileWidth(), player.getTileHeight());
		cbl.divide(player.getTileWidth(), player.getTileHeight());
		cbr.divide(player.getTileWidth(), player.getTileHeight());

		// Look from top-left to top-right
		// and from top-left to bottom-left
		int xCount = ctr.getX() - ctl.getX();
		int yCount = cbl.getY() - ctl.getY();

		// Both bounds are inclusive, so a box inside one tile still tests that tile.
		for (int x=0;x<=xCount; ++x)
		{
			for (int y=0;y<=yCount; ++y)
			{
				IntPoint release = new IntPoint(ctl.getX() + x, ctl.getY() + y);
				int code = spawnLayer.getCellAt(release);

				for (int i=0;i<allowCodes.length; ++i)
				{
					if (allowCodes[i] == code) {
						return release;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Traffic has priority: the bus is only tested when no traffic sprite was hit.
	 */
	public final Sprite2 findHit(LineSegment segment2)
	{
		Sprite2 hit;
		if ((hit = trafficSpawner.findHit(segment2)) == null)
		{
			if (motorbike.intersects(segment2)) {
				hit = motorbike;
			}
		}

		return hit;
	}

	public final boolean canDrive(Vector2 point)
	{
		return player.getViewArea().contains(point);
	}

	public final long getTicks()
	{
		return ticks;
	}

	/**
	 * Flags accumulate by OR, so adding a bit twice has no further effect.
	 */
	public final void addFlags(int value)
	{
		flags |= value;
	}

	public final int getFlags()
	{
		return flags;
	}

	public final void clearFlags()
	{
		flags = 0x0;
	}

	/**
	 * Does nothing unless the state is 1, the play state set by showScreen(1), setResult(1) or
	 * resume.
	 */
	public final void update(int delta)
	{
		if (state == 1)
		{
			++ticks;

			// The vertical part of the bus movement is the scroll amount passed to the level and
			// to the scrolling layers this tick.
			Vector2 pos = motorbike.move(delta);

			int moving = (int) pos.getY();
			player.advance(moving);

			// Every fifth tick a traffic vehicle may spawn; the random draw must fall below
			// trafficChance plus the level number plus the difficulty, so higher levels and
			// difficulty spawn more often.
			if (ticks % 5 == 0)
			{
				if (Fonts.randomInt(30) < Fonts.trafficChance + instance.player.getLevel() + com.braronix.danfo.GameScreen.getSettings().getDifficulty())
				{
					trafficSpawner.spawn();
				}
			}

			// Every hundredth tick, a bus that did not move vertically, is slower than 11 tiles'
			// width, has fuel and is past level 1 may have a patrol spawned, which also starts a
			// five-step blink for isBlinking.
			if (ticks % 100 == 0)
			{
				// Possible busted?
				if ((moving == 0))
				{
					float speed = motorbike.getVelocity().getX();

					int maxSpeed = 11 * player.getTileWidth();
					if (speed < maxSpeed)
					{
						if (player.getLevel() > 1 && motorbike.getFuel() > 0)
						{
							if (Fonts.randomInt(20) < Fonts.lastmaChance + instance.player.getLevel() + com.braronix.danfo.GameScreen.getSettings().getDifficulty())
							{
								blinkCount = 5;
								blinkOn = true;
								
								trafficSpawner.spawnLastma();
							}
						}
					}
				}
			}

			player.update((float) moving);
			trafficSpawner.update(motorbike);
			pickupSpawner.update(moving);
			statusBar.scroll((float) moving);

			// Update surroundings: passengers at bus stops, the fuel station, the roadside
			pickupSpawner.trySpawn(player.getSpawnLayer());
			trafficSpawner.emitSmoke(player.getSpawnLayer());
			motorbike.landOn(player.getCollisionLayer());
			trafficSpawner.onTouch(player.getCollisionLayer());

			// Look for a free tile three rows ahead to place the status bar on
			int offsetY = 3 * instance.player.getTileHeight();
			int offsetX = 0 * instance.player.getTileWidth();
			int boxHeight = 1;

			Hitbox shape = new Hitbox(offsetX, -offsetY, instance.player.getTileWidth(), boxHeight);
			IntPoint release;
			if ((release = instance.findFreeSpot(this.player.getSpawnLayer(), shape, allowedCodes)) != null)
			{
				DoubleTileLayer layer = this.player.getSpawnLayer();

				IntPoint barPos = layer.toPixel(release);
				// The bar is centered horizontally across an 11-tile road width, so with 16 pixel
				// tiles and a 100 pixel bar x is (176 - 100) / 2 = 38.
				barPos.setX(
						((player.getTileWidth() * 11) - statusBar.getWidth())/2);

				int yOff = GameAssets.roundScaledY(5.0f);
				barPos.setY(barPos.getY() + yOff);

				statusBar.setPosition(barPos);
				statusBar.setVisible(true);
			}

			// A finished level either shows a completion alert and schedules a TimerKickTask after
			// 2.5 seconds, or offers a retry with the target cash amount in the message.
			if (player.isLevelOver())
			{
				if (player.hasReachedTarget())
				{
					MenuPanel panel;
					panel = createAlert("U DON TRY", "", currentScreen, AlertType.INFO);

					ScrollableText w2 = new ScrollableText(
							new IntPoint(0, 80, true), 
							GameAssets.getImage(GameAssets.panelPath).getWidth(),
							Fonts.largeFont.getHeight(), "Level Completed...", 0xFFFF00, Fonts.largeFont, 8);

					panel.addItem(w2);
					w2.setZoom(1);

					panel.open();
					
					Fonts.schedule(new TimerKickTask(this), 2500L);
				}
				else
				{
					showRetry("Sorry oh!!! your money neva reach. You need " +
						player.getTargetCash() + " naira... Try carry more passengers", 1);
				}
			}

			// The fuel prompt appears near a station only when fuel differs by more than 0.1 from
			// the value at the last prompt; lastFuel is updated before the panel opens.
			Bus bike = motorbike;
			float fuel = motorbike.getFuel();
			if (trafficSpawner.nearFuelStation(bike) && Math.abs(fuel - lastFuel) > 0.1)
			{
				lastFuel = motorbike.getFuel();
				MenuPanel panel = createAlert("::BUY FUEL::", "Do you want to buy fuel?", currentScreen,
						AlertType.INFO);
				MenuButton b1 = new MenuButton("   Yes   ", new IntPoint(15, 180, true), new ExitAction(this, panel), 8);
				MenuButton b2 = new MenuButton("   No   ", new IntPoint(-15, 180, true), new ShowScoreAction(this, panel), 8);

				panel.addItem((Widget) b2);
				panel.addItem((Widget) b1);

				b1.setZoom(0);
				b2.setZoom(2);

				panel.open();
			}
				    
			// Failures are checked in a fixed order, fuel then health then time, and only the
			// first match shows a retry panel, each with its own screen id.
			if (motorbike.getFuel() <= 0)
			{
				showRetry("E be like say your fuel don finish!!!", 3);
			}
			else if (motorbike.getHealth() <= 0)
			{   
				showRetry("You don spoil your moto finish!!!", 4);    
			}
			else if (player.isTimeUp())
			{
				showRetry("Bros, e bi like say your time don finish!!!", 5);   
			}

			// Collisions are resolved after movement and spawning so they use this tick's
			// positions.
			trafficSpawner.checkCollisions(motorbike, hazardSpawner, pickupSpawner.getItems());
			pickupSpawner.checkCollisions(motorbike, hazardSpawner);
			TrafficSpawner.checkHazards(motorbike, hazardSpawner);
		}
	}

	public final TrafficSpawner getTraffic()
	{
		return trafficSpawner;
	}

	public final LevelManager getPlayer()
	{
		return player;
	}

	public final int getTileHeight()
	{
		return player.getTileHeight();
	}

	public final int getTileWidth()
	{
		return player.getTileWidth();
	}

	public final Bus getMotorbike()
	{
		return motorbike;
	}

	public final String getStatusText()
	{
		return player.getStatusText();
	}

	public final PickupSpawner getPickups()
	{
		return pickupSpawner;
	}

	/**
	 * Resets every spawner, the level manager and the status bar, but not the bus; restartLevel
	 * resets the bus itself.
	 */
	public final void resetManagers()
	{
		trafficSpawner.reset();
		pickupSpawner.reset();

		player.reset();
		hazardSpawner.reset();
		statusBar.reset();
	}

	/**
	 * Loads the named level script, rebuilds the layer stack and clears flags. The order of the
	 * addTo calls sets the order layers enter the LayerManager: status bar, background, bus,
	 * traffic, pickups, then foreground.
	 */
	public final void restartLevel(String script)
	{
		player.load(script);
		finished = false;

		motorbike.reset();
		mapPanel.clearLayers();

		resetManagers();

		LayerManager layers = mapPanel.getLayerManager();
		statusBar.addTo(layers);

		player.addBackgroundLayers(layers);
		flags = 0;
		 
		motorbike.addTo(layers);
		trafficSpawner.addTo(layers);
		pickupSpawner.addTo(layers);

		player.addForegroundLayers(layers);
	}

	/**
	 * Restores saved progress from record 3 into this object before showing the menu.
	 */
	public final void showMainScreen()
	{
		SaveStorage.loadRecord(3, this);
		showScreen(2);
	}

    private boolean showTips = false;
    /**
     * Wipes saved record 3 and all level progress, and turns on the tip popups shown when play
     * starts.
     */
    public final void startNewGame()
	{
        showTips = true;
        finished = true;
		SaveStorage.clearRecords(3);
		resetManagers();

		player.resetProgress();
		showScreen(2);
	}

	/**
	 * Stores id as the new state before switching, so choosing any screen other than 1 also pauses
	 * update.
	 */
	public final void showScreen(int id)
	{
		state = id;
        switch(id)
		{
			case 1:
				currentScreen = midlet.setScreen(mapPanel);
				// A tip appears only while the level index is below the last tip index; at index 2
				// the tip is drawn at random from 2 or 3. The map is redrawn into the buffer first
				// so it shows behind the panel, and a DelayedActivateTask runs after 5 seconds.
				// The early return skips the break, which has the same effect.
				if(showTips)
                {
                    int stageIndex = player.getLevel();
                    if(stageIndex < Fonts.tips.length - 1)
                    {
                        if(stageIndex == 2)
                        {
                            stageIndex = Fonts.randomRange(stageIndex, stageIndex + 1, 1);
                        }
                        
                        MenuPanel panel = createAlert("TIP " + (stageIndex + 1), Fonts.tips[stageIndex], mapPanel, AlertType.INFO);
                        MenuButton button = new MenuButton("    Ok    ",
                            new IntPoint(0,
                                         GameAssets.getImage(GameAssets.panelPath).getHeight() -
                                         Fonts.largeFont.getHeight() -
                                         GameAssets.roundScaledY(40.0f)), new ShowAction(this, panel), 8);
                        panel.addItem((Widget) button);

                        button.setZoom(1);

                        mapPanel.redraw(midlet.getBufferGraphics());
                        panel.open();

                        Fonts.schedule(new DelayedActivateTask(this, panel), 5000L);
                    }
                    return;
                }
				break;

			case 2:
				currentScreen = midlet.setScreen(menuPanel, true);
				break;

			// The pause overlay opens only if the screen switch actually made the map current;
			// flags are cleared when it opens.
			case 3:
			{
				currentScreen = midlet.setScreen(mapPanel);
				com.braronix.danfo.GameScreen.releaseResources();

				Image type = GameAssets.getImage(GameAssets.messageBgKey);

				if (currentScreen.equals(mapPanel))
				{
					MenuPanel panel = new PauseScreen(
							this, currentScreen, type, type);
					flags = 0;

					panel.open();
				}

				break;
			}

			case 4:
				currentScreen = midlet.setScreen(shopPanel);
				break;

			// The upgrade screen receives the current stage before it becomes visible.
			case 5:
				upgradePanel.applyResult(player.getCurrentLevel());
				currentScreen = midlet.setScreen(upgradePanel, true);
				break;

			case 6:
				currentScreen = midlet.setScreen(endPanel);
				break;
		}
	}

	public final void setStage(Stage stage)
	{
		player.setStage(stage);
	}

	/**
	 * Catalog upgrades are applied to the bus only when a catalog exists.
	 */
	public final void applyUpgrades()
	{
		if (itemCatalog == null) {
			return;
		}

		itemCatalog.applyTo(motorbike);
	}

        private PickupAchievements manager;
	/**
	 * Marks the stage complete, stops the bus, saves the catalog, submits the score and checks
	 * achievements before clearing the stage. After the last stage it shows the victory screen;
	 * otherwise it selects and loads the next stage and returns to the menu. Both paths save
	 * through markFinished.
	 */
	public final void completeStage(Stage currentStage)
	{
		Stage[] stages = player.getStages();
		currentStage.setCompleted(true);

		motorbike.setRunning(false);

		SaveStorage.saveRecord(itemCatalog);
		midlet.submitScore();

        manager.checkAchievements(session.getChopupPoints(), this);

		// Clear current level
		setStage(null);

		// The last stage is recognized by comparing with the final element of the stage array.
		if (currentStage.equals(stages[stages.length - 1])) {
			showScreen(6);
            instance.markFinished();
		}
		else
		{
			int currentIndex = player.indexOf(currentStage);
			++currentIndex;

			// Set level
			player.setLevel(currentIndex);
			player.selectStage(player.getStages()[currentIndex]);
			restartLevel(player.getStages()[currentIndex].getName());

            instance.markFinished();
			showScreen(2);
		}
	}

	public final int getLevel()
	{
		return player.getLevel();
	}

	public final Stage getCurrentStage()
	{
		return player.getCurrentLevel();
	}

	public final Stage[] getStages()
	{
		return player.getStages();
	}

	/**
	 * Every alert releases resources and plays the sound for its type first. The text area is
	 * inset 5 design units and 10 design units narrower than the panel image.
	 */
	public static MenuPanel createAlert(String title, String content, Screen previous, AlertType type)
	{
		com.braronix.danfo.GameScreen.releaseResources();

		com.braronix.danfo.GameScreen.playAlertSound(type);

		IntPoint position =
           new IntPoint(5, 32, true);

		ScrollableText gameTitle = new ScrollableText(position,
                                               GameAssets.getImage(GameAssets.panelPath).getWidth() - GameAssets.toScreenX(10.0f),
                                               GameAssets.roundScaledY(158.0f), 
											   content, 0xFFFFFF, Fonts.smallFont, 8);
		MenuPanel panel = new TitledMenuScreen(previous,
											   GameAssets.getImage(GameAssets.panelPath), title, gameTitle);
		return panel;
	}

	public final int getHealth()
	{
		return motorbike.getHealth();
	}

	public final int getLives()
	{
		return Bus.getLives(motorbike);
	}

	public final float getFuel()
	{
		return motorbike.getFuel();
	}

	private ImageSprite topIcon;

	TextLabel2 walletLabel;
	TextLabel2 coinsCounter;
	ImageSprite coinSprite;
	ScrollableText coinsText;

	/**
	 * Lays widgets out relative to position: the indicator icon, the wallet label to its right,
	 * the coin counter below the label, the coin sprite to the right of the counter and the
	 * caption after the sprite. Both labels are registered with the session, and notifyListeners
	 * fills them right away.
	 */
	public final void buildHud(Screen target, IntPoint position)
	{
		if (session == null) {
			session = midlet.getGameRecord();
		}

		// The indicator icon is the middle third of the HUD indicator strip.
		topIcon = new ImageSprite(
							Fonts.cropRegion(resources.hudIndicators,
									resources.hudIndicators.getWidth()/3, 0, resources.hudIndicators.getWidth()/3, resources.hudIndicators.getHeight(), false),
							new IntPoint(position.getX(), position.getY()), 8);

		walletLabel = new StatusLabel(this,
								"  ", Fonts.numberFont, 0,
								new IntPoint(position.getX() + topIcon.getWidth2(), position.getY()), 8);
		session.addListener(walletLabel);

		int imgW = GameAssets.toScreenX(36.0f);
		int imgH = GameAssets.roundScaledY(36.0f);

        Image img = Fonts.cropImage(resources.logoTail, new IntPoint(0, 0), imgW, imgH, false);
        img = ImageLoader.scaleImage(img, 0.55f);

		coinsCounter = new LayoutLabel(this, "  ", Fonts.numberFont, 0, new IntPoint(position.getX() + GameAssets.toScreenX(5.0f), walletLabel.getHeight2() + ((Widget) walletLabel).position.getY() + GameAssets.roundScaledY(2.0f)), 8);
		coinSprite = new ImageSprite(img, new IntPoint((GameAssets.toScreenX(5.0f)+ position.getX() + coinsCounter.getWidth2()), walletLabel.getHeight2() + ((Widget) walletLabel).position.getY()), 8);

		coinsText = new ScrollableText(new IntPoint(position.getX() + ((Widget) coinSprite).position.getX() + coinSprite.getWidth2(), walletLabel.getHeight2() + ((Widget) walletLabel).position.getY() - GameAssets.roundScaledY(2.0f)), Fonts.smallFont.stringWidth("coins"), Fonts.smallFont.getHeight(), "coins", 0xFF3300, Fonts.smallFont, 8);

		session.addListener(coinsCounter);
		session.notifyListeners();

		// Show upgrade for menu
		if (target.equals(menuPanel))
		{
			if (((MilitarySticker) itemCatalog.getUpgrade(1)).getUsesLeft() > 0)
			{
				Upgrade up;
				up = itemCatalog.getUpgrade(1);

				String name = up.getName();
				int count = ((MilitarySticker) up).getUsesLeft();

				ScrollableText tail = new ScrollableText(new IntPoint(position.getX(), coinsCounter.getHeight2() + ((Widget) coinsCounter).position.getY() - GameAssets.roundScaledY(2.0f)), 
														 Fonts.smallFont.stringWidth(name + "(s) : " + count), Fonts.smallFont.getHeight(),
														 name + "(s) : " + count, 0xFF0000, Fonts.smallFont, 8);
				target.addItem(tail);
				tail.setZoom(0);
			}
		}

		topIcon.setZoom(0);
		walletLabel.setZoom(0);
		coinsCounter.setZoom(0);
		coinSprite.setZoom(0);
		coinsText.setZoom(0);

		target.addItem(topIcon);
		target.addItem(walletLabel);
		target.addItem(coinsCounter);
		target.addItem(coinSprite);
		target.addItem(coinsText);
	}

	public final GarageAdvisor getItemCatalogView()
	{
		return itemCatalog;
	}

	private ProcessingDialog processingDialog;

	/**
	 * Shows a tip chosen by level and the given index, with Okay and No Thanks buttons bound to
	 * their own actions.
	 */
	public final void showPurchaseResultTip(int tail)
	{
		MenuPanel panel = createAlert("PRO TIP", itemCatalog.getTip(player.getLevel(), tail),
									  currentScreen, AlertType.WARNING);
		MenuButton yes = new MenuButton(" Okay ", new IntPoint(0, 150, true),
										 new GarageTipAction(this, panel), 8);
		MenuButton no = new MenuButton("No Thanks", new IntPoint(0, 190, true),
										  new ResetLevelAction(this, panel), 8);

		panel.addItem((Widget) no);
		panel.addItem((Widget) yes);

		yes.setZoom(1);
		no.setZoom(1);

		panel.open();
	}

	/**
	 * The level argument is handed to the Yes button's ShowScreenAction; update passes 1, 3, 4 and
	 * 5 here.
	 */
	public final void showRetry(String message, int level)
	{
		MenuPanel panel = createAlert("TRY AGAIN", message, currentScreen, AlertType.WARNING);
		IntPoint position =
                            new IntPoint(0, 120, true);
		ScrollableText gameTitle = new ScrollableText(position,
											   GameAssets.getImage(GameAssets.panelPath).getWidth(),
											   Fonts.largeFont.getHeight(), "Try Again?", 0xFFFF00, Fonts.largeFont, 8);

		MenuButton yes = new MenuButton(" Yes Oh!!! ", new IntPoint(0, 150, true),
										 new ShowScreenAction(this, panel, level), 8);
		MenuButton no = new MenuButton("No Thanks", new IntPoint(0, 190, true),
										  new ShowMenuAction(this, panel), 8);

		panel.addItem(gameTitle);
		panel.addItem((Widget) no);
		panel.addItem((Widget) yes);

		gameTitle.setZoom(1);
		yes.setZoom(1);
		no.setZoom(1);

		panel.open();
	}

	public final void showBusted()
	{
		MenuPanel panel = createAlert("NABBED",  "Lastma don catch you??? Next time you self no park well to pick passengers... Abeg continue jare, but you go drop money sha", currentScreen, AlertType.ALARM);

		MenuButton yes = new MenuButton("    Ok    ",
						new IntPoint(0, 180, true), new ResetLevelAction(this, panel), 8);
		panel.addItem((Widget) yes);

		yes.setZoom(1);
		panel.open();
	}

    /**
     * Sets finished and saves the whole game through the singleton.
     */
    public final void markFinished()
	{
        finished = true;
        SaveStorage.saveRecord(instance);
    }

    public final void setResult(int state)
    {
        this.state = state;
    }

    /**
     * Returns to the play state and removes whatever overlay the current screen is showing.
     */
    public final void resume()
    {
        setResult(1);
        currentScreen.dismissOverlay();
    }

    /**
     * Saves before returning to the menu, so the state can be restored by showMainScreen.
     */
    public final void exit()
    {
        currentScreen.dismissOverlay();
        SaveStorage.saveRecord(this);
        showScreen(2);
    }

    public final boolean isFinished()
    {
        return finished;
    }

	public final void addStage(Stage stage)
	{
		player.selectStage(stage);
	}

	/**
	 * Returns the level manager's fuel cell position.
	 */
	public final IntPoint getPlayerPosition()
	{
		return player.getFuelCell();
	}

        private String banner = "Lastma dey come oh!!!";

        /**
         * Draws the warning banner centered on the game area; with a 240 pixel width and a 100
         * pixel string, x is 70.
         */
        public final void paint(Graphics g)
        {
	   g.setColor(0xFF0000);
	   g.setFont(Fonts.largeFont);

	   g.drawString(banner, 

                        (com.braronix.danfo.GameScreen.getGameWidth() - g.getFont().stringWidth(banner))/2,
                        (com.braronix.danfo.GameScreen.getGameHeight() - g.getFont().getHeight())/2,
                     Graphics.TOP | Graphics.LEFT);
        }

        private int blinkCount = 0;
        private boolean blinkOn = false;
        /**
         * Toggles only on ticks divisible by ten while blinks remain. Starting from a count of 5
         * and on, it goes off, on, off, on, off and then stays off. Each call on such a tick
         * consumes a step, so it should be called once per tick.
         */
        public final boolean isBlinking()
        {
            if (ticks % 10 == 0)
            {
                if (blinkCount > 0)
                {
                    --blinkCount;
                    blinkOn = !blinkOn;
                }
                else {
                    blinkOn = false;
                }
            }

            return blinkOn;
        }
        
        /**
         * Swaps the status bar image and uses the map screen's layer manager for the change.
         */
        public final void setBackground(Image img)
        {
            statusBar.setSprite(img, img.getWidth(), img.getHeight(), mapPanel.getLayerManager());
        }

    /**
     * Returns the level manager's sound URL.
     */
    public final String getStageName()
    {
        return player.getSoundUrl();
    }

    /**
     * Users without a session token get a registration notice and the flow stops. Otherwise, when
     * reselect is set, a notice opens first and the network choice is delayed 4 seconds; without
     * reselect the DelayedCloseTask is scheduled with no delay. Each network button carries its
     * own identifier into ApplyPurchaseAction.
     */
    public final void offerTopUp(MenuPanel gatewayScreen, String message, boolean reselect, boolean isBuyScreen)
    {
        if (session.getToken() == null ||
            session.getToken().equals("")) {
            MenuPanel panel = createAlert("Sorry", "You need to register before using starpay coins...", currentScreen, AlertType.INFO);
            MenuButton b2 = new MenuButton(" Okay ", new IntPoint(0, 195, true),
                                            new RetryHandler(this, panel), 8);

            panel.addItem((Widget) b2);
            b2.setZoom(1);

            panel.open();
            return;
        }


        int delay = 0;
        MenuPanel loader = createAlert("NOTICE", message, currentScreen, AlertType.INFO);
        if (reselect)
        {
            loader.open();
            delay = 4000;
        }

        MenuPanel panel2 = createAlert("SELECT", "Please select network", currentScreen, AlertType.INFO);
        MenuButton b3 = new MenuButton("   MTN   ", new IntPoint(-40, 60, true),
                                        new ApplyPurchaseAction(this, gatewayScreen, isBuyScreen, panel2, "mtn"), 8);
        b3.setZoom(1);

        MenuButton b4 = new MenuButton("ETISALAT", new IntPoint(-40, 60+45, true),
                                    new ApplyPurchaseAction(this, gatewayScreen, isBuyScreen, panel2, "etisalat"), 8);
        b4.setZoom(1);

        MenuButton b5 = new MenuButton(" AIRTEL ", new IntPoint(-40, 60+45*2, true),
                                    new ApplyPurchaseAction(this, gatewayScreen, isBuyScreen, panel2, "airtel"), 8);
        b5.setZoom(1);

        MenuButton b6 = new MenuButton("   GLO   ", new IntPoint(-40, 195, true),
                                            new ApplyPurchaseAction(this, gatewayScreen, isBuyScreen, panel2, "glo"), 8);

        b6.setZoom(1);
        MenuButton b7 = new MenuButton("Cancel", new IntPoint(45, 195, true),
                                        new ShowScoreAction(this, panel2), 8);
        b7.setZoom(1);

        panel2.addItem((Widget) b7);
        panel2.addItem((Widget) b6);
        panel2.addItem((Widget) b5);
        panel2.addItem((Widget) b3);
        panel2.addItem((Widget) b4);

        Fonts.schedule(new DelayedCloseTask(this, panel2, loader), delay);
    }

    /**
     * Adds a callback to the list that broadcastMessage and broadcastTick walk; the list exists
     * only after start.
     */
    private void addListener(GameCallback listener)
    {
        listeners.addElement(listener);
    }

    private Vector listeners;

    /**
     * Builds the coin-package panel for the options returned for the protocol. In buy mode with at
     * least two options, only the second is shown, one row below the top. Otherwise each option
     * gets a row spaced one button height plus 3 design units apart; with 77 and 3 units scaled
     * unchanged and 30 pixel buttons, the rows sit at 77, 110 and 143.
     */
    public final void showChopupPackages(final MenuPanel gatewayScreen, String protocol, boolean isBuy)
    {
        final MenuPanel packageScreen = createAlert("SELECT", "Get more starpay coins now...", currentScreen, AlertType.INFO);
        final MenuButton cancelButton = new MenuButton(" Cancel ", new IntPoint(0, 195, true),
														 new CloseHandler(this, packageScreen), 8);
        packageScreen.addItem((Widget) cancelButton);
        cancelButton.setZoom(1);

        int y = 0;
        PurchaseOption []options = com.braronix.danfo.GameScreen.getPurchaseOptions(protocol);

        int len = options.length;
        if (isBuy && len >= 2)
        {
            // Only the second package is offered here
            y = GameAssets.roundScaledY(77f) + (cancelButton.getHeight2() + GameAssets.roundScaledY(3f));

            PurchaseOption option = options[1];

            ScrollableText infoArea = new ScrollableText(new IntPoint(GameAssets.toScreenX(10.0f), y), Fonts.smallFont.stringWidth("30 Naira = "), Fonts.smallFont.getHeight(), option.getPrice() + " Naira = ", 0xDDDDDD, Fonts.smallFont, 8);
            MenuButton buyButton = new MenuButton(" " + option.getCoins(), new IntPoint(GameAssets.toScreenX(-15.0f), y - GameAssets.roundScaledY(10.0f)), coinIcon, new ContinueHandler(this, option, gatewayScreen, packageScreen), 8);

            packageScreen.addItem(infoArea);
            packageScreen.addItem((Widget) buyButton);

            infoArea.setZoom(0);
            buyButton.setZoom(2);
        }
        else
        {
            for (int index = 0; index < len; ++index)
            {
                y = GameAssets.roundScaledY(77f) + (cancelButton.getHeight2() + GameAssets.roundScaledY(3f))*index;

                PurchaseOption option = options[index];

                ScrollableText w1 = new ScrollableText(new IntPoint(GameAssets.toScreenX(10.0f), y), 
                Fonts.smallFont.stringWidth("30 Naira = "), Fonts.smallFont.getHeight(), option.getPrice() + " Naira = ", 0xDDDDDD, Fonts.smallFont, 8);

                MenuButton b7 = new MenuButton(" " + option.getCoins(), 
                    new IntPoint(GameAssets.toScreenX(-15.0f), y - GameAssets.roundScaledY(10.0f)), coinIcon,
                new SaveHandler(this, option, gatewayScreen, packageScreen), 8);

                packageScreen.addItem(w1);
                // The first package button is added normally, and later ones pass true to addItem.
                if (index == 0) {
                    packageScreen.addItem((Widget) b7);
                }
                else {
                    packageScreen.addItem(b7, true);
                }
                w1.setZoom(0);
                b7.setZoom(2);
            }
        }

        packageScreen.open();
    }

    /**
     * The Pay button leads to ResetHandler, which carries the option and gateway; the other
     * buttons show terms, open support or close the panel.
     */
    public final void confirmPurchase(PurchaseOption option, final MenuPanel gatewayScreen)
    {
        final MenuPanel confirmScreen = createAlert("STARPAY", "This transaction will cost you "
        + option.getPrice() + " Naira", currentScreen, AlertType.INFO);

        MenuButton pb2 = new MenuButton("   Pay   ", new IntPoint(0, 77, true),
        new ResetHandler(this, option, gatewayScreen, confirmScreen), Fonts.smallFont, 8);

        MenuButton pb1 = new MenuButton("Terms and Conditions", new IntPoint(0, 117, true),
        new ShowTermsAction(this, option), Fonts.smallFont, 8);

        MenuButton pb3 = new MenuButton("   Cancel   ", new IntPoint(0, 197, true),
        new ShowScoreAction(this, confirmScreen), Fonts.smallFont, 8);

        MenuButton pb4 = new MenuButton(" Support ", new IntPoint(0, 157, true),
        new SupportLinkListener(this), Fonts.smallFont, 8);

        confirmScreen.addItem((Widget) pb1);
        confirmScreen.addItem((Widget) pb4);

        confirmScreen.addItem((Widget) pb3);
        confirmScreen.addItem((Widget) pb2);

        pb2.setZoom(1);
        pb1.setZoom(1);
        pb4.setZoom(1);
        pb3.setZoom(1);

        confirmScreen.open();
    }

    /**
     * The processing dialog is registered as a listener so it receives the result text and the
     * final 5000 code. On success the record is updated with the current high score plus the
     * package coins, and the screen is redrawn before the message is broadcast.
     */
    public final void sendSmsPurchase(PurchaseOption option, MenuPanel gatewayScreen)
    {
        processingDialog = new ProcessingDialog(currentScreen, "Processing SMS transaction, please wait...");

        addListener(processingDialog);
        processingDialog.open();

        boolean smsSent = Fonts.sendSms(option, midlet.getGameRecord().getToken());
        if (smsSent) {
            midlet.updateGameRecord(null, session.getHighscore() + option.getCoins(), -1, -1, -1);
            currentScreen.redraw(midlet.getBufferGraphics());

            broadcastMessage("Congratulations, your starpay balance has been updated..., you can now make purchases");
        }
        else {
            broadcastMessage("There was an error sending sms, please check that you have sufficient credit");
        }

        if (gatewayScreen != null) {
            gatewayScreen.removeSelf();
        }

        broadcastTick(5000);
    }

	public final void showTerms(PurchaseOption o)
	{
        MenuPanel resultScreen = new PurchaseConfirmScreen(this, currentScreen, GameAssets.getImage(GameAssets.panelPath), o);
       
        MenuButton resultButton = new MenuButton("   OK   ", new IntPoint(10, 180, true),
                                                     new BackActionListener(this, resultScreen), 8);
        resultButton.setZoom(0);
        resultScreen.addItem((Widget) resultButton);

        resultScreen.open();
	}

        /**
         * Sends a form-encoded request through Network.execute with one retry;
         * PurchaseResponseHandler handles the reply. The price is integer-divided by 100, so 5000
         * is sent as 50 and 250 as 2.
         */
        public final void sendPurchase(Upgrade upgrade)
        {
            // Connect to server and make a request
            processingDialog = new ProcessingDialog(currentScreen, "Processing transaction, please wait...");

            addListener(processingDialog);
            processingDialog.open();

            StringBuffer buffer = new StringBuffer();
            buffer.append("data[Token][token]=");
            buffer.append(session.getToken());
            buffer.append("&item=");
            buffer.append(upgrade.getName());
            buffer.append(" ");
            buffer.append(upgrade.getDescription());
            buffer.append("&price=");
            buffer.append(upgrade.getPrice()/100);
            buffer.append("&timestamp=");
            buffer.append(Fonts.getTimestamp());
            buffer.append("&data[Game][game_id]=");
            buffer.append(session.getAppId());

            buffer.append("&data[Game][version]=");
            buffer.append("1.8.0");
            byte[]data = buffer.toString().getBytes();
            broadcastMessage("Sending transaction details...");

            HttpGetter mapper = new PurchaseResponseHandler(this, "https://www.starpay.example/users/in_app_purchase", data,
                     upgrade);
            mapper.setRetries(1);

            mapper.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            Network.execute(mapper);
        }

        /**
         * Delivers the text to every registered callback in the order they were added.
         */
        public final void broadcastMessage(String message)
        {
                for (int index = 0; index < listeners.size(); ++index)
                {
                    ((GameCallback) listeners.elementAt(index)).onText(message);
                }
        }

        public final void broadcastTick(int code)
        {
                for (int index = 0; index < listeners.size(); ++index)
                {
                    ((GameCallback) listeners.elementAt(index)).onCode(code);
                }
        }

    /**
     * Both posting helpers prefix the text with the stored username.
     */
    public final void showTitle(String text)
    {
        midlet.postActivity(settings.getUsername() + " " + text);
    }
	
    public final void showMessage(String message, int id)
    {
        midlet.sendAchievement(settings.getUsername() + " " + message, id);
    }

    /**
     * Static accessors let helper classes reach the current screen and the singleton.
     */
    static Screen getScreenOf(Game manager)
    {
        return manager.currentScreen;
    }

    static Game getGame()
    {
        return instance;
    }

    /**
     * Opens the refuel panel over the game's current screen, using the panel image for both image
     * arguments.
     */
    static void showBonus(Game manager)
    {
        com.braronix.danfo.GameScreen.releaseResources();
        com.braronix.danfo.GameScreen.playAlertSound(AlertType.INFO);

        Image type = GameAssets.getImage(GameAssets.panelPath);
        RefuelScreen panel = new RefuelScreen(
                manager, manager.currentScreen, type, type);
        panel.open();
    }
}
