/*
 * Holds an axis-aligned rectangle on the x/z plane and tests whether a point, optionally widened
 * by a radius, lies inside it.
 */
package generic;

public final class BoundingRectangle
{
	private int m_x1, m_z1;
	private int m_x2, m_z2;

	public BoundingRectangle()
	{
	}

	public BoundingRectangle(int x1, int z1, int x2, int z2)
	{
		set(x1, z1, x2, z2);
	}

	public void set(int x1, int z1, int x2, int z2)
	{
		m_x1 = x1;
		m_z1 = z1;
		m_x2 = x2;
		m_z2 = z2;
	}

	public int getX1()
	{
		return m_x1;
	}

	public int getZ1()
	{
		return m_z1;
	}

	public int getX2()
	{
		return m_x2;
	}

	public int getZ2()
	{
		return m_z2;
	}

	public boolean isPointWithin(int x, int z)
	{
		return isPointWithin(x, z, 0);
	}

	/**
	 * Bounds are inclusive and the radius shrinks the area on every side: with x1 0 and x2 10, x 8
	 * fails with radius 3 (11) but passes with radius 2.
	 */
	public boolean isPointWithin(int x, int z, int radius)
	{
		return ((x - radius) >= m_x1 && (x + radius) <= m_x2 && (z - radius) >= m_z1 && (z + radius) <= m_z2);
	}

	public void DEBUG_PRINT()
	{
	}
}
