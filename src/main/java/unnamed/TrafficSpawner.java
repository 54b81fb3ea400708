package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

import com.braronix.danfo.GameScreen;

/**
 * A fixed pool of 48 vehicles plus one bonus and one banner, all allocated here. Spawning only
 * repositions them and makes them visible.
 */
public final class TrafficSpawner extends PartContainer
{
	/**
	 * Odd-indexed parts drive in the opposite direction and use these lanes. Even-indexed parts
	 * use evenFrames.
	 */
	private static int[] oddFrames =
	{ PlayerChopper.LANE_6, PlayerChopper.LANE_5, PlayerChopper.LANE_4 };
	
	private static int[] evenFrames =
	{ PlayerChopper.LANE_1, PlayerChopper.LANE_2, PlayerChopper.LANE_3 };
	
	/** All lane x-positions, descending; the bus and the police change lane along them. */
	static final int[] slotPositions =
	{ PlayerChopper.LANE_1, PlayerChopper.LANE_2, PlayerChopper.LANE_3,
			PlayerChopper.LANE_4, PlayerChopper.LANE_5, PlayerChopper.LANE_6 };
	
	private Hitbox spawnBox;
	private Slicer bonus;
	private FuelLabel banner;
	
	private Game clock;
	private int spawnCount = 0;
	private long lastSpawnTime = 0;
	
	public TrafficSpawner(int env)
	{
		super(48);
		
		GameAssets assets = GameAssets.getInstance();
		
		clock = Game.getInstance();
		
		for(int i = 0; i < parts.length; i++)
		{
			int frame = Fonts.randomRange(9, 15, 2);
			if(i % 2 != 0)
			{
				// Frames are cut from the image as a grid of 9 columns by 3 rows.
				parts[i] = new PlayerChopper(assets.vehiclesImage,
						assets.vehiclesImage.getWidth() / 9,
						assets.vehiclesImage.getHeight() / 3, frame,
						PlayerChopper.OPPOSITE_DIRECTION);
			}
			else
			{
				parts[i] = new PlayerChopper(assets.vehiclesImage,
						assets.vehiclesImage.getWidth() / 9,
						assets.vehiclesImage.getHeight() / 3, frame,
						PlayerChopper.SAME_DIRECTION);
			}
			
			parts[i].setVisible(false);
		}
		bonus = new Slicer(assets.vehiclesImage,
				assets.vehiclesImage.getWidth() / 9,
				assets.vehiclesImage.getHeight() / 3, PlayerChopper.SAME_DIRECTION);
		
		banner = new FuelLabel(assets.tileSprite,
				assets.tileSprite.getWidth(), assets.tileSprite.getHeight());
		// Reused for every spawn check and sized from part 0. This assumes all parts share one
		// frame size.
		spawnBox = new Hitbox(0, 0, parts[0].getWidth(), parts[0].getHeight());
	}
	
