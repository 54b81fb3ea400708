package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents an integer-based point in the two-dimensional space.
 */
public final class IntPoint {

    /* X-Y coordinates. */
    private int x, y;
   /**
    * Fetched only so that the singleton is built once this class loads.
    */
   private static  final GameAssets defaultMetrics = GameAssets.getInstance();

    /**
     * Constructs and configures the point with the default x-y coordinates.
     */
    public IntPoint() {
        this(0, 0);
    }

    /**
     * Constructs and configures the point with the specified x-y coordinate
     * values.
     *
     * @param x x coordinate
     * @param y y coordinate
     */
    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Converts design coordinates to screen pixels; the global flag itself is ignored.
     */
    public IntPoint(int x, int y, boolean global) {
        this(x, y);
        this.x = GameAssets.toScreenX(x);
        this.y = GameAssets.roundScaledY(y);
    }

    /**
     * Returns the x unit coordinate.
     *
     * @return x unit coordinate
     */
    public final int getX() {
        return x;
    }

    /**
     * Returns the y unit coordinate.
     *
     * @return y unit coordinate
     */
    public final int getY() {
        return y;
    }

    /**
     * Modifies the x coordinate as specified.
     *
     * @param x x coordinate
     */
    public final void setX(int x) {
        this.x = x;
    }

    /**
     * Modifies the y coordinate as specified.
     *
     * @param y y coordinate
     */
    public final void setY(int y) {
        this.y = y;
    }

    /**
     * Returns the sum of the supplied points as a new point.
     *
     * @param point1 first point
     * @param point2 second point
     * @return sum of the supplied points as a new point
     */
    public static IntPoint add(IntPoint point1, IntPoint point2) {
        return new IntPoint(point1.x + point2.x, point1.y + point2.y);
    }

    /**
     * Subtracts the second point from the first point, returning their
     * difference in a new point.
     *
     * @param point1 first point
     * @param point2 second point
     * @return difference of the supplied points as a new point
     */
    public static IntPoint subtract(IntPoint point1, IntPoint point2) {
        return new IntPoint(point1.x - point2.x, point1.y - point2.y);
    }

    /**
     * The int-to-float product is cast back to int, so fractions are truncated toward zero: 5 *
     * 0.5 becomes 2.
     */
    public final void scale(float factor) {
        this.x *= factor;
        this.y *= factor;
    }

    public final void multiply(int scaleX, int scaleY) {
        x *= scaleX;
        y *= scaleY;
    }

    public final void divide(int ratioX, int ratioY) {
        x /= ratioX;
        // A zero ratio throws ArithmeticException; results are truncated toward zero.
        y /= ratioY;
    }

    /**
     * Writes the coordinates of the point to the supplied data output stream.
     *
     * @param output data output stream
     * @throws java.io.IOException
     */
    public final void write(DataOutputStream output) throws IOException {
        // Writes 8 bytes, x then y; read expects the same order.
        output.writeInt(x);
        output.writeInt(y);
    }

    /**
     * Reads the coordinates of the point from the supplied data input stream.
     *
     * @param input data input stream
     * @throws java.io.IOException
     */
    public final void read(DataInputStream input) throws IOException {
        x = input.readInt();
        y = input.readInt();
    }

    public final Vector2 toPoint() {
        return new Vector2(x, y);
    }

    /**
     * Determines the Manhattan distance from the current point to the destination point.
     *
     * @param point destination point
     * @return Manhattan distance from the current point to the destination point
     */
    public final int manhattanDistance(IntPoint point) {
        return Math.abs(x - point.x) + Math.abs(y - point.y);
    }

    /**
     * Returns a new equivalent to this point.
     *
     * @return new equivalent to this point
     */
    public final IntPoint copy() {
        return new IntPoint(x, y);
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param object reference object with which to compare
     */
    public final boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        IntPoint other = (IntPoint) object;
        if (x != other.x) {
            return false;
        }
        if (y != other.y) {
            return false;
        }
        return true;
    }

    /**
     * Returns a string representation of this point.
     *
     * @return string representation of this point
     */
    public final String toString() {
        return "X: " + x + ", Y: " + y;
    }
}
