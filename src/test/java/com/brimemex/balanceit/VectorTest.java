/*
 * Checks the vector helpers on WindBall and Point3 against hand-worked values, comparing points
 * component by component.
 */
package com.brimemex.balanceit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VectorTest {
	/**
	 * The 1e-4 tolerance absorbs float error from trigonometry in rotation.
	 */
	static void assertPoint(float x, float y, float z, Point3 p) {
		assertEquals(x, p.X, 1e-4f);
		assertEquals(y, p.Y, 1e-4f);
		assertEquals(z, p.Z, 1e-4f);
	}

	@Test
	public void windBallAndPoint3ComputeWhatTheirCommentsSay() {
		Point3 a = new Point3(1, 2, 3);
		Point3 b = new Point3(4, 5, 6);
		// 1*4 + 2*5 + 3*6 = 32, exact in floats, so zero tolerance.
		assertEquals(32f, WindBall.DotProduct(a, b), 0f);
		// (2*6-3*5, 3*4-1*6, 1*5-2*4) = (-3, 6, -3).
		assertPoint(-3, 6, -3, WindBall.CrossProduct(a, b));
		assertPoint(5, 7, 9, WindBall.Add(a, b));
		assertPoint(-3, -3, -3, WindBall.Substract(a, b));
		// +X turned 90 degrees about Y goes to -Z
		assertPoint(0, 0, -1, WindBall.Rotate(new Point3(1, 0, 0), new Point3(0, 1, 0), 90));
		// Angles come back in degrees, and the zero vector has no angle, so it gives NaN.
		assertEquals(-90f, WindBall.getAngle(0, -1), 1e-4f);
		assertEquals(180f, WindBall.getAngle(-1, 0), 1e-4f);
		assertTrue(Float.isNaN(WindBall.getAngle(0, 0)));
		float[] p = WindBall.PitchYawn(1, 90, 0);
		assertArrayEquals(new float[] { 1, 0, 0, 1 }, p, 1e-4f);

		assertEquals(5f, new Point3(3, 0, 4).Length(), 0f);
		assertPoint(2, 4, 6, a.Multiply(2));
		// Multiply returns the scaled point and leaves a unchanged.
		assertPoint(1, 2, 3, a);
		assertPoint(1, 2, 3, new Point3(a.toFloatArray()));
	}
}
