/*
 * Abstract moving sprite with a velocity, a heading (tilt), a damage counter (cooldown) and a
 * saved position used to undo overlaps. Each tick a caller should store the position with
 * updateBounds before moving, so collide and bounceOff can put the sprite back there after an
 * impact. Chopper-on-chopper hits exchange velocities by mass, and tile-layer hits treat the layer
 * as mass 4. Both kinds of hit cut cooldown by the impact size, switch to state 2 and then nudge
 * the sprites apart one unit per step for up to five steps. save and load stream the same fields
 * in the same order, ending with the state id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public abstract class Chopper extends Sprite2
{

    /**
     * Starts with cooldown 30 and a velocity of BOUNCE_FACTOR along the given direction; tilt
     * holds that same Vector2 reference, so identity checks against leftDirection and
     * rightDirection work on it.
     */
    public Chopper(Image image, int i, int j, Vector2 vector2, int k)
    {
       super(image, i, j, k, BORDER, 0);
       cooldown = 30;
       lift = BOUNCE_FACTOR;
       offset = new Vector2();
        restitution = 0.9F;
        velocity = new Vector2();
        velocity.setScaled(lift, vector2);
        tilt = vector2;
        turnRate = DEFAULT_SLOPE;
        padding = new IntPoint();
    }

    public final void setHeight(float f)
    {
        height = f;
    }

    /**
     * Returns height, the per-step distance that PlayerChopper.computeMove shifts a probe hitbox
     * by.
     */
    public final float getStepSize()
    {
        return height;
    }

    protected void recordTrail()
    {
    }

    /**
     * Records the current position as the rollback point that collide and bounceOff reset to, so
     * call this before each move.
     */
    public final void updateBounds()
    {
        padding.setX(getX());
        padding.setY(getY());
    }

    public void collide(Sprite2 sprite2)
    {
        // Continues only for another Chopper, and only when at least one of the two speeds reaches
        // 0.9375.
        if(!(sprite2 instanceof Chopper) || !(velocity.approximateLength() >= 0.9375F) && !(sprite2.velocity.approximateLength() >= 0.9375F))
            return;
        Chopper chopper1 = (Chopper)sprite2;
        Chopper chopper2 = chopper1;
        Chopper chopper = this;
        // Mass-weighted one-dimensional elastic collision, damped by 0.7; with both masses 2 this
        // gives 0.7/4 × (0·v1 + 4·v2) = 0.7·v2, so equal masses swap velocities at 70%.
        Vector2 vector2 = Vector2.scaled(0.7F / (chopper.mass + chopper2.mass), Vector2.sum(Vector2.scaled(chopper.mass - chopper2.mass, chopper.velocity), Vector2.scaled(2.0F * chopper2.mass, chopper2.velocity)));
        Vector2 vector22 = Vector2.scaled(0.7F / (chopper.mass + chopper2.mass), Vector2.difference(Vector2.scaled(2.0F * chopper.mass, chopper.velocity), Vector2.scaled(chopper.mass - chopper2.mass, chopper2.velocity)));
        int i = computeTurn(chopper.mass, chopper.velocity, vector2);
        chopper.playCrash(i, true);
        // This chopper loses twice its impact value from cooldown and the other only once; only
        // this one plays a sound.
        chopper.cooldown -= i << 1;
        chopper2.cooldown -= computeTurn(chopper2.mass, chopper2.velocity, vector22);
        chopper.velocity = vector2;
        chopper2.velocity = vector22;
        chopper2 = chopper1;
        chopper = this;
        chopper.setState(2);
        chopper2.setState(2);
        // A moving sprite goes back to the pre-move position stored by updateBounds; a stopped one
        // stays where it is.
        if(chopper.velocity.approximateLength() != 0.0F)
            chopper.setPosition(chopper.padding.getX(), chopper.padding.getY());
        if(chopper2.velocity.approximateLength() != 0.0F)
            chopper2.setPosition(chopper2.padding.getX(), chopper2.padding.getY());
        // Pushes the other chopper one unit per pass away from this one, horizontally only when
        // either has x motion, and gives up after five passes even if they still overlap.
        for(int j = 0; chopper.collidesWith(chopper2, true) && j < 5; j++)
        {
            Chopper chopper3 = chopper2;
            Chopper chopper4 = chopper;
            if(chopper4.velocity.getX() != 0.0F || chopper3.velocity.getX() != 0.0F)
            {
                if(chopper3.getHitBox().getX() <= chopper4.getHitBox().getX())
                    chopper3.move(-1, 0);
                else
                if(chopper3.getX() >= chopper4.getX())
                    chopper3.move(1, 0);
            }
            if(chopper3.getY() <= chopper4.getY())
                chopper3.move(0, -1);
            else
            if(chopper3.getY() >= chopper4.getY())
                chopper3.move(0, 1);
        }

    }

    public final void landOn(DoubleTileLayer doubletilelayer)
    {
        if(collidesWith(doubletilelayer, true) && velocity.approximateLength() >= 0.9375F)
            bounceOff(doubletilelayer);
    }

    public final void hitBy(DoubleTileLayer doubletilelayer)
    {
        if(collidesWith(doubletilelayer, true))
            onHit(doubletilelayer);
    }

    public void onHit(DoubleTileLayer doubletilelayer)
    {
    }

    public void bounceOff(DoubleTileLayer doubletilelayer)
    {
        // findFloorPoint gives a cell, and multiplying by the cell size turns it into pixels.
        IntPoint intpoint1 = doubletilelayer.findFloorPoint(this);
        IntPoint intpoint = new IntPoint(intpoint1.getX() * doubletilelayer.getCellWidth(), intpoint1.getY() * doubletilelayer.getCellHeight());
        Chopper chopper = this;
        // Same formula as collide with the layer as a still mass of 4; for mass 2 this is 0.7/6 ×
        // -2 ≈ -0.23 times the old velocity, which reverses and slows it.
        Vector2 vector2 = Vector2.scaled(0.7F / (chopper.mass + 4F), Vector2.scaled(chopper.mass - 4F, chopper.velocity));
        int i = computeTurn(chopper.mass, chopper.velocity, vector2);
        chopper.playCrash(i, false);
        chopper.cooldown -= i << 1;
        chopper.velocity = vector2;
        IntPoint intpoint2 = intpoint;
        chopper = this;
        chopper.setState(2);
        if(chopper.velocity.approximateLength() != 0.0F)
            chopper.setPosition(chopper.padding.getX(), chopper.padding.getY());
        // Stops after five nudges, once clear of the layer, or at once if the floor point is at
        // the origin.
        for(int j = 0; chopper.collidesWith(doubletilelayer, true) && j < 5 && (intpoint2.getX() != 0 || intpoint2.getY() != 0); j++)
        {
            IntPoint intpoint3 = intpoint2;
            Chopper chopper1 = chopper;
            if(chopper.velocity.getX() != 0.0F)
            {
                if(chopper1.getX() <= intpoint3.getX())
                    chopper1.move(-1, 0);
                else
                if(chopper1.getX() >= intpoint3.getX())
                    chopper1.move(1, 0);
            }
            if(chopper1.getY() <= intpoint3.getY())
                chopper1.move(0, -1);
            else
            if(chopper1.getY() >= intpoint3.getY())
                chopper1.move(0, 1);
        }

    }

    /**
     * Impact size is the length of the velocity change times mass times 3, truncated, then divided
     * by the scaled unit; a change of 5 with mass 2 gives 30 before the division.
     */
    private static int computeTurn(float f, Vector2 before, Vector2 after)
    {
        Vector2 delta = Vector2.difference(before, after);
        float f1 = delta.approximateLength();
        return (int)(f1 * f * 3F) / GameAssets.roundScaledX(1.0F);
    }

    /**
     * Sets velocity to f along tilt and draws a new step height from Fonts.randomInRange with
     * bounds (int)f and (int)f + 4.
     */
    public void setSpeed(float f)
    {
        velocity.setScaled(f, tilt);
        float f1 = Fonts.randomInRange((int)f, (int)f + 4, 1);
        height = f1;
    }

    /**
     * Adds this sprite to vector if it overlaps the player's hitbox shifted by computeMove(i),
     * which is how callers gather sprites in the player's way.
     */
    public final void collectNear(PlayerChopper playerchopper, Vector vector, int i)
    {
        Hitbox hitbox = playerchopper.computeMove(i);
        collectIn(hitbox, vector);
    }

    public final void collectIn(Hitbox hitbox, Vector vector)
    {
        if(hitbox.intersects(getHitBox()))
            vector.addElement(this);
    }

    /**
     * Fast chopper-on-chopper impacts below 25 play the small crash, others the big one; all other
     * hits play the barrier sound. Bus instances also vibrate the phone.
     */
    private void playCrash(int i, boolean flag)
    {
        if(flag && velocity.approximateLength() > 1.0F)
        {
            if(i < 25)
            {
                GameScreen.playSound("http://assets.example/sounds/crash_small.wav");
                if(this instanceof Bus)
                    Game.vibrate(300);
            } else
            {
                GameScreen.playSound("http://assets.example/sounds/crash_big.wav");
                if(this instanceof Bus)
                    Game.vibrate(500);
            }
        } else
        {
            GameScreen.playSound("http://assets.example/sounds/crash_barrier.wav");
            if(this instanceof Bus)
                Game.vibrate(400);
        }
    }

    /**
     * Subclasses map an id to a state object; load calls this with the saved id.
     */
    public abstract void setState(int i);

    public void setDirection(int direction)
    {
    }

    /**
     * Fields are written after the superclass data, in the exact order load reads them back;
     * checked exceptions escape unchecked through rethrow.
     */
    public void save(DataOutputStream dataoutputstream)
    {
        try
        {
            super.save(dataoutputstream);
            velocity.write(dataoutputstream);
            tilt.write(dataoutputstream);
            offset.write(dataoutputstream);
            padding.write(dataoutputstream);
            dataoutputstream.writeFloat(turnRate);
            dataoutputstream.writeInt(cooldown);
            dataoutputstream.writeFloat(lift);
            dataoutputstream.writeFloat(restitution);
            dataoutputstream.writeFloat(height);
            dataoutputstream.writeInt(state.getStateId());
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public void load(DataInputStream datainputstream)
    {
        try
        {
            super.load(datainputstream);
            velocity.read(datainputstream);
            tilt.read(datainputstream);
            offset.read(datainputstream);
            padding.read(datainputstream);
            turnRate = datainputstream.readFloat();
            cooldown = datainputstream.readInt();
            lift = datainputstream.readFloat();
            restitution = datainputstream.readFloat();
            height = datainputstream.readFloat();
            setState(datainputstream.readInt());
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T)throwable;
    }

    static GameAssets assets = GameAssets.getInstance();
    public static final int LEVEL_HIGH = GameAssets.roundScaledX(167F);
    public static final int LEVEL_MID = GameAssets.roundScaledX(147F);
    public static final int LEVEL_LOW = GameAssets.roundScaledX(120F);
    public static final int LEVEL_GROUND = GameAssets.roundScaledX(89F);
    public static final int LEVEL_FLOOR = GameAssets.roundScaledX(56F);
    public static final int LEVEL_TOP = GameAssets.roundScaledX(24F);
    public static final int LEVEL_CEILING = GameAssets.roundScaledX(-4F);
    public static final float BOUNCE_FACTOR;
    public static final float DEFAULT_SLOPE;
    /**
     * Step height for hitbox probes, set directly or randomly by setSpeed.
     */
    private float height;
    /**
     * Default mass used by collide and bounceOff.
     */
    protected float mass = 2F;
    /** Traffic driving the bus's way moves up the screen, the other way down. */
    protected static final Vector2 leftDirection = UP;
    protected static final Vector2 rightDirection = DOWN;
    protected static final Vector2 UP_LEFT = new Vector2(-0.7071F, -0.7071F);
    protected static final Vector2 UP_RIGHT = new Vector2(0.7071F, -0.7071F);
    public static final int BORDER;
    protected float turnRate;
    protected Vector2 tilt;
    protected int cooldown;
    protected float lift;
    protected ChopperState state;
    /**
     * Position saved by updateBounds and restored after collisions.
     */
    private IntPoint padding;
    public float restitution;
    protected Vector2 offset;

    /**
     * The constructor reads these scaled values; they are set here, after the other static fields.
     */
    static 
    {
        BOUNCE_FACTOR = GameAssets.scaleFloatX(0.1F);
        DEFAULT_SLOPE = GameAssets.scaleFloatX(-0.05F);
        BORDER = GameAssets.roundScaledX(7F);
    }
}
