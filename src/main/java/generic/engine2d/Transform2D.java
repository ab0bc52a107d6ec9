/*
 * Holds a 3x3 matrix of 16.16 fixed-point values in row-major order and applies it to integer
 * points. The post operations multiply on the right, so the last one applied acts on points first.
 * Every product is formed in long and shifted right 16 to return to 16.16. transformx uses only
 * the top two rows and so treats the matrix as affine.
 */
package generic.engine2d;

import generic.MathExt;

public final class Transform2D
{    
    /**
     * 1.0 in 16.16.
     */
    private static final int F1_0 = 0x10000;

    private static final int[] IDENTITY_ELEMENTS = 
    { 
        F1_0, 0, 0, 
        0, F1_0, 0, 
        0, 0, F1_0 
    };
    
    private int[] m_matrix = new int[9];
    
    public Transform2D()
    {
        setIdentity();
    }
    
    public void setIdentity()
    {
        System.arraycopy(IDENTITY_ELEMENTS, 0, m_matrix, 0, 9);
    }
    
    public boolean isIdentity()
    {
        System.out.println( "not implemented" );
        return false;
    }
    
    public void set(Transform2D m)
    {
        System.arraycopy(m.m_matrix, 0, m_matrix, 0, 9);
    }

    // set from f16.16 values
    public void setx( int[] m )
    {
        System.arraycopy( m, 0, m_matrix, 0, 9 );
    }
    
    // get as f16.16 values
    public void getx( int[] m )
    {
        System.arraycopy( m_matrix, 0, m, 0, 9 );  
    }
        
    /**
     * Translation is stored in 16.16 in column 2, so moving 10 pixels needs tx = 10<<16.
     */
    public void setTranslatex(int tx, int ty)
    {
        m_matrix[0] = F1_0;
        m_matrix[1] = 0;
        m_matrix[2] = tx;
        m_matrix[3] = 0;
        m_matrix[4] = F1_0;
        m_matrix[5] = ty;
        m_matrix[6] = 0; 
        m_matrix[7] = 0;
        m_matrix[8] = F1_0;
    }
    
    /**
     * Right-multiplying by a translation changes only the last column: m2 += m0*tx + m1*ty. On the
     * identity, tx = 5<<16 gives m2 = 5<<16.
     */
    public void postTranslatex(int tx, int ty)
    {
        m_matrix[2] += (int)(((long)m_matrix[0]*tx + (long)m_matrix[1]*ty)>>16);
        m_matrix[5] += (int)(((long)m_matrix[3]*tx + (long)m_matrix[4]*ty)>>16);
        m_matrix[8] += (int)(((long)m_matrix[6]*tx + (long)m_matrix[7]*ty)>>16);
    }
    
    public void setScalex(int sx, int sy)
    {
        m_matrix[0] = sx;
        m_matrix[1] = 0;
        m_matrix[2] = 0;
        m_matrix[3] = 0;
        m_matrix[4] = sy;
        m_matrix[5] = 0;
        m_matrix[6] = 0;
        m_matrix[7] = 0;
        m_matrix[8] = F1_0;
    }
    
    public void postScalex(int sx, int sy)
    {
        // Right-multiplying by diag(sx, sy, 1) scales column 0 by sx and column 1 by sy; m0 = 1.0
        // with sx = 2.0 gives 65536*131072>>16 = 131072.
        m_matrix[0] = (int)(((long)m_matrix[0]*sx)>>16);
        m_matrix[1] = (int)(((long)m_matrix[1]*sy)>>16);
        
        m_matrix[3] = (int)(((long)m_matrix[3]*sx)>>16); 
        m_matrix[4] = (int)(((long)m_matrix[4]*sy)>>16);
        
        m_matrix[6] = (int)(((long)m_matrix[6]*sx)>>16);
        m_matrix[7] = (int)(((long)m_matrix[7]*sy)>>16);
    }
    
    /**
     * Takes degrees and converts them through MathExt.degreesToRadiansF. postRotatex instead takes
     * the converted angle, as Node2D stores it. A value of 0 returns the identity directly.
     */
    public void setRotatex(int rotDeg)
    {
        if (rotDeg == 0)
        {
            setIdentity();
            return;
        }
        int theta = MathExt.degreesToRadiansF(rotDeg);
        
        
        final int sinTheta = MathExt.sinF(theta);
        final int cosTheta = MathExt.cosF(theta);

        m_matrix[0] = cosTheta;
        m_matrix[1] = -sinTheta;
        m_matrix[2] = 0;
        m_matrix[3] = sinTheta;
        m_matrix[4] = cosTheta;
        m_matrix[5] = 0;
        m_matrix[6] = 0;
        m_matrix[7] = 0;
        m_matrix[8] = F1_0;
    }
       
