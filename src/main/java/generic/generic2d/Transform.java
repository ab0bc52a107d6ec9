/*
 * Keeps a 4x4 matrix of 16.16 fixed-point ints (65536 = 1.0), stored row by row. Each post* method
 * folds a translation, scale, rotation or other matrix onto the right of the current one, so it
 * acts on a vector before everything already in the matrix. transformx applies the matrix to a
 * vec4, and invert inverts a matrix whose bottom row is (0,0,0,1). Translation, rotation and
 * inversion share static scratch arrays and a static scratch Transform, so calls on any instances
 * must not overlap across threads.
 */
package generic.generic2d;

import generic.MathExt;

// 4x4 transform
public final class Transform
{
	/**
	 * Identity matrix, with 65536 on the diagonal standing for 1.0 in 16.16.
	 */
	private static final int[] g_identity										=
	{
		65536,      0,      0,      0,
			0,  65536,      0,      0,
			0,      0,  65536,      0,
			0,      0,      0,  65536,
	};

	/**
	 * Scratch storage shared by every instance; a method may overwrite it at any time, so no
	 * caller may hold data in it between calls.
	 */
	private static final int[]		g_temp_vec4_0 = new int[4];
	private static final int[]		g_temp_vec4_1 = new int[4];
	private static final Transform	g_temp_trans = new Transform();

	/**
	 * Element (row r, column c) sits at index r*4+c, as mul() computes; indexes 3, 7 and 11 hold
	 * the translation column.
	 */
	private final int[]				m_matrix = new int[4*4];

	public Transform()
	{
		this.setIdentity();
	}

	public Transform(Transform t)
	{
		this.set(t);
	}

	public void setIdentity()
	{
		System.arraycopy(g_identity, 0, this.m_matrix, 0, 4*4);
	}

	public void set(Transform t)
	{
		System.arraycopy(t.m_matrix, 0, this.m_matrix, 0, 4*4);
	}

	// 4x4xf16 matrix
	public void setx(int[] matrix)
	{
		// The array needs at least 16 entries or arraycopy throws IndexOutOfBoundsException; the
		// values are taken as 16.16 and in row order.
		System.arraycopy(matrix, 0, this.m_matrix, 0, 4*4);
	}
	protected void getx(int[] matrix)
	{
		System.arraycopy(this.m_matrix, 0, matrix, 0, 4*4);
	}

	/**
	 * Computes M = M * T(x,y,z): each row's first three entries, combined with the delta by
	 * MathExt.dot3F, are added to that row's column-3 entry.
	 */
	public void postTranslatex(int x, int y, int z)
	{
		final int[] delta = g_temp_vec4_0;
		delta[0] = x;
		delta[1] = y;
		delta[2] = z;

		final int[] temp_vec4_1 = g_temp_vec4_1;
		final int[] matrix = this.m_matrix;

		System.arraycopy(matrix, 0, temp_vec4_1, 0, 3);
		matrix[3] += MathExt.dot3F(temp_vec4_1, delta);

		System.arraycopy(matrix, 4, temp_vec4_1, 0, 3);
		matrix[7] += MathExt.dot3F(temp_vec4_1, delta);

		System.arraycopy(matrix, 8, temp_vec4_1, 0, 3);
		matrix[11] += MathExt.dot3F(temp_vec4_1, delta);

		System.arraycopy(matrix, 12, temp_vec4_1, 0, 3);
		// Row 3 is updated too, so the product stays exact even when the bottom row is not
		// (0,0,0,1).
		matrix[15] += MathExt.dot3F(temp_vec4_1, delta);
	}

	/**
	 * Equals M * diag(x,y,z,1): columns 0, 1 and 2 are scaled by x, y and z, and the translation
	 * column is left as it is.
	 */
	public void postScalex(int x, int y, int z)
	{
		final int[] matrix = this.m_matrix;
		matrix[0] = MathExt.mulF(matrix[0], x);
		matrix[1] = MathExt.mulF(matrix[1], y);
		matrix[2] = MathExt.mulF(matrix[2], z);

		matrix[4] = MathExt.mulF(matrix[4], x);
		matrix[5] = MathExt.mulF(matrix[5], y);
		matrix[6] = MathExt.mulF(matrix[6], z);

		matrix[8] = MathExt.mulF(matrix[8], x);
		matrix[9] = MathExt.mulF(matrix[9], y);
		matrix[10] = MathExt.mulF(matrix[10], z);

		matrix[12] = MathExt.mulF(matrix[12], x);
		matrix[13] = MathExt.mulF(matrix[13], y);
		matrix[14] = MathExt.mulF(matrix[14], z);
	}

