/*
 * Loads the game's fonts and localized strings through SDKUtils, then serves them for drawing,
 * measuring, number formatting, wrapping and page-by-page display. loadStringsAndFonts must run
 * before any method that indexes m_fonts, and initWraps must run before wrapString. Most drawing
 * and measuring calls first select their font on SDKUtils, so the SDK's current font changes as a
 * side effect. Text built by the append methods goes into whichever pooled buffer
 * clearStringBuffer last handed out, and the paged methods rely on the shared m_wrapString and
 * m_wrapOffsets that wrapString fills.
 */
package game;

import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.FontConstants;
import constants.IStringConstants;
import constants.ResourceConstants;

import generic.Cache;
import generic.ResourceManager;
import generic.TextManager;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class DummyTextManager implements TextManager, IStringConstants, ResourceConstants
{
    // Data -------------------------------------------------------------------
	private int m_numLanguages;
	/**
	 * Indexed by fontId; stays null until loadStringsAndFonts fills it.
	 */
	private Object[] m_fonts;
    /**
     * Element 0 holds the number of wrapped lines, and elements 1 to that count hold each line's
     * start index into m_wrapString.
     */
    private short[] m_wrapOffsets;
    private SDKString m_wrapString;
    /**
     * Round-robin position in m_sdkStringInstances, kept in the range 0 to 9.
     */
    private int m_getStringInstance;
    /**
     * A string returned by getString is overwritten after ten more getString calls, so callers
     * must not hold it longer.
     */
    private SDKString[] m_sdkStringInstances;
    /**
     * Target of every append method; null until clearStringBuffer is first called.
     */
    private SDKString m_tempStringBuffer;
    private SDKString[] m_tempStringBuffers;
    /**
     * Index of the buffer most recently handed out by clearStringBuffer.
     */
    private int m_tempBufferIndex;
    public static Object moreGamesFont;
    private Image mgFontImage;

    /** Saves the string ID for which text is paged. */
    private int m_pagedTextStringId = -1;
    /** Saves the number of pages for the text. */
    private int m_pagedPages;
    /** Saves the currently selected page. */
    private int m_pagedCurrentPage;
    /** Saves the first wrapped line of each page. */
    private int[] m_pagedPageOffsets;
    /** Saves the number of text lines of each page. */
    private int[] m_pagedPageLines;
    /** Saves the font used for paged drawing. */
    private final int PAGED_FONT = 2;

    // ------------------------------------------------------------------------
    public DummyTextManager() {
        
        if( this.m_sdkStringInstances == null ) {
            // Ten reusable instances back the rotation in getString.
            this.m_sdkStringInstances = new SDKString[ 10 ];
            for( int i = 0; i < 10; ++i ) {
                this.m_sdkStringInstances[i] = new SDKString();
            }
        }
        this.m_tempStringBuffers = new SDKString[ 25 ];
        for( int i = 0; i < 25; ++i ) {
    	    this.m_tempStringBuffers[ i ] = new SDKString( 200, 0 );
        }
    }

    public int getNumLanguages(){
    	return m_numLanguages;
    }
    
	/**
	 * Load the font for the more games menu
	 * @param resourceMgr the resource manager used to load the font data
	 */
	public void loadManualfont(ResourceManager resourceMgr)
	{
		// Load the manual font
		try {
			// If the image fails to load, the stack trace is printed and loadFont below still runs
			// with whatever mgFontImage holds.
			mgFontImage = Image.createImage(RESOURCE_FILENAMES_LIST[89]);
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] fontData = resourceMgr.loadFileIntoByteArray(90);
		moreGamesFont = SDKUtils.loadFont(mgFontImage, fontData);
	}
	
    // ------------------------------------------------------------------------
    public boolean loadStringsAndFonts()
    {
        AppEngine appEngine = AppEngine.getCanvas();
        ResourceManager resourceMgr = appEngine.getResourceManager();
        
    	loadManualfont(resourceMgr);
    	
        // The text header must be loaded before chooseLanguage can map a language ID to an index.
        byte[] headerbytes = resourceMgr.loadFileIntoByteArray( 112 );
        // Now load the text header	
        m_numLanguages = SDKUtils.loadTextHeader(headerbytes);	
        
        boolean languageChosen = false;	
        // LOAD LANGUAGE
        // Grab the language from the rms file
        
        int languageId = 0;
        languageId += appEngine.rmsGetLanguage();
        
        // GET THE LANGUAGE INDEX WITHIN THE TEXT HEADER
        int langaugeIndex = SDKUtils.chooseLanguage(languageId);
        // An ID not found in the header falls back to index 0, and only this case makes the method
        // return true.
        if( langaugeIndex < 0 )
        {
            langaugeIndex = 0;
            languageChosen = true;
        }

        // IMG_LOOKUPS must have at least as many entries as RFF_LOOKUPS, since both are read with
        // the same index.
        int fontCount = FontConstants.RFF_LOOKUPS.length;

        // Load the fonts
        m_fonts = new Object[fontCount];        
        for( int i = 0; i < fontCount; i++ )
        {
        	m_fonts[i] = SDKUtils.loadFont( resourceMgr.loadImage( FontConstants.IMG_LOOKUPS[i] ), resourceMgr.loadFileIntoByteArray( FontConstants.RFF_LOOKUPS[i] ) );   	
        }
	
        // LOAD THE INITIAL TEXT CHUNKS    
        loadLanguageChunks( langaugeIndex );
        
        // Runs after loadLanguageChunks, so the ID, not the index that call stored, is what stays
        // saved.
        appEngine.rmsSetLanguage( languageId );
        return languageChosen;            
    }
    
    // ------------------------------------------------------------------------
    public void loadLanguageChunks( int langaugeIndex ) {
        // Stores the header index, not the language ID.
        AppEngine.getCanvas().rmsSetLanguage( langaugeIndex );
        SDKUtils.setCurrentLanguage(  langaugeIndex );

        SDKUtils.loadStringsChunk(1);
        SDKUtils.loadStringsChunk(2);
        
        // Dropped so wrapped text in the previous language is not drawn; wrapString must run again
        // before wrapped drawing.
        m_wrapString = null;        
    }

	// ------------------------------------------------------------------------
	public void drawString( int id, int fontId, int x, int y, int anchor )
	{
		// An ID of -1 draws nothing.
		if( id != -1 )
		{
			SDKString str = getString( id );
			SDKUtils.setFont		( m_fonts[ fontId ] );
			drawString( str, fontId, x, y, anchor );
		}
	}
	
	// ------------------------------------------------------------------------
	public void drawString( SDKString s, int fontId, int x, int y, int anchor )
	{		
		if (s!= null )
		{
			SDKUtils.setFont		( m_fonts[ fontId ] );
			if( ( anchor & GlobalConstants.VCENTER ) != 0 )	{
				// Moves y up by half of line size minus leading and removes the VCENTER flag, e.g.
				// size 14 and leading 2 turn y 100 into 94.
				int baselineOffset = ( SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing() ) >> 1;
				y -= baselineOffset;
				anchor &= ~GlobalConstants.VCENTER;
			}
			SDKUtils.drawString		( s, x, y, anchor );
		}
	}
	
	// ------------------------------------------------------------------------
	public int getSpaceWidth( int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getSpaceSpacing();
	}
	// ------------------------------------------------------------------------
	public int getLineHeight( int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getLineSize();
	}	
	// ------------------------------------------------------------------------
	public int getBaselinePosition( int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getBaselinePosition();
	}
        
    // ------------------------------------------------------------------------
	public SDKString getString( int id ) {
        // Negative IDs get a new empty string instead of a pooled one.
        if( id >= 0 ) {
            SDKString str = this.m_sdkStringInstances[ this.m_getStringInstance ];
            this.m_getStringInstance = ( this.m_getStringInstance + 1 ) % 10;
            // IDs 0 and 1 are read from the text header for the current language rather than from
            // the loaded chunks.
            if( id <= 1 ) {
                return SDKUtils.getHeaderString(  SDKUtils.getCurrentLanguage(), id, str );
            }
            return SDKUtils.getString(  id, str );
        }
        
        return new SDKString( "" );
    }


    public int getStringLength( int id )
    {
        SDKString s = getString( id );
    	return ( s == null ) ? 0 : s.length();
    }
    
    // ------------------------------------------------------------------------
	public int getStringWidth( int id, int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getStringSize( getString( id ) );
	}
	// ------------------------------------------------------------------------
	public int getStringWidth( SDKString str, int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getStringSize( str );
	}
	// ------------------------------------------------------------------------
	public int getFontLeading( int fontId )		{
		SDKUtils.setFont		( m_fonts[ fontId ] );
		return SDKUtils.getLeadingSpacing();
	}
    
    // ------------------------------------------------------------------------
    public SDKString stringToSDKString( String s )
    {
        return convert( s );
    }
    
    // ------------------------------------------------------------------------
	public SDKString clearStringBuffer()
	{
		// Advances to the next of the 25 buffers and wraps around, e.g. from 24 back to 0, so a
		// buffer is reused after 25 more calls.
		int i = m_tempBufferIndex + 1 ;
		if ( i >= 25 )
			i = 0 ;
			
		m_tempStringBuffer = m_tempStringBuffers[ i ] ;
		AppEngine.ASSERT( i <= 25, "invalid buffer id" );

    	m_tempStringBuffer.setLength( 0 );
    	m_tempBufferIndex = i ;
    	return m_tempStringBuffer;
	}

    // ------------------------------------------------------------------------
	public void appendStringIdToBuffer( int id )
	{
		m_tempStringBuffer.append( getString( id ) );
	}

    // ------------------------------------------------------------------------
	public void appendSDKStringToBuffer( SDKString s )
	{
		m_tempStringBuffer.append( s );
	}
    
    // ------------------------------------------------------------------------
    public void appendStringToBuffer( String string )
    {
    	SDKString s = m_tempStringBuffer;        
        int stringLength = string.length();
        int N = s.length();
    
        // The length grows first so setCharAt can write the new positions from N onward.
        s.setLength( N + stringLength );
        
        for( int i = 0; i != stringLength; ++i ) {
            s.setCharAt( N + i, string.charAt( i ) );
        }
    }
    
    // ------------------------------------------------------------------------
    public void appendIntToBuffer( int val )
    {
		SDKString buffer = m_tempStringBuffer;
        int I = buffer.length();
        
        // Zero needs its own case because the digit loop skips leading zeros and would write
        // nothing.
        if( val == 0 ) {
            buffer.setLength( I + 1 );
            buffer.setCharAt( I, '0' );
        } else {
            if( val < 0 ) {
                buffer.setLength( I + 1 );
                buffer.setCharAt( I++, '-' );
                val = -val;
            }	
            int order = -1;
            boolean done = false;
            // Starting at 10^9 covers every digit of a positive int.
            int divisor = 1000000000;
            while( divisor > 0 ) {
                int digit = val / divisor;
                // Once the first nonzero digit has been written, later zeros are kept, e.g. 305
                // gives 3, then 0, then 5.
                if( digit != 0 || done ) {
                    done = true;
                    buffer.setLength( I + 1 );
                    buffer.setCharAt( I++, ( char )( '0' + digit ) );
                }
                val -= digit * divisor;
                divisor /= 10;
            }
        }
    }
    
    public void appendIntToBufferWithLeadingZeros( final int intValue, final int numDigits )
	{
        SDKString buffer = m_tempStringBuffer;
		final int sStart = buffer.length();
		final int sStop;

	    int val = intValue;
	    // For a negative value the stop index moves onto the minus sign, so the sign counts toward
	    // numDigits.
	    sStop = sStart + (val < 0 ? 1 : 0) - 1; // index just before the first digit

        if(val < 0) {
        	buffer.setLength(sStart + 1);
            buffer.setCharAt(sStart,'-');
        	val = -val;
        }

        buffer.setLength(sStart + numDigits);

        // Digits are written from the right and missing ones become zeros, e.g. 7 with three
        // digits gives 007, -5 gives -05, and 1234 with two digits keeps only 34.
        int i = sStart+numDigits-1;
        while(i != sStop) {
            buffer.setCharAt(i--,(char)('0'+val%10));
            val /= 10;
        }
	}
    	    
    // ------------------------------------------------------------------------
    public void initWraps()
    {
        // 512 slots leave room for at most 511 line offsets after the count in slot 0.
        this.m_wrapOffsets = new short[ 512 ];
        this.m_wrapOffsets[ 0 ] = 0;
    }
    
    // ------------------------------------------------------------------------
    public int getNumWrappedLines() {
        return this.m_wrapOffsets[ 0 ];
    }
    
    // ------------------------------------------------------------------------
    public int wrapString( SDKString s, int fontId, int width ) {
        SDKUtils.setFont( m_fonts[ fontId ] );
        
        m_wrapString = s.toSDKString();
        // The offsets are written into m_wrapOffsets, which pagedInit and the draw methods read
        // later.
        SDKUtils.wrapString( m_wrapString, this.m_wrapOffsets, width, ( short )'|' );
        
        return this.m_wrapOffsets[ 0 ];
    }
    
    // ------------------------------------------------------------------------
    public void drawWrappedString( int fontId, int x, int y, int anchor )
    {
        SDKUtils.setFont		( m_fonts[ fontId ] );
        // Line offsets start at index 1 because index 0 holds the line count.
        SDKUtils.drawWrappedString( m_wrapString, m_wrapOffsets, 1, m_wrapOffsets[ 0 ], x, y, anchor );
    }
    
    // ------------------------------------------------------------------------
    public void drawPartWrappedString( int fontId, int x, int y, int anchor, int startLine, int numLines )
    {
        SDKUtils.setFont( m_fonts[ fontId ] );
        if( ( anchor & GlobalConstants.VCENTER ) != 0 ) {
            // Shifts y up by half the block height, e.g. 3 lines with size 12 and leading 2 give
            // (3 * 14) >> 1 = 21.
            int baselineOffset = numLines * ( SDKUtils.getLineSize() + SDKUtils.getLeadingSpacing() ) >> 1;
            y -= baselineOffset;
            // XOR clears VCENTER here because the bit is known to be set.
            anchor ^= GlobalConstants.VCENTER;
        }
        numLines = Math.min( m_wrapOffsets[ 0 ] - startLine, numLines );
        SDKUtils.drawWrappedString( m_wrapString, m_wrapOffsets, 1 + startLine, numLines, x, y, anchor );
    }

	// ------------------------------------------------------------------------
	public Object[] getFonts() {
		return m_fonts;
	}

	/**
	 * Converts a given string to SDKString
	 * @param s The input string
	 * @return The converted string
	 */
	public static SDKString convert( String s )
	{
	    char[] noChars = s.toCharArray();
	   	return new SDKString( noChars, 0, noChars.length );
	}
	
    // ------------------------------------------------------------------------
    public void appendIntToBuffer( SDKString string, int value, boolean useThousandSeperators ) {
        // String 3 is inserted as the thousands separator.
        SDKString thousandSeparator = getString( 3 );
        boolean negate = value < 0;
        if( negate ) {
            value = -value;
        } 
        
        int N = string.length();
        if( value == 0 ) {
            string.setCharAt( N++, '0' );
        } else {	
            int order = -1;
            boolean done = false;
            int divisor = 1000000000;
            while( divisor > 0 ) {
                int digit = value / divisor;
                if( digit != 0 || done ) {
                    // The minus sign goes in just before the first digit written.
                    if( negate && !done ) {
                        string.setCharAt( N++, '-' );
                    }
                    done = true;
                    string.setCharAt( N, ( char )( '0' + digit ) );
                    // A separator follows the digit in the billions, millions and thousands place,
                    // e.g. 1234567 gives 1, separator, 234, separator, 567.
                    if( useThousandSeperators && ( divisor == 1000000000 || divisor == 1000000 || divisor == 1000 ) ) {
                        // The length is set to include the digit before the separator is appended,
                        // then N moves to the new end.
                        string.setLength( ++N );
                        string.append( thousandSeparator );
                        N = string.length();
                    } else {
                        ++N;
                    }
                }
                value -= digit * divisor;
                divisor /= 10;
            }
        }
        // The final length cuts off anything the result previously held past the new text.
        string.setLength( N );
    }
    
    // ------------------------------------------------------------------------
    public void replace( SDKString result, SDKString source, int[] values ) {
        // A backslash followed by a base-36 digit is replaced by that entry of values, and two
        // backslashes give one, e.g. "Page \0 of \1" with {2, 5} gives "Page 2 of 5".
        int I = 0;
        int N = source.length();
        
        boolean special = false;
        for( int i = 0; i < N; ++i ) {
            char c = source.charAt( i );
            if( special ) {
                if( c == '\\' ) {
                    result.setCharAt( I++, c );
                } else {
                    // The character after a backslash must be a backslash or a base-36 digit that
                    // is in range for values, or the array read fails.
                    int index = Character.digit( c, 36/*radix*/ );
                    result.setLength( I );
                    appendIntToBuffer( result, ( int )values[ index ], false );
                    I = result.length();
                }
                special = false;
            } else {
                if( c == '\\' ) {
                    special = true;
                } else {
                    result.setCharAt( I++, c );
                }
            }
        }
        // A trailing lone backslash is dropped, since nothing follows it.
        result.setLength( I );
    }

    // ------------------------------------------------------------------------
    /**
     * Forces the paged text to be recalculated on the next draw.
     */
    public void pagedReset() {
        // -1 never matches a real ID, so the next pagedDraw recomputes the pages.
        m_pagedTextStringId = -1;
    }
    
    /**
     * Prepares paged drawing.
     * @param width The text width.
     * @param height The text height.
     * @param stringId The ID of the text.
     */
    public void pagedInit( int width, int height, int stringId ) {
        
        SDKString s = getString( stringId );
        // About text gets the version put into its first placeholder, and strings 56 and 57 get
        // the current item price.
        if( stringId == GlobalConstants.STRING_ABOUTTEXT ) {
        	// Replace the version constant for credits
        	s = s.replaceFirst( AppEngine.getCanvas().getVersion() );
        }

        if( stringId == 56
                || stringId == 57
                ) {
        	s = s.replaceFirst( SceneMenu.getCurrentItemPrice() );
        }
		
        System.out.println( s );
        
        wrapString( s, PAGED_FONT, width );

        int lineHeight = getLineHeight( PAGED_FONT );
        // The height must be at least one line height, or linesPerPage is 0 and the division below
        // fails.
        int linesPerPage = height / lineHeight;
        // Sized to the greatest possible page count, e.g. 7 lines at 3 per page gives 3 slots.
        m_pagedPageOffsets = new int[ ( m_wrapOffsets[ 0 ] / linesPerPage ) + 1 ];
        m_pagedPageLines = new int[ ( m_wrapOffsets[ 0 ] / linesPerPage ) + 1 ];
        int lineCount = 0;
        int pageCount = 0;
        // Calculate the pages.
        for( int i = 1; i < m_wrapOffsets[ 0 ] + 1; ++i) {
            if( lineCount == 0 ) {
                // A page never begins with a line whose first character is '|'; such lines are
                // skipped and belong to no page.
                if( m_wrapString.charAt( m_wrapOffsets[ i ] ) == '|' ) {
                    continue;
                }
                // Stored zero-based, since drawPartWrappedString adds 1 to reach the offset slot.
                m_pagedPageOffsets[ pageCount ] = i - 1;
            }
            ++lineCount;
            if( lineCount == linesPerPage ) {
                m_pagedPageLines[ pageCount ] = lineCount;
                ++pageCount;
                lineCount = 0;
            }
        }
        if( lineCount != 0 ) {
            // A partial last page records one line more than it counted, e.g. 7 lines at 3 per
            // page give a last page of 2 where 1 line remains; drawPartWrappedString limits it to
            // 1.
            m_pagedPageLines[ pageCount ] = lineCount + 1;
            ++pageCount;
        }
        m_pagedPages = pageCount;
        // Save initial view.
        m_pagedCurrentPage = 0;
        // Save text ID.
        m_pagedTextStringId = stringId;
    }
    
    /**
     * Actually draws the text.
     */
    public void pagedDraw(int x1, int y1, int x2, int y2, int stringId ) {

        // A new ID recomputes the pages; for the same ID the text is wrapped again each call, so
        // m_wrapString and m_wrapOffsets match this text even if other wrapString calls ran in
        // between.
        if( m_pagedTextStringId != stringId ) {
            pagedInit( x2 - x1, y2 - y1, stringId );
        } else {
            SDKString s = getString( m_pagedTextStringId );
            if( m_pagedTextStringId == GlobalConstants.STRING_ABOUTTEXT) {
            	// Replace the version constant for credits
            	s = s.replaceFirst( AppEngine.getCanvas().getVersion() );
            }
            if( m_pagedTextStringId == GlobalConstants.STRING_HELPTEXT ) {
            }

            if( stringId == 56
                    || stringId == 57
                    ) {
            	s = s.replaceFirst( SceneMenu.getCurrentItemPrice() );
            }
            
            // The page offsets are not recomputed here, so the width must stay as it was when
            // pagedInit ran.
            wrapString( s, PAGED_FONT, x2 - x1 );
        }
        drawPartWrappedString( PAGED_FONT, x1, y1, GlobalConstants.TOP_LEFT, m_pagedPageOffsets[ m_pagedCurrentPage ], m_pagedPageLines[ m_pagedCurrentPage ] );
    }
    
    /**
     * Switches to another page.
     * @param number Number of pages to move.
     */
    public void pagedMovedPage( int number ) {
        // Clamps the result to the valid pages, e.g. page 2 of 3 moved by +1 stays at 2.
        m_pagedCurrentPage += number;
        if( m_pagedCurrentPage < 0 ) {
            m_pagedCurrentPage = 0;
        }
        if( m_pagedCurrentPage >= m_pagedPages ) {
            m_pagedCurrentPage = m_pagedPages-1;
        }
    }
    
    /**
     * Returns if the page can be "moved" by the given number of steps.
     * @param number Number of pages to move.
     * @return <code>true</code> (choice can be moved) or <code>false</code> (no movement possible).
     */
    public boolean pagedCanMove( int number )
    {
        int page = m_pagedCurrentPage + number;
        // False whenever there are no pages.
        return( m_pagedPages > 0 && page >= 0 && page < m_pagedPages );
    }

    public SDKString pagedGetPositionString( SDKString dest ) {
        // The borrowed array is released after use and fills the two placeholders of string 7 with
        // the one-based page and the total, e.g. page 0 of 4 gives 1 and 4.
        int[] integers = Cache.getInstance().acquireIntArray( 2 );
        integers[ 0 ] = m_pagedCurrentPage + 1;
        integers[ 1 ] = m_pagedPages;
        replace( dest, getString( 7 ), integers );
        Cache.getInstance().releaseIntArray( integers );
        
        return dest;
    }
}
