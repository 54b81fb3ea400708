/*
 * Player-side chopper that picks one of three prebuilt states by id and moves each tick by its own
 * velocity less the y of the vector passed to update. computeMove builds probe hitboxes one step
 * or one width away, which Chopper.collectNear uses to find sprites in the way, and collideAll
 * then damps or matches the player's vertical speed against them. Saved data adds the level to the
 * Chopper fields; the frame offset is not saved and is set again on load from the heading.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public class PlayerChopper extends Chopper
{

    /**
     * Starts parked at (-1000, -1000) in state 1; a chopper heading rightDirection uses frames
     * from offset 3 and turns the opposite way.
     */
    public PlayerChopper(Image image, int i, int j, int k, Vector2 vector2)
    {
       super(image, i, j, vector2, k);
       hoverState = new FlowUpdateAction(this);
       approachState = new RechargeTask(this);
       descendState = new DescendState(this);
        level = k;
        sprites = new Vector();
        setPosition(-1000, -1000);
        setState(1);
        if(vector2 == Chopper.rightDirection)
        {
            setFrameOffset(3);
            turnRate = -turnRate;
        }
    }

    /**
     * Hides the chopper and parks it off screen with frame offset 0 and cooldown 30; heading and
     * turnRate are kept.
     */
    public void reset()
    {
        setVisible(false);
        setPosition(-1000, -1000);
        setFrameOffset(0);
        setState(1);
        cooldown = 30;
    }

    public final void update(Vector2 vector2)
    {
        recordTrail();
        // Saves the position before moving so a collision this tick can roll back to it.
        updateBounds();
        state.update(0);
        move((int)velocity.getX(), (int)velocity.getY() - (int)vector2.getY());
        checkBounds();
    }

    public Hitbox computeMove(int i)
    {
        Hitbox hitbox = new Hitbox();
        hitbox.copyFrom(getHitBox());
        // Case 2 probes one step against the heading, cases 3 and 4 one hitbox width left or
        // right, and any other value one step along the heading.
        switch(i)
        {
        case 2:
            if(tilt.isSameAs(Chopper.leftDirection))
                hitbox.setY(hitbox.getY() + (int)getStepSize());
            else
            if(tilt == Chopper.rightDirection)
                hitbox.setY(hitbox.getY() - (int)getStepSize());
            break;

        case 3:
            hitbox.setX(hitbox.getX() - hitbox.getWidth());
            break;

        case 4:
            hitbox.setX(hitbox.getX() + hitbox.getWidth());
            break;

        default:
            if(tilt.isSameAs(Chopper.leftDirection))
                hitbox.setY(hitbox.getY() - (int)getStepSize());
            else
            if(tilt == Chopper.rightDirection)
                hitbox.setY(hitbox.getY() + (int)getStepSize());
            break;
        }
        return hitbox;
    }

    public void save(DataOutputStream dataoutputstream)
    {
        try
        {
            super.save(dataoutputstream);
            dataoutputstream.writeInt(level);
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
            level = datainputstream.readInt();
            if(tilt == Chopper.rightDirection)
                setFrameOffset(3);
        }
        catch(Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    public void collide(Sprite2 sprite2)
    {
        super.collide(sprite2);
    }

    public void setState(int i)
    {
        // An id that is already active is ignored, and an unknown id keeps the current state.
        if(state != null && state.getStateId() == i)
            return;
        switch(i)
        {
        case 1:
            state = hoverState;
            return;

        case 2:
            state = approachState;
            return;

        case 3:
            state = descendState;
            break;

        default:
            break;
        }
    }

    /**
     * Returns true if any Chopper was met. Each one first damps the player by restitution; if both
     * move the same way and the player is slower, the player takes the other's vertical speed, and
     * if they move opposite ways the player stops. For example, -2 scaled to -1.8 against -3
     * becomes -3. Equal vertical speeds end the scan at once with false.
     */
    static boolean collideAll(PlayerChopper playerchopper, Vector vector)
    {
        boolean flag = false;
        for(int i = 0; i < vector.size(); i++)
        {
            Object obj;
            if((obj = vector.elementAt(i)) instanceof Chopper)
            {
                Chopper chopper = (Chopper)obj;
                if(playerchopper.velocity.getY() == chopper.velocity.getY())
                    return false;
                flag = true;
                playerchopper.velocity.scale(playerchopper.restitution);
                if(playerchopper.velocity.getY() < 0.0F && chopper.velocity.getY() < 0.0F && playerchopper.velocity.getY() > chopper.velocity.getY() || playerchopper.velocity.getY() > 0.0F && chopper.velocity.getY() > 0.0F && playerchopper.velocity.getY() < chopper.velocity.getY())
                    playerchopper.velocity.setY(chopper.velocity.getY());
                if(playerchopper.velocity.getY() < 0.0F && chopper.velocity.getY() > 0.0F || playerchopper.velocity.getY() > 0.0F && chopper.velocity.getY() < 0.0F)
                    playerchopper.velocity.reset();
            }
        }

        return flag;
    }

    /**
     * nextBeepTime is static, so all player choppers share one timer; each beep sets the next one
     * 30 to 60 ticks ahead.
     */
    static void maybePlayBeep(PlayerChopper playerchopper)
    {
        if(nextBeepTime < playerchopper.clock.getTicks())
        {
            nextBeepTime = playerchopper.clock.getTicks() + Fonts.randomInRange(30, 60, 1);
            GameScreen.playSound("http://assets.example/sounds/beepbeep.wav");
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
    {
        throw (T)throwable;
    }

    public static final Vector2 SAME_DIRECTION = leftDirection;
    public static final Vector2 OPPOSITE_DIRECTION = rightDirection;
    /** Lane x-positions, right to left: 1-3 drive the bus's way, 4-6 the other way. */
    public static final int LANE_1 = LEVEL_HIGH;
    public static final int LANE_2 = LEVEL_MID;
    public static final int LANE_3 = LEVEL_LOW;
    public static final int LANE_4 = LEVEL_GROUND;
    public static final int LANE_5 = LEVEL_FLOOR;
    public static final int LANE_6 = LEVEL_TOP;
    private final ChopperState hoverState;
    private final ChopperState approachState;
    private final ChopperState descendState;
    Vector sprites;
    private int level;
    private static long nextBeepTime;
}