	public void postRotatex(int a, int x, int y, int z)
	{
		// A zero angle leaves the matrix unchanged and skips the trigonometry.
		if (a == 0)
		{
			return;
		}

		// The angle is given in degrees and turned into fixed-point radians; the half-angle sine
		// and cosine form the quaternion (axis*sin(a/2), cos(a/2)).
		a = MathExt.degreesToRadiansF(a);
		final int s = MathExt.sinF(a>>1);
		final int c = MathExt.cosF(a>>1);

		// Axis must be a normal!
		this.postRotateQuatx(MathExt.mulF(s, x), MathExt.mulF(s, y), MathExt.mulF(s, z), c);
	}

	/**
	 * Normalises the quaternion, builds its rotation in the scratch Transform and post-multiplies
	 * with the affine product, so this matrix's bottom row is kept.
	 */
	public void postRotateQuatx(int x, int y, int z, int w)
	{
		// convert the quaternion to a rotation matrix

		final int[] quaternion = g_temp_vec4_0;
		quaternion[0] = x;
		quaternion[1] = y;
		quaternion[2] = z;
		quaternion[3] = w;

		final Transform temp = g_temp_trans;

		temp.setIdentity();

		// Divides by the magnitude so that a quaternion that is not unit length still gives a pure
		// rotation.
		final int quaternion_magSqr = MathExt.mag4SqrF(quaternion);
		final int quaternion_mag = MathExt.sqrtF(quaternion_magSqr);
		final int quaternion_invMag = MathExt.divF(65536, quaternion_mag);

		quaternion[0] = MathExt.mulF(x, quaternion_invMag);
		quaternion[1] = MathExt.mulF(y, quaternion_invMag);
		quaternion[2] = MathExt.mulF(z, quaternion_invMag);
		quaternion[3] = MathExt.mulF(w, quaternion_invMag);

		// The matrix formula below needs doubled products (2·a·b), which these values hold.
		final int xx = MathExt.mulLSL1F(quaternion[0], quaternion[0]);
		final int xy = MathExt.mulLSL1F(quaternion[0], quaternion[1]);
		final int xz = MathExt.mulLSL1F(quaternion[0], quaternion[2]);
		final int xw = MathExt.mulLSL1F(quaternion[0], quaternion[3]);
		final int yy = MathExt.mulLSL1F(quaternion[1], quaternion[1]);
		final int yz = MathExt.mulLSL1F(quaternion[1], quaternion[2]);
		final int yw = MathExt.mulLSL1F(quaternion[1], quaternion[3]);
		final int zz = MathExt.mulLSL1F(quaternion[2], quaternion[2]);
		final int zw = MathExt.mulLSL1F(quaternion[2], quaternion[3]);

		final int[] tempMatrix = temp.m_matrix;

		// The upper-left 3x3 block is the rotation; the translation column and bottom row keep the
		// identity values set above.
		tempMatrix[0] = 65536 - (yy + zz);
		tempMatrix[1] = xy - zw;
		tempMatrix[2] = xz + yw;

		tempMatrix[4] = xy + zw;
		tempMatrix[5] = 65536 - (xx + zz);
		tempMatrix[6] = yz - xw;

		tempMatrix[8] = xz - yw;
		tempMatrix[9] = yz + xw;
		tempMatrix[10] = 65536 - (xx + yy);

		this.postMultiply_34(temp);
	}

