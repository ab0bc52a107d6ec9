/*
 * Holds one node of a 2D scene tree: translation, rotation and scale in 16.16 fixed point, an
 * optional extra matrix, and optional polyline and square-dot geometry. The local matrix is
 * rebuilt lazily into m_cachedTransform after a setter marks it stale. cacheTransform walks the
 * tree, composing each parent's matrix with its children's and storing transformed copies of the
 * points. render then draws those copies, so points move on screen only when cacheTransform runs.
 * Scratch transforms, the ancestor list and point buffers are shared statics that each traversal
 * reuses.
 */
package generic.engine2d;

import generic.Cache;
import generic.MathExt;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Node2D
{

    /**
     * Created on the first addChild together with m_parentTransform; null means the node is a
     * leaf.
     */
    private Vector m_children;

    private Node2D m_parent;

    protected boolean m_renderingEnabled = true;

    private int m_translationX;

    private int m_translationY;

    private int m_rotation;

    /**
     * 65536 is 1.0 in 16.16, so the default is unscaled.
     */
    private int m_scaleX = 65536;

    private int m_scaleY = 65536;

    protected Transform2D m_nodeTransform;

    /**
     * The local matrix built by updateCachedTransform. getCompositeTransformCumulativeInv also
     * uses it as scratch, which is why that method marks it stale.
     */
    protected final Transform2D m_cachedTransform = new Transform2D();

    protected Transform2D m_parentTransform = null;

    protected boolean m_cachedTransformIsValid = false;

    private static final int MAX_HIERARCHY_DEPTH = 10;

    /**
     * Ancestor chain for getTransformTo; more than ten nodes from a node up to its target
     * overflows it.
     */
    private static Node2D[] m_tempNodeList = new Node2D[MAX_HIERARCHY_DEPTH];

    protected static Transform2D m_tempTransform = new Transform2D();

    private static final int MAX_POINTS = 300;

    /**
     * Borrows a scratch buffer of 600 shorts (300 x,y points) from Cache.getInstance(1); every use
     * hands it back through releaseCache.
     */
    private static short[] getCache()
    {
        return Cache.getInstance(1).acquireShortArray(MAX_POINTS * 2);
    }

    private static void releaseCache(short[] points)
    {
        Cache.getInstance(1).releaseShortArray(points);
    }

    public final void setRenderingEnable(boolean enabled)
    {
        m_renderingEnabled = enabled;
    }

    public final boolean isRenderingEnabled()
    {
        return m_renderingEnabled;
    }

    public final void setTranslationx(int tx, int ty)
    {
        if (m_translationX != tx || m_translationY != ty)
        {
            m_translationX = tx;
            m_translationY = ty;
            m_cachedTransformIsValid = false;
        }
    }

    /**
     * Unlike the two-int form, this marks the matrix stale even when the values are unchanged.
     */
    public final void setTranslationx(int[] t)
    {
        m_translationX = t[0];
        m_translationY = t[1];
        m_cachedTransformIsValid = false;
    }

    public final void getTranslationx(int[] trans)
    {
        trans[0] = m_translationX;
        trans[1] = m_translationY;
    }

    public final int getTranslationXx()
    {
        return m_translationX;
    }

    public final int getTranslationYx()
    {
        return m_translationY;
    }

    public final void setRotationDegreesx(int deg)
    {
        setRotationRadiansx(MathExt.degreesToRadiansF(deg));
    }

    /**
     * Only a real change invalidates, so setting the same angle again keeps the cached matrix.
     */
    public final void setRotationRadiansx(int rot)
    {
        if (m_rotation != rot)
        {
            m_rotation = rot;
            m_cachedTransformIsValid = false;
        }
    }

    public final int getRotation()
    {
        return m_rotation;
    }

    public final void setScalex(int s)
    {
        setScalex(s, s);
    }

    public final void setScalex(int sx, int sy)
    {
        if (m_scaleX != sx || m_scaleY != sy)
        {
            m_scaleX = sx;
            m_scaleY = sy;
            m_cachedTransformIsValid = false;
        }
    }

    public final int getScaleXx()
    {
        return m_scaleX;
    }

    public final int getScaleYx()
    {
        return m_scaleY;
    }

    /**
     * Copies m into a matrix owned by the node instead of keeping the reference; null drops the
     * extra matrix.
     */
    public final void setTransform(Transform2D m)
    {
        if (m != null)
        {
            if (m_nodeTransform == null)
            {
                m_nodeTransform = new Transform2D();
            }
            m_nodeTransform.set(m);
        }
        else
        {
            m_nodeTransform = null;
        }
        m_cachedTransformIsValid = false;
    }

    /**
     * Leaves m untouched when the node has no extra matrix.
     */
    public final void getTransform(Transform2D m)
    {
        if (m_nodeTransform != null)
        {
            m.set(m_nodeTransform);
        }
    }

    private int m_color = 0xFF0000;

    private short[][] m_lines;

    private int[] m_lineColors;

    public final void setColor(int color)
    {
        m_color = color;
    }

    public final int getColor()
    {
        return m_color;
    }

    
    /**
     * Each row holds packed x,y shorts for one polyline, at most 600 per row so it fits the
     * scratch buffer; colors, if given, holds one colour per row. Rows of the same sizes are
     * allocated in m_cachedLines for the transformed copies.
     */
    public final void setLines(short[][] lines, int[] colors)
    {
        m_lines = lines;
        m_lineColors = colors;

        if (m_lines != null)
        {
            m_cachedLines = new short[lines.length][];
            for (int i = 0; i < lines.length; i++)
            {
                m_cachedLines[i] = new short[lines[i].length];
            }
        }
    }

    
    public final short[][] getLines()
    {
        return m_lines;
    }

    private short m_dotSize;

    public void setDotSize(int s)
    {
        m_dotSize = (short) s;
        // The cached dot is created only here, which is also the only place m_dotSize can become
        // positive, so cacheDot always has it.
        m_cachedDot = new short[2];
    }

    public int getDotSize()
    {
        return m_dotSize;
    }

    private short[] m_cachedDot;

    private short[][] m_cachedLines;

    /**
     * With xform given, the node's local matrix is post-multiplied onto a copy of it; with null,
     * only the local matrix is used. A hidden node returns early and skips its whole subtree.
     */
    public final void cacheTransform(Transform2D xform)
    {
        if (!m_renderingEnabled)
            return;

        if (m_lines == null && m_children == null && m_dotSize <= 0)
            return;

        Transform2D composite = m_tempTransform;

        if (xform != null)
        {
            composite.set(xform);
            this.getCompositeTransformCumulative(composite);
        }
        else
        {
            this.getCompositeTransform(composite);
        }

        if (m_lines != null)
        {
            cacheLines(composite);
        }

        if (m_dotSize > 0)
        {
            cacheDot(composite);
        }

        if (m_children != null)
        {
            // Children reuse the static m_tempTransform inside their own calls, so the composite
            // is first copied into this node's m_parentTransform, which stays intact for the whole
            // loop.
            m_parentTransform.set(composite);
            int numChildren = m_children.size();
            for (int i = 0; i < numChildren; ++i)
            {
                Node2D child = (Node2D) m_children.elementAt(i);
                child.cacheTransform(m_parentTransform);
            }
        }

    }

    private final void cacheLines(Transform2D composite)
    {
        final short[][] lines = m_lines;
        final short[] points = getCache();
        final short[][] cachedLines = m_cachedLines;

        final int nl = lines.length;
        for (int l = 0; l < nl; l++)
        {
            final short[] cur = lines[l];

            int nomFloats = cur.length;
            int nomVectors = nomFloats >> 1;
            // transformx works in place, so each row is copied into scratch first and the source
            // m_lines stays in model space.
            System.arraycopy(cur, 0, points, 0, cur.length);

            composite.transformx(points, nomVectors);

            for (int i = 0; i < cur.length; i++)
                cachedLines[l][i] = points[i];
        }

        releaseCache(points);
    }

    private final void cacheDot(Transform2D composite)
    {
        final short[] points = getCache();
        final short[] cachedDot = m_cachedDot;

        // The dot sits at the node's origin, so only (0,0) is transformed.
        points[0] = 0;
        points[1] = 0;
        composite.transformx(points, 1);
        cachedDot[0] = points[0];
        cachedDot[1] = points[1];

        releaseCache(points);
    }

    /**
     * A non-null xform re-caches the subtree first. Children are drawn with null because that pass
     * already cached them, so a root drawn with null shows whatever the last cacheTransform
     * stored.
     */
    public final void render(Graphics g, Transform2D xform)
    {
        if (!m_renderingEnabled)
            return;
        if (m_lines == null && m_children == null && m_dotSize <= 0)
            return;
        if (xform != null)
            cacheTransform(xform);

        int i;
        if (m_lines != null)
        {
            g.setColor(m_color);

            renderLines(g);
        }

        if (m_dotSize > 0)
        {
            g.setColor(m_color);
            renderDot(g);
        }

        if (m_children != null)
        {
            int numChildren = m_children.size();
            for (i = 0; i < numChildren; ++i)
            {
                Node2D child = (Node2D) m_children.elementAt(i);
                child.render(g, null);
            }
        }
    }

    /**
     * Draws each row as an open polyline: n points give n-1 segments, and a single point draws
     * nothing. A per-row colour, if set, replaces the m_color that render set.
     */
    private void renderLines(Graphics g)
    {
        final short[][] _cachedLines = m_cachedLines;
        final int[] _m_lineColors = m_lineColors;

        final int nl = _cachedLines.length;
        for (int l = 0; l < nl; l++)
        {
            if (_m_lineColors != null)
                g.setColor(_m_lineColors[l]);
            final short[] cur = _cachedLines[l];

            int nomFloats = cur.length;
            int nomVectors = (nomFloats >> 1);

            int curFloat = 0;
            for (int i = 0; i < nomVectors - 1; i++)
            {
                g.drawLine(cur[curFloat + 0], cur[curFloat + 1], cur[curFloat + 2], cur[curFloat + 3]);
                curFloat += 2;
            }
        }
    }

    private void renderDot(Graphics g)
    {
        final short[] _cachedDot = m_cachedDot;

        // Centres the square on the point: size 5 gives an offset of 2, so the square covers x-2
        // to x+2.
        g.fillRect(_cachedDot[0] - (m_dotSize >> 1), _cachedDot[1] - (m_dotSize >> 1), m_dotSize, m_dotSize);
    }

    public final void getCompositeTransform(Transform2D composite)
    {
        updateCachedTransform();
        composite.set(m_cachedTransform);
    }

    public final void getCompositeTransformCumulative(Transform2D composite)
    {
        updateCachedTransform();
        composite.postMultiply(m_cachedTransform);
    }

    /**
     * Post-multiplies translate, rotate, scale, then the extra matrix, so a point goes through the
     * extra matrix first and is translated last. Steps at their neutral values are skipped.
     */
    protected final void updateCachedTransform()
    {
        if (!m_cachedTransformIsValid)
        {
            final Transform2D cachedTransform = m_cachedTransform;
            cachedTransform.setIdentity();

            if (m_translationX != 0 || m_translationY != 0)
                cachedTransform.postTranslatex(m_translationX, m_translationY);
            if (m_rotation != 0)
                cachedTransform.postRotatex(m_rotation);
            if (m_scaleX != 65536 || m_scaleY != 65536)
                cachedTransform.postScalex(m_scaleX, m_scaleY);
            if (m_nodeTransform != null)
                cachedTransform.postMultiply(m_nodeTransform);
            
            m_cachedTransformIsValid = true;
        }
    }

    /**
     * Builds the same parts in the opposite order in m_cachedTransform, then marks it stale so the
     * next updateCachedTransform rebuilds the usual order.
     */
    public final void getCompositeTransformCumulativeInv(Transform2D composite)
    {
        final Transform2D cachedTransform = m_cachedTransform;
        cachedTransform.setIdentity();
        if (m_nodeTransform != null)
            cachedTransform.postMultiply(m_nodeTransform);
        if (m_scaleX != 65536 || m_scaleY != 65536)
            cachedTransform.postScalex(m_scaleX, m_scaleY);
        if (m_rotation != 0)
            cachedTransform.postRotatex(m_rotation);
        if (m_translationX != 0 || m_translationY != 0)
            cachedTransform.postTranslatex(m_translationX, m_translationY);
        m_cachedTransformIsValid = false;
        composite.postMultiply(m_cachedTransform);
    }

    public final void addChild(Node2D child)
    {
        // Detaching from the old parent first means that re-adding a child to the same parent
        // moves it to the end of the draw order.
        Node2D oldParent = child.getParent();
        if (oldParent != null)
            oldParent.removeChild(child);

        if (m_children == null)
        {
            m_children = new Vector();
            m_parentTransform = new Transform2D();
        }
        m_children.addElement(child);
        child.m_parent = this;
    }

    public final void removeChild(Node2D child)
    {
        if (m_children != null)
            m_children.removeElement(child);
    }

    public final Node2D getParent()
    {
        return m_parent;
    }

    /**
     * Walks only ancestors, so a node is not its own descendant.
     */
    public final boolean isDescendantOf(Node2D otherNode)
    {
        Node2D curNode = getParent();
        while (curNode != null)
        {
            if (curNode == otherNode)
                return true;
            curNode = curNode.getParent();
        }
        return false;
    }

    
    /**
     * Gathers the nodes from this one up to, but not including, other, then post-multiplies their
     * local matrices onto transform from the top down, which maps this node's space into other's.
     * For C under B under A with other = A, transform becomes transform·B·C. If other is not an
     * ancestor, the walk stops at the root, transform is still changed and false is returned.
     * other == this returns true with transform untouched.
     */
    public boolean getTransformTo(Node2D other, Transform2D transform)
    {
        Node2D curNode = this;
        int nodeIdx = 0;

        boolean success = false;

        while (curNode != other)
        {
            m_tempNodeList[nodeIdx++] = curNode;
            if (curNode.m_parent == null)
                break;
            curNode = curNode.m_parent;
        }
        for (int i = nodeIdx - 1; i >= 0; --i)
        {
            m_tempNodeList[i].getCompositeTransformCumulative(transform);
        }

        if (curNode == other)
        {
            success = true;
        }

        // Clears the shared list so it holds no node references between calls.
        for (int i = 0; i < m_tempNodeList.length; ++i)
        {
            m_tempNodeList[i] = null;
        }
        return success;
    }

}