    public void postRotatex(int theta)
    {
        if (theta == 0)
            return;
        
        final int sinTheta = MathExt.sinF(theta);
        final int cosTheta = MathExt.cosF(theta);
                
        // Both old column values are held before writing, because each new value needs both: new
        // col0 = col0·cos + col1·sin, and new col1 = col1·cos − col0·sin.
        long m0 = m_matrix[0];
        long m1 = m_matrix[1];
        m_matrix[0] = (int)((m0*cosTheta + m1*sinTheta)>>16); 
        m_matrix[1] = (int)((m0*-sinTheta + m1*cosTheta)>>16);

        m0 = m_matrix[3];
        m1 = m_matrix[4];
        m_matrix[3] = (int)((m0*cosTheta + m1*sinTheta)>>16); 
        m_matrix[4] = (int)((m0*-sinTheta + m1*cosTheta)>>16);
        
        m0 = m_matrix[6];
        m1 = m_matrix[7];
        m_matrix[6] = (int)((m0*cosTheta + m1*sinTheta)>>16); 
        m_matrix[7] = (int)((m0*-sinTheta + m1*cosTheta)>>16);
    }

    public void postMultiply(Transform2D b)
    {
        final int m[] = m_matrix;
        final int bm[] = b.m_matrix;
        
        // Every element of both matrices is read before any write, so a.postMultiply(a) squares a
        // correctly. Longs keep the 32.32 products from overflowing.
        long a0 = m[0];
        long a1 = m[1];
        long a2 = m[2];
        long a3 = m[3];
        long a4 = m[4];
        long a5 = m[5];
        long a6 = m[6];
        long a7 = m[7];
        long a8 = m[8];
        
                
        int b0 = bm[0];
        int b1 = bm[1];
        int b2 = bm[2];
        int b3 = bm[3];
        int b4 = bm[4];
        int b5 = bm[5];
        int b6 = bm[6];
        int b7 = bm[7];
        int b8 = bm[8];
        
        m[0] = (int)((a0*b0 + a1*b3 + a2*b6) >> 16);
        m[1] = (int)((a0*b1 + a1*b4 + a2*b7) >> 16);
        m[2] = (int)((a0*b2 + a1*b5 + a2*b8) >> 16);
        
        m[3] = (int)((a3*b0 + a4*b3 + a5*b6) >> 16);
        m[4] = (int)((a3*b1 + a4*b4 + a5*b7) >> 16);
        m[5] = (int)((a3*b2 + a4*b5 + a5*b8) >> 16);
        
        m[6] = (int)((a6*b0 + a7*b3 + a8*b6) >> 16);
        m[7] = (int)((a6*b1 + a7*b4 + a8*b7) >> 16);
        m[8] = (int)((a6*b2 + a7*b5 + a8*b8) >> 16);
    }
    
    /**
     * pointData holds numPoints packed x,y pairs and is overwritten. With m0 = 2.0, m1 = 0 and m2
     * = 10<<16, x = 3 becomes 3·2 + 10 = 16. The final >>16 rounds toward negative infinity, and
     * the short cast wraps results that fall outside the short range.
     */
    public void transformx(short[] pointData, int numPoints)
    {
    	int p = 0;
    	int px, py;
        int tx, ty;

        final int m0 = m_matrix[0];
        final int m1 = m_matrix[1];
        final int m2 = m_matrix[2];
        final int m3 = m_matrix[3];
        final int m4 = m_matrix[4];
        final int m5 = m_matrix[5];
          
        for (int i = 0; i < numPoints; i++)
        {
        	// Convert to f16.16
        	px = pointData[p+0]<<16;
        	py = pointData[p+1]<<16;

        	tx = (int)(((long)m0*px + (long)m1*py)>>16);
        	ty = (int)(((long)m3*px + (long)m4*py)>>16);

	        tx += m2;
	        ty += m5;

	        // Convert back to integer
	        pointData[p+0] = (short)(tx>>16);
	        pointData[p+1] = (short)(ty>>16);

            p+=2;
        }
    }
}
