/*
 * Holds a mutable 3D vector with public components and gives its length, a scaled copy, and
 * conversion to and from a three-float array.
 */
package com.brimemex.balanceit;

/**
 * A 3D vector. Multiply returns a new Point3 and leaves this one as it is.
 */
public class Point3 {
	public float X, Y, Z;

	public Point3()
	{
	}

	public Point3(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}

	/**
	 * Takes X, Y and Z from the first three floats, as toFloatArray gives them.
	 */
	public Point3(float[] xyz)
	{
		this(xyz[0], xyz[1], xyz[2]);
	}

	public float Length()
	{
		// The Euclidean norm, worked out in double and narrowed to float; (3, 4, 0) gives 5.
		return (float) Math.sqrt(X * X + Y * Y + Z * Z);
	}

	public Point3 Multiply(float factor)
	{
		return new Point3(X * factor, Y * factor, Z * factor);
	}

	public float[] toFloatArray()
	{
		return new float[] { X, Y, Z };
	}
}