	/**
	 * Full 4x4 product. The sums are built in long because one product of two 16.16 values, e.g.
	 * 65536*65536 = 2^32, already overflows an int; >>16 brings the sum back to 16.16.
	 */
	private static final void __transformx4(int[] matrix, int[] vec4)
	{
		final long x = vec4[0];
		final long y = vec4[1];
		final long z = vec4[2];
		final long w = vec4[3];

		vec4[0] = (int)((matrix[0] * x + matrix[1]  * y + matrix[2]  * z + matrix[3]  * w) >> 16);
		vec4[1] = (int)((matrix[4] * x + matrix[5]  * y + matrix[6]  * z + matrix[7]  * w) >> 16);
		vec4[2] = (int)((matrix[8] * x + matrix[9]  * y + matrix[10] * z + matrix[11] * w) >> 16);
		vec4[3] = (int)((matrix[12] * x + matrix[13] * y + matrix[14] * z + matrix[15] * w) >> 16);
	}

	/**
	 * Fixes w at 0, so the translation column adds nothing and a direction is only rotated and
	 * scaled.
	 */
	private static final void __transformxNormal(int[] matrix, int[] vec4)
	{
		final long x = vec4[0];
		final long y = vec4[1];
		final long z = vec4[2];
		final long w = 0;

		vec4[0] = (int)((matrix[0] * x + matrix[1]  * y + matrix[2]  * z + matrix[3]  * w) >> 16);
		vec4[1] = (int)((matrix[4] * x + matrix[5]  * y + matrix[6]  * z + matrix[7]  * w) >> 16);
		vec4[2] = (int)((matrix[8] * x + matrix[9]  * y + matrix[10] * z + matrix[11] * w) >> 16);
		vec4[3] = (int)((matrix[12] * x + matrix[13] * y + matrix[14] * z + matrix[15] * w) >> 16);
	}

	/**
	 * Fixes w at 1.0. Example with identity and matrix[3] = 196608 (3.0), x = 65536: (65536*65536
	 * + 196608*65536)>>16 = 262144, i.e. 4.0.
	 */
	private static final void __transformxPosition(int[] matrix, int[] vec4)
	{
		final long x = vec4[0];
		final long y = vec4[1];
		final long z = vec4[2];
		final long w = 65536;

		vec4[0] = (int)((matrix[0] * x + matrix[1]  * y + matrix[2]  * z + matrix[3]  * w) >> 16);
		vec4[1] = (int)((matrix[4] * x + matrix[5]  * y + matrix[6]  * z + matrix[7]  * w) >> 16);
		vec4[2] = (int)((matrix[8] * x + matrix[9]  * y + matrix[10] * z + matrix[11] * w) >> 16);
		vec4[3] = (int)((matrix[12] * x + matrix[13] * y + matrix[14] * z + matrix[15] * w) >> 16);
	}

	// Transform a vec4
	// w = 0 for a directional vector and w = 1 for a point
	public void transformx(int[] vec4)
	{
		final int[] matrix = this.m_matrix;

		// w must be exactly 0 or 65536 to take a fixed-w path; any other value uses the general
		// one. vec4[3] is always recomputed from row 3.
		switch (vec4[3])
		{
		case 0:
			Transform.__transformxNormal(matrix, vec4);
			break;
		case 65536:
			Transform.__transformxPosition(matrix, vec4);
			break;
		default:
			Transform.__transformx4(matrix, vec4);
			break;
		}
	}

