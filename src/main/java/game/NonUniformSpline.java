/*
 * Builds an open or closed 3D curve from points added in order, and samples it by distance along
 * the curve. Values are 16.16 fixed-point integers, where 65536 is one. addNode records each
 * segment's straight-line length and the running distance. buildSpline is then called once: it can
 * reverse the node order, gives each node a unit tangent from its neighbours, and scales that
 * tangent by the node's outgoing segment length. getPositionAndTangent finds the segment that
 * holds a distance and evaluates a cubic Hermite curve between its two end nodes; section lookups,
 * world-to-spline conversion and tracked objects are built on it. The static scratch vectors are
 * shared by every instance.
 */
package game;

import generic.MathExt;

public class NonUniformSpline
  {
  /**
   * Capacity of the per-node arrays that clear allocates; callers must add no more nodes than
   * this.
   */
  private static final int     MAX_NODES            = 500;
  /**
   * Number of tracking ids startTracking can hand out; ids are never returned.
   */
  private static final int     MAX_TRACKING         = 30;
  // -------------------------------------------------------------------------
  // Spline nodes
  // -------------------------------------------------------------------------
  private int[]                m_nodePositionF;
  /**
   * Unit tangent per node as x, y, z triples, written by buildSpline.
   */
  private int[]                m_nodeVelocityF;
  /**
   * Each node's tangent multiplied by the length of the segment leaving it; this is the start
   * tangent the Hermite evaluation uses.
   */
  private int[]                m_nodeScaledVelocityF;
  /**
   * Length of the segment from node i to node i+1 (for the last node of a closed spline, back to
   * node 0), stored at index i.
   */
  private int[]                m_nodeDistanceF;
  /**
   * 65536 divided by the segment length, so a distance into the segment multiplied by this gives
   * the 0..1 parameter t.
   */
  private int[]                m_nodeDistanceInvF;
  /**
   * Distance along the spline from node 0 to each node; getPositionAndTangent subtracts it to find
   * how far into a segment a distance lies.
   */
  private int[]                m_nodeFullDistanceF;
  /**
   * Per-node values stored as bytes, so inputs outside -128..127 wrap, e.g. 200 reads back as -56.
   */
  private byte[]               m_nodeCornerRating;
  private byte[]               m_nodeFlags;
  private byte[]               m_nodeSection;
  /**
   * Total length; it includes the closing segment only after buildSpline has run on a closed
   * spline.
   */
  private int                  m_maxDistanceF;
  /**
   * 65536 divided by the total length, set by buildSpline.
   */
  private int                  m_maxDistanceInvF;
  private int                  m_nodeCount;
  // -------------------------------------------------------------------------
  // 'Tracking' objects bound to a spline position
  // -------------------------------------------------------------------------
  private int[]                m_trackingNodes      = new int[MAX_TRACKING];
  /**
   * Distance of each tracked object along the spline, wrapped by normaliseDistance whenever it is
   * set.
   */
  private int[]                m_trackingDistancesF = new int[MAX_TRACKING];
  /**
   * Cached position, tangent and bi-normal per tracked object, refreshed in place when
   * cacheTracking runs.
   */
  private int[][]              m_trackingPositionsF = new int[MAX_TRACKING][3];
  private int[][]              m_trackingTangentsF  = new int[MAX_TRACKING][3];
  private int[][]              m_trackingBiNormalsF = new int[MAX_TRACKING][3];
  // Used to track whether we need to recache because the distance has changed
  private byte[]               m_trackingFlags      = new byte[MAX_TRACKING];
  /**
   * Bit set when a tracked distance changes and cleared once cacheTracking has recomputed.
   */
  private final static byte    TRACKING_NEEDSUPDATE = 1;
  /**
   * Next id startTracking hands out.
   */
  private int                  m_trackingCount;
  // -------------------------------------------------------------------------
  private final static int IDX_X = 0;
  private final static int IDX_Y = 1;
  private final static int IDX_Z = 2;
  private final static int IDX_SIZE    = 3;
  // -------------------------------------------------------------------------
  private static int[] s_tempVec3_1 = new int[IDX_SIZE];
  private static int[] s_tempVec3_2 = new int[IDX_SIZE];
  private static int[] s_tempVec3_3 = new int[IDX_SIZE];
  private static int[] s_tempVec3_4 = new int[IDX_SIZE];
  private static int[] s_tempVec3_5 = new int[IDX_SIZE];
  private static int[] s_tempVec3_6 = new int[IDX_SIZE];
  // -------------------------------------------------------------------------
  public NonUniformSpline()
    {
    clear();
    }
  // =========================================================================
  public void clear()
    {
    // Fresh zeroed arrays replace the old ones, so no stale distances or tangents survive;
    // m_maxDistanceF is reset by the next first addNode rather than here, and tracking state is
    // kept.
    m_nodePositionF = new int[MAX_NODES*IDX_SIZE];
    m_nodeVelocityF = new int[MAX_NODES*IDX_SIZE];
    m_nodeScaledVelocityF = new int[MAX_NODES*IDX_SIZE];
    m_nodeDistanceF = new int[MAX_NODES];
    m_nodeDistanceInvF = new int[MAX_NODES];
    m_nodeFullDistanceF = new int[MAX_NODES];
    m_nodeCornerRating = new byte[MAX_NODES];
    m_nodeFlags = new byte[MAX_NODES];
    m_nodeSection = new byte[MAX_NODES];

    m_nodeCount = 0;
    }
  // =========================================================================
  // Build the spline
  // =========================================================================
  public void addNode( int xF, int yF, int zF, int cornerRating, int nFlags, int nSection )
    {
    // Each new node closes the segment from the previous node: that segment's length and inverse
    // are stored at the previous node's index, and the length is added to the running total, which
    // becomes the new node's full distance. Example: nodes at x = 0, 3 and 7 store lengths 3 and 4
    // at indexes 0 and 1, and full distances 0, 3 and 7.
    int[] nodePositionF = m_nodePositionF;
    int[] nodeDistanceF = m_nodeDistanceF;
    int[] nodeDistanceInvF = m_nodeDistanceInvF;

    int index;

    // The first node starts the running total at zero.
    if ( m_nodeCount == 0 )
      m_maxDistanceF = 0;
    else
      {
      index = m_nodeCount - 1;
      int baseIdx = index*IDX_SIZE;
      int[] tempVec1 = s_tempVec3_1;
      tempVec1[IDX_X] = nodePositionF[baseIdx+IDX_X] - xF;
      tempVec1[IDX_Y] = nodePositionF[baseIdx+IDX_Y] - yF;
      tempVec1[IDX_Z] = nodePositionF[baseIdx+IDX_Z] - zF;
      int distance = MathExt.sqrtF( MathExt.mag3SqrF( tempVec1 ) );
      nodeDistanceF[index] = distance;
      nodeDistanceInvF[index] = MathExt.divF( 65536, distance );
      m_maxDistanceF += distance;
      }

    index = m_nodeCount;
    int baseIdx = index*IDX_SIZE;
    nodePositionF[baseIdx+IDX_X] = xF; // track position
    nodePositionF[baseIdx+IDX_Y] = yF;
    nodePositionF[baseIdx+IDX_Z] = zF;
    
    m_nodeCornerRating[index] = (byte) cornerRating;
    m_nodeFlags[index] = (byte) nFlags;
    m_nodeSection[index] = (byte) nSection;
    // The new node's own segment length stays unset until the next addNode or, for the last node
    // of a closed spline, buildSpline.
    m_nodeFullDistanceF[index] = m_maxDistanceF;
    m_nodeCount++;
    }
  // =========================================================================
  public void buildSpline( boolean bClosed, boolean bReverse )
    {
    // Must run after the last addNode and before any sampling, since it fills the tangent arrays
    // and the inverse total length. It needs at least two nodes, otherwise the tangent loop never
    // returns to index 1.
    int[] nodePositionF = m_nodePositionF;
    int[] nodeVelocityF = m_nodeVelocityF;
    int[] nodeScaledVelocityF = m_nodeScaledVelocityF;

    int index;

    // Reversal mirrors the node table end for end, swapping pairs from both ends inward; the
    // closing segment has not been added yet, so the total here covers only the open path.
    if ( bReverse )
      {
      int t0;
      int t1;

      //flip positions and swap distances
      for ( index = 0; index < m_nodeCount; index++ )
        {
        t0 = index;
        t1 = m_nodeCount - (index+1);
        // The indexes meet in the middle; with an odd count the middle node stays in place and
        // only its full distance is mirrored, e.g. 3 of a total of 10 becomes 7.
        if ( t0 >= t1 )
          {
          if ( t0 == t1 )
            m_nodeFullDistanceF[t0] = m_maxDistanceF - m_nodeFullDistanceF[t0];
          break;
          }

        // swap distances around
        int d0 = m_nodeDistanceF[t0];
        m_nodeDistanceF[t0] = m_nodeDistanceF[t1];
        m_nodeDistanceF[t1] = d0;

        // swap inverse distances
        d0 = m_nodeDistanceInvF[t0];
        m_nodeDistanceInvF[t0] = m_nodeDistanceInvF[t1];
        m_nodeDistanceInvF[t1] = d0;

        // swap node positions
        int x0 = nodePositionF[t0*IDX_SIZE+IDX_X];
        int y0 = nodePositionF[t0*IDX_SIZE+IDX_Y];
        int z0 = nodePositionF[t0*IDX_SIZE+IDX_Z];
        nodePositionF[t0*IDX_SIZE+IDX_X] = nodePositionF[t1*IDX_SIZE+IDX_X];
        nodePositionF[t0*IDX_SIZE+IDX_Y] = nodePositionF[t1*IDX_SIZE+IDX_Y];
        nodePositionF[t0*IDX_SIZE+IDX_Z] = nodePositionF[t1*IDX_SIZE+IDX_Z];
        nodePositionF[t1*IDX_SIZE+IDX_X] = x0;
        nodePositionF[t1*IDX_SIZE+IDX_Y] = y0;
        nodePositionF[t1*IDX_SIZE+IDX_Z] = z0;

        // swap corner rating, flags and section
        byte b0 = m_nodeCornerRating[t0];
        m_nodeCornerRating[t0] = m_nodeCornerRating[t1];
        m_nodeCornerRating[t1] = b0;
        b0 = m_nodeFlags[t0];
        m_nodeFlags[t0] = m_nodeFlags[t1];
        m_nodeFlags[t1] = b0;
        b0 = m_nodeSection[t0];
        m_nodeSection[t0] = m_nodeSection[t1];
        m_nodeSection[t1] = b0;

        // swap full distances, measured from the other end
        int fx0 = m_nodeFullDistanceF[t0];
        // Each node's distance from the new start is the total minus the old distance of the node
        // that lands there, e.g. a total of 10 with old full distances 0, 4, 10 gives 0, 6, 10.
        m_nodeFullDistanceF[t0] = m_maxDistanceF - m_nodeFullDistanceF[t1];
        m_nodeFullDistanceF[t1] = m_maxDistanceF - fx0;
        }

      //shift distances and corner ratings down by one node.
      byte b0 = m_nodeCornerRating[0];
      for ( index = 1; index < m_nodeCount; index++ )
        {
        m_nodeDistanceF[index-1] = m_nodeDistanceF[index];
        m_nodeDistanceInvF[index-1] = m_nodeDistanceInvF[index];
        m_nodeCornerRating[index-1] = m_nodeCornerRating[index];
        }
      m_nodeCornerRating[m_nodeCount-1] = b0;
      }

    // compute the unit tangent at each node from its neighbours
    int[] tempVec1 = s_tempVec3_1;
    int[] tempVec2 = s_tempVec3_2;
    int[] tempVec3 = s_tempVec3_3;
    // The loop starts at node 1 and reaches node 0 last, so each node gets one tangent; through
    // the modulo indexes, node 0's neighbours are node 1 and the last node.
    index = 1;
    do
      {
      int idx1 = (index+1)%m_nodeCount;
      int idx0 = (index-1+m_nodeCount)%m_nodeCount;
      int baseA = index*IDX_SIZE;
      int baseB = idx1*IDX_SIZE;
      int baseC = idx0*IDX_SIZE;

      // direction to the next node
      if ( (!bClosed) && (index == m_nodeCount-1) )
        {
        tempVec1[IDX_X] = 0;
        tempVec1[IDX_Y] = 0;
        tempVec1[IDX_Z] = 0;
        }
      else
        {
        tempVec1[IDX_X] = nodePositionF[baseB+IDX_X] - nodePositionF[baseA+IDX_X];
        tempVec1[IDX_Y] = nodePositionF[baseB+IDX_Y] - nodePositionF[baseA+IDX_Y];
        tempVec1[IDX_Z] = nodePositionF[baseB+IDX_Z] - nodePositionF[baseA+IDX_Z];
        MathExt.normalise3( tempVec1 );
        }
      // direction to the previous node
      if ( ( !bClosed ) && ( index == 0 ) )
        {
        tempVec2[IDX_X] = 0;
        tempVec2[IDX_Y] = 0;
        tempVec2[IDX_Z] = 0;
        }
      else
        {
        tempVec2[IDX_X] = nodePositionF[baseC+IDX_X] - nodePositionF[baseA+IDX_X];
        tempVec2[IDX_Y] = nodePositionF[baseC+IDX_Y] - nodePositionF[baseA+IDX_Y];
        tempVec2[IDX_Z] = nodePositionF[baseC+IDX_Z] - nodePositionF[baseA+IDX_Z];
        MathExt.normalise3( tempVec2 );
        }

      // tangent is the normalised difference of the two directions
      tempVec3[IDX_X] = tempVec1[IDX_X] - tempVec2[IDX_X];
      tempVec3[IDX_Y] = tempVec1[IDX_Y] - tempVec2[IDX_Y];
      tempVec3[IDX_Z] = tempVec1[IDX_Z] - tempVec2[IDX_Z];
      MathExt.normalise3( tempVec3 );
      System.arraycopy( tempVec3, 0, nodeVelocityF, baseA, IDX_SIZE);

      index = ( index+1 ) % m_nodeCount;
      } while ( index != 1 );

    // add the closing segment to the total distance
    if ( bClosed )
      {
      // Adds the segment from the last node back to node 0, whose coordinates start at index 0
      // since IDX_X is 0. This is also the last node's outgoing length, so it must be in place
      // before the inverse total and the scaled tangents below are computed.
      index = m_nodeCount - 1;
      int baseA = index*IDX_SIZE;
      tempVec1[IDX_X] = nodePositionF[IDX_X+IDX_X] - nodePositionF[baseA+IDX_X];
      tempVec1[IDX_Y] = nodePositionF[IDX_X+IDX_Y] - nodePositionF[baseA+IDX_Y];
      tempVec1[IDX_Z] = nodePositionF[IDX_X+IDX_Z] - nodePositionF[baseA+IDX_Z];
      int distance = MathExt.sqrtF( MathExt.mag3SqrF( tempVec1 ) );
      m_nodeDistanceF[index] = distance;
      m_nodeDistanceInvF[index] = MathExt.divF( 65536, distance );
      m_maxDistanceF += distance;
      }

    m_maxDistanceInvF = MathExt.divF( 65536, m_maxDistanceF );

    // Multiplying the unit tangent by the outgoing length gives a tangent per unit of t, so the
    // Hermite curve over t from 0 to 1 leaves the node at the pace of its segment.
    for ( index = 0; index < m_nodeCount; index++ )
      {
      int base = index*IDX_SIZE;
      int d = m_nodeDistanceF[index];
      nodeScaledVelocityF[base+IDX_X] = MathExt.mulF( nodeVelocityF[base+IDX_X], d );
      nodeScaledVelocityF[base+IDX_Y] = MathExt.mulF( nodeVelocityF[base+IDX_Y], d );
      nodeScaledVelocityF[base+IDX_Z] = MathExt.mulF( nodeVelocityF[base+IDX_Z], d );
      }
    }
  // =========================================================================
  public int getMaxDistance()
    {
    return m_maxDistanceF;
    }
  public int getMaxDistanceInv()
    {
    // Set only by buildSpline, so it matches the length at the last build.
    return m_maxDistanceInvF;
    }
  // =========================================================================
  // return number of track nodes
  // =========================================================================
  public int  getNodeCount()
    {
    return m_nodeCount;
    }
  // =========================================================================
  // return the distance property from the track node table
  // =========================================================================
  public int   getDistanceAtNode( int nNode )
    {
    // After a reversed build this is measured from the new first node.
    return m_nodeFullDistanceF[nNode];
    }
  // =========================================================================
  // return the distance at which a section occurs
  // =========================================================================
  public int getDistanceAtSection( int nSection )
    {
    // Returns the full distance of the first node in the section. A result of 0 means either the
    // section starts at node 0 or no node belongs to it; coordWorldToSpline treats 0 as the end of
    // the track.
    int index;

    for( index = 0; index < m_nodeCount; index++ )
      {
      if( m_nodeSection[index] == nSection )
        break;
      }

    if( index < m_nodeCount )
      return m_nodeFullDistanceF[index];

    return 0;
    }
  // =========================================================================
  // return the distance length of a section
  // =========================================================================
  public int getDistanceOfSection( int nSection )
    {
    // Sums the lengths of the segments leaving each node in the section, so the nodes need not be
    // contiguous; with no match the result is 0.
    int index;
    int distance = 0;

    for( index = 0; index < m_nodeCount; index++ )
      {
      if( m_nodeSection[index] == nSection )
        distance+=m_nodeDistanceF[index];
      }

    return distance;
    }
  // =========================================================================
  // return the corner rating from the track node table
  // =========================================================================
  public int   getNodeCornerRating( int nNode )
    {
    return m_nodeCornerRating[nNode];
    }
  // =========================================================================
  // return the node positions flags
  // =========================================================================
  public int   getNodeFlags( int nNode )
    {
    // Bytes come back sign-extended, so a flag byte with its top bit set reads as negative.
    return (int)m_nodeFlags[nNode];
    }
  // =========================================================================
  // return the node positions section
  // =========================================================================
  public int   getSectionAtNode( int nNode )
    {
    return (int)m_nodeSection[nNode];
    }
  // =========================================================================
  // number of sections, taken from the highest node section
  // =========================================================================
  public int getNumSections()
    {
    // This assumes sections are numbered from 0.
    int maxSection = 0;
    // With no nodes the loop does nothing and the result is 1.
    for ( int index = 0; index < m_nodeCount; index++ )
      {
      if ( m_nodeSection[index] > maxSection )
        maxSection = m_nodeSection[index];
      }
    return maxSection + 1;
    }
  // =========================================================================
  // allocate a new tracking id
  // =========================================================================
  public int  startTracking(  )
    {
    // Ids run 0, 1, 2, ... in call order and are never reused; the counter advances before the
    // check.
    int id = m_trackingCount++;
    AppEngine.ASSERT( id < MAX_TRACKING, "run out of tracking ids!" );

    m_trackingNodes[id] = 0;
    m_trackingDistancesF[id] = 0;
    
    m_trackingPositionsF[id][IDX_X] = 0;
    m_trackingPositionsF[id][IDX_Y] = 0;
    m_trackingPositionsF[id][IDX_Z] = 0;
    m_trackingTangentsF[id][IDX_X] = 0;
    m_trackingTangentsF[id][IDX_Y] = 0;
    m_trackingTangentsF[id][IDX_Z] = 0;
    m_trackingBiNormalsF[id][IDX_X] = 0;
    m_trackingBiNormalsF[id][IDX_Y] = 0;
    m_trackingBiNormalsF[id][IDX_Z] = 0;
  
    // Initialise as dirty to cause an update next time
    m_trackingFlags[id] = TRACKING_NEEDSUPDATE;

    return id;
    }
  // =========================================================================
  public int getTrackingNode( int id )
    {
    // Recomputes first if the distance changed, so the node returned matches the current distance.
    cacheTracking( id );

    return m_trackingNodes[id];
    }
  // =========================================================================
  // set the distance
  // =========================================================================
  public void setTrackingDistance( int id, int distanceF )
    {
    // The distance is wrapped before it is compared, so a move of exactly one lap leaves the cache
    // valid.
    int new_distance = normaliseDistance( distanceF );
    // Have we really moved the object?
    if ( m_trackingDistancesF[id] != new_distance )
      {
      // Set distance
      m_trackingDistancesF[id] = new_distance;
      // Flag for recache
      m_trackingFlags[id] |= TRACKING_NEEDSUPDATE;
      }
    }

  /**
   * Corrects by one lap only: with a total of 1000, 1200 becomes 200 and -300 becomes 700, but
   * 2500 becomes 1500. A value equal to the total is left as it is.
   */
  public int normaliseDistance( int distanceF )
    {
    if ( distanceF > m_maxDistanceF )
      distanceF -= m_maxDistanceF;
    if ( distanceF < 0 )
      distanceF += m_maxDistanceF;
    return distanceF;
    }
  
  // =========================================================================
  // get distance of current tracking object
  // =========================================================================
  public int getTrackingDistance( int id )
    {
    // Returns the stored distance without a recompute, since no cached data is involved.
    return m_trackingDistancesF[id];
    }
  // =========================================================================
  // get the current position of tracking object
  // =========================================================================
  public int[] getTrackingPosition( int id )
    {
    // The returned array is the object's own cache, which later calls overwrite in place.
    cacheTracking( id );

    return m_trackingPositionsF[id];
    }
  // =========================================================================
  // get the current tangent of tracking object
  // =========================================================================
  public int[] getTrackingTangent( int id )
    {
    cacheTracking( id );

    return m_trackingTangentsF[id];
    }
  // =========================================================================
  // get the bi-normal array of tracking object
  // =========================================================================
  public int[] getTrackingBiNormal( int id )
    {
    cacheTracking( id );

    return m_trackingBiNormalsF[id];
    }
  // =========================================================================
  // get the distance difference between tracking objects handle corrects 
  // for wrapping 
  // =========================================================================
  public int getTrackingRelativeDistance( int idA, int idB )
    {
    // The result is B minus A, folded into half a lap either way so it takes the shorter way
    // round. With a total of 1000, A at 900 and B at 100 give -800, which becomes 200. Unary minus
    // binds before the shift, so the lower bound is (-total)>>1, here -500.
    int distance = m_trackingDistancesF[idA];
    int x = m_trackingDistancesF[idB] - distance;

    // consider wrapping
    if ( x > m_maxDistanceF>>1 )
      x -= m_maxDistanceF;
    else if ( x < -m_maxDistanceF>>1 )
      x += m_maxDistanceF;
    return x;
    }
  // =========================================================================
  // alter the track distance by the passed value (normaly a velocity value)
  // =========================================================================
  public void updateTracking( int id, int velF )
    {
    // Goes through setTrackingDistance, so the sum is wrapped and the cache is flagged only if the
    // distance really changes.
    setTrackingDistance( id, m_trackingDistancesF[id] + velF);
    }
  // ====================================================================
  // Recache data on track position if it needs to be changed
  // ====================================================================
  private void cacheTracking( int id )
    {
    // Position, tangent and node are recomputed only when the flag is set, so repeated getters
    // between moves cost one evaluation. The stored tangent is the raw curve derivative, not a
    // unit vector.
    if ( (m_trackingFlags[id] & TRACKING_NEEDSUPDATE) != 0 )
      {
      m_trackingNodes[id] = getPositionAndTangent( m_trackingDistancesF[id], m_trackingPositionsF[id],
        m_trackingTangentsF[id], null );

      m_trackingFlags[id] &= ~TRACKING_NEEDSUPDATE;
      }
    }
  // ====================================================================
  // convert world x/z to a signed side offset (position[0]) and a
  // spline distance (position[1])
  // ====================================================================
  public void coordWorldToSpline( int[] position, int x, int y, int section, boolean side )
    {
    int nextSection;
    // x and y are compared with the X and Z components of spline points, so the search runs in the
    // horizontal plane.
    int numSections = getNumSections();
    int distanceA;
    int distanceB;

    // side picks the previous section as the other end of the search, otherwise the next one,
    // wrapping at both ends of the section range.
    if ( side )
      {
      nextSection = section - 1;
      if ( nextSection < 0 )
        nextSection = numSections - 1;
      }
    else
      {
      nextSection = section + 1;
      if ( nextSection >= numSections )
        nextSection -= numSections;
      }

    distanceA = getDistanceAtSection( section );
    distanceB = getDistanceAtSection( nextSection );
    
    // A zero start means the neighbouring section begins at node 0 or was not found, so the search
    // runs to the end of the track instead.
    if ( distanceB == 0 )
      distanceB = m_maxDistanceF;
    
    int probeDistance;
    int bestDistance;

    int[] position1 = s_tempVec3_5;
    int[] position2 = s_tempVec3_6;

    // Each pass moves the farther end to the midpoint, halving the interval towards the nearer end
    // until the ends are within 65 units. This reaches the nearest point when the distance to it
    // changes steadily across the interval; both ends are sampled again on every pass.
    do
      {
      // sample both ends of the search interval
      getPositionAndTangent( distanceA, position1, null, null );
      getPositionAndTangent( distanceB, position2, null, null );
      int distanceSqr1 = MathExt.mag2SqrF( position1[IDX_X]-x, position1[IDX_Z]-y );
      int distanceSqr2 = MathExt.mag2SqrF( position2[IDX_X]-x, position2[IDX_Z]-y );

      // head for the nearest point based on these distances
      probeDistance = ( distanceA + distanceB ) >> 1;
      if ( distanceSqr1 < distanceSqr2 )
        distanceB = probeDistance;
      else
        distanceA = probeDistance;

      } while( Math.abs( distanceA - distanceB ) > 65 ); 

    bestDistance = ( distanceA + distanceB ) >> 1;
    position[1] = bestDistance;

    // extract dist to position on spline
    getPositionAndTangent( bestDistance, position1, position2, null );
    int dx = position1[IDX_X] - x;
    int dy = position1[IDX_Z] - y;
    int dist = MathExt.mag2F( dx, dy );

    // negative when the point lies on the other side of the tangent
    if ( MathExt.mulF( dx, position2[IDX_Z] ) - MathExt.mulF( dy, position2[IDX_X] ) < 0 )
      dist = -dist;

    position[ 0 ] = dist;
    }
  // ====================================================================
  // Get node index at a given distance
  // ====================================================================
  public int getNodeAtDistance( int distance )
    {
    // Walks the segment lengths from node 0 and returns the node whose segment contains the
    // distance; a distance exactly on a boundary stays with the earlier node. Example: with
    // lengths 10, 20, 30 and distance 25, node 0 is passed (10 < 25) and the walk stops at node 1
    // (30 is not below 25). After the last node the walk wraps to node 0.
    int[] distances = m_nodeDistanceF;
    int nodeCount = m_nodeCount;

    int node = 0;
    int d = 0;
    while ( d + distances[node] < distance )
      {
      d += distances[node];
      ++node;
      if ( node == nodeCount )
        node = 0;
      }

    return node;
    }
  // ====================================================================
  // Get the position at a node
  // ====================================================================
  public void getNodePosition( int node, int[] outF )
    {
    // Copies the node's x, y, z into the first three entries of outF.
    System.arraycopy( m_nodePositionF, node*IDX_SIZE, outF, 0, IDX_SIZE );
    }
  // ====================================================================
  // main routine for splines
  // ====================================================================
  public int getPositionAndTangent( int distance, int[] outPositionF, int[] outTangentF, int[] outBiNormalF )
    {
    // Returns the start node of the segment that holds the distance. The end node wraps to 0 after
    // the last node, which gives the closing segment of a closed spline.
    int i0 = getNodeAtDistance( distance );
    int i1 = i0 + 1;

    if ( i1 >= m_nodeCount )
      i1 = 0;

    int baseA = i0 * IDX_SIZE;
    int baseB = i1 * IDX_SIZE;

    // get t value between two nodes
    int t = MathExt.mulF( distance - m_nodeFullDistanceF[i0], m_nodeDistanceInvF[i0] );

    int[] nodeVelocityF = m_nodeVelocityF;

    int[] m1 = s_tempVec3_1;
    int[] m2 = s_tempVec3_2;
    int[] m3 = s_tempVec3_3;
    int[] m4 = s_tempVec3_4;
    // Both Hermite tangents are scaled by this segment's length: the end node's unit tangent here,
    // and the start node's through its precomputed scaled tangent, which used the same length.
    int fcnr = m_nodeDistanceF[i0];
    m1[IDX_X] = MathExt.mulF( nodeVelocityF[i1*IDX_SIZE+IDX_X], fcnr );
    m1[IDX_Y] = MathExt.mulF( nodeVelocityF[i1*IDX_SIZE+IDX_Y], fcnr );
    m1[IDX_Z] = MathExt.mulF( nodeVelocityF[i1*IDX_SIZE+IDX_Z], fcnr );
    // gather the hermite control values
    System.arraycopy( m_nodePositionF, baseB, m3, 0, IDX_SIZE );
    System.arraycopy( m_nodePositionF, baseA, m2, 0, IDX_SIZE );
    System.arraycopy( m_nodeScaledVelocityF, baseA, m4, 0, IDX_SIZE );
    // sample that curve
    if ( outPositionF != null )
      getPositionOnCubic( m2, m4, m3, m1, t, outPositionF );
    if ( outTangentF != null )
      getTangentOnCubic( m2, m4, m3, m1, t, outTangentF );

    return i0;
    }
  // ====================================================================
  // evaluate the cubic hermite position at t
  // ====================================================================
  private void getPositionOnCubic( int[] m1, int[] m2, int[] m3, int[] m4, int t, int[] outF )
    {
    // The arguments are start position, start tangent, end position and end tangent; they are
    // regrouped so that suffixes 1 and 2 are the positions and 3 and 4 are the tangents.
    int mx1 = m1[IDX_X];
    int my1 = m1[IDX_Y];
    int mz1 = m1[IDX_Z];
    int mx2 = m3[IDX_X];
    int my2 = m3[IDX_Y];
    int mz2 = m3[IDX_Z];
    int mx3 = m2[IDX_X];
    int my3 = m2[IDX_Y];
    int mz3 = m2[IDX_Z];
    int mx4 = m4[IDX_X];
    int my4 = m4[IDX_Y];
    int mz4 = m4[IDX_Z];
    // generate alg coefficients
    int algX = H00 * mx1 + H01 * mx2 + mx3 + mx4;
    int algY = H00 * my1 + H01 * my2 + my3 + my4;
    int algZ = H00 * mz1 + H01 * mz2 + mz3 + mz4;

    int algBX = H10 * mx1 + H11 * mx2 + H12 * mx3 - mx4;
    int algBY = H10 * my1 + H11 * my2 + H12 * my3 - my4;
    int algBZ = H10 * mz1 + H11 * mz2 + H12 * mz3 - mz4;
    int algCX = mx3;
    int algCY = my3;
    int algCZ = mz3;
    int algDX = mx1;
    int algDY = my1;
    int algDZ = mz1;
    // compute the point along the curve in r3 space
    long ad = MathExt.mulF( t, t );
    long ac = MathExt.mulF( t, (int)ad );

    outF[IDX_X] = (int)( ( ac * algX + ad * algBX + (long)t * algCX ) >> 16 ) + algDX;
    outF[IDX_Y] = (int)( ( ac * algY + ad * algBY + (long)t * algCY ) >> 16 ) + algDY;
    outF[IDX_Z] = (int)( ( ac * algZ + ad * algBZ + (long)t * algCZ ) >> 16 ) + algDZ;
    }
  // ====================================================================
  // evaluate the cubic hermite derivative at t
  // ====================================================================
  private void getTangentOnCubic( int[] m1, int[] m2, int[] m3, int[] m4, int t, int[] outF )
    {
    // Evaluates the derivative 3a·t² + 2b·t + c of the same cubic, so the HD1 multipliers are
    // three times, and the HD2 multipliers twice, the position coefficients. The result is per
    // unit of t and grows with the segment length.
    int mx1 = m1[IDX_X];
    int my1 = m1[IDX_Y];
    int mz1 = m1[IDX_Z];
    int mx2 = m3[IDX_X];
    int my2 = m3[IDX_Y];
    int mz2 = m3[IDX_Z];
    int mx3 = m2[IDX_X];
    int my3 = m2[IDX_Y];
    int mz3 = m2[IDX_Z];
    int mx4 = m4[IDX_X];
    int my4 = m4[IDX_Y];
    int mz4 = m4[IDX_Z];

    int algX = HD10 * mx1 + HD11 * mx2 + HD12 * mx3 + HD13 * mx4;
    int algY = HD10 * my1 + HD11 * my2 + HD12 * my3 + HD13 * my4;
    int algZ = HD10 * mz1 + HD11 * mz2 + HD12 * mz3 + HD13 * mz4;

    int algBX = HD20 * mx1 + HD21 * mx2 + HD22 * mx3 + HD23 * mx4;
    int algBY = HD20 * my1 + HD21 * my2 + HD22 * my3 + HD23 * my4;
    int algBZ = HD20 * mz1 + HD21 * mz2 + HD22 * mz3 + HD23 * mz4;
    int algCX = mx3;
    int algCY = my3;
    int algCZ = mz3;

    long ad = MathExt.mulF( t, t );

    outF[ IDX_X ] = (int)( ( ad * algX + (long)t * algBX ) >> 16 ) + algCX;
    outF[ IDX_Y ] = (int)( ( ad * algY + (long)t * algBY ) >> 16 ) + algCY;
    outF[ IDX_Z ] = (int)( ( ad * algZ + (long)t * algBZ ) >> 16 ) + algCZ;
    }
  // =========================================================================
  // Hermite basis coefficients
  // -------------------------------------------------------------------------
  private final int  H00 = 2;
  private final int  H01 = -2;
  private final int  H10 = -3;
  private final int  H11 = 3;
  private final int  H12 = -2;

  private final int HD10 = 6;
  private final int HD11 = -6;
  private final int HD12 = 3;
  private final int HD13 = 3;

  private final int HD20 = -6;
  private final int HD21 = 6;
  private final int HD22 = -4;
  private final int HD23 = -2;
  // -------------------------------------------------------------------------
  }
