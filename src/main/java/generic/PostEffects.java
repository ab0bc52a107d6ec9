/*
 * Draws a black letterbox over a stored viewport: two bars, one at the top and one at the bottom,
 * which get shorter as the low byte of the set colour grows. setViewport and setColor must run
 * before apply.
 */
package generic;

import javax.microedition.lcdui.Graphics;

public final class PostEffects
{
    private int m_color;
    
    public static final int MODULATE = 0;

    public void setColor(int color)
    {
        m_color = color;
    }
    
    private int m_viewportX;
    private int m_viewportY;
    private int m_viewportW;
    private int m_viewportH;
    
    public void setViewport(int x, int y, int w, int h)
    {
        m_viewportX = x;
        m_viewportY = y;
        m_viewportW = w;
        m_viewportH = h;
    }

    public void setBlendMode(int mode)
    {
    }

    public void apply(Graphics g)
    {
        final int alpha = m_color & 0xFF;
        // Alpha 128 on a viewport 200 high gives 200*128>>9 = 50, so each bar is 100-50 = 50 high.
        // Alpha 0 gives bars of 100 each, which cover the whole viewport.
        int height = (m_viewportH * alpha) >> 9;
        int halfHeight = (m_viewportH >> 1);
        int remainingHeight = halfHeight - height;

        g.setColor(0);
        g.fillRect(m_viewportX, m_viewportY, m_viewportW, remainingHeight);
        g.fillRect(m_viewportX, m_viewportY + m_viewportH - remainingHeight, m_viewportW, remainingHeight);
    }
}
