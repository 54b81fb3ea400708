package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

/**
 * The player controlled chopper. It adds smoothed movement between the
 * levels on top of {@link Chopper}.
 */
public final class Bus extends Chopper {
	/**
	 * Level values handed out through {@link #getSpeedLevels()}.
	 */
	private static final int[] speedLevels = { 0, 3, 4 }; 

	/** The bus drives up the screen. */
	public static final Vector2 DEFAULT_MODE = UP;
	
	/**
	 * The default height passed to the chopper on creation and reset.
	 */
	public static final int ballRadius = GameAssets.roundScaledX(7.0f);

	/** possible chopper game states */
	private final ChopperState idleState = new VehicleMotion(this);
	private final ChopperState activeState = new ActiveState(this);
	
	/** used for smoothing movement between levels */
	private int targetLevel;
	
	/** number of lives for the current game */
	private int lives;
	
	/** point at the top center of the chopper */
	private Vector2 hitBox = new Vector2();
	
	/** saved and restored with the rest of the entity */
	boolean stuck;
	
	/** used to avoid spamming the break audio sound */
	private long lastBreakTime;
	
	/** used for rendering ticks */
	private long lastTick;
	
	/** speed is used to slowing down the player character over time */
	private float speed;
	
	/** enabled flag of the player */
	private boolean enabled;
	
	/** constant slow-down applied while moving */
	private float friction;
	
	/** the max speed of the player */
	private float maxSpeed = 100f;

	/** the fuel tank size, raised by the fuel tank upgrade */
	public static final float DEFAULT_FUEL = 100f;
	private float maxFuel = DEFAULT_FUEL;

	/** acceleration in percent of the power, raised by the chassis upgrade */
	private float acceleration = 100f;

	/** acceleration per tick while speeding up or reversing */
	static final float basePower = 1f;
	private float power = basePower;
	
	/** 100% full energy */
	private int energy = 100;

	
	/** 
	 * Creates a new player controlled "chopper" and places it in it's default state.
	 */
	public Bus(Image image, int width, int height, Vector2 position) {
		super(image, width, height, position, 2);
		setVisible(true);
		setDirection(0);
		// A new vector, so a velocity object held elsewhere is not changed.
		velocity = new Vector2();
		setHeight(ballRadius);
		// Field initializers have already run once the super call returns, so idleState exists
		// here and 1 selects it.
		setState(1);
		
		// start in the middle, two thirds down the screen
		setPosition(Chopper.LEVEL_MID, (GameScreen.getGameHeight() << 1) / 3);
		// The target equals the starting x, so move does not slide the bus sideways at the start.
		targetLevel = LEVEL_MID;
		// The speed field doubles as fuel through getFuel and setFuelLevel, and it starts at the
		// same 100 as DEFAULT_FUEL.
		speed = 100f;
		// cooldown is the value getHealth and setHealth expose.
		cooldown = 100;
		lives = 3;
		friction = 1e-2f;
	}
	
