package unnamed;

public final class LineSegment {
	private Vector2 start;
	private Vector2 end;

	public LineSegment() {
		start = new Vector2();
		end = new Vector2();
	}

	public LineSegment(Vector2 start, Vector2 end) {
		this.start = start;
		this.end = end;
	}

	public final Vector2 getStart() {
		return start;
	}

	public final void setStartX(int start) {
		this.start.setX(start);
	}

	public final void setStartY(int start) {
		this.start.setY(start);
	}

	public final Vector2 getEnd() {
		return end;
	}

	/**
	 * Checks if two line segments intersect
	 *
	 * @param line
	 *            Line segment to check for intersection
	 * @return true if the two line segments intersect, false otherwise
	 */
	public final boolean intersects(LineSegment line) {
		// Cross product of the two direction vectors; zero means the segments are parallel or
		// collinear.
		float denominator = (end.getX() - start.getX()) * (line.end.getY() - line.start.getY()) - (end.getY() - start.getY())
				* (line.end.getX() - line.start.getX());

		// Parallel segments never intersect
		if (denominator == 0)
			return false;

		// u and v are the positions along each segment as fractions; both must fall in 0 to 1 for
		// the crossing to lie on both segments, endpoints included.
		float u = ((start.getY() - line.start.getY()) * (line.end.getX() - line.start.getX()) - (start.getX() - line.start.getX()) * (line.end.getY() - line.start.getY()))
				/ denominator;

		float v = ((start.getY() - line.start.getY()) * (end.getX() - start.getX()) - (start.getX() - line.start.getX()) * (end.getY() - start.getY()))
				/ denominator;

		if (u < 0.0f || u > 1.0f || v < 0.0f || v > 1.0f)
			return false;

		return true;
	}
}