	/**
	 * Sets this = this * rhs. All of rhs is read into locals first, and each row's old values are
	 * saved in y0..y3 before it is overwritten, so the product works in place and also when rhs is
	 * this.
	 */
	public void postMultiply(Transform rhs)
	{
		final int[] matrix = rhs.m_matrix;
		final long m0=matrix[0];
		final long m1=matrix[1];
		final long m2=matrix[2];
		final long m3=matrix[3];
		final long m4=matrix[4];
		final long m5=matrix[5];
		final long m6=matrix[6];
		final long m7=matrix[7];
		final long m8=matrix[8];
		final long m9=matrix[9];
		final long m10=matrix[10];
		final long m11=matrix[11];
		final long m12=matrix[12];
		final long m13=matrix[13];
		final long m14=matrix[14];
		final long m15=matrix[15];

		final int[] temp = this.m_matrix;
		long y0 = temp[0];

		long y1 = temp[1];
		long y2 = temp[2];
		long y3 = temp[3];
		temp[0] = (int)((y0*m0+y1*m4+y2*m8+y3*m12)>>16);
		temp[1] = (int)((y0*m1+y1*m5+y2*m9+y3*m13)>>16);
		temp[2] = (int)((y0*m2+y1*m6+y2*m10+y3*m14)>>16);
		temp[3] = (int)((y0*m3+y1*m7+y2*m11+y3*m15)>>16);

		y0 = temp[4];
		y1 = temp[5];
		y2 = temp[6];
		y3 = temp[7];
		temp[4] = (int)((y0*m0+y1*m4+y2*m8+y3*m12)>>16);
		temp[5] = (int)((y0*m1+y1*m5+y2*m9+y3*m13)>>16);
		temp[6] = (int)((y0*m2+y1*m6+y2*m10+y3*m14)>>16);
		temp[7] = (int)((y0*m3+y1*m7+y2*m11+y3*m15)>>16);

		y0 = temp[8];
		y1 = temp[9];
		y2 = temp[10];
		y3 = temp[11];
		temp[8] = (int)((y0*m0+y1*m4+y2*m8+y3*m12)>>16);
		temp[9] = (int)((y0*m1+y1*m5+y2*m9+y3*m13)>>16);
		temp[10] = (int)((y0*m2+y1*m6+y2*m10+y3*m14)>>16);
		temp[11] = (int)((y0*m3+y1*m7+y2*m11+y3*m15)>>16);

		y0 = temp[12];
		y1 = temp[13];
		y2 = temp[14];
		y3 = temp[15];
		temp[12] = (int)((y0*m0+y1*m4+y2*m8+y3*m12)>>16);
		temp[13] = (int)((y0*m1+y1*m5+y2*m9+y3*m13)>>16);
		temp[14] = (int)((y0*m2+y1*m6+y2*m10+y3*m14)>>16);
		temp[15] = (int)((y0*m3+y1*m7+y2*m11+y3*m15)>>16);
	}

	// Multiplies by rhs as an affine 3x4 matrix; the bottom row is left unchanged
	public void postMultiply_34(Transform rhs)
	{
		final int[] matrix = rhs.m_matrix;
		final long m0=matrix[0];
		final long m1=matrix[1];
		final long m2=matrix[2];
		final long m3=matrix[3];
		final long m4=matrix[4];
		final long m5=matrix[5];
		final long m6=matrix[6];
		final long m7=matrix[7];
		final long m8=matrix[8];
		final long m9=matrix[9];
		final long m10=matrix[10];
		final long m11=matrix[11];

		final int[] temp = this.m_matrix;
		long y0 = temp[0];
		long y1 = temp[1];
		long y2 = temp[2];
		long y3 = temp[3];
		temp[0] = (int)((y0*m0+y1*m4+y2*m8)>>16);
		temp[1] = (int)((y0*m1+y1*m5+y2*m9)>>16);
		temp[2] = (int)((y0*m2+y1*m6+y2*m10)>>16);
		temp[3] = (int)((y0*m3+y1*m7+y2*m11+y3*65536L)>>16);

		y0 = temp[4];
		y1 = temp[5];
		y2 = temp[6];
		y3 = temp[7];
		temp[4] = (int)((y0*m0+y1*m4+y2*m8)>>16);
		temp[5] = (int)((y0*m1+y1*m5+y2*m9)>>16);
		temp[6] = (int)((y0*m2+y1*m6+y2*m10)>>16);
		temp[7] = (int)((y0*m3+y1*m7+y2*m11+y3*65536L)>>16);

		y0 = temp[8];
		y1 = temp[9];
		y2 = temp[10];
		y3 = temp[11];
		temp[8] = (int)((y0*m0+y1*m4+y2*m8)>>16);
		temp[9] = (int)((y0*m1+y1*m5+y2*m9)>>16);
		temp[10] = (int)((y0*m2+y1*m6+y2*m10)>>16);
		temp[11] = (int)((y0*m3+y1*m7+y2*m11+y3*65536L)>>16);
	}

