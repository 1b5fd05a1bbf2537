package com.example.geekhome.util;

/**
 * One dot of a pattern pad. Two points are equal when they sit on the same spot.
 */
public class Point {
	public static final int STATE_NORMAL = 0;
	public static final int STATE_CHECK = 1;
	public static final int STATE_CHECK_ERROR = 2;

	public float x;
	public float y;
	public int index;
	public int state = STATE_NORMAL;

	public Point(float x, float y, int index) {
		this.x = x;
		this.y = y;
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point)) {
			return false;
		}
		Point p = (Point) o;
		return Float.compare(x, p.x) == 0 && Float.compare(y, p.y) == 0;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
