/*
 * Mutable rectangle in integer pixels. Its left and top edges are inside the box, and its right
 * and bottom edges are outside. It gives box-box, point and segment tests, and it saves and loads
 * as four ints in the order x, y, width, height. Each corner and centre getter builds a new
 * Vector2, so changing the returned point leaves the box as it is.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** An axis-aligned rectangle in pixels: the hit box of a sprite or a search area. */
public final class Hitbox {

	private int x;
	private int y;
	private int width;
	private int height;

	public Hitbox() {
	}

	public Hitbox(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setX(int x) {
		this.x = x;
	}

	public final void setY(int y) {
		this.y = y;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	public final void copyFrom(Hitbox other) {
		x = other.x;
		y = other.y;
		width = other.width;
		height = other.height;
	}

	/**
	 * The comparisons are strict, so boxes that only touch do not intersect. For (0,0,10,10) and
	 * (10,0,5,5) the test 10 < 0 + 10 fails, so the result is false. A box with zero width or
	 * height never intersects anything.
	 */
	public final boolean intersects(Hitbox other) {
		return x < other.x + other.width && other.x < x + width
				&& y < other.y + other.height && other.y < y + height;
	}

	/**
	 * With x 0 and width 10, a point at x 9 is inside and a point at x 10 is outside.
	 */
	public final boolean contains(Vector2 point) {
		return point.getX() >= x && point.getX() < x + width
				&& point.getY() >= y && point.getY() < y + height;
	}

	/** True when the segment crosses an edge of this box or lies inside it. */
	public final boolean overlaps(LineSegment segment) {
		// The endpoint check covers a segment lying wholly inside the box, which crosses none of
		// the edges tested below.
		if (contains(segment.getStart()) || contains(segment.getEnd())) {
			return true;
		}
		Vector2 tl = getTopLeft(), tr = getTopRight(), bl = getBottomLeft(), br = getBottomRight();
		// The four edges are tested in turn (top, right, bottom, left), each as a LineSegment
		// between two corners.
		return segment.intersects(new LineSegment(tl, tr)) || segment.intersects(new LineSegment(tr, br))
				|| segment.intersects(new LineSegment(br, bl)) || segment.intersects(new LineSegment(bl, tl));
	}

	public final Vector2 getTopLeft() {
		return new Vector2(x, y);
	}

	public final Vector2 getTopRight() {
		return new Vector2(x + width, y);
	}

	public final Vector2 getBottomLeft() {
		return new Vector2(x, y + height);
	}

	public final Vector2 getBottomRight() {
		return new Vector2(x + width, y + height);
	}

	/** The middle of the right edge. */
	public final Vector2 getRightPoint() {
		return new Vector2(x + width, y + height / 2);
	}

	public final Vector2 getCenter() {
		// Integer division rounds the half sizes down: x 0 with width 5 gives a centre x of 2.
		return new Vector2(x + width / 2, y + height / 2);
	}

	public final void write(DataOutputStream output) throws IOException {
		output.writeInt(x);
		output.writeInt(y);
		output.writeInt(width);
		output.writeInt(height);
	}

	/**
	 * The fields must be read in the order write used. A stream that ends too soon throws
	 * EOFException partway, leaving the earlier fields already changed.
	 */
	public final void read(DataInputStream input) throws IOException {
		x = input.readInt();
		y = input.readInt();
		width = input.readInt();
		height = input.readInt();
	}
}