	/**
	 * Saves the relevant information for the entity depending on it's current state.
	 */
	@Override
	public final void save(DataOutputStream save) {
		try {
			super.save(save);
			// The fields after the base data are written in this order, and load reads them back
			// in the same order, so change both together. energy, maxSpeed, friction and enabled
			// are not stored.
			save.writeInt(targetLevel);
			save.writeInt(lives);
			hitBox.write(save);
			save.writeBoolean(stuck);
			save.writeFloat(speed);
		} catch (Throwable e) {
			// sneakyThrow never returns, and the throw only satisfies the compiler. Stream errors
			// leave as the original exception, not wrapped.
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Loads relevant information for this entity from the formatted data.
	 */
	@Override
	public final void load(DataInputStream load) {
		try {
			// super.load must read exactly what super.save wrote before the fields below.
			super.load(load);
			targetLevel = load.readInt();
			lives = load.readInt();
			hitBox.read(load);
			stuck = load.readBoolean();
			speed = load.readFloat();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Resets the entity back to it's default properties. So when we use the objects
	 * again through the pool, we don't have old values clogging up a new play session.
	 */
	public final void reset() {
		// These defaults repeat the constructor's, so keep the two lists in step.
		setVisible(true);
		setDirection(0);
		velocity = new Vector2();
		setHeight(ballRadius);
		setState(1);
		
		// start in the middle, two thirds down the screen
		setPosition(Chopper.LEVEL_MID, (GameScreen.getGameHeight() << 1) / 3);
		targetLevel = LEVEL_MID;
		speed = 100f;
		cooldown = 100;
		lives = 3;
		friction = 1e-2f;
		
		// refresh the scene's inventory as well
		clock.applyUpgrades();
	}
	
	/**
	 * Changes the animation and sets the hit-box width. Facing left or right
	 * uses the full width, any other direction is inset on both sides.
	 * 
	 * @param direction -1 for left, 1 for right, 0 for straight
	 */
	@Override
	public final void setDirection(int direction) {
		// change the animation
		super.setDirection(direction);
		
		// make the hit-box
		if (direction != -1 && direction != 1) {
			// Any value other than -1 or 1 counts as straight and insets the hit-box by BORDER on
			// each side.
			setInsetX(BORDER);
			// insetX is read after setInsetX, so the width loses BORDER on both sides. A width of
			// 20 with BORDER 3 gives 14.
			getHitBox().setWidth(getWidth() - (insetX * 2));
			return;
		}
		setInsetX(0);
		getHitBox().setWidth(getWidth());
	}
	
	/**
	 * Special method used to interpolate the player character based on their current direction.
	 */
	@Override
	protected final void recordTrail() {
		super.recordTrail();
		// This local shadows the speed field, which this method leaves untouched.
		float speed = velocity.approximateLength();
		// Below this speed the facing is kept as it was.
		if (speed > 0.9375f) {
			// if we are actually moving we should change direction
			if (force.getX() < 0f) {
				setDirection(-1);
			} else if (force.getX() > 0f) {
				setDirection(1);
			} else {
				setDirection(0);
			}
		}
	}
	
	/**
	 * This updates the player characters movement.
	 * Does manual smoothing between levels.
	 */
	public final Vector2 move(int message) {
		// The state update runs first, so the velocity it sets is the one that gets slowed and
		// moved below.
		super.updateBounds();
		state.update(message);
		recordTrail();
		float speed = velocity.approximateLength();
		if (speed > 0.9375f) {
			// This lowers the speed field, not velocity. With a velocity length of 2 it is 0.01 +
			// 0.04 + 0.0036 = 0.0536 per step. The threshold keeps 0.08 / speed finite.
			this.speed -= (friction + ((0.08f / speed) + (0.9e-3f * speed * speed)));
		}
		
		// Only the horizontal part moves the chopper here. The cast drops fractions toward zero,
		// so 1.9 moves 1 and -1.9 moves -1.
		move((int)velocity.getX(), 0);
		
		// snap to the target level once close enough
		if (Math.abs(getX() - targetLevel) < 2) {
			// Within 2 pixels the chopper lands exactly on the target and stops sideways, which
			// changeLevel needs for an exact match.
			setPosition(targetLevel, getY());
			velocity.setX(0f);
		}
		
		// dampen the vertical movement
		float y = Math.abs(velocity.getY());
		if (y > 0.9375f) {
			// This takes 0.002 off the magnitude each step and keeps the sign, so 3 becomes 2.998
			// and -3 becomes -2.998.
			velocity.setY((float)(velocity.getY() - ((velocity.getY() * 2e-3) / y)));
		}
		return velocity;
	}

	@Override
	public final void collide(Sprite2 hit) {
		super.collide(hit);
	}
	
	/**
	 * Launches the chopper towards the left side of the screen.
	 */
	final void launchLeft() {
		// Uses the full velocity length, while launchRight uses half of it and heading.
		offset = Vector2.scaled(velocity.approximateLength(), Sprite2.LEFT);
		offset.setY(0f);
		// Clearing x first means the standing-still check below looks only at vertical speed.
		velocity.setX(0f);
		// when standing still, give it a new vertical push
		if ((int)velocity.approximateLength() <= 0) {
			velocity.setY(tilt.getY());
			// The new vertical speed is tilt's y plus turnRate, so 2 and 0.5 give 2.5.
			velocity.translate(0f, turnRate);
		}
		
		// check velocity
		if (Math.abs(offset.getX()) < 1f) {
			// Guarantees a horizontal push of at least length 1.
			offset.setScaled(1f, Sprite2.LEFT);
		}
		
		// The push is capped at length 2 before it is added.
		offset.clampLength(2.0f);
		velocity.add(offset);
		// The facing is set here directly, so the full-width hit-box applies at once.
		setDirection(-1);
	}
	
	/**
	 * Launches the chopper towards the right side of the screen.
	 */
	final void launchRight() {
		// The push uses half the current length, so a length of 3 gives 1.5, where launchLeft
		// would give 3 and then cap it at 2.
		offset = Vector2.scaled(velocity.approximateLength() / 2, RIGHT);
		offset.setY(0f);
		velocity.setX(0f);
		// when standing still, give it a new vertical push
		if ((int)velocity.approximateLength() <= 0) {
			velocity.setY(tilt.getY());
			velocity.translate(0f, turnRate);
		}
		
		// check velocity
		if (Math.abs(offset.getX()) < 1f) {
			offset.setScaled(1f, Sprite2.RIGHT);
		}
		
		offset.clampLength(2.0f);
		velocity.add(offset);
		setDirection(1);
	}
	
	/**
	 * The point at the top center of the chopper.
	 * 
	 * @return the top center point
	 */
	public final Vector2 getTopCenter() {
		// The same vector is updated and returned on every call, so a caller holding it sees it
		// change.
		hitBox.setX(getCenterX());
		// With y 100 and height 20, the point sits at y 90.
		hitBox.setY(getY() - (getHeight() / 2));
		return hitBox;
	}
	
	/**
	 * This method is used to switch between the different chopper states for using different
	 * controllers.
	 * 
	 * @param state 1 for the idle state, 2 for the active state
	 */
	public final void setState(int state) {
		// Asking for the current state's id does nothing, and ids other than 1 and 2 leave the
		// state unchanged.
		if (this.state != null && this.state.getStateId() == state) {
			return;
		}
		
		switch(state) {
		case 1:
			this.state = idleState;
			return;
		case 2:
			this.state = activeState;
			break;
		}
	}

	/**
	 * @return the cooldown
	 */
	public final int getHealth() {
		return cooldown;
	}

	/**
	 * @param health the cooldown to set
	 */
	public final void setHealth(int health) {
		this.cooldown = health;
	}

	/**
	 * @return the speed
	 */
	public final float getFuel() {
		// Fuel is the speed field, the same one move lowers by friction each step.
		return speed;
	}

	/**
	 * @param speed the speed to set
	 */
	public final void setFuelLevel(float speed) {
		this.speed = speed;
	}

	public final void setPower(float power) {
		this.power = power;
	}

	final float getPower() {
		// Power is scaled by acceleration as a percent, so power 1 with acceleration 150 gives
		// 1.5.
		return power * acceleration / 100f;
	}

	public final void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	/** A military sticker: no Lastma while enabled; cleared at the stage's end (setRunning). */
	public final void setInvulnerable(boolean enabled) {
		// This shares the enabled field with setRunning, so either call changes isEnabled.
		this.enabled = enabled;
	}

	public final void setMaxFuel(float maxFuel) {
		this.maxFuel = maxFuel;
	}

	/**
	 * @param energy the energy to set
	 */
	public final void setEnergy(int energy) {
		this.energy = energy;
	}

	/**
	 * @return the energy
	 */
	public final int getEnergy() {
		return energy;
	}

	/**
	 * @param lift the lift to set
	 */
	public final void setBrakeFactor(float lift) {
		// The brake factor is stored in the inherited lift field.
		this.lift = lift;
	}

	/**
	 * @param lives the lives to set
	 */
	public final void setLives(int lives) {
		this.lives = lives;
	}

	/**
	 * @param turnRate the turnRate to set
	 */
	public final void setSlope(float turnRate) {
		// The slope is stored in turnRate, which the launches add to the vertical speed.
		this.turnRate = turnRate;
	}

	/**
	 * @param maxSpeed the maxSpeed to set
	 */
	public final void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	/**
	 * @return the maxSpeed
	 */
	public final float getMaxSpeed() {
		return maxSpeed;
	}

	/**
	 * @return the fuel tank size
	 */
	public final float getMaxFuel() {
		return maxFuel;
	}

	/**
	 * @param enabled the enabled to set
	 */
	public final void setRunning(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param friction the friction to set
	 */
	public final void setFriction(float friction) {
		this.friction = friction;
	}
	
	/**
	 * Code triggered when we hit another character.
	 */
	@Override
	public final void onHit(DoubleTileLayer hit) {
		super.onHit(hit);
		// get our normal vector
		Vector2 n = Vector2.normalized(velocity);
		// The cast truncates, so this fires only when the y component reaches 1 or -1.
		if (hit.overlapsSolid(this) && (int)n.getY() != 0) {
			Game.vibrate(50);
		}
	}
	
	/**
	 * Combined check for all disabled enemies.
	 * 
	 * @param factor used for scaling the hit area
	 * @return true if we've killed at least one "character"
	 */
	public final boolean checkCollisions(final int factor) {
		Hitbox area = new Hitbox();
		// make the bounding area taller and raise it's position based on the factor
		area.setX((int)getHitBox().getRightPoint().getX());
		// With factor 1 and a player width of 10, the area starts 10 higher and is 20 taller. Its
		// width grows by twice the player height.
		area.setY((int)getHitBox().getRightPoint().getY() - clock.getTileHeight() * factor);
		area.setHeight(getHitBox().getHeight() + (2 * factor) * clock.getTileHeight());
		area.setWidth(getHitBox().getWidth() + (2 * factor) * clock.getTileWidth());
		
		Vector out = new Vector();
		clock.getPickups().collectIn(area, out, true);
		
		// check for already dead bodies
		for (int i = out.size() - 1; i >= 0; i--) {
			// Every pickup found in the area must be a PlayerCharacter, or the cast throws.
			PlayerCharacter body = (PlayerCharacter)out.elementAt(i);
			if (body.isDead()) {
				out.removeElementAt(i);
			}
		}
		
		// All remaining bodies go to onHit in one call.
		if (!out.isEmpty()) {
			// Only living bodies are handed over. On a false return the queue is left untouched.
			clock.getPickups().setQueue(out);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Called when the player has finished the level and we want to stop
	 * any animations.
	 */
	public final void markFinished() {
		// disable all the bodies
		clock.getPickups().clearQueue();
	}
	
	/**
	 * Use to change the "level" of this player entity. This means that
	 * it switches between the available traffic lane animations.
	 * 
	 * @param up should be if we want to go higher up
	 * @return true if we changed our level, false if it was a no-op
	 */
	static boolean changeLevel(Bus context, boolean up) {
		// A position that matches no entry and lies in no gap leaves targetLevel as it was and
		// returns false.
		boolean switched = false;
		// figure out where we went
		int x = context.getX();
		// Going up means moving to entry i + 1. The between-checks expect values to fall as the
		// index rises, e.g. {90, 60, 30}, where x = 75 going up targets 60.
		for (int i = 0; i < TrafficSpawner.slotPositions.length; i++) {
			// An exact match is possible because move snaps onto targetLevel once it is within 2
			// px.
			if (x == TrafficSpawner.slotPositions[i]) {
				// On the last entry going up, or the first going down, nothing changes and false
				// is returned.
				if (up && i < TrafficSpawner.slotPositions.length - 1) {
					// Only targetLevel is set here, and step does the moving and snapping.
					context.targetLevel = TrafficSpawner.slotPositions[i + 1];
					switched = true;
				}
				else if (!up && i > 0) {
					context.targetLevel = TrafficSpawner.slotPositions[i - 1];
					switched = true;
				}
				break;
			}
			else if (up && i < TrafficSpawner.slotPositions.length - 1) {
				// The comparisons are strict, so an x equal to an entry is caught by the equality
				// check instead.
				if (x < TrafficSpawner.slotPositions[i] && x > TrafficSpawner.slotPositions[i + 1]) {
					// ok go with the up level
					context.targetLevel = TrafficSpawner.slotPositions[i + 1];
					switched = true;
					break;
				}
			}
			else if (!up && i > 0) {
				if (x > TrafficSpawner.slotPositions[i] && x < TrafficSpawner.slotPositions[i - 1]) {
					// ok go with the down level
					context.targetLevel = TrafficSpawner.slotPositions[i - 1];
					switched = true;
					break;
				}
			}
		}
		
		return switched;
	}
	
	/**
	 * Plays the break audio sound, at most once every 50 ticks so the
	 * player isn't spammed.
	 */
	static void playBreakSound(Bus context) {
		// Plays only when more than 50 ticks have passed. After a play at tick 100, the next can
		// come at tick 151.
		if (context.lastBreakTime < (context.clock.getTicks() - 50)) {
			context.lastBreakTime = context.clock.getTicks();
			GameScreen.playSound("http://assets.example/sounds/break.wav");
		}
	}
	
	/**
	 * @return the lives
	 */
	static int getLives(Bus context) {
		return context.lives;
	}

	/**
	 * @return the speedLevels
	 */
	static int[] getSpeedLevels() {
		// Returns the shared array itself, so a caller's writes change it for every user.
		return speedLevels;
	}

	/**
	 * @return the lastTick
	 */
	static long getLastTick(Bus context) {
		return context.lastTick;
	}

	/**
	 * @param lastTick the lastTick to set
	 */
	static long setLastTick(Bus context, long lastTick) {
		// Returns the value just stored.
		context.lastTick = lastTick;
		return context.lastTick;
	}

	/**
	 * Rethrows any throwable without wrapping it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any throwable, checked or not, is thrown as is
		// without being declared.
		throw (T) thrown;
	}
}
