package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Mutable 2D float vector; most operations change this instance in place, while the static helpers
 * return new instances.
 */
public final class Vector2 {
	protected float x;
	protected float y;

	static {
		GameAssets.getInstance();
	}

	//Ctor
	public Vector2() {
		this.set(0.0F, 0.0F);
	}

	public Vector2(float argX, float argY) {
		this.set(argX, argY);
	}

	public final float getX() {
		return this.x;
	}

	public final float getY() {
		return this.y;
	}

	public final void setX(float value) {
		this.x = value;
	}

	public final void setY(float value) {
		this.y = value;
	}

	public final void set(float argX, float argY) {
		this.x = argX;
		this.y = argY;
	}

	public final void reset() {
		this.set(0.0F, 0.0F);
	}

	public final boolean isSameAs(Vector2 vector) {

		// Compares floats exactly, so values that differ only by rounding count as different.
		return this.x == vector.x && this.y == vector.y;
	}

	public final IntPoint toPoint() {
		// The int cast truncates toward zero, so (-1.7, 2.9) becomes (-1, 2).
		return new IntPoint((int) this.x, (int) this.y);
	}

	/// <summary>
	/// Approximate the length of the Vector2.
	/// </summary>
	/// <remarks>
	/// The method "octagon" is used to approximate the length of the Vector2.
	/// </remarks>
	/// <returns>Approximate length of the Vector2.</returns>
	public final float approximateLength() {
		float p1 = this.x;
		float p2 = this.y;

		if (p1 < 0.0F) {
			p1 = -p1;
		}

		if (p2 < 0.0F) {
			p2 = -p2;
		}
		// Swap so that p1 holds the larger magnitude, which the weights below expect.
		if (p1 < p2) {
			float p = p1;
			p1 = p2;
			p2 = p;
		}

		return p1 * 0.9375F + p2 * 0.375F;
	}

	/// <summary>
	/// Adds a Vector2 to this Vector2.
	/// </summary>
	/// <param name="vector">The second Vector2.</param>
	public final void add(Vector2 vector) {
		this.x += vector.x;
		this.y += vector.y;
	}

	/**
	 * Shifts x by argX and y by argY.
	 */
	public final void translate(float argX, float argY) {
		this.x += argX;
		this.y += argY;
	}

	/// <summary>
	/// Adds two Vector2s and returns the result.
	/// </summary>
	/// <param name="first">The first Vector2.</param>
	/// <param name="second">The second Vector2.</param>
	/// <returns>An added Vector2.</returns>
	public static Vector2 sum(Vector2 first, Vector2 second) {
		Vector2 res = new Vector2(first.x, first.y);
		res.add(second);
		return res;
	}

	/**
	 * Shifts x back by argX and y back by argY.
	 */
	public final void translateBack(float argX, float argY) {
		this.x = this.x - argX;
		this.y = this.y - argY;
	}

	/// <summary>
	/// Subtracts a Vector2 from this Vector2.
	/// </summary>
	/// <param name="vector">The second Vector2.</param>
	public final void subtract(Vector2 vector) {
		this.x -= vector.x;
		this.y -= vector.y;
	}

	/**
	 * Reads both inputs before writing, so either argument may be this instance.
	 */
	public final void setDifference(Vector2 vector1, Vector2 vector2) {
		this.x = vector1.x - vector2.x;
		this.y = vector1.y - vector2.y;
	}

	/// <summary>
	/// Subtracts the second Vector2 from the first Vector2 and returns the result.
	/// </summary>
	/// <param name="first">The Vector2 to subtract from.</param>
	/// <param name="second">The Vector2 to subtract.</param>
	/// <returns>A Vector2 that is the difference of first and second.</returns>
	public static Vector2 difference(Vector2 first, Vector2 second) {
		Vector2 res = new Vector2(first.x, first.y);
		res.subtract(second);
		return res;
	}

	/// <summary>
	/// Create a clone of this Vector2.
	/// </summary>
	/// <returns>A Vector2 instance that is equal to this Vector2.</returns>
	public final Vector2 copy() {
		return new Vector2(this.x, this.y);
	}

	/// <summary>
	/// Sets this Vector2 to the given Vector2 scaled by the given scalar.
	/// </summary>
	/// <param name="var">The scalar.</param>
	public final void setScaled(float var, Vector2 vector) {
		this.x = var * vector.x;
		this.y = var * vector.y;
	}

	/// <summary>
	/// Scales this Vector2 in length by the given scalar and stores the result.
	/// </summary>
	/// <param name="var">The scalar.</param>
	public final void scale(float var) {
		this.x = var * this.x;
		this.y = var * this.y;
	}

	public static Vector2 scaled(float var, Vector2 vector) {
		return new Vector2(var * vector.x, var * vector.y);
	}

	/**
	 * Normalizes this Vector2; converts the vector into a unit vector.
	 */
	public final void normalize() {

		// Uses the octagon approximation, so the result has only roughly unit length. For (3, 4)
		// it becomes about (0.615, 0.821).
		float length = this.approximateLength();
		// A zero vector is left unchanged instead of being divided by zero.
		if (length != 0.0F) {
			this.setScaled(1 / length, this);
		}
	}

	/// <summary>
	/// Converts a Vector2 into a unit vector.
	/// </summary>
	/// <param name="vector">The Vector2 to normalize.</param>
	/// <returns>The normalized Vector2.</returns>
	public static Vector2 normalized(Vector2 vector) {
		float length = vector.approximateLength();
		if (length != 0.0F) {
			return scaled(1 / length, vector);
		}
		// A zero input yields a new zero vector, not the input itself.
		return new Vector2();
	}

	/// <summary>
	/// Normalizes the vector to a maximum length. If <code>Length > maximumlength</code>, then the vector is normalized to
	/// <code>maximumLength</code>; otherwise, no normalization occurs. Therefore, no normalization occurs when the vector
	/// is already shorter than <code>maximumLength</code>.
	/// </summary>
	/// <param name="maximumLength">The specified maximum length.</param>
	public final void clampLength(float maximumLength) {
		// Compared against the approximate length, so the clamped length is approximate as well.
		float length = this.approximateLength();
		if (length > maximumLength) {
			this.setScaled(maximumLength / length, this);
		}
	}

	public final String toString() {
		return new StringBuffer().append("X: ").append(this.x).
				append(", Y: ").append(this.y).toString();
	}

	/**
	 * Writes x then y as 4-byte floats; read expects the same order.
	 */
	public final void write(DataOutputStream dos) throws IOException {
		dos.writeFloat(this.x);
		dos.writeFloat(this.y);
	}

	public final void read(DataInputStream dis) throws IOException {
		this.x = dis.readFloat();
		this.y = dis.readFloat();
	}
}
