/*
 * Convex-style polygon of integer 3D vertices used for track collision, with most geometry done in
 * the XZ plane by ignoring y. Edge i runs from vertex i to vertex i+1, wrapping the last vertex
 * back to vertex 0. It offers vertex and edge access, a tolerant shared-edge check, a
 * separating-edge overlap test, a point-containment test, and a plane normal and offset built from
 * the first three vertices. Static scratch vectors are shared by all instances, so calls must not
 * overlap.
 */
package game;

import generic.MathExt;

class TrackCollisionPolygon
{
  public static final int INTERSECTTEST_NO = 0;
  public static final int INTERSECTTEST_PARALLEL = 1;
  public static final int INTERSECTTEST_YES = 2;
  /**
   * Each row holds x, y, z; the 2D methods use index 0 as x and index 2 as the second axis.
   */
  private int[][] m_vertices;
  private static int[] s_temp2DVec1 = new int[2];
  private static int[] s_temp2DVec2 = new int[2];
  private static int[] s_temp3DVec1 = new int[3];
  private static int[] s_temp3DVec2 = new int[3];
  
  public TrackCollisionPolygon(int numVertices) {
    this.m_vertices = new int[numVertices][3];
  }
  
  /**
   * Places the vertex on the XZ plane with y set to 0.
   */
  public void set(int vID, int x, int z) {
    set(vID, x, 0, z);
  }
  
  public void set(int vID, int x, int y, int z) {
    this.m_vertices[vID][0] = x;
    this.m_vertices[vID][1] = y;
    this.m_vertices[vID][2] = z;
  }
  
  public void set(int vID, int[] vert) {
    set(vID, vert[0], vert[1], vert[2]);
  }
  
  /**
   * The cast to byte wraps for polygons with more than 127 vertices.
   */
  public byte getVertexCount() {
    return (byte)this.m_vertices.length;
  }
  
  public void getVertex3D(int i, int[] outVert) {
    outVert[0] = this.m_vertices[i][0];
    outVert[1] = this.m_vertices[i][1];
    outVert[2] = this.m_vertices[i][2];
  }
  
  public void getVertex2D(int i, int[] outVert) {
    outVert[0] = this.m_vertices[i][0];
    outVert[1] = this.m_vertices[i][2];
  }
  
  public int getVertexX(int i) {
    return this.m_vertices[i][0];
  }
  
  public int getVertexY(int i) {
    return this.m_vertices[i][1];
  }
  
  public int getVertexZ(int i) {
    return this.m_vertices[i][2];
  }
  
  /**
   * Returns the internal array itself, so writes through it change the polygon.
   */
  public int[][] getVertices() {
    return this.m_vertices;
  }
  
  /**
   * Writes x0, z0, x1, z1 into outVertexes; the last edge wraps to vertex 0, so with 4 vertices
   * edge 3 joins vertex 3 to vertex 0.
   */
  public void getEdge2D(byte edge, int[] outVertexes) {
    byte edgeV0 = edge;
    byte edgeV1 = (byte)(edge + 1);
    if (edgeV1 >= this.m_vertices.length) edgeV1 = 0;
    
    outVertexes[0] = this.m_vertices[edgeV0][0];
    outVertexes[1] = this.m_vertices[edgeV0][2];
    outVertexes[2] = this.m_vertices[edgeV1][0];
    outVertexes[3] = this.m_vertices[edgeV1][2];
  }
  
  /**
   * Returns true when any edge matches edgeVerts (laid out as getEdge2D writes it) in either
   * winding, with each coordinate differing by less than 10.
   */
  public boolean sharesEdge2D(int[] edgeVerts) {
    for (int i = 0; i < this.m_vertices.length; i++) {
      
      byte nextIdx = (byte)(i + 1);
      if (nextIdx >= this.m_vertices.length) nextIdx = 0;

      // edges match within a tolerance of 10 in either winding direction
      if ((Math.abs(this.m_vertices[i][0] - edgeVerts[0]) < 10 && Math.abs(this.m_vertices[i][2] - edgeVerts[1]) < 10 && Math.abs(this.m_vertices[nextIdx][0] - edgeVerts[2]) < 10 && Math.abs(this.m_vertices[nextIdx][2] - edgeVerts[3]) < 10) || (Math.abs(this.m_vertices[nextIdx][0] - edgeVerts[0]) < 10 && Math.abs(this.m_vertices[nextIdx][2] - edgeVerts[1]) < 10 && Math.abs(this.m_vertices[i][0] - edgeVerts[2]) < 10 && Math.abs(this.m_vertices[i][2] - edgeVerts[3]) < 10))
      {
        return true;
      }
    } 
    
    return false;
  }
  
  private static final void DEBUG_INTERSECT(String reason) {}
  
  public static boolean testIntersection(TrackCollisionPolygon polyA, TrackCollisionPolygon polyB) {
    return testIntersection(polyA, polyB, null);
  }
  