	public final void update(Bus player)
	{
		// update passing cars
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i].isVisible())
			{
				((PlayerChopper) parts[i]).update(player.velocity);
			}
		}
		
		// update the bonus
		if(bonus.isVisible())
		{
			bonus.applyTo(player);
		}
		
		// animate message display
		if(banner.isVisible())
		{
			banner.scroll(player.velocity.getY());
		}
	}
	
	/**
	 * Spawns a vehicle in a random lane, either just above or just below
	 * the screen, if no other visible vehicle or the bonus occupies that spot.
	 */
	public final void spawn()
	{
		int index = Fonts.random(parts.length - 1);
		// A slot that is already in use ends this attempt. No other slot is tried.
		if(parts[index].isVisible())
		{
			return;
		}
		
		int size = oddFrames.length - 1;
		int laneIndex = Fonts.random(size);
		
		// true spawns just above the top edge; false spawns just below the bottom edge.
		boolean orient = Fonts.random(2) == 1;
		if(orient)
		{
			spawnBox.setX(index % 2 != 0 ? oddFrames[laneIndex]
					: evenFrames[laneIndex]);
			spawnBox.setY(-parts[0].getHeight());
			spawnBox.setHeight(parts[0].getHeight());
			
			// dont spawn in the same area as any other vehicles in this group
			boolean blank = true;
			
			for(int i = 0; i < parts.length; i++)
			{
				if(!parts[i].isVisible())
				{
					continue;
				}
				
				if(parts[i].getHitBox().intersects(spawnBox))
				{
					blank = false;
					break;
				}
			}
			
			if(blank)
			{
				// The visible bonus also blocks a spawn, not only other vehicles.
				if(bonus.isVisible() && bonus.getHitBox().intersects(spawnBox))
				{
					return;
				}
				
				parts[index].setPosition(index % 2 != 0 ? oddFrames[laneIndex]
						: evenFrames[laneIndex], -parts[index].getHeight());
				parts[index].setVisible(true);
				
				((PlayerChopper) parts[index]).setSpeed((float) Fonts.randomRange(1,
						laneIndex + 5, 1));
			}
		}
		else
		{
			spawnBox.setX(index % 2 != 0 ? oddFrames[laneIndex]
					: evenFrames[laneIndex]);
			spawnBox.setY(GameScreen.getGameHeight());
			spawnBox.setHeight(parts[0].getHeight());
			
			// dont spawn in the same area as any other vehicles in this group
			boolean blank = true;
			
			for(int i = 0; i < parts.length; i++)
			{
				if(!parts[i].isVisible())
				{
					continue;
				}
				
				if(parts[i].getHitBox().intersects(spawnBox))
				{
					blank = false;
					break;
				}
			}
			
			if(blank)
			{
				if(bonus.isVisible() && bonus.getHitBox().intersects(spawnBox))
				{
					return;
				}
				
				parts[index].setPosition(index % 2 != 0 ? oddFrames[laneIndex]
						: evenFrames[laneIndex], GameScreen.getGameHeight());
				parts[index].setVisible(true);
				
				((PlayerChopper) parts[index]).setSpeed((float) Fonts.randomRange(3,
						laneIndex + 5, 1));
			}
		}
	}
	
	public final Slicer getSlicer()
	{
		return bonus;
	}
	
	public final void spawnLastma()
	{
		// At most one bonus at a time, and none while the motorbike is enabled.
		if(bonus.isVisible() || clock.getMotorbike().isEnabled())
		{
			return;
		}
		
		int laneIndex = Fonts.random(oddFrames.length - 1);
		
		spawnBox.setX(evenFrames[laneIndex]);
		// Starts at twice the game height, which checkBounds still treats as on screen.
		spawnBox.setY(GameScreen.getGameHeight() << 1);
		spawnBox.setHeight(parts[0].getHeight());
		
		// dont spawn in the same area as any vehicles in this group
		boolean blank = true;
		
		for(int i = 0; i < parts.length; i++)
		{
			if(!parts[i].isVisible())
			{
				continue;
			}
			
			if(parts[i].getHitBox().intersects(spawnBox))
			{
				blank = false;
				break;
			}
		}
		
		if(blank)
		{
			bonus.setPosition(evenFrames[laneIndex],
					GameScreen.getGameHeight() << 1);
			bonus.setVisible(true);
			bonus.setSpeed((float) Fonts.randomRange(1, 6, 1));
		}
	}
	
	public final void addTo(LayerManager layerU)
	{
		// MIDP appends each layer at the bottom, so the banner is drawn beneath the bonus, which
		// is drawn beneath the parts.
		super.addTo(layerU);
		layerU.append(bonus.getSprite());
		layerU.append(banner.getSprite());
	}
	
	public final void reset()
	{
		super.reset();
		
		// Called for both on every pass, whatever their position.
		bonus.reset();
		banner.reset();
	}
	
	public final void writeTo(DataOutputStream output) throws IOException
	{
		// The order is parts, bonus, banner. readParts must follow it.
		super.writeTo(output);
		bonus.save(output);
		banner.save(output);
	}
	
	public final void readFrom(DataInputStream input) throws IOException
	{
		super.readFrom(input);
		bonus.load(input);
		banner.load(input);
	}
	
	/**
	 * Collects the visible parts, other than the given one, whose hit boxes
	 * intersect the given part's moved hit box.
	 */
	public final void collectNear(PlayerChopper player,
			Vector positions, int offsetX)
	{
		// Tests against the hit box at the moved position. The moving part itself is skipped.
		Hitbox futurePosition = player.computeMove(offsetX);
		
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i].equals(player))
			{
				continue;
			}
			
			if(!parts[i].isVisible())
			{
				continue;
			}
			
			if(futurePosition.intersects(parts[i].getHitBox()))
			{
				positions.addElement(parts[i]);
			}
		}
	}
	
	/**
	 * Notifies each visible part, the main player controlled
	 * character, the bonus and the colleagues of collisions.
	 * 
	 * @param player the controller
	 * @param bonus the bonus item
	 * @param colleagues the characters to check against
	 */
	public final void checkCollisions(Bus player, Slicer bonus, 
			PlayerCharacter[] colleagues)
	{
		int length = parts.length;
		int length2;
		// Each colliding pair is visited in both orders, so each member receives its own
		// onCollideWith. With 48 parts this is up to 2256 pair checks.
		for(int i = 0; i < length; i++)
		{
			if (!parts[i].isVisible())
			{
				continue;
			}
			for(int j = 0; j < length; j++) 
			{
				if(i != j && parts[j].isVisible() 
						&& parts[i].collidesWith(parts[j], true))
				{
					parts[i].collide(parts[j]);
				}
			}
			
			// A contact counts only if one side moves faster than 0.9375, so two slow overlapping
			// sprites are ignored.
			if(parts[i].collidesWith(player,true) && 
					(parts[i].velocity.approximateLength() > 
					0.9375f || player.velocity.approximateLength() > 0.9375f))
			{
				player.collide(parts[i]);
			}
			if(bonus.isVisible() && parts[i].collidesWith(bonus,true) &&
					(parts[i].velocity.approximateLength() > 
					0.9375f || bonus.velocity.approximateLength() > 0.9375f))
			{
				bonus.collide(parts[i]);
			}
			
			length2 = colleagues.length;
			for(int j = 0; j < length2; j++)
			{
				if(colleagues[j].isVisible() &&
						parts[i].collidesWith(colleagues[j],true))
				{
					// Colleagues need only overlap. No speed threshold applies.
					colleagues[j].onPassKill();
				}
			}
		}
	}
	
	public static void checkHazards(Sprite2 s1, Sprite2 s2)
	{
		if(!s1.isVisible() || !s2.isVisible())
		{
			return;
		}
		// Unlike checkCollisions, this uses >=, so a speed of exactly 0.9375 counts. Only s1 is
		// notified.
		if(s1.collidesWith(s2,true) && (s1.velocity.approximateLength() >= 0.9375f || s2.velocity.approximateLength() >= 0.9375f))
		{
			s1.collide(s2);
		}
	}
	
	/**
	 * Notifies the parts of this traffic object
	 * colliding with a given layer.
	 */
	public final void onHit(DoubleTileLayer skyScraper)
	{
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i].isVisible() && parts[i].collidesWith(
					skyScraper, true))
			{
				parts[i].onHit(skyScraper);
			}
		}
	}
	
	/*
	 * Notifies the parts of this traffic object
	 * touching a given layer.
	 */
	public final void onTouch(DoubleTileLayer skyScraper)
	{
		// Same test as onHit; only the callback differs.
		for(int i = 0; i < parts.length; i++)
		{
			if(parts[i].isVisible() && parts[i].collidesWith(
					skyScraper, true))
			{				
				parts[i].bounceOff(skyScraper);
			}
		}	
	}
	
	/**
	 * Invoked when this traffic object is to be paited
	 * on a given graphics context
	 */
	public final void paint(Graphics graphics)
	{
		// Only the banner is painted here. Parts and the bonus paint through the LayerManager.
		banner.paint(graphics);
	}
	
	/**
	 * Shows the banner when the player reaches the tile row 8 player widths above the origin. This
	 * happens at most once per 30+ ticks and only on every getLevel()-th such pass. With level 3,
	 * passes 0, 3 and 6 qualify.
	 */
	public final void emitSmoke(DoubleTileLayer map)
	{
		int startX = 8 * clock.getTileHeight();
		IntPoint exitPoint = new IntPoint(0,-startX);
		
		IntPoint exitTile = map.toLocal(exitPoint);
		exitTile.divide(map.getCellWidth(),map.getCellHeight());
		IntPoint playerTile = clock.getPlayerPosition();
		long timeNow = clock.getTicks();
		
		if(playerTile != null)
		{
			if(playerTile.getY() == exitTile.getY() && lastSpawnTime < 
				 timeNow - 30)
			{
				lastSpawnTime = timeNow;
				int maxHits = clock.getLevel();
				// A level of 0 or less never shows the banner, but spawnCount still counts the
				// pass.
				if(maxHits > 0)
				{
					if(spawnCount % maxHits == 0)
					{
						if(!banner.isVisible())
						{
							startX = playerTile.getX() * clock.getTileWidth();
							exitPoint.setX(startX);
							banner.setVisible(true);
							banner.setPosition(exitPoint);
						}
					}
				}
				spawnCount++;
			}
		}
	}
	
	public final boolean nearFuelStation(Bus context)
	{
		// Only when the vertical speed truncates to 0, that is, |y| < 1.
		if((int)context.getVelocity().getY() == 0)
		{
			Hitbox secondPoint;
			(secondPoint = new Hitbox()).copyFrom(clock.getMotorbike().getHitBox());
			// Probes the area one box width to the right of the motorbike. The copy keeps the
			// motorbike's own hit box in place.
			secondPoint.setX(secondPoint.getX() + secondPoint.getWidth());
			
			Vector items;
			if((items = clock.findItems(secondPoint)).contains(banner))
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Collects the visible objects of this traffic whose hit boxes
	 * intersect the given box.
	 * 
	 * @param searchBox the box being checked
	 * @param candidates the list to be supplied with colliding objects.
	 */
	public final void collectIn(Hitbox searchBox, Vector candidates)
	{
		super.collectIn(searchBox, candidates);
		
		// The banner is a candidate in addition to the container's parts.
		if(banner.isVisible() && searchBox.intersects(banner.getHitBox()))
		{
			candidates.addElement(banner);
		}
	}
}
