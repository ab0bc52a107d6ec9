/*
 * Loads palette bytes, a sub-image rectangle table and per-animation frame data from binary
 * resources into static arrays, keeps loaded images in per-bank slots, and draws or measures
 * animation frames. Each animation is one flat short array of typed primitive records, and
 * s_frameOffsets marks where each frame's records begin. Every drawing and query method walks one
 * frame's records from its start offset to the next frame's start, stepping by
 * getPrimitiveDataCount. Sprite records are drawn through the sub-image table with drawRegion, and
 * shapes go to drawPrimitive or drawXFlippedPrimitive. Bit 0x4000 in an anim index selects
 * mirrored drawing. loadColorsFile, loadSubimageFile and loadAnimFile must run before any draw or
 * query, and a sprite only appears once loadImage has filled its image slot.
 */
package generic;

import constants.AnimConstants;
import constants.ColourConstants;

import game.AppEngine;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//------------------------------------------------------------------------------
/**
 * Loads the anim data, sub-image table, colour table and anim images, and renders anim frames.
 * Images are held per bank, e.g. s_animImageArray[bank][imageIndex].
 */
public final class AnimationManager implements AnimConstants, ColourConstants
{
	/**
	 * Local shorthand so the checks below stay short; what a failed check does is decided by
	 * AppEngine.ASSERT.
	 */
	private static void ASSERT( boolean condition, String msg )	{ AppEngine.ASSERT( condition, msg ); }

	/**
	 * Every member is static, so no instance is ever needed.
	 */
	private AnimationManager() {}

	//------------------------------------------------------------------------------
	private static final byte SUB_IMAGE_ID = 0;
	private static final byte SUB_IMAGE_X = 1;
	private static final byte SUB_IMAGE_Y = 2;
	private static final byte SUB_IMAGE_WIDTH = 3;
	private static final byte SUB_IMAGE_HEIGHT = 4;
	/**
	 * Row width of s_subImages; the five indexes match the read order in loadSubimageFile: one
	 * unsigned byte image index, then four big-endian shorts, so each record takes 9 bytes in the
	 * file.
	 */
	private static final byte NUM_SUB_IMAGE_FIELDS = 5;
	////////////////////////////////////////
	// enum's the anim primitive types, also corresponds to the first value in anim primitive data
	private static final byte PRIMITIVE_SPRITE_ENUM = 0;
	private static final byte PRIMITIVE_CLIP_ENUM = 1;
	private static final byte PRIMITIVE_COLL_BOX_ENUM = 2;
	private static final byte PRIMITIVE_HOLLOW_RECTANGLE_ENUM = 3;
	private static final byte PRIMITIVE_FILLED_RECTANGLE_ENUM = 4;
	private static final byte PRIMITIVE_HOLLOW_ELLIPSE_ENUM = 5;
	private static final byte PRIMITIVE_FILLED_ELLIPSE_ENUM = 6;
	private static final byte PRIMITIVE_FIRE_POINT_ENUM = 7;
	private static final byte PRIMITIVE_LINE_ENUM = 8;
	private static final byte PRIMITIVE_TEXT_ENUM = 9;	// not in binary data
	private static final byte PRIMITIVE_COLOR_ENUM = 10;
	/**
	 * Loaded exactly like a plain sprite, but every draw path gives it the opposite mirror
	 * transform to a plain sprite.
	 */
	private static final byte PRIMITIVE_XFLIPPED_SPRITE_ENUM = 11;
	/**
	 * Stored as x, y, x2, y2 like the box types; drawScaledPrimitives is the only method here that
	 * draws it, since drawPrimitive and drawXFlippedPrimitive have no case for it.
	 */
	private static final byte PRIMITIVE_RIGHT_TRIANGLE_ENUM = 12;

	////////////////////////////////////////
	// attribute layout for each primitive (the first value is the primitive enum)
	private static final byte PRIMITIVE_ATTRIB_TYPE = 0;
	private static final byte PRIMITIVE_ATTRIB_X = 1;
	private static final byte PRIMITIVE_ATTRIB_Y = 2;
	////////////////////////////////////////
	// second point of four-value primitives
	private static final byte PRIMITIVE_ATTRIB_X2 = 3;
	private static final byte PRIMITIVE_ATTRIB_Y2 = 4;
	////////////////////////////////////////
	// the 'w' and 'h' data members are inter-changeable with 'x2' and 'y2' for rectangle / ellipse primitives
	private static final byte PRIMITIVE_ATTRIB_SUBIMAGE = 3;
	/**
	 * WIDTH, SUBIMAGE and X2 all share slot 3, so the one stored short is a sub-image index for
	 * sprites, a width for rectangles and ellipses, and an x2 for lines and triangles;
	 * drawPrimitive reads the width through the SUBIMAGE name.
	 */
	private static final byte PRIMITIVE_ATTRIB_WIDTH = 3;
	private static final byte PRIMITIVE_ATTRIB_HEIGHT = 4;
	////////////////////////////////////////
	// attributes for the colour primitive
	private static final byte PRIMITIVE_ATTRIB_COLOUR_INDEX = 1;

	/** animation flags */
	public static final short ANIMFLAG_XFLIPPED = 0x4000;

	//------------------------------------------------------------------------------
	//------------------------------------------------------------------------------
	// static data

	private static byte[] s_colourData;

	/** sub-image table: image index, x, y, width and height of each sub-image */
	private static short[/*subImageIndex*/][/*subImageIndex field*/] s_subImages;

	//------------------------------------------------------------------------------
	/** available image and data 'banks' */
	public static final int NUM_BANKS = 1;
	/** */
	private static int s_curBank;

	/** images are referenced by an index, not resource id */
	private static Image[/*bank*/][/*imageIndex*/] s_animImageArray = new Image[NUM_BANKS][34];

	//------------------------------------------------------------------------------
	/** duration of each frame of each animation */
	private static short[/*animIndex*/][/*frameIndex*/] s_frameDurations;

	//------------------------------------------------------------------------------
	/** start offset within s_frameData of each frame of each animation */
	private static short[/*animIndex*/][/*frameIndex*/] s_frameOffsets;

	/** primitive data of all frames of each animation */
	private static short[/*animIndex*/][/*frameDataIndex*/] s_frameData;

	//------------------------------------------------------------------------------
	private static final int CEIL_ONE_F = 65535;

	//------------------------------------------------------------------------------
	/** */
	public static final boolean loadColorsFile( final ResourceManager resourceManager )
	{
		// Reads the whole resource as raw bytes, sized by getFileSize; setColor later treats the
		// bytes as consecutive RGB triples.
		final DataInputStream input = new DataInputStream( resourceManager.loadBinaryFile( 36 ) );
        s_colourData = new byte[ ResourceManager.getFileSize( 36 ) ];

		try
		{
			input.read( s_colourData );
			input.close();
		}
		catch( Throwable t )
		{
			// Any failure, including runtime errors, is logged and reported as false instead of
			// being thrown; s_colourData stays allocated, possibly only partly filled.
			System.out.println( "exception reading colors data: " + t + " (" + t.getMessage() + ")" );
			return false;
		}

		return true;
	}

	//------------------------------------------------------------------------------
	public static final void setColor( Graphics g, final int colIndex )
	{
		// Each palette entry is three bytes, so colour 2 reads bytes 6, 7 and 8; the & 0xff turns
		// Java's signed bytes back into 0..255, e.g. byte -1 becomes 255.
		final int index = colIndex * 3;
		g.setColor( s_colourData[ index ] & 0xff
			, s_colourData[ index + 1 ] & 0xff
			, s_colourData[ index + 2 ] & 0xff
			);
	}

