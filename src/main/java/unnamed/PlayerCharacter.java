/*
 * Animated sprite driven by a small state machine. setState swaps in one of four state objects,
 * and update runs the current one, steps the animation and moves the sprite; checkBounds then
 * resets the sprite once it leaves the playfield. reset hides the sprite and returns it to the
 * state with id 1. save and load handle the superclass data first, then the state id, then the
 * tick count, in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import com.braronix.danfo.GameScreen;

public final class PlayerCharacter extends Sprite2 {
    /**
     * Pairs of frame indices, handed out by the package getters near the end of the class.
     */
    private static final int[] frameSetThree;
    private static final int[] frameSetOne;
    private static final int[] frameSetFour;
    private static final int[] frameSetTwo;
    private AbstractComponent currentState;
    private AbstractComponent chaseState;
    private AbstractComponent normalState;
    private AbstractComponent fleeState;
    private AbstractComponent deadState;
    private int tickCount;
    public static final float DEFAULT_SCALE;
    private static float speedScale;
    private transient IntPoint position;

    static {
        frameSetOne = new int[] { 4, 8 };
        frameSetTwo = new int[] { 5, 9 };
        frameSetThree = new int[] { 6, 10 };
        frameSetFour = new int[] { 7, 11 };

        // DEFAULT_SCALE keeps this starting value, while setScale later changes only speedScale.
        PlayerCharacter.speedScale = (DEFAULT_SCALE = GameAssets.scaleFloatX(1));
    }

    public PlayerCharacter(Image image, int frameCount, int sequence, int width)
    {
        super(image, frameCount, sequence, width);
        this.position = new IntPoint();
        super.setPosition(-1000, -1000);
        setState(1);
    }

    /**
     * Returns the character to its initial, hidden state.
     */
    public final void reset() {
        setFrameOffset(0);
        velocity.reset();
        setState(1);
        setFrames(new int[0]);
        setVisible(false);
    }

    public final void update(float delta) {
        currentState.onUpdate();
        // Frames advance on every sixth tick, such as ticks 6, 12 and 18, and only while the
        // sprite has frames.
        tickCount++;
        if (getFrameCount() != 0) {
            if (tickCount % 6 == 0) {
                nextFrame();
            }
        }
        // Scrolls the character up by delta each tick, truncating both the velocity and delta to
        // whole pixels.
        move((int) velocity.getX(), (int) velocity.getY() - (int) delta);
        // With velocity (2.7, -1.2) and delta 3.9, the step above is (2, -4), because each part is
        // cast to int before the subtraction.
        checkBounds();
    }

    public final void save(DataOutputStream out) {
        try {
            super.save(out);
            // load reads these values in the same order, so the two methods must change together.
            out.writeInt(currentState.getStateId());
            out.writeInt(tickCount);
        } catch (Throwable throwable) {
            // Rethrows any failure as it is, including a checked IOException, without declaring
            // it.
            throw sneakyThrow(throwable);
        }
    }

    public final void load(DataInputStream in) {
        try {
            super.load(in);
            setState(in.readInt());
            tickCount = in.readInt();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

	public final void collide(Sprite2 sprite)
	{
		
	}

	public final void onHit(DoubleTileLayer layer)
	{
		
	}

	public final void bounceOff(DoubleTileLayer layer)
	{
		
	}

	public final void setPosition(int x, int y)
	{
        super.setPosition(x, y);
	}

    public final void moveTo(int x, int y)
    {
        position.setX(x);
        position.setY(y);
    }

    final boolean isChasing()
    {
        // Compares against the last chase object built; each switch into state 2 from another
        // state creates a new one.
        if (currentState.equals(chaseState))
        {
            return true;
        }

        return false;
    }

    final boolean isFleeing()
    {
        if (currentState.equals(fleeState))
        {
            return true;
        }

        return false;
    }

    final boolean isDead()
    {
        if (currentState.equals(deadState))
        {
            return true;
        }

        return false;
    }

    final void onPassKill()
    {
        GameScreen.playSound("http://assets.example/sounds/pass_kill.wav");
        setState(4);
    }

    public final void startChase()
    {
        setState(2);
    }

    /**
     * Ids 1 to 4 each build a fresh state object, make it current and store it in the field that
     * the isChasing, isFleeing and isDead checks use. Asking for the current id keeps the existing
     * object, and any other id changes nothing.
     */
    public final void setState(int id)
    {
        if (currentState != null)
        {
            if (currentState.getStateId() == id)
            {
                return;
            }
        }

        switch(id)
        {
            case 1:
            {
                normalState = new LandedState(this);
                currentState = normalState;
                break;
            }
            case 2:
            {
                chaseState = new ChaseController(this);
                currentState = chaseState;
                break;
            }
            case 3:
            {
                fleeState = new IdleState(this);
                currentState = fleeState;
                break;
            }
            case 4:
            {
                deadState = new DeadState(this);
                currentState = deadState;
                break;
            }
        }
    }

    protected final void checkBounds()
    {
        // The vertical limit is 1.5 game heights either way, so a height of 320 gives -480 to 480.
        // Horizontally the sprite must stay between 0 and the game width.
        if (getY() < -GameScreen.getGameHeight() * 3 / 2 || getY() > GameScreen.getGameHeight() * 3 / 2)
        {
            reset();
        }

        if (getX() < 0 || getX() > GameScreen.getGameWidth())
        {
            reset();
        }
    }

    public static void setScale(float scale)
    {
        speedScale = scale;
    }

    /**
     * Returns the distance between this character and the context's position,
     * summed over both axes.
     */
    public final int getDistanceToPlayer()
    {
        // Manhattan distance: positions (10, 5) and (13, 1) give 3 + 4 = 7.
        Bus context = clock.getMotorbike();
        int x = Math.abs(getPosition().getX() - context.getPosition().getX());
        int y = Math.abs(getPosition().getY() - context.getPosition().getY());
        int result = x + y;

        return result;
    }

    static int[] getFrameSetThree()
    {
        return frameSetThree;
    }

    static int[] getFrameSetOne()
    {
        return frameSetOne;
    }

    static int[] getFrameSetFour()
    {
        return frameSetFour;
    }

    static int[] getFrameSetTwo()
    {
        return frameSetTwo;
    }

    static float getSpeedScale()
    {
        return speedScale;
    }

    /**
     * The unchecked cast to E lets the throw pass any Throwable without a throws clause at the
     * call site. The RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable e) throws E
    {
        throw (E)e;
    }
}
