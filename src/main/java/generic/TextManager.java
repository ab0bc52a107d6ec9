/*
 * Declares the text service the game draws through: loading string tables and fonts per language,
 * drawing and measuring strings by id or as SDKString, building strings in a buffer the
 * implementation keeps, and word wrapping and paged scrolling over stored lines. Extending
 * FontConstants puts the font ids in scope for implementers and callers alike.
 */
package generic;

import com.ea.sdk.SDKString;

import constants.FontConstants;

public interface TextManager extends FontConstants
{
    /**
     * Capacity limits that an implementation sizes its pools by: the number of reusable buffers,
     * the characters per buffer and the wrap bookkeeping.
     */
    public static final int MAX_GETSTRING_BUFFERS = 10;
    public static final int MAX_STRING_BUFFERS = 25;
    public static final int STRING_BUFFER_SIZE = 200;

    public static final short WRAP_CHAR = '|';

    public static final int MAX_WRAP_OFFSETS = 512;
    public static final int MAX_WRAP_CHUNKS = 20;
    public static final int MAX_WRAP_CHUNK_OFFSETS = 10;

    public int getNumLanguages();

    public boolean loadStringsAndFonts();

    public void loadLanguageChunks(int language);

    public void drawString( int id, int _x, int _y, int width, int anchor );

    public void drawString( SDKString s, int _x, int _y, int width, int anchor );

    public int getSpaceWidth(int fontID);

    public int getLineHeight(int fontID);

    public int getBaselinePosition(int fontID);

    public SDKString getString( int stringID );

    public int getStringLength( int stringID );

    public int getStringWidth( int id, int _fontID );

    public int getStringWidth( SDKString s, int _fontID );

    public int getFontLeading( int _fontID );

    public SDKString stringToSDKString( String s );

    /**
     * The append methods return nothing, so they add to the buffer that this call resets and
     * returns; clear first, then append.
     */
    public SDKString clearStringBuffer();

    public void appendStringIdToBuffer( int stringID );

    public void appendSDKStringToBuffer( SDKString s );

    public void appendStringToBuffer( String s );

    public void appendIntToBuffer( int num );

    public void replace( SDKString SRC, SDKString NEW, int[] bufferRef );

    public void appendIntToBufferWithLeadingZeros( int num, int requireDigits );

    // bWrap methods start here ----------------------------------------------------------------------------------

    public void initWraps();

    public int getNumWrappedLines();

    /**
     * The draw methods below take no string, so they draw what the last wrapString call stored;
     * wrap first.
     */
    public int wrapString( SDKString s, int width, int fontID );

    public void drawWrappedString(int xPos, int yPos, int align, int fontID);


    public void drawPartWrappedString(int lineMin, int lineMax, int xPos, int yPos, int align, int fontID);

    /*
     * Methods for scrolling text support
     */
    public Object[] getFonts();

    public void pagedReset();

    /**
     * Fixes the line count, lines per page and width that pagedDraw, pagedMovedPage and
     * pagedCanMove then work from.
     */
    public void pagedInit( int numLines, int linesPerPage, int w );

    public void pagedDraw( int x, int y, int w, int anchor, int fontID );

    public void pagedMovedPage( int delta );

    public boolean pagedCanMove( int delta );

    public SDKString pagedGetPositionString( SDKString prefix );

}
