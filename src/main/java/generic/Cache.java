/*
 * Keeps up to four sets of shared scratch buffers, one per level id, each with a reusable short,
 * int and float array and a Vector. Callers fetch a level with getInstance, acquire a buffer, use
 * it and release it. One bit per buffer kind in m_mutex records that the buffer is out. Arrays
 * only grow, to the largest size requested, and keep whatever contents the last user left in them.
 */
package generic;

import java.util.Vector;

public class Cache
{
	public static final int CACHE_L0 = 0x00;
	public static final int CACHE_L1 = 0x01;
	public static final int CACHE_L2 = 0x02;
	public static final int CACHE_L3 = 0x03;

	public static final int CACHE_NUM = 0x04;

	/**
	 * Filled lazily by getInstance; the constructor is private, so these slots hold the only
	 * instances.
	 */
	private static Cache[] s_instances = new Cache[CACHE_NUM];

	private short[] m_arrayShort = new short[10];
	private int[] m_arrayInt = new int[10];
	private float[] m_arrayFloat = new float[10];
	private Vector m_vector = new Vector(10);
	/**
	 * One reservation bit per buffer kind, using the masks below.
	 */
	private int m_mutex = 0;

	private static final int ARRAY_SHORT_RESERVED = 0x01;
	private static final int ARRAY_INT_RESERVED = 0x02;
	private static final int ARRAY_FLOAT_RESERVED = 0x04;
	private static final int VECTOR_RESERVED = 0x08;

	public short[] acquireShortArray(int countMin)
	{
		ASSERT((m_mutex & ARRAY_SHORT_RESERVED) == 0);
		// Reallocates only when the array is too small, so the returned array may be longer than
		// countMin. The no-argument form passes 0 and gets the current array as it is.
		if (m_arrayShort.length < countMin)
		{
			m_arrayShort = new short[countMin];
		}
		m_mutex |= ARRAY_SHORT_RESERVED;
		return (m_arrayShort);
	}
	public short[] acquireShortArray()
	{
		return acquireShortArray(0);
	}
	public void releaseShortArray(short[] short_array)
	{
		// The argument is not checked; releasing only clears the reservation bit.
		m_mutex &= ~ARRAY_SHORT_RESERVED;
	}
	public int[] acquireIntArray(int countMin)
	{
		ASSERT((m_mutex & ARRAY_INT_RESERVED) == 0);
		if (m_arrayInt.length < countMin)
		{
			m_arrayInt = new int[countMin];
		}
		m_mutex |= ARRAY_INT_RESERVED;
		return (m_arrayInt);
	}
	public int[] acquireIntArray()
	{
		return acquireIntArray(0);
	}
	public void releaseIntArray(int[] int_array)
	{
		m_mutex &= ~ARRAY_INT_RESERVED;
	}
	public float[] acquireFloatArray(int countMin)
	{
		ASSERT((m_mutex & ARRAY_FLOAT_RESERVED) == 0);
		if (m_arrayFloat.length < countMin)
		{
			m_arrayFloat = new float[countMin];
		}
		m_mutex |= ARRAY_FLOAT_RESERVED;
		return (m_arrayFloat);
	}
	public float[] acquireFloatArray()
	{
		return acquireFloatArray(0);
	}
	public void releaseFloatArray(float[] float_array)
	{
		m_mutex &= ~ARRAY_FLOAT_RESERVED;
	}
	public Vector acquireVector(int countMin)
	{
		ASSERT((m_mutex & VECTOR_RESERVED) == 0);
		// Vector.setSize truncates or pads with nulls, so the caller gets exactly countMin
		// elements; the no-argument form empties the Vector.
		m_vector.setSize(countMin);
		m_mutex |= VECTOR_RESERVED;
		return (m_vector);
	}
	public Vector acquireVector()
	{
		return acquireVector(0);
	}
	public void releaseVector(Vector vector)
	{
		m_mutex &= ~VECTOR_RESERVED;
	}
	public static Cache getInstance(int id)
	{
		ASSERT(id >= 0 && id < CACHE_NUM);
		// Ids outside 0..3 yield null.
		if (id >= 0 && id < CACHE_NUM)
		{
			Cache cache = s_instances[id];
			if (cache == null)
			{
				cache = new Cache();
				s_instances[id] = cache;
			}
			return (cache);
		}
		return null;
	}
	public static Cache getInstance()
	{
		return getInstance(CACHE_L0);
	}

	private static final void ASSERT(boolean condition)
	{
		
	}

	private Cache()
	{
	}

}
