/*
 * Extends the SDK more-games screen so that its background is a rectangle covering the whole
 * screen, filled with color 0xea through AnimationManager.
 */
package game;

import com.ea.sdk.SDKMoreGames;

import generic.AnimationManager;

import javax.microedition.lcdui.Graphics;

public class MoreGames extends SDKMoreGames {
    public MoreGames(final int screenWidth, final int screenHeight) {
        super(screenWidth, screenHeight);
    }

    public void drawBackground(final Graphics g) {
        final AppEngine app = AppEngine.getCanvas();

        AnimationManager.setColor(g, 0xea);
        g.fillRect(0, 0, app.getScreenWidth(), app.getScreenHeight());
    }
}
