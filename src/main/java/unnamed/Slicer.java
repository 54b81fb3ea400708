/*
 * Computer-driven vehicle that steers toward a target point. setState picks a ChopperState from
 * ids 1 to 4, and applyTo hands the bus to that state. The static helpers take this object, a
 * target vector and the Bus: predictTarget shifts the target ahead along the bus velocity,
 * refreshSlices probes both sides with two feeler segments and may set the target's x to a
 * neighbouring slot in TrafficSpawner.slotPositions, and applyDrift nudges velocity toward the
 * target. save and load write and read selectedValue and the working vectors after the inherited
 * data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Slicer extends PlayerChopper {
    /**
     * Feeler segments, rebuilt by each refreshSlices call, that rise from the left and right edges
     * of the hitbox.
     */
    private LineSegment leftSlider = new LineSegment();
    private LineSegment rightSlider = new LineSegment();
    /**
     * Chosen neighbour on each side: the motorbike when it is among the nearby items, otherwise
     * the first one found.
     */
    private Sprite2 rightItem = null;
    /**
     * Whatever each feeler segment hits, or null.
     */
    private Sprite2 leftTarget = null;
    private Sprite2 rightTarget = null;
    private Sprite2 leftItem = null;
    /**
     * setState maps id 1 to driveState, 2 to brakeState, 3 to jumpState and 4 to moveState.
     */
    private final ChopperState driveState = new NoOpCommandHandler(this);
    private final ChopperState moveState = new PlayerMoveAction(this);
    private final ChopperState brakeState = new DriveUpdate(this);
    private final ChopperState jumpState = new ScrollFollower(this);
    /**
     * Target x of a slot move; setPosition and computeMove overwrite it, and save stores it.
     */
    private int selectedValue = 0;
    private Vector2 bodyMove = new Vector2();
    private Vector2 cachedOffset = new Vector2();
    private Vector2 dragResult = new Vector2();
    private Vector2 extraVector = new Vector2();
    /**
     * Distance to the target under which applyDrift leaves velocity unchanged.
     */
    private int slowCounter = 0;
    /**
     * Distance inside which applyDrift scales its step down in proportion; the constructor sets it
     * to the sprite width.
     */
    private int emptyCounter = 0;
    /**
     * Cap on the length of a single velocity change in applyDrift.
     */
    private float maxMove = GameAssets.scaleFloatX(0.4f);
    private Vector leftItems;
    private Vector rightItems;
    /**
     * Largest look-ahead factor that predictTarget applies to the bus velocity.
     */
    private int maxScale = 8;

    public Slicer(Image image, int n, int n2, Vector2 vector2 ) {
        super(image, n, n2, 19, vector2);
        // The initial velocity is the given vector scaled by 4.
        this.velocity.setScaled(4.0f, vector2);
        this.setVisible(false);
        this.turnRate = 0.07f;
        this.leftItems = new Vector();
        // Starts hidden in state 4, the move state.
        this.setState(4);
        this.slowCounter = 4;
        this.emptyCounter = this.getWidth();
    }

    public final void applyTo(Bus bus)  {
        // Bounds are refreshed before the state acts on the bus, and the current state must also
        // be an ItemEffect for this cast.
        updateBounds();
        ((ItemEffect)this.state).applyTo(bus);
    }

    public final void setPosition(int n, int n2) {
        super.setPosition(n, n2);
        this.selectedValue = n;
    }

    public final void reset() {
        this.setVisible(false);
        this.setDirection(0);
        // Parks the sprite far off screen at -1000, -1000 and sets a cooldown of 50.
        this.setPosition(-1000, -1000);
        this.setState(4);
        this.cooldown = 50;
    }

    public final void save(DataOutputStream dataOutputStream) {
        try {
            // The field order here must match load exactly: inherited data, selectedValue, then
            // bodyMove, cachedOffset, dragResult and extraVector.
            super.save(dataOutputStream);
            dataOutputStream.writeInt(this.selectedValue);
            this.bodyMove.write(dataOutputStream);
            this.cachedOffset.write(dataOutputStream);
            this.dragResult.write(dataOutputStream);
            this.extraVector.write(dataOutputStream);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void load(DataInputStream dataInputStream) {
        try {
            super.load(dataInputStream);
            this.selectedValue = dataInputStream.readInt();
            this.bodyMove.read(dataInputStream);
            this.cachedOffset.read(dataInputStream);
            this.dragResult.read(dataInputStream);
            this.extraVector.read(dataInputStream);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void collide(Sprite2 sprite) {
        super.collide(sprite);
    }

    public final void bounceOff(DoubleTileLayer doubleTileLayer) {
        super.bounceOff(doubleTileLayer);
    }

    protected final void recordTrail() {
        super.recordTrail();
        // There is a dead zone of 0.5 on either side: an x velocity of 0.3 gives direction 0, and
        // -0.7 gives -1.
        if (this.velocity.getX() < -0.5) {
            this.setDirection(-1);
        } else if (this.velocity.getX() > 0.5) {
            this.setDirection(1);
        } else {
            this.setDirection(0);
        }
    }

    public final void setSpeed(float f) {
        // The speed f is applied along the current tilt vector, and the height is fixed at 7.
        this.velocity.setScaled(f, this.tilt);
        this.setHeight(7.0f);
    }

    // Picks the neighbouring slot position in the given direction.
    private int computeMove(boolean isForward) {
        // Starts from the current x, so when no rule matches the result is the current position.
        // On an exact slot match the next slot (forward) or previous slot (backward) is taken,
        // staying put at either end: with slots 10, 50, 90 and x 50, forward gives 90 and backward
        // gives 10.
        int currentCell = this.getX();
        this.selectedValue = currentCell;
        for (int i = 0; i < TrafficSpawner.slotPositions.length; ++i) {
            if (currentCell == TrafficSpawner.slotPositions[i]) {
                if (isForward && i < TrafficSpawner.slotPositions.length - 1) {
                    this.selectedValue = TrafficSpawner.slotPositions[i + 1];
                } else if (!isForward && i > 0) {
                    this.selectedValue = TrafficSpawner.slotPositions[i - 1];
                }
                break;
            }
            // Off-slot forward case: an x more than half a width from slot i and beyond slot i+1
            // selects slot i+1.
            if (isForward && i < TrafficSpawner.slotPositions.length - 1 && Math.abs(currentCell - TrafficSpawner.slotPositions[i]) > this.getWidth() / 2 && currentCell > TrafficSpawner.slotPositions[i + 1]) {
                this.selectedValue = TrafficSpawner.slotPositions[i + 1];
                break;
            }
            // Off-slot backward case: an x past slot i and more than half a width from slot i-1
            // selects slot i-1.
            if (isForward || i <= 0 || currentCell <= TrafficSpawner.slotPositions[i] || Math.abs(currentCell - TrafficSpawner.slotPositions[i - 1]) <= this.getWidth() / 2) continue;
            this.selectedValue = TrafficSpawner.slotPositions[i - 1];
            break;
        }
        return this.selectedValue;
    }

    public final void setState(int n) {
        // The state is reassigned only when the id differs from the current state's; ids outside 1
        // to 4 leave it unchanged.
        if (this.state == null || this.state.getStateId() != n) {
            switch (n) {
                case 1: {
                    this.state = this.driveState;
                    break;
                }
                case 2: {
                    this.state = this.brakeState;
                    break;
                }
                case 3: {
                    this.state = this.jumpState;
                    break;
                }
                case 4: {
                    this.state = this.moveState;
                    break;
                }
            }
        }
    }

    /**
     * Returns a copy of the hitbox, moved or resized as a probe for the given id, and leaves the
     * sprite's own hitbox alone. For a width of 16, id 2 gives height 4, ids 3 and 4 shift by one
     * hitbox width left or right, and any other id gives height 32, shifted up 24 when tilted
     * left.
     */
    public final Hitbox computeMove(int n) {
        Hitbox hitbox = new Hitbox();
        hitbox.copyFrom(this.getHitBox());
        switch (n) {
            case 2: {
                if (this.tilt.isSameAs(Chopper.leftDirection)) {
                    hitbox.setY(hitbox.getY() + this.getWidth());
                }
                hitbox.setHeight(this.getWidth() / 4);
                break;
            }
            case 3: {
                hitbox.setX(hitbox.getX() - hitbox.getWidth());
                break;
            }
            case 4: {
                hitbox.setX(hitbox.getX() + hitbox.getWidth());
                break;
            }
            default: {
                if (this.tilt.isSameAs(Chopper.leftDirection)) {
                    hitbox.setY(hitbox.getY() - this.getWidth() * 3 / 2);
                }
                hitbox.setHeight(this.getWidth() << 1);
            }
        }
        return hitbox;
    }

    protected final void checkBounds() {
        // Resets once y leaves a band of 2.5 game heights either side of zero; with a game height
        // of 320 that means beyond -800 or 800.
        if (this.getY() < -(com.braronix.danfo.GameScreen.getGameHeight() * 5 / 2) || this.getY() > com.braronix.danfo.GameScreen.getGameHeight() * 5 / 2) {
            this.reset();
        }
    }

    /**
     * Moves the target ahead by the bus velocity times a look-ahead factor: the distance to the
     * target divided by this vehicle's speed, capped at maxScale. With distance 100 and speed 5,
     * the ratio 20 exceeds 8, so 8 is used. A speed of 0 also takes the cap, which avoids dividing
     * by zero.
     */
    static void predictTarget(Slicer slicer, Vector2 vector2, Bus bus) {
        Bus context = bus;
        Vector2 target = vector2;
        Slicer self = slicer;
        slicer.cachedOffset.setDifference(target, self.getHitBox().getCenter());
        float length = self.cachedOffset.approximateLength();
        float bodyLength = self.velocity.approximateLength();
        float n = bodyLength <= length / (float)self.maxScale ? (float)self.maxScale : length / bodyLength;
        target.add(Vector2.scaled(n, context.velocity));
    }

    static void refreshSlices(Slicer slicer, Vector2 vector2, Bus bus) {
        Bus context = bus;
        Vector2 target = vector2;
        Slicer self = slicer;
        Slicer current = slicer;
        // Side 1 fills rightItems and side 2 fills leftItems.
        slicer.rightItems = current.clock.findNearby(current, 1);
        current.leftItems = current.clock.findNearby(current, 2);
        Slicer leftOwner = current;
        // The left feeler starts at the hitbox's left edge and the right one at its right edge,
        // both at y plus a quarter width.
        current.leftSlider.setStartX(leftOwner.getHitBox().getX());
        leftOwner.leftSlider.setStartY(leftOwner.getY() + leftOwner.getWidth() / 4);
        Slicer rightOwner = current;
        current.rightSlider.setStartX(rightOwner.getHitBox().getX() + rightOwner.getHitBox().getWidth());
        rightOwner.rightSlider.setStartY(rightOwner.getY() + rightOwner.getWidth() / 4);
        // Each feeler reaches half a width plus a quarter of the current speed along UP_LEFT or
        // UP_RIGHT, then the start is added so the end is absolute; width 20 and speed 8 give a
        // length of 12.
        current.leftSlider.getEnd().setScaled(current.getWidth() / 2 + current.velocity.approximateLength() / 4.0f, UP_LEFT);
        current.rightSlider.getEnd().setScaled(current.getWidth() / 2 + current.velocity.approximateLength() / 4.0f, UP_RIGHT);
        current.leftSlider.getEnd().add(current.leftSlider.getStart());
        current.rightSlider.getEnd().add(current.rightSlider.getStart());
        Slicer scanner = self;
        if (!self.rightItems.isEmpty()) {
            Enumeration enumeration = scanner.rightItems.elements();
            while (enumeration.hasMoreElements()) {
                Chopper chopper;
                // The motorbike is preferred. When none matches and the field is still null, the
                // first item is used.
                if (!(chopper = (Chopper)enumeration.nextElement()).equals(scanner.clock.getMotorbike())) continue;
                scanner.rightItem = chopper;
            }
            if (scanner.rightItem == null) {
                scanner.rightItem = (Chopper)scanner.rightItems.elementAt(0);
            }
        } else {
            scanner.rightItem = null;
        }
        if (!scanner.leftItems.isEmpty()) {
            Enumeration enumeration = scanner.leftItems.elements();
            while (enumeration.hasMoreElements()) {
                Chopper chopper;
                if (!(chopper = (Chopper)enumeration.nextElement()).equals(scanner.clock.getMotorbike())) continue;
                scanner.leftItem = chopper;
            }
            if (scanner.leftItem == null) {
                scanner.leftItem = (Chopper)scanner.leftItems.elementAt(0);
            }
        } else {
            scanner.leftItem = null;
        }
        scanner.leftTarget = scanner.clock.findHit(scanner.leftSlider);
        scanner.rightTarget = scanner.clock.findHit(scanner.rightSlider);
        // When the right neighbour is the bus or is no faster than this vehicle, the target moves
        // to the backward slot if the right feeler's end is drivable and unobstructed, otherwise
        // to the forward slot if the left feeler passes the same test.
        if (self.rightItem != null) {
            if (self.rightItem.equals(context) || !(self.rightItem.velocity.approximateLength() > self.velocity.approximateLength())) {
                if (self.clock.canDrive(self.rightSlider.getEnd()) && self.rightTarget == null) {
                    target.setX(self.computeMove(false));
                    return;
                }
                if (self.clock.canDrive(self.leftSlider.getEnd()) && self.leftTarget == null) {
                    target.setX(self.computeMove(true));
                    return;
                }
            }
        } else {
            // With no right neighbour, a hit on the right feeler moves the target forward and a
            // hit on the left feeler moves it backward.
            if (self.rightTarget != null) {
                target.setX(self.computeMove(true));
                return;
            }
            if (self.leftTarget != null) {
                target.setX(self.computeMove(false));
                return;
            }
            // The int cast truncates, so any speed below 2, such as 1.9, counts as stopped here
            // when the bus is the left neighbour.
            if (self.leftItem != null && self.leftItem.equals(context) && (int)self.velocity.approximateLength() <= 1) {
                self.clock.showBusted();
            }
        }
    }

    /**
     * Steers velocity toward the target and ignores distances under slowCounter. The desired step
     * is the full step size beyond emptyCounter and shrinks linearly inside it: with emptyCounter
     * 20, step 3 and distance 10, it is 1.5. Half the gap between that desired vector and velocity
     * is added, capped at maxMove.
     */
    static void applyDrift(Slicer slicer, Vector2 vector2, Bus bus) {
        Vector2 target = vector2;
        slicer.cachedOffset.setDifference(target, slicer.getHitBox().getCenter());
        float length = slicer.cachedOffset.approximateLength();
        if (length < (float)slicer.slowCounter) {
            return;
        }
        float n = length > (float)slicer.emptyCounter ? slicer.getStepSize() : slicer.getStepSize() * length / (float)slicer.emptyCounter;
        Vector2 direction;
        (direction = slicer.cachedOffset).normalize();
        direction.scale(n);
        slicer.bodyMove.setDifference(direction, slicer.velocity);
        slicer.bodyMove.scale(0.5f);
        if (slicer.bodyMove.approximateLength() > slicer.maxMove) {
            slicer.bodyMove.normalize();
            slicer.bodyMove.scale(slicer.maxMove);
        }
        slicer.velocity.add(slicer.bodyMove);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