  // Separating axis test on the XZ plane using the edges of both polygons.
  public static boolean testIntersection(TrackCollisionPolygon polyA, TrackCollisionPolygon polyB, byte[] outIntersectingEdges) {
    // edgeVec first holds the edge direction and is then overwritten with a point on the edge, so
    // the normal must be computed before that reuse.
    int[] edgeVec = s_temp2DVec1;
    int[] edgeNormal = s_temp2DVec2;
    int[][] polyAVerts = polyA.m_vertices;
    int[][] polyBVerts = polyB.m_vertices;
    
    int intersectingEdgesIdx = 0;
    
    // j trails i, so the first pass checks the closing edge from the last vertex to vertex 0.
    for (int i = 0, j = polyAVerts.length - 1; i < polyAVerts.length; j = i++) {
      int[] vertex0 = polyAVerts[i];
      int[] vertex1 = polyAVerts[j];
      edgeVec[0] = vertex0[0] - vertex1[0];
      edgeVec[1] = vertex0[2] - vertex1[2];
      MathExt.getLineNormal2DCW(edgeVec, edgeNormal);
      
      edgeVec[0] = vertex0[0];
      edgeVec[1] = vertex0[2];
      
      byte res = MathExt.classifyPointsWRTLine(polyBVerts, edgeNormal, edgeVec);
      
      // Result 1 means every vertex of polyB lies outside this edge, so that edge separates the
      // polygons.
      if (res == 1) {
        DEBUG_INTERSECT("polyB is entirely on the outside of this edge");
        return false;
      } 
      
      // Spanning edges are written as index j followed by a -1 terminator, so the array needs room
      // for the number of spanning edges plus one.
      if (res == 0) {
        DEBUG_INTERSECT("verts of polyB span this edge");
        if (outIntersectingEdges != null) {
          outIntersectingEdges[intersectingEdgesIdx++] = (byte)j;
          outIntersectingEdges[intersectingEdgesIdx] = -1;
        }
      } 
    } 
    
    // polyB's edges are tested only for separation; no edge indices are recorded for them.
    for (int i = 0, j = polyBVerts.length - 1; i < polyBVerts.length; j = i++) {
      int[] vertex0 = polyBVerts[i];
      int[] vertex1 = polyBVerts[j];
      edgeVec[0] = vertex0[0] - vertex1[0];
      edgeVec[1] = vertex0[2] - vertex1[2];
      MathExt.getLineNormal2DCW(edgeVec, edgeNormal);
      
      edgeVec[0] = vertex0[0];
      edgeVec[1] = vertex0[2];
      
      if (MathExt.classifyPointsWRTLine(polyAVerts, edgeNormal, edgeVec) == 1) {
        DEBUG_INTERSECT("polyA is entirely on the outside of this edge");
        return false;
      } 
    } 
    
    return true;
  }
  
  /**
   * testY is compared against vertex z values; the point is inside unless some edge line, passing
   * through the edge's next vertex, classifies it as outside (result 1).
   */
  public boolean isPointWithin(int testX, int testY) {
    for (int i = 0; i < this.m_vertices.length; i++) {
      
      int nextPt = i + 1;
      if (nextPt == this.m_vertices.length) nextPt = 0;
      
      s_temp2DVec1[0] = this.m_vertices[i][0] - this.m_vertices[nextPt][0];
      s_temp2DVec1[1] = this.m_vertices[i][2] - this.m_vertices[nextPt][2];
      
      s_temp2DVec2[0] = this.m_vertices[nextPt][0];
      s_temp2DVec2[1] = this.m_vertices[nextPt][2];
      
      int r = MathExt.classifyPointWRTLine(testX, testY, s_temp2DVec1, s_temp2DVec2);
      
      if (r == 1) {
        return false;
      }
    } 
    
    return true;
  }
  
  /**
   * Builds the normal as (v1 - v0) × (v2 - v0), so it needs at least three vertices and its
   * direction follows their winding; each 16.16 component is then converted to 2.14 shorts.
   */
  public void calcNormal(short[] outNormal) {
    s_temp3DVec1[0] = this.m_vertices[2][0] - this.m_vertices[0][0];
    s_temp3DVec1[1] = this.m_vertices[2][1] - this.m_vertices[0][1];
    s_temp3DVec1[2] = this.m_vertices[2][2] - this.m_vertices[0][2];
    
    s_temp3DVec2[0] = this.m_vertices[1][0] - this.m_vertices[0][0];
    s_temp3DVec2[1] = this.m_vertices[1][1] - this.m_vertices[0][1];
    s_temp3DVec2[2] = this.m_vertices[1][2] - this.m_vertices[0][2];
    
    int[] normal32 = new int[3];
    
    MathExt.cross3F(s_temp3DVec2, s_temp3DVec1, normal32);
    MathExt.normalise3(normal32);
    
    for (int i = 0; i < 3; i++) {
      outNormal[i] = MathExt.int16_16ToShort2_14(normal32[i]);
    }
  }
  
  /**
   * Returns d = -(normal · v0), computed with mulF, so that the plane through vertex 0 satisfies
   * normal · p + d = 0 up to fixed-point rounding.
   */
  public int calcPlaneD(short[] normal) {
    return -MathExt.mulF(this.m_vertices[0][0], normal[0]) - 
      MathExt.mulF(this.m_vertices[0][1], normal[1]) - 
      MathExt.mulF(this.m_vertices[0][2], normal[2]);
  }
}
