package com.example.geekhome.util;

/**
 * Geometry for the pattern pads: points on a circle, distances and hit tests.
 */
public class MathUtil {

	/** The point at angleDeg on the circle of radius r around (cx, cy); r = 0 gives the centre. */
	public static Point getXY(float cx, float cy, int angleDeg, float r) {
		double a = Math.toRadians(angleDeg);
		return new Point(cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 0);
	}

	public static double distance(float x1, float y1, float x2, float y2) {
		return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	public static boolean checkInRound(float cx, float cy, float r, float x, float y) {
		return distance(cx, cy, x, y) <= r;
	}
}