	//------------------------------------------------------------------------------
	/** */
	public static final boolean loadSubimageFile( final ResourceManager resourceManager )
	{
		try
		{
			// The table always holds 186 records, and the resource must contain at least that many
			// or a read throws and the method returns false.
			final short[][] subimages = new short[ 186 ][ NUM_SUB_IMAGE_FIELDS ];
			final DataInputStream input = new DataInputStream( resourceManager.loadBinaryFile( 56 ) );
			for ( int s = 0; s < 186; s++ )
			{
				final short[] subimage = subimages[ s ];

				// The image index is an unsigned byte widened to short, so it is always 0..255 and
				// never negative.
				subimage[ SUB_IMAGE_ID ] = (short)input.readUnsignedByte();	// single byte (image index)
				subimage[ SUB_IMAGE_X ] = input.readShort();
				subimage[ SUB_IMAGE_Y ] = input.readShort();
				subimage[ SUB_IMAGE_WIDTH ] = input.readShort();
				subimage[ SUB_IMAGE_HEIGHT ] = input.readShort();
			}

			// The table is published only after all records read, so a failure part-way leaves the
			// previously loaded table, if any, in place.
			s_subImages = subimages;
			input.close();
		}
		catch( Throwable t )
		{
			System.out.println( "exception reading sub images data: " + t + " (" + t.getMessage() + ")" );
			return false;
		}

		return true;
	}

	//------------------------------------------------------------------------------
	// debug logging hook for anim loading (disabled)
	private static final void DEBUG_LOADANIMS( final String msg )
	{
	}

	//------------------------------------------------------------------------------
	public static final boolean loadAnimFile( final ResourceManager resourceManager )
	{
		DEBUG_LOADANIMS( "loadAnimFile" );

		// find the total number of frames and frame data's required and allocate arrays for them
		int a = 0;
		// Two passes over the same resource: the first only measures, because the arrays are sized
		// exactly and a primitive's short count in memory differs from its byte count in the file.
		try
		{
			DataInputStream input = new DataInputStream( resourceManager.loadBinaryFile( 0 ) );

			// allocate array for each array (note differences between array size and structure of array for frame offsets and frame data)
			final short[][] durations = new short[ 258 ][];
			final short[][] offsets = new short[ 258 ][];
			final short[][] data = new short[ 258 ][];

			// The file must hold the 258 anim records back to back, each starting with an
			// unsigned-byte frame count.
			for ( a = 0; a != 258; a++ )
			{
				int frameDataIndex = 0;
				final int numFrames = input.readUnsignedByte();

				for ( int f = 0; f < numFrames; f++ )
				{
					// Pass one skips the duration and each primitive's payload, using
					// getPrimitiveBinaryDataCount for the bytes to skip and getPrimitiveDataCount
					// for the shorts to reserve; e.g. a sprite skips 6 bytes but reserves 4
					// shorts.
					input.readShort();	// skip frame duration
					int numPrimitives = input.readUnsignedByte();
					for ( int p = 0; p < numPrimitives; p++ )
					{
						int primitiveEnum = input.readUnsignedByte();
						final int binaryDataCount = getPrimitiveBinaryDataCount( primitiveEnum );
						for ( int d = 0; d < binaryDataCount; d++ )
							input.readByte();

						frameDataIndex += getPrimitiveDataCount( primitiveEnum );
					}
				}

				// frame count known, allocate durations array
				durations[ a ] = new short[ numFrames ];

				// frame count and data count known, allocate frame offsets and frame data arrays
				offsets[ a ] = new short[ numFrames ];
				// One flat array holds the records of all frames of this anim; frame boundaries
				// live only in the offsets array.
				data[ a ] = new short[ frameDataIndex ];
			}

			// assign durations and data arrays
			s_frameDurations = durations;
			// The arrays are published before pass two, so if pass two fails they stay in place,
			// sized but only partly filled.
			s_frameOffsets = offsets;
			s_frameData = data;

			input.close();
			input = null;

			// read the file again to fill in the arrays
			input = new DataInputStream( resourceManager.loadBinaryFile( 0 ) );

			// read in all the frame data
			for ( a = 0; a != 258; a++ )
			{
				// The index restarts at 0 for each anim because each anim owns its own data array.
				int frameDataIndex = 0;
				final short[] animFrameData = data[ a ];
				final short[] animDurations = durations[ a ];
				final short[] animFrameOffsets = offsets[ a ];

				final int numFrames = input.readUnsignedByte();

				// read in per-frame data(s)
				for ( int f = 0; f < numFrames; f++ )
				{
					animDurations[ f ] = input.readShort();
					// The offset is stored as a short, so an anim's data must stay below 32768
					// shorts for its offsets to read back as positive values.
					animFrameOffsets[ f ] = (short)frameDataIndex;

					// read in per-primitive data(s)
					final int numPrimitives = input.readUnsignedByte();
					for ( int p = 0; p < numPrimitives; p++ )
					{
						final int primitiveEnum = input.readUnsignedByte();

						switch ( primitiveEnum )
						{
						case PRIMITIVE_SPRITE_ENUM:
						case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
						{
							// The file order is subimage, x, y, but the values land in slots 3, 1,
							// 2, so file order and array layout differ.
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_SUBIMAGE ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_X ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_Y ] = input.readShort();
						}
						break;

						case PRIMITIVE_CLIP_ENUM:
						case PRIMITIVE_COLL_BOX_ENUM:
						case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
						case PRIMITIVE_FILLED_RECTANGLE_ENUM:
						case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
						case PRIMITIVE_FILLED_ELLIPSE_ENUM:
						case PRIMITIVE_LINE_ENUM:	// the line primitive uses PRIMITIVE_ATTRIB_X2 etc. for its x2 and y2 component
						case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
						{
							// Four shorts in file order x, y, x2, y2; for rectangles and ellipses
							// the last two are the width and height.
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_X ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_Y ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_X2 ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_Y2 ] = input.readShort();
						}
						break;

						case PRIMITIVE_FIRE_POINT_ENUM:
						{
							// note: uses PRIMITIVE_ATTRIB_X and Y as the firepoint position (relative to animPosX,Y)
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_X ] = input.readShort();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_Y ] = input.readShort();
						}
						break;

						// A colour record's payload is a single byte, unlike the shorts of every
						// other type.
						case PRIMITIVE_COLOR_ENUM:
						{
							// colour index stored as an unsigned byte
							final short colIndex = (short)input.readUnsignedByte();
							animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_COLOUR_INDEX ] = colIndex;
						}
						break;
						}