	/**
	 * Expects M = T(t)*A, where A is the 3x3 block. It clears t, inverts A, then post-translates
	 * by -t, giving A^-1 * T(-t), the inverse of M.
	 */
	public void invert()
	{
		final int[] matrix = this.m_matrix;
		final int x = -matrix[3];
		final int y = -matrix[7];
		final int z = -matrix[11];
		matrix[3] = 0;
		matrix[7] = 0;
		matrix[11] = 0;
		// Only matrix[15] is reset; indexes 12 to 14 keep their values.
		matrix[15] = 65536;

		this.invert3x3();

		this.postTranslatex(x, y, z);
	}

	/**
	 * Inverts the 3x3 block as its adjugate scaled by 1/det; the translation column and bottom row
	 * are left as they are.
	 */
	private void invert3x3()
	{
		final int[] temp = g_temp_trans.m_matrix;
		final int[] rhs = this.m_matrix;
		// The determinant is taken before the block is overwritten below.
		final int inverse_det = MathExt.divF(65536, this.det3x3());

		// Every cofactor needs the original entries, so they are copied into scratch before any
		// are replaced.
		System.arraycopy(rhs, 0, temp, 0, 16);

		rhs[0] = MathExt.mulF(inverse_det, mul(1, 1, 2, 2, temp) - mul(1, 2, 2, 1, temp));
		rhs[1] = MathExt.mulF(inverse_det, mul(0, 2, 2, 1, temp) - mul(0, 1, 2, 2, temp));
		rhs[2] = MathExt.mulF(inverse_det, mul(0, 1, 1, 2, temp) - mul(0, 2, 1, 1, temp));

		rhs[4] = MathExt.mulF(inverse_det, mul(1, 2, 2, 0, temp) - mul(1, 0, 2, 2, temp));
		rhs[5] = MathExt.mulF(inverse_det, mul(0, 0, 2, 2, temp) - mul(0, 2, 2, 0, temp));
		rhs[6] = MathExt.mulF(inverse_det, mul(0, 2, 1, 0, temp) - mul(0, 0, 1, 2, temp));

		rhs[8] = MathExt.mulF(inverse_det, mul(1, 0, 2, 1, temp) - mul(1, 1, 2, 0, temp));
		rhs[9] = MathExt.mulF(inverse_det, mul(0, 1, 2, 0, temp) - mul(0, 0, 2, 1, temp));
		rhs[10] = MathExt.mulF(inverse_det, mul(0, 0, 1, 1, temp) - mul(0, 1, 1, 0, temp));
	}

	/**
	 * Cofactor expansion along row 0 of the 3x3 block, each term rounded in 16.16.
	 */
	private int det3x3()
	{
		final int[] matrix = this.m_matrix;
		return MathExt.mulF(matrix[0], mul(1, 1, 2, 2, matrix) - mul(1, 2, 2, 1, matrix)) -
			MathExt.mulF(matrix[1], mul(1, 0, 2, 2, matrix) - mul(1, 2, 2, 0, matrix)) +
			MathExt.mulF(matrix[2], mul(1, 0, 2, 1, matrix) - mul(1, 1, 2, 0, matrix));
	}

	/**
	 * Fixed-point product of the entries at (x1,y1) and (x2,y2), giving one cofactor term.
	 */
	private static int mul(int x1, int y1, int x2, int y2, int[] matrix)
	{
		return MathExt.mulF(matrix[x1 * 4 + y1], matrix[x2 * 4 + y2]);
	}

	/**
	 * Negates all of rows 1 and 2, translation included, and leaves row 0 as it is; in effect M
	 * becomes diag(1,-1,-1,1) * M.
	 */
	public void mascotTransposeInvert()
	{
		final int[] matrix = this.m_matrix;
		matrix[4]=-matrix[4];
		matrix[5]=-matrix[5];
		matrix[6]=-matrix[6];
		matrix[8]=-matrix[8];
		matrix[9]=-matrix[9];
		matrix[10]=-matrix[10];
		matrix[3]=matrix[3];
		matrix[7]=-matrix[7];
		matrix[11]=-matrix[11];
	}
}