						// store the primitive type and then increment past the data
						animFrameData[ frameDataIndex + PRIMITIVE_ATTRIB_TYPE ] = (short)primitiveEnum;
						frameDataIndex += getPrimitiveDataCount( primitiveEnum );
					}
				}
			}

			input.close();
		}
		catch ( IOException e )
		{
			System.out.println( "exception reading anim data: " + e + " (" + e.getMessage() + ")" );
			System.out.println( "animIndex: " + a );
			return false;
		}

		DEBUG_LOADANIMS( "finished, loadAnimFile" );

		return true;
	}

	//------------------------------------------------------------------------------
	/** the number of bytes a primitive occupies in the binary anim file (excluding its type byte). */
	private static final int getPrimitiveBinaryDataCount( final int primitiveEnum )
	{
		// Must agree with the reads in pass two of loadAnimFile; a type not listed returns 0, so
		// pass one skips no payload bytes for it.
		switch ( primitiveEnum )
		{
		case PRIMITIVE_SPRITE_ENUM: return 3 * 2;			// subimage index, x, y = 3*(short = 2bytes)
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM: return 3 * 2;	// subimage index, x, y = 3*(short = 2bytes)
		case PRIMITIVE_COLOR_ENUM: return 1;				// color index

		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_LINE_ENUM:
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			return 4 * 2;																	// x, y, x2 and y2 = 4*(short = 2bytes)

		case PRIMITIVE_FIRE_POINT_ENUM: return 2 * 2;										// x, y
		}

		return 0;
	}

	//------------------------------------------------------------------------------
	/** the number of shorts a primitive occupies once loaded, including its type. */
	private static final int getPrimitiveDataCount( final int primitiveEnum )
	{
		// Step size for every walker in this class; it equals the payload bytes halved plus one
		// slot for the type (sprite 6/2+1 = 4, box 8/2+1 = 5, fire point 4/2+1 = 3), except
		// colour, whose 1-byte payload still takes a full short.
		switch ( primitiveEnum )
		{
		case PRIMITIVE_SPRITE_ENUM: 
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM: 
			return 4;			// primitiveEnum op, subimage index, x, y = 4*(short)
		///////////////////////////////
		case PRIMITIVE_FIRE_POINT_ENUM: return 3;			// primitiveEnum op, x, y = 3*(short)
		///////////////////////////////
		case PRIMITIVE_COLOR_ENUM: return 2;				// primitiveEnum op, colour index = 2*(short)
		///////////////////////////////
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_LINE_ENUM:
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			return 5;	// primitiveEnum op, x, y, x2 and y2 = 5*(short)
		}

		// Types not listed return 0, so every stored type must be one of those listed for the
		// walking loops to move forward.
		return 0;
	}

	//------------------------------------------------------------------------------
	private static final int getFrameOffsetStart( final int animIndex, final int animFrame ) { return s_frameOffsets[ animIndex ][ animFrame ]; }
	/**
	 * A frame's records end where the next frame's begin, and the last frame runs to the end of
	 * the anim's data; e.g. offsets {0, 9, 13} over 20 shorts give frame 1 the range 9..13 and
	 * frame 2 the range 13..20.
	 */
	private static final int getFrameOffsetEnd( final int animIndex, final int animFrame )
	{
		final short[] frameOffsets = s_frameOffsets[ animIndex ];
		if ( animFrame < frameOffsets.length - 1 )
			return frameOffsets[ animFrame + 1 ];
		return s_frameData[ animIndex ].length;
	}

	//------------------------------------------------------------------------------
	// debug logging hook for image loading (disabled)
	private static final void DEBUG_LOADIMAGE( final String msg )
	{
	}

	//------------------------------------------------------------------------------
	/**
	 * @return false if the resource id isn't an anim image, or the image failed to load.
	 */
	public static final boolean loadImage( final ResourceManager resourceManager, final int resID )
	{
		///////////////////////////////////////////////////////////////////
		// find which image index corresponds to the resource ID
		int o;
		// Linear search of IMAGE_RES_IDS maps a resource id to its slot; o reaching 34 means no
		// entry matched.
		for ( o = 0; o < 34; o++ )
			if ( resID == IMAGE_RES_IDS[o] )
				break;

		// couldn't locate the image specified
		DEBUG_LOADIMAGE( ResourceManager.getFileName(resID) );
		if ( 34 == o )
			return false;

		///////////////////////////////////////////////////////////////////
		final Image[] images = s_animImageArray[ 0 ];

		// image not loaded yet, so load it
		if ( null == images[o] )
		{
			// Loads only when the slot is empty, so repeated calls reuse the image; loading always
			// targets bank 0, not s_curBank.
			final Image img = resourceManager.loadImage( resID );
			images[o] = img;
			// A failed load leaves the slot null, so a later call tries again.
			if ( null == img )
				{ DEBUG_LOADIMAGE( "load fail" ); return false; }
		}
			
		if ( null == images[o] )
			DEBUG_LOADIMAGE( "load 'success', but image is null!" );
		else
			DEBUG_LOADIMAGE( "load success" );

		// True both for a fresh load and for an image that was already loaded.
		return true;
	}

	//------------------------------------------------------------------------------
	// debug logging hook for image unloading (disabled)
	private static final void DEBUG_UNLOADIMAGE( final String msg )
	{
	}

	//------------------------------------------------------------------------------
	public static final boolean unloadImage( final int resID, final int bank )
	{
		// Unlike loadImage, the bank is chosen by the caller, and it must be a valid bank index.
		DEBUG_UNLOADIMAGE( ResourceManager.getFileName(resID) + " resId=" + resID );

		///////////////////////////////////////////////////////////////////
		// find which image index corresponds to the resource ID
		int o;
		for ( o = 0; o < 34; o++ )
			if ( resID == IMAGE_RES_IDS[o] )
				break;

		// couldn't locate the image specified
		if ( 34 == o )
			{ DEBUG_UNLOADIMAGE( "unload aborted (resID not found)" ); return false; }

		////////////////////////////////////////////////////////////////
		if ( null == s_animImageArray[bank][o] )
			return false;

		// Clearing the slot makes draw calls skip sprites using this image until it is loaded
		// again; false is returned when the slot was already empty, so callers can tell whether
		// anything was released.
		s_animImageArray[bank][o] = null;
		return true;
	}

	//------------------------------------------------------------------------------
	/**
	 * combine all types of animation rendering into a single function call,
	 * and automatically determine whether it's x-flipped or not.
	 */
	public static final void drawAnimFrame( final Graphics g, final int animIndex, final int frameIndex, final int x, final int y )
	{
		// A negative index means no anim; since 0x4000 is a positive bit, any flagged index is
		// still positive and reaches the flag test.
		if ( animIndex < 0 )
			return;

		// Bit 0x4000 selects the mirrored path and is masked off before use, so 0x4005 draws anim
		// 5 mirrored.
		if ( 0 != ( animIndex & ANIMFLAG_XFLIPPED ) )
			drawXFlippedAnimFrame( g, animIndex & ~ANIMFLAG_XFLIPPED, frameIndex, x, y );
		else
			drawNormalAnimFrame( g, animIndex, frameIndex, x, y );
	}

	//------------------------------------------------------------------------------
	private static final void drawNormalAnimFrame( final Graphics g, final int animIndex, final int frameIndex, final int x, final int y )
	{
		// Images come from the current bank, while frame data and sub-images are shared by all
		// banks.
		final Image[] images = s_animImageArray[s_curBank];
		final short[][] subImages = s_subImages;
		final short[] frameData = s_frameData[animIndex];

		final int frameStart = getFrameOffsetStart( animIndex, frameIndex );
		final int frameEnd = getFrameOffsetEnd( animIndex, frameIndex );
		
		int opOffset = frameStart;
		while ( opOffset < frameEnd )
		{
			final short primitiveEnum = frameData[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			if ( ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) || ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM ) )
			{
				final short[] subImage = subImages[
					frameData[ opOffset + PRIMITIVE_ATTRIB_SUBIMAGE ]
					];

				// The & 0xffff undoes sign extension; the stored id is already 0..255 from
				// loadSubimageFile.
				final Image image = images[ subImage[ SUB_IMAGE_ID ] & 0xffff ];
				// Sprites whose image is not loaded are skipped, so an anim can draw partly before
				// loadImage has run for all of its images.
				if ( null != image )
				{
					final int drawX = x + frameData[ opOffset + PRIMITIVE_ATTRIB_X ];
					final int drawY = y + frameData[ opOffset + PRIMITIVE_ATTRIB_Y ];
					// A pre-flipped sprite record is mirrored even when the anim itself is drawn
					// unflipped.
					final int flip = ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR;
					g.drawRegion( image, subImage[ SUB_IMAGE_X ], subImage[ SUB_IMAGE_Y ], subImage[ SUB_IMAGE_WIDTH ], subImage[ SUB_IMAGE_HEIGHT ], flip, drawX, drawY, Graphics.TOP | Graphics.LEFT );
				}
			}
			else if ( ( primitiveEnum != PRIMITIVE_COLL_BOX_ENUM ) && ( primitiveEnum != PRIMITIVE_FIRE_POINT_ENUM ) )
				drawPrimitive( g, x, y, frameData, opOffset );

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}
	}

	//------------------------------------------------------------------------------
	private static final void drawXFlippedAnimFrame( final Graphics g, final int animIndex, final int frameIndex, final int x, final int y )
	{
		final Image[] images = s_animImageArray[s_curBank];
		final short[][] subImages = s_subImages;
		final short[] frameData = s_frameData[animIndex];

		final int frameStart = getFrameOffsetStart( animIndex, frameIndex );
		final int frameEnd = getFrameOffsetEnd( animIndex, frameIndex );

		int opOffset = frameStart;
		while ( opOffset < frameEnd )
		{
			final short primitiveEnum = frameData[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			if ( ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) || ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM ) )
			{
				final short[] subImage = subImages[
					frameData[ opOffset + PRIMITIVE_ATTRIB_SUBIMAGE ]
					];

				final Image image = images[ subImage[ SUB_IMAGE_ID ] & 0xffff ];
				if ( null != image )
				{
					// Mirrors about x: a sprite at offset 10 and width 16, drawn at x=100, spans
					// 110..126 normally, but here its left edge is 100-10-16 = 74, so it spans
					// 74..90.
					final int drawX = x -frameData[ opOffset + PRIMITIVE_ATTRIB_X ] - (int)subImage[ SUB_IMAGE_WIDTH ];
					final int drawY = y + frameData[ opOffset + PRIMITIVE_ATTRIB_Y ];
					// The transforms are swapped relative to the normal path, so a pre-flipped
					// sprite comes out unmirrored.
					final int flip = ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
					g.drawRegion( image, subImage[ SUB_IMAGE_X ], subImage[ SUB_IMAGE_Y ], subImage[ SUB_IMAGE_WIDTH ], subImage[ SUB_IMAGE_HEIGHT ], flip, drawX, drawY, Graphics.TOP | Graphics.LEFT );
				}
			}
			else if ( ( primitiveEnum != PRIMITIVE_COLL_BOX_ENUM ) && ( primitiveEnum != PRIMITIVE_FIRE_POINT_ENUM ) )
				drawXFlippedPrimitive( g, x, y, frameData, opOffset );

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}
	}

	//------------------------------------------------------------------------------
	/**
	 * combine all types of animation rendering into a single function call,
	 * and automatically determine whether it's x-flipped or not.
	 */
	public static final boolean drawAnimFrameExt( final Graphics g, final int animIndex, final int frameIndex, final int posX, final int posY, final int segAnimIndex, final int segSubImageIndex, final int[] out_p )
	{
		if ( animIndex < 0 )
			return false;

		// Same flag handling as drawAnimFrame; the boolean result comes from whichever path runs.
		if ( 0 != ( animIndex & ANIMFLAG_XFLIPPED ) )
			return drawXFlippedAnimFrameExt( g, animIndex & ~ANIMFLAG_XFLIPPED, frameIndex, posX, posY, segAnimIndex, segSubImageIndex, out_p );

		return drawNormalAnimFrameExt( g, animIndex, frameIndex, posX, posY, segAnimIndex, segSubImageIndex, out_p );
	}

	//------------------------------------------------------------------------------
	/**
	 * an 'Ext' extended version of drawAnimFrame()
	 * this renders the segmented animation at the specified positions,
	 * additionally it'll lookup for a matching positions in the lookup anim and render the respective segment.
	 * seg anim frame is located and rendered at the respective point in the calling animation.
	 */
	private static final boolean drawNormalAnimFrameExt( final Graphics g, final int animIndex, final int frameIndex, final int posX, final int posY, final int segAnimIndex, final int segSubImageIndex, final int[] out_p )
	{
		final Image[] images = s_animImageArray[s_curBank];
		final short[][] subImages = s_subImages;

		boolean posFound = false;

		final short[] frameData = s_frameData[ animIndex ];
		final int frameStart = getFrameOffsetStart( animIndex, frameIndex );
		final int frameEnd = getFrameOffsetEnd( animIndex, frameIndex );

		// A negative segAnimIndex turns segment drawing off; out_p is then never written and the
		// result stays false.
		final short[] frameDataSegs = segAnimIndex >= 0
			? s_frameData[ segAnimIndex ]
			: null	// not rendering segments to anim?
			;

		int opOffset = frameStart;
		while ( opOffset < frameEnd )
		{
			final short primitiveEnum = frameData[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			// Unlike drawNormalAnimFrame, collision boxes and fire points are also passed to
			// drawPrimitive, whose switch ignores them.
			if ( ( primitiveEnum != PRIMITIVE_SPRITE_ENUM ) && ( primitiveEnum != PRIMITIVE_XFLIPPED_SPRITE_ENUM ) )
				drawPrimitive( g, posX, posY, frameData, opOffset );
			else
			{
				// pre-lookup some of the values of the primitive that used multiple times
				final short subImageIndex = frameData[ opOffset + PRIMITIVE_ATTRIB_SUBIMAGE ];
				// The sub-image index is used without masking, so it must be nonnegative.
				final short[] subImage = subImages[ subImageIndex ];

				// relative to the anim position
				final int drawX = posX + frameData[ opOffset + PRIMITIVE_ATTRIB_X ];
				final int drawY = posY + frameData[ opOffset + PRIMITIVE_ATTRIB_Y ];

				// render sprite
				final Image image = images[ subImage[ SUB_IMAGE_ID ] & 0xffff ];
				if ( null != image )
				{
					final int flip = ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR;
					g.drawRegion( image, subImage[ SUB_IMAGE_X ], subImage[ SUB_IMAGE_Y ], subImage[ SUB_IMAGE_WIDTH ], subImage[ SUB_IMAGE_HEIGHT ], flip, drawX, drawY, Graphics.TOP | Graphics.LEFT );
				}

				// render segment
				if ( null != frameDataSegs )
				{
					// search the segs until we find one that matches the position of the current applicable sprite subimage
					final int segsCount = getAnimFrameCount( segAnimIndex );
					// Each frame of the seg anim is one lookup entry whose first record must be a
					// sprite; the match is the first frame whose first sprite uses the same
					// sub-image as the sprite being drawn.
					for ( int fs = 0; fs < segsCount; fs++ )
					{
						// retrieve sprite parse data from current segs anim frame
						final int opSegLookupOffset = getFrameOffsetStart(segAnimIndex,fs);

						final short segPrimType = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_TYPE ];
						ASSERT( segPrimType == PRIMITIVE_SPRITE_ENUM, "non-sprite in extras anim" );

						// For nonnegative indexes, the one-sided & 0xffff leaves this a plain
						// equality test.
						if ( subImageIndex != ( frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff ) )
							continue;

						// match found, render segment relative to the same position as the regular sprite relative to *ITS* anim position
						final int opSegLookupEnd = getFrameOffsetEnd( segAnimIndex, fs );
						// The lookup sprite's position is the reference point; the segment and
						// fire-point offsets are measured from it.
						final int segLookupPosX = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_X ];
						final int segLookupPosY = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_Y ];

						// move to the beginning of the segment render operations
						int segOp = opSegLookupOffset;

						// step past the lookup sprite to the requested segment sprite
						int seg = 0;
						// The loop first steps past the lookup sprite, then counts each following
						// plain SPRITE record (not XFLIPPED), stopping at the segSubImageIndex-th
						// one or at the frame end; e.g. with index 2 and records [lookup, colour,
						// A, B, fire] it moves to colour (0), then A (1), then B (2) and stops on
						// B. So the count starts at 1.
						do { segOp += getPrimitiveDataCount( frameDataSegs[ segOp + PRIMITIVE_ATTRIB_TYPE ] ); if ( ( segOp < opSegLookupEnd ) && ( frameDataSegs[ segOp + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM ) ) ++seg; } while ( ( seg < segSubImageIndex ) && ( segOp < opSegLookupEnd ) );

						if ( null != out_p )
						{
							posFound = true;

							// assume firepoint to be last primitive in anim frame
							final int offsetToLastPrimitive = opSegLookupEnd - getPrimitiveDataCount( PRIMITIVE_FIRE_POINT_ENUM );
							// Takes the fire point as the last record, three shorts before the
							// frame end.
							ASSERT( frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_FIRE_POINT_ENUM, "non-firepoint at end of lookup anim frame" );
							// The fire point keeps its offset from the lookup sprite, but relative
							// to this sprite's draw position; e.g. drawX 50, fire x 12 and lookup
							// x 4 give 58.
							out_p[0] = drawX + frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_X ] - segLookupPosX;
							out_p[1] = drawY + frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_Y ] - segLookupPosY;
						}

						// When no segment sprite was reached, the fire point is still reported but
						// nothing more is drawn.
						if ( segOp >= opSegLookupEnd )
							break;

						final int segOffsetX = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_X ] - segLookupPosX;
						final int segOffsetY = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_Y ] - segLookupPosY;

						// match, render
						final short segSubImageIndex2 = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_SUBIMAGE ];
						final short[] segSubImage = subImages[ segSubImageIndex2 ];

						final Image segImg = images[ segSubImage[ SUB_IMAGE_ID ] & 0xffff ];
						if ( null != segImg )
						{
							// account for flip
							int transform;
							int offsetX;
							if ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
							{
								transform = Sprite.TRANS_MIRROR;
								// Works out to parentWidth - segWidth - segOffsetX, which mirrors
								// the segment inside the parent's box; e.g. parent width 20,
								// segment width 8 and offset 3 give 20-8-3 = 9.
								offsetX = -segOffsetX - ( -( subImage[SUB_IMAGE_WIDTH] - (int)segSubImage[SUB_IMAGE_WIDTH] ) );
							}
							else
							{
								transform = Sprite.TRANS_NONE;
								offsetX = segOffsetX;
							}

							g.drawRegion( segImg, segSubImage[ SUB_IMAGE_X ], segSubImage[ SUB_IMAGE_Y ], segSubImage[ SUB_IMAGE_WIDTH ], segSubImage[ SUB_IMAGE_HEIGHT ], transform, offsetX + drawX, segOffsetY + drawY, Graphics.TOP | Graphics.LEFT );
						}

						// Only the first matching lookup frame is used for each sprite.
						break;
					}
				}
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		// True only when some sprite found a lookup match and out_p was supplied; out_p holds the
		// values from the last such match.
		return posFound;
	}

	//------------------------------------------------------------------------------
	/**
	 * an 'Ext' extended version of drawAnimFrame()
	 * this renders the segmented animation at the specified positions,
	 * additionally it'll lookup for a matching positions in the lookup anim and render the respective segment
	 */
	private static final boolean drawXFlippedAnimFrameExt( final Graphics g, final int animIndex, final int frameIndex, final int posX, final int posY, final int segAnimIndex, final int segSubImageIndex, final int[] out_p )
	{
		final Image[] images = s_animImageArray[s_curBank];
		final short[][] subImages = s_subImages;

		boolean posFound = false;

		final short[] frameData = s_frameData[ animIndex ];
		final int frameStart = getFrameOffsetStart( animIndex, frameIndex );
		final int frameEnd = getFrameOffsetEnd( animIndex, frameIndex );

		final short[] frameDataSegs = segAnimIndex >= 0
			? s_frameData[ segAnimIndex ]
			: null	// not rendering segments to anim?
			;
		int opOffset = frameStart;
		while ( opOffset < frameEnd )
		{
			final short primitiveEnum = frameData[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			if ( ( primitiveEnum != PRIMITIVE_SPRITE_ENUM ) && ( primitiveEnum != PRIMITIVE_XFLIPPED_SPRITE_ENUM ) )
				drawXFlippedPrimitive( g, posX, posY, frameData, opOffset );
			else
			{
				// pre-lookup some of the values of the primitive that used multiple times
				final short subImageIndex = frameData[ opOffset + PRIMITIVE_ATTRIB_SUBIMAGE ];
				final short[] subImage = subImages[ subImageIndex ];

				// relative to the anim position
				final int drawX = posX -frameData[ opOffset + PRIMITIVE_ATTRIB_X ] - (int)subImage[ SUB_IMAGE_WIDTH ];
				final int drawY = posY + frameData[ opOffset + PRIMITIVE_ATTRIB_Y ];

				// render sprite
				final Image image = images[ subImage[ SUB_IMAGE_ID ] & 0xffff ];
				if ( null != image )
				{
					// A plain sprite is mirrored here, and a pre-flipped one is drawn unmirrored,
					// since the two flips cancel.
					final int flip = ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
					g.drawRegion( image, subImage[ SUB_IMAGE_X ], subImage[ SUB_IMAGE_Y ], subImage[ SUB_IMAGE_WIDTH ], subImage[ SUB_IMAGE_HEIGHT ], flip, drawX, drawY, Graphics.TOP | Graphics.LEFT );
				}

				// render segment
				if ( null != frameDataSegs )
				{
					// search the segs until we find one that matches the position of the current applicable sprite subimage
					final int segsCount = getAnimFrameCount( segAnimIndex );
					for ( int fs = 0; fs < segsCount; fs++ )
					{
						// retrieve sprite parse data from current segs anim frame
						final int opSegLookupOffset = getFrameOffsetStart(segAnimIndex,fs);

						final short segPrimType = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_TYPE ];
						ASSERT( segPrimType == PRIMITIVE_SPRITE_ENUM, "non-sprite in extras anim" );

						if ( subImageIndex != ( frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_SUBIMAGE ] & 0xffff ) )
							continue;

						// match found, render segment relative to the same position as the regular sprite relative to *ITS* anim position
						final int opSegLookupEnd = getFrameOffsetEnd( segAnimIndex, fs );
						final int segLookupPosX = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_X ];
						final int segLookupPosY = frameDataSegs[ opSegLookupOffset + PRIMITIVE_ATTRIB_Y ];

						// move to the beginning of the segment render operations
						int segOp = opSegLookupOffset;

						// step past the lookup sprite to the requested segment sprite
						int seg = 0;
						do { segOp += getPrimitiveDataCount( frameDataSegs[ segOp + PRIMITIVE_ATTRIB_TYPE ] ); if ( ( segOp < opSegLookupEnd ) && ( frameDataSegs[ segOp + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_SPRITE_ENUM ) ) ++seg; } while ( ( seg < segSubImageIndex ) && ( segOp < opSegLookupEnd ) );

						if ( null != out_p )
						{
							posFound = true;

							// assume firepoint to be last primitive in anim frame
							final int offsetToLastPrimitive = opSegLookupEnd - getPrimitiveDataCount( PRIMITIVE_FIRE_POINT_ENUM );
							ASSERT( frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_TYPE ] == PRIMITIVE_FIRE_POINT_ENUM, "non-firepoint at end of lookup anim frame" );
							// A pre-flipped sprite drawn mirrored keeps the plain formula, since
							// the flips cancel; a plain sprite reflects the fire point within its
							// own width, e.g. drawX 40, width 16 and fire offset 5 give 40+16-5 =
							// 51.
							out_p[0] = ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
								? drawX + frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_X ] - segLookupPosX
								: drawX + (int)subImage[ SUB_IMAGE_WIDTH ] - ( frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_X ] - segLookupPosX );
							out_p[1] = drawY + frameDataSegs[ offsetToLastPrimitive + PRIMITIVE_ATTRIB_Y ] - segLookupPosY;
						}

						if ( segOp >= opSegLookupEnd )
							break;

						final int segOffsetX = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_X ] - segLookupPosX;
						final int segOffsetY = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_Y ] - segLookupPosY;

						// match, render
						final short segSubImageIndex2 = frameDataSegs[ segOp + PRIMITIVE_ATTRIB_SUBIMAGE ];
						final short[] segSubImage = subImages[ segSubImageIndex2 ];

						final Image segImg = images[ segSubImage[ SUB_IMAGE_ID ] & 0xffff ];
						if ( null != segImg )
						{
							// account for flip
							int transform;
							int offsetX;
							// The transforms and offsets are the reverse of
							// drawNormalAnimFrameExt, so a segment always matches the flip its
							// parent sprite ends up with.
							if ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM )
							{
								transform = Sprite.TRANS_NONE;
								offsetX = segOffsetX;
							}
							else
							{
								transform = Sprite.TRANS_MIRROR;
								offsetX = -segOffsetX - ( -( subImage[SUB_IMAGE_WIDTH] - (int)segSubImage[SUB_IMAGE_WIDTH] ) );
							}

							g.drawRegion( segImg, segSubImage[ SUB_IMAGE_X ], segSubImage[ SUB_IMAGE_Y ], segSubImage[ SUB_IMAGE_WIDTH ], segSubImage[ SUB_IMAGE_HEIGHT ], transform, offsetX + drawX, segOffsetY + drawY, Graphics.TOP | Graphics.LEFT );
						}

						break;
					}
				}
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return posFound;
	}

	//------------------------------------------------------------------------------
	private static final void drawPrimitive( final Graphics g, final int offsetX, final int offsetY, final short[] data, final int start )
	{
		// The cases that only break draw nothing; XFLIPPED_SPRITE and RIGHT_TRIANGLE have no case
		// and are skipped the same way.
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM: break;
		case PRIMITIVE_FIRE_POINT_ENUM: break;
		case PRIMITIVE_TEXT_ENUM: break;
		case PRIMITIVE_CLIP_ENUM: break;
		case PRIMITIVE_COLL_BOX_ENUM: break;

		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		{
			final int x = offsetX + data[start+PRIMITIVE_ATTRIB_X];
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			// The width is read through the SUBIMAGE name because both share slot 3.
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int h = data[start+PRIMITIVE_ATTRIB_HEIGHT];
			// MIDP drawRect outlines a box one pixel wider and taller than its arguments, so
			// subtracting 1 makes the outline cover exactly w by h pixels; fillRect below needs no
			// such change.
			g.drawRect( x, y, w - 1 /* pixel fix */, h - 1 /* pixel fix */ );
		}
		break;

		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		{
			final int x = offsetX + data[start+PRIMITIVE_ATTRIB_X];
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int h = data[start+PRIMITIVE_ATTRIB_HEIGHT];
			g.fillRect( x, y, w, h );
		}
		break;

		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		{
			final int x = offsetX + data[start+PRIMITIVE_ATTRIB_X];
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int h = data[start+PRIMITIVE_ATTRIB_HEIGHT];
			g.drawArc( x, y, w - 1 /* pixel fix */, h - 1 /* pixel fix */, 0, 360 );
		}
		break;

		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		{
			final int x = offsetX + data[start+PRIMITIVE_ATTRIB_X];
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int h = data[start+PRIMITIVE_ATTRIB_HEIGHT];
			g.fillArc( x, y, w, h, 0, 360 );
		}
		break;

		case PRIMITIVE_LINE_ENUM:
		{
			final int x1 = offsetX + data[start+PRIMITIVE_ATTRIB_X];
			final int y1 = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			// Both line endpoints are offsets from the anim position; no width or height is
			// involved.
			final int x2 = offsetX + data[start+ PRIMITIVE_ATTRIB_X2];
			final int y2 = offsetY + data[start+ PRIMITIVE_ATTRIB_Y2];
			g.drawLine( x1, y1, x2, y2 );
		}
		break;

		case PRIMITIVE_COLOR_ENUM:
		{
			// The colour stays set on g for later primitives in this frame and for whatever draws
			// after it.
			setColor(g,data[start+PRIMITIVE_ATTRIB_COLOUR_INDEX]);
		}
		break;
		}
	}

	//------------------------------------------------------------------------------
	private static final void drawXFlippedPrimitive( Graphics g, final int offsetX, final int offsetY, final short[] data, final int start )
	{
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM: break;
		case PRIMITIVE_FIRE_POINT_ENUM: break;
		case PRIMITIVE_TEXT_ENUM: break;
		case PRIMITIVE_CLIP_ENUM: break;
		case PRIMITIVE_COLL_BOX_ENUM: break;

		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		{
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			// The box is mirrored about offsetX: x=10 and width 6 from offsetX 100 start at
			// 100-(10+6) = 84 and span 84..90, instead of 110..116.
			final int x = offsetX - ( data[start+PRIMITIVE_ATTRIB_X] + w );
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			g.drawRect( x, y, w - 1 /* pixel fix */, data[start+PRIMITIVE_ATTRIB_HEIGHT] - 1 /* pixel fix */ );
		}
		break;

		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		{
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int x = offsetX - ( data[start+PRIMITIVE_ATTRIB_X] + w );
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			g.fillRect( x, y, w, data[start+PRIMITIVE_ATTRIB_HEIGHT] );
		}
		break;

		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		{
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int x = offsetX - ( data[start+PRIMITIVE_ATTRIB_X] + w );
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			g.drawArc( x, y, w - 1 /* pixel fix */, data[start+PRIMITIVE_ATTRIB_HEIGHT] - 1 /* pixel fix */, 0, 360 );
		}
		break;

		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		{
			final int w = data[start+PRIMITIVE_ATTRIB_SUBIMAGE];
			final int x = offsetX - ( data[start+PRIMITIVE_ATTRIB_X] + w );
			final int y = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			g.fillArc( x, y, w, data[start+PRIMITIVE_ATTRIB_HEIGHT], 0, 360 );
		}
		break;

		case PRIMITIVE_LINE_ENUM:
		{
			// Each endpoint is negated on its own; a line has no width to shift, so its mirrored
			// direction comes out automatically.
			final int x1 = offsetX - data[start+PRIMITIVE_ATTRIB_X];
			final int y1 = offsetY + data[start+PRIMITIVE_ATTRIB_Y];
			final int x2 = offsetX - data[start+ PRIMITIVE_ATTRIB_X2];
			final int y2 = offsetY + data[start+ PRIMITIVE_ATTRIB_Y2];
			g.drawLine( x1, y1, x2, y2 );
		}
		break;

		case PRIMITIVE_COLOR_ENUM:
		{
			setColor(g,data[start+PRIMITIVE_ATTRIB_COLOUR_INDEX]);
		}
		break;
		}
	}

	//------------------------------------------------------------------------------
	// anim queries
	//------------------------------------------------------------------------------
	/**
	 * @return total frames in animation .
	 */
	public static final int getAnimFrameCount( final int animIndex ) { return s_frameDurations[animIndex & ~ANIMFLAG_XFLIPPED].length; }
	/** 
	 * @return the duration of the given frame of the animation.
	 */
	public static final short getAnimFrameDuration( final int animIndex, final int animFrame )
	{
		// The flip flag is masked off, so flipped and plain indexes report the same durations.
		return s_frameDurations[animIndex & ~ANIMFLAG_XFLIPPED][ animFrame ];
	}

	//------------------------------------------------------------------------------
	private static final int getPrimitiveX( final short[] data, final int start )
	{
		// Gives the left edge for bounds queries; for a line it is the smaller of the two x
		// values, so a line stored right-to-left still reports its leftmost point.
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
		case PRIMITIVE_FIRE_POINT_ENUM:
		case PRIMITIVE_TEXT_ENUM:
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			return data[start+PRIMITIVE_ATTRIB_X];

		case PRIMITIVE_LINE_ENUM:
		{
			final short x1 = data[start+PRIMITIVE_ATTRIB_X];
			final short x2 = data[start+PRIMITIVE_ATTRIB_X2];
			return x1 < x2 ? x1 : x2;
		}

		case PRIMITIVE_COLOR_ENUM:
			return 0;
		}

		return 0;
	}
	private static final int getPrimitiveY( final short[] data, final int start )
	{
		// Unlike getPrimitiveX, colour has no case here and falls to the default 0; the bounds
		// walkers skip colour records before calling either method.
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
		case PRIMITIVE_FIRE_POINT_ENUM:
		case PRIMITIVE_TEXT_ENUM:
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			return data[start+PRIMITIVE_ATTRIB_Y];

		case PRIMITIVE_LINE_ENUM:
		{
			final short y1 = data[start+PRIMITIVE_ATTRIB_Y];
			final short y2 = data[start+PRIMITIVE_ATTRIB_Y2];
			return y1 < y2 ? y1 : y2;
		}
		}
		return 0;
	}
	private static final int getPrimitiveWidth( final short[] data, final int start )
	{
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
		{
			final int subImageIndex = data[start+PRIMITIVE_ATTRIB_SUBIMAGE]&0xffff;
			// Sprite sizes come from the sub-image table, so loadSubimageFile must have run before
			// any bounds query on a sprite.
			return s_subImages[subImageIndex][SUB_IMAGE_WIDTH];
		}

		///////////////////
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		///////////////////
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
			return data[start+PRIMITIVE_ATTRIB_WIDTH];

		///////////////////
		case PRIMITIVE_LINE_ENUM:
			// A line's width is its unsigned x extent, matching getPrimitiveX's choice of the
			// smaller endpoint.
			return Math.abs( data[start+PRIMITIVE_ATTRIB_X] - data[start+PRIMITIVE_ATTRIB_X2] ); 

		///////////////////
		case PRIMITIVE_TEXT_ENUM:
			return 0;

		///////////////////
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			// A triangle's width is signed and turns negative when x2 lies left of x.
			return data[start+PRIMITIVE_ATTRIB_X2] - data[start+PRIMITIVE_ATTRIB_X];
		}

		// Fire points and unknown types count as zero width, so they only add their x position to
		// the bounds.
		return 0;
	}
	private static final int getPrimitiveHeight( final short[] data, final int start )
	{
		switch ( data[start+PRIMITIVE_ATTRIB_TYPE] )
		{
		case PRIMITIVE_SPRITE_ENUM:
		case PRIMITIVE_XFLIPPED_SPRITE_ENUM:
		{
			final int subImageIndex = data[start+PRIMITIVE_ATTRIB_SUBIMAGE]&0xffff;
			return s_subImages[subImageIndex][SUB_IMAGE_HEIGHT];
		}

		///////////////////
		case PRIMITIVE_CLIP_ENUM:
		case PRIMITIVE_COLL_BOX_ENUM:
		///////////////////
		case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
		case PRIMITIVE_FILLED_RECTANGLE_ENUM:
		case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
		case PRIMITIVE_FILLED_ELLIPSE_ENUM:
			return data[start+PRIMITIVE_ATTRIB_HEIGHT];

		///////////////////
		case PRIMITIVE_LINE_ENUM:
			return Math.abs( data[start+PRIMITIVE_ATTRIB_Y] - data[start+PRIMITIVE_ATTRIB_Y2] ); 

		///////////////////
		case PRIMITIVE_TEXT_ENUM:
			return 0;

		///////////////////
		case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
			return data[start+PRIMITIVE_ATTRIB_Y2] - data[start+PRIMITIVE_ATTRIB_Y];
		}

		return 0;
	}

	//------------------------------------------------------------------------------
	public static final int getAnimFrameX( int animIndex, final int animFrameIndex )
	{
		// Bounds always describe the unflipped frame, whatever flag the caller passes.
		animIndex &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[ animIndex ];
		int minX = Integer.MAX_VALUE;
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		// An empty frame returns 0 rather than the Integer.MAX_VALUE start value.
		if ( opOffset == opOffsetEnd )
			return 0;

		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			// Colour records are skipped, but fire points and collision boxes still widen the
			// bounds.
			if ( primitiveEnum != PRIMITIVE_COLOR_ENUM )
			{
				final int x = getPrimitiveX(data,opOffset);
				if ( x < minX )
					minX = x;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return minX;
	}
	public static final int getAnimFrameY( int animIndex, final int animFrameIndex )
	{
		animIndex &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[ animIndex ];
		int minY = Integer.MAX_VALUE;
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		if ( opOffset == opOffsetEnd )
			return 0;

		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			if ( primitiveEnum != PRIMITIVE_COLOR_ENUM )
			{
				final int y = getPrimitiveY(data,opOffset);
				if ( y < minY )
					minY = y;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return minY;
	}
	public static final int getAnimFrameWidth( int animIndex, final int animFrameIndex )
	{
		animIndex &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[ animIndex ];
		int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		if ( opOffset == opOffsetEnd )
			return 0;

		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			if ( primitiveEnum != PRIMITIVE_COLOR_ENUM )
			{
				final int x = getPrimitiveX(data,opOffset);
				// Tracks the union of all extents: a sprite at x=-4 with width 10 and a rectangle
				// at x=2 with width 12 give min -4, max 14, width 18.
				final int x2 = x + getPrimitiveWidth(data,opOffset);
				if ( x < minX )
					minX = x;
				if ( x2 > maxX )
					maxX = x2;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return ( maxX - minX );
	}
	public static final int getAnimFrameHeight( int animIndex, final int animFrameIndex )
	{
		animIndex &= ~ANIMFLAG_XFLIPPED;

		final short[] data = s_frameData[ animIndex ];
		int minY = Integer.MAX_VALUE, maxY = Integer.MIN_VALUE;
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		if ( opOffset == opOffsetEnd )
			return 0;

		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			if ( primitiveEnum != PRIMITIVE_COLOR_ENUM )
			{
				final int y = getPrimitiveY(data,opOffset);
				// Same union as getAnimFrameWidth, taken along y.
				final int y2 = y + getPrimitiveHeight(data,opOffset);
				if ( y < minY )
					minY = y;
				if ( y2 > maxY )
					maxY = y2;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return ( maxY - minY );
	}

	//------------------------------------------------------------------------------
	/** @return how many firepoints in the anim frame */
	public static final int getAnimFrameFirePointCount( int animIndex, final int animFrameIndex )
	{
		animIndex &= ~ANIMFLAG_XFLIPPED;

		int points = 0;

		final short[] data = s_frameData[ animIndex ];
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		// The walk covers the whole frame, so the count includes every fire point, wherever it
		// sits.
		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			if ( primitiveEnum == PRIMITIVE_FIRE_POINT_ENUM )
				++points;

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return points;
	}

	//------------------------------------------------------------------------------
	/** @return true if *that* fire point existed */
	public static final boolean getAnimFrameFirePoint( int[] point, int animIndex, final int animFrameIndex, final int firePointIndex )
	{
		// The flag is stripped before indexing, and remembered so the point can be mirrored
		// afterwards.
		final boolean flip = 0 != ( animIndex & ANIMFLAG_XFLIPPED );
		if ( flip )
			animIndex &= ~ANIMFLAG_XFLIPPED;

		// find a number of firepoint
		int counter = 0;

		final short[] data = s_frameData[ animIndex ];
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		final int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		while ( opOffset < opOffsetEnd )
		{
			final int primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			// note: firepoint x and y coordinates are relative to the anim position
			if ( primitiveEnum == PRIMITIVE_FIRE_POINT_ENUM )
			{
				// firePointIndex is zero-based and counts fire points only, in record order.
				if ( counter == firePointIndex )
				{
					point[0] = data[ opOffset + PRIMITIVE_ATTRIB_X ];
					point[1] = data[ opOffset + PRIMITIVE_ATTRIB_Y ];

					// A point has no width, so mirroring only negates x about the anim position.
					if ( flip )
						point[0] = -point[0];

					return true;
				}

				++counter;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		// On a miss the point is zeroed, so callers always get defined values.
		point[0] = point[1] = 0;
		return false;
	}

	//------------------------------------------------------------------------------
	/** @return the image referenced by an anim primitive */
	public static final Image getAnimFrameImage( final int animIndex, final int animFrameIndex, int imageIndex )
	{
		final short[] data = s_frameData[ animIndex & ~ANIMFLAG_XFLIPPED ];
		int opOffset = getFrameOffsetStart( animIndex & ~ANIMFLAG_XFLIPPED, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex & ~ANIMFLAG_XFLIPPED, animFrameIndex );
		while ( opOffset < opOffsetEnd )
		{
			final short primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			if ( ( ( primitiveEnum == PRIMITIVE_SPRITE_ENUM ) || ( primitiveEnum == PRIMITIVE_XFLIPPED_SPRITE_ENUM ) ) )
			{
				// imageIndex is zero-based over the frame's sprite records of both kinds; other
				// record types are not counted.
				if ( 0 == imageIndex )
				{
					final int subImageIndex = data[opOffset+PRIMITIVE_ATTRIB_SUBIMAGE];
					final int subImageImageIndex = s_subImages[ subImageIndex ][ SUB_IMAGE_ID ];
					// Returns the slot in the current bank, which is null when that image is not
					// loaded.
					return s_animImageArray[ s_curBank ][ subImageImageIndex ];
				}
				--imageIndex;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		return null;
	}

	//------------------------------------------------------------------------------
	/** @return true if found the respective anim frame collision primitive */
	public static final boolean getAnimFrameCollisionBox( final int[] box, int animIndex, final int animFrameIndex, final int boxIndex )
	{
		final boolean flip = ( 0 != ( animIndex & ANIMFLAG_XFLIPPED ) );
		if ( flip )
			animIndex &= ~ANIMFLAG_XFLIPPED;

		// find the number of collision boxes in the right anim
		int counter = 0;

		final short[] data = s_frameData[ animIndex ];
		int opOffset = getFrameOffsetStart( animIndex, animFrameIndex );
		int opOffsetEnd = getFrameOffsetEnd( animIndex, animFrameIndex );
		while ( opOffset < opOffsetEnd )
		{
			final int primitiveEnum = data[ opOffset + PRIMITIVE_ATTRIB_TYPE ];

			if ( primitiveEnum == PRIMITIVE_COLL_BOX_ENUM )
			{
				// boxIndex is zero-based and counts collision boxes only.
				if ( counter == boxIndex )
				{
					// Returns x, y, x2, y2 (width/height slots). With the flip flag, x is
					// mirrored about the anim position.
					box[0] = data[ opOffset + PRIMITIVE_ATTRIB_X ];
					box[1] = data[ opOffset + PRIMITIVE_ATTRIB_Y ];
					box[2] = data[ opOffset + PRIMITIVE_ATTRIB_X2 ];
					box[3] = data[ opOffset + PRIMITIVE_ATTRIB_Y2 ];
					// box[2] holds the width, so the mirrored left edge is -(x+w): a box at x=5
					// with width 10 becomes -15 and spans -15..-5.
					if ( flip )
						box[0] = -box[0] - box[2];
					return true;
				}

				++counter;
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
		}

		// On a miss the box is zeroed, like the fire point query.
		box[0] = box[1] = box[2] = box[3] = 0;
		return false;
	}

	//------------------------------------------------------------------------------
	/** @return the image at the given image index in the current bank, or null if out of range */
	public static final Image getImage( final int image ) { return ( image >= 0 && image < 34 ) ? s_animImageArray[s_curBank][image] : null; }

	//------------------------------------------------------------------------------
	// anim player functions
	//------------------------------------------------------------------------------
	public static final void drawAnim( final Graphics g, final AnimPlayer player, final int posX, final int posY )
	{
		// The player's anim id may carry the flip flag; drawAnimFrame decodes it.
		final int index = player.getAnimID();
		final int frame = player.getCurrAnimFrame();
		AnimationManager.drawAnimFrame( g, index, frame, posX, posY );
	}

	//------------------------------------------------------------------------------
	public static final void setBank( final int bank ) { ASSERT( bank >= 0 && bank < NUM_BANKS, "invalid bank" ); s_curBank = bank; }
		
	//------------------------------------------------------------------------------
	public static final void drawScaledPrimitives( Graphics g, final int animIndex, final int frameIndex, final int posX, final int posY, final int scaleX, final int scaleY, final boolean flip )
	{
		// Unlike drawAnimFrame, the index is used without masking, so the flip flag must not be
		// set on it; mirroring comes from the flip argument instead.
		if ( animIndex < 0 )
			return;

		// The clip is saved here and restored at the end, so g's clip is the same afterwards.
		final int clipX = g.getClipX();
		final int clipY = g.getClipY();
		final int clipW = g.getClipWidth();
		final int clipH = g.getClipHeight();

		final short[] frameData = s_frameData[animIndex];
		final int opOffsetEnd = getFrameOffsetEnd( animIndex, frameIndex );

		int opOffset = getFrameOffsetStart( animIndex, frameIndex );
		while ( opOffset < opOffsetEnd )
		{
			// Only shape and colour records are handled; sprites, collision boxes and fire points
			// are passed over.
			final short primitiveEnum = frameData[ opOffset + PRIMITIVE_ATTRIB_TYPE ];
			////////////////////////
			// don't render primitives of these types
			if ( ( primitiveEnum != PRIMITIVE_SPRITE_ENUM )
				&& ( primitiveEnum != PRIMITIVE_XFLIPPED_SPRITE_ENUM )
				&& ( primitiveEnum != PRIMITIVE_COLL_BOX_ENUM )
				&& ( primitiveEnum != PRIMITIVE_FIRE_POINT_ENUM )
				)
			{
				// Colour records take effect right away, for the shapes that follow them.
				if ( primitiveEnum == PRIMITIVE_COLOR_ENUM )
					setColor(g,frameData[opOffset+PRIMITIVE_ATTRIB_COLOUR_INDEX]);
				else
				{
					// scale position and size (16.16 fixed point), rounding up
					int x = ( primitiveEnum == PRIMITIVE_LINE_ENUM ) ? frameData[ opOffset + PRIMITIVE_ATTRIB_X ] : getPrimitiveX( frameData, opOffset );
					int y = ( primitiveEnum == PRIMITIVE_LINE_ENUM ) ? frameData[ opOffset + PRIMITIVE_ATTRIB_Y ] : getPrimitiveY( frameData, opOffset );
					int w = ( primitiveEnum == PRIMITIVE_LINE_ENUM ) ? frameData[ opOffset + PRIMITIVE_ATTRIB_X2 ] - frameData[ opOffset + PRIMITIVE_ATTRIB_X ] : getPrimitiveWidth( frameData, opOffset );
					int h = ( primitiveEnum == PRIMITIVE_LINE_ENUM ) ? frameData[ opOffset + PRIMITIVE_ATTRIB_Y2 ] - frameData[ opOffset + PRIMITIVE_ATTRIB_Y ] : getPrimitiveHeight( frameData, opOffset );

					// Adding 65535 before the shift rounds any fractional part up; e.g. a product
					// of 0x28000 becomes 0x37FFF and shifts to 3, while 0x30000 stays 3.
					x = ( ( MathExt.mulF( x << 16, scaleX ) + CEIL_ONE_F ) >> 16 );
					y = ( ( MathExt.mulF( y << 16, scaleY ) + CEIL_ONE_F ) >> 16 );
					w = ( ( MathExt.mulF( w << 16, scaleX ) + CEIL_ONE_F ) >> 16 );
					h = ( ( MathExt.mulF( h << 16, scaleY ) + CEIL_ONE_F ) >> 16 );

					////////////////////////
					// and x offset such that the image appears to flip about the anim position
					if ( flip )
					{
						// Lines and triangles keep a signed extent, so negating both start and
						// extent mirrors them; boxes instead shift by their width, so x=3 and w=5
						// become -8.
						if ( ( primitiveEnum == PRIMITIVE_LINE_ENUM ) || ( primitiveEnum == PRIMITIVE_RIGHT_TRIANGLE_ENUM ) )
						{
							// treat x as x2 in this instance
							x = ( -x );
							w = ( -w );
						}
						else
							x = ( -x - w );
					}

					switch ( primitiveEnum )
					{
					////////////////////////
					case PRIMITIVE_SPRITE_ENUM: break;
					////////////////////////
					case PRIMITIVE_TEXT_ENUM:
						break;
					////////////////////////
					case PRIMITIVE_CLIP_ENUM:
						break;
					////////////////////////
					case PRIMITIVE_COLL_BOX_ENUM:
						break;
					////////////////////////
					case PRIMITIVE_HOLLOW_RECTANGLE_ENUM:
						// Unlike drawPrimitive, there is no 1-pixel reduction here, so hollow
						// shapes come out one pixel larger than the filled ones.
						g.drawRect( posX + x, posY + y, w, h );
						break;
					////////////////////////
					case PRIMITIVE_FILLED_RECTANGLE_ENUM:
						g.fillRect( posX + x, posY + y, w, h );
						break;
					////////////////////////
					case PRIMITIVE_HOLLOW_ELLIPSE_ENUM:
						g.drawArc( posX + x, posY + y, w, h, 0, 360 );
						break;
					////////////////////////
					case PRIMITIVE_FILLED_ELLIPSE_ENUM:
						g.fillArc( posX + x, posY + y, w, h, 0, 360 );
						break;
					////////////////////////
					case PRIMITIVE_FIRE_POINT_ENUM: break;
					////////////////////////
					case PRIMITIVE_LINE_ENUM:
						g.drawLine( posX + x, posY + y, posX + x + w, posY + y + h );
						break;
					////////////////////////
					case PRIMITIVE_RIGHT_TRIANGLE_ENUM:
					{
						// The start and end corners span the triangle's bounding box, and the
						// third corner picks the right angle.
						final int x2 = ( posX + x + w );
						final int y2 = ( posY + y + h );
						// right angle below the start point when the width and height share a sign
						boolean rightAngleAtStartX = ( ( w > 0 ) && ( h > 0 ) )
							|| ( ( w < 0 ) && ( h < 0 ) );
						// flipping mirrors which corner holds the right angle
						if ( flip )
							rightAngleAtStartX = !rightAngleAtStartX;

						// With w and h both positive and no flip, the right angle sits at (start
						// x, end y), directly below the start point; otherwise it sits at (end x,
						// start y).
						if ( rightAngleAtStartX )
							g.fillTriangle( posX + x, posY + y, x2, y2, posX + x, y2 );
						else
							g.fillTriangle( posX + x, posY + y, x2, y2, x2, posY + y );
					}
						break;
					}
				}
			}

			opOffset += getPrimitiveDataCount( primitiveEnum );
			////////////////////////
		}

		// Restores the clip saved on entry.
		g.setClip( clipX, clipY, clipW, clipH );
	}

	//------------------------------------------------------------------------------
}
