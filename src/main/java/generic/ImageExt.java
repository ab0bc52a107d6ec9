/*
 * Loads an 8-bit palettised BMP from a stream into a palette of RGB triples and a top-down array
 * holding one index byte per pixel. It can also write the same data back out as a BMP byte array.
 * loadImage reads the 14-byte file header and the 40-byte info header as little-endian values,
 * then the palette, then the bottom-up pixel rows padded to 4 bytes. Any read failure is swallowed
 * and leaves whatever fields were already set, and images of other bit depths are read but not
 * decoded. blitIn copies another image's pixels in after merging its colours into this palette,
 * flipY reverses the row order, and clearToColour fills the whole image with one colour.
 */
package generic;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ImageExt
{
	// 8bit indexed pixel format
	private int m_width;
	private int m_height;
	/**
	 * Row-major, top row first, width*height bytes; each byte is a palette index read as unsigned.
	 */
	private byte[] m_indices;

	private int m_paletteSize;
	/**
	 * Three bytes per entry in R, G, B order, the reverse of the file's B, G, R. After blitIn the
	 * array can be longer than m_paletteSize*3.
	 */
	private byte[] m_palette;

	public ImageExt(InputStream bmpDataStream)
	{
		loadImage(bmpDataStream);
	}

	public final int getHeight()
	{
		return m_height;
	}

	public final int getWidth()
	{
		return m_width;
	}

	public final void loadPalette(InputStream bmpDataStream)
	{
		try
		{
			// Copies m_paletteSize*3 raw bytes straight into the existing palette, so loadImage
			// must have allocated it first. Unlike loadImage, it does not reorder the bytes or
			// skip a fourth byte per entry.
			bmpDataStream.read(m_palette, 0, m_paletteSize * 3);
		}
		catch (Exception ex)
		{
		}
	}

	private static final int readInt(DataInputStream dataStream) throws  Exception
	{
		// Little-endian: the first byte read is the least significant, as BMP stores it.
		return (dataStream.readUnsignedByte() |
				(dataStream.readUnsignedByte() << 0x08) |
				(dataStream.readUnsignedByte() << 0x10) |
				(dataStream.readUnsignedByte() << 0x18));
	}
	private static final short readShort(DataInputStream dataStream) throws Exception
	{
		return (short) (dataStream.readUnsignedByte() |
				(dataStream.readUnsignedByte() << 0x08));
	}

	public final void loadImage(InputStream bmpDataStream)
	{
		DataInputStream dataStream = new DataInputStream(bmpDataStream);
		try
		{
			// Bitmap file header
			byte identifier1 = dataStream.readByte();
			byte identifier2 = dataStream.readByte();
			int fileSize = readInt(dataStream);
			short unused1 = readShort(dataStream);
			short unused2 = readShort(dataStream);
			int offsetBits = readInt(dataStream);

			// DIB header
			// header size is fixed length 40 bytes
			int headerSize = readInt(dataStream);
			int width = readInt(dataStream);
			int height = readInt(dataStream);
			short numColourPlanes = readShort(dataStream);
			short bpp = readShort(dataStream);
			int compression = readInt(dataStream);
			int bmpSize = readInt(dataStream);
			int pixelsPerMeterX = readInt(dataStream);
			int pixelsPerMeterY = readInt(dataStream);
			int numColoursUsed = readInt(dataStream);
			int numImportantColours = readInt(dataStream);

			// A colour count of zero in an 8-bit BMP means the full 256-entry palette.
			if (bpp == 8 && numColoursUsed == 0)
			{
				numColoursUsed = 256;
			}

			// decoder
			if (bpp == 8)
			{
				// palette
				m_paletteSize = numColoursUsed;
				m_palette = new byte[m_paletteSize * 3];
				for (int i = 0; i < m_paletteSize; i++)
				{
					// File entries are B, G, R plus a pad byte; storing them at +2, +1 and +0
					// turns each into R, G, B.
					m_palette[i * 3 + 2] = (byte) dataStream.readUnsignedByte();
					m_palette[i * 3 + 1] = (byte) dataStream.readUnsignedByte();
					m_palette[i * 3 + 0] = (byte) dataStream.readUnsignedByte();
					dataStream.skip(1); // padding
				}
				// pixel data
				m_width = width;
				m_height = height;
				m_indices = new byte[m_width * m_height];
				// BMP rows are padded to a multiple of 4 bytes: width 13 gives (4 - 1) & 3 = 3 pad
				// bytes, and width 16 gives (4 - 0) & 3 = 0.
				int paddingLength = (4 - (m_width & 3)) & 3;
				if (paddingLength > 0)
				{
					// The file stores rows bottom-up, so filling y from height-1 downwards gives a
					// top-down array.
					for (int y = height - 1; y >= 0; y--)
					{
						dataStream.readFully(m_indices, y * m_width, m_width);
						dataStream.skip(paddingLength);
					}
				}
				else
				{
					for (int y = height - 1; y >= 0; y--)
					{
						dataStream.readFully(m_indices, y * m_width, m_width);
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	private static final void writeInt(byte[] buffer, int location, int value)
	{
		// Little-endian counterpart of readInt.
		buffer[location + 0] = (byte)  (value);
		buffer[location + 1] = (byte) ((value >> 0x08) & (255));
		buffer[location + 2] = (byte) ((value >> 0x10) & (255));
		buffer[location + 3] = (byte) ((value >> 0x18) & (255));
	}

	private static final void writeShort(byte[] buffer, int location, short value)
	{
		buffer[location + 0] = (byte) (value);
		buffer[location + 1] = (byte) ((value >> 0x08) & (255));
	}

	public final byte[] getBMPStream()
	{
		int padding = (4 - (m_width & 3)) & 3;
		// A 54-byte header, 4 bytes per palette entry and the padded rows: width 13, height 2 and
		// 256 colours give 54 + 1024 + 16*2 = 1110.
		int streamSize = 14 + 40 + (4 * m_paletteSize) + ((m_width + padding) * m_height);
		int dataOffset = 14 + 40 + (4 * m_paletteSize);

		byte[] bmpDataStream = new byte[streamSize];

		// Bitmap file header
		// Identifier
		bmpDataStream[0] = 0x42;
		bmpDataStream[1] = 0x4D;
		// Size of BMP file in bytes
		writeInt(bmpDataStream, 2, streamSize);
		// Unused
		writeShort(bmpDataStream, 6, (short) 0);
		// Unused
		writeShort(bmpDataStream, 8, (short) 0);
		// Offset to pixel data
		writeInt(bmpDataStream, 10, dataOffset);

		// DIB header
		// Header size
		writeInt(bmpDataStream, 14, 0x28); // (fixed 40 bytes)
		// Width
		writeInt(bmpDataStream, 18, m_width);
		// Height
		writeInt(bmpDataStream, 22, m_height);
		// Number of colour planes
		writeShort(bmpDataStream, 26, (short) 1);
		// Bits Per Pixel
		writeShort(bmpDataStream, 28, (short) 8);
		// Compression method
		// BI_RGB (no compression)
		writeInt(bmpDataStream, 30, 0);
		// Bitmap Size
		writeInt(bmpDataStream, 34, 0);
		// Horizontal pixels per metre
		writeInt(bmpDataStream, 38, 2835); // (72 DPI)
		// Vertical pixels per metre
		writeInt(bmpDataStream, 42, 2835);
		// Number of colours used
		writeInt(bmpDataStream, 46, m_paletteSize);
		// Number of 'important' colours
		writeInt(bmpDataStream, 50, m_paletteSize);

		// palette
		int pixel = 14 + 40;
		// The palette is written out as B, G, R, 0, undoing the reorder that loadImage applied.
		for (int i = 0; i < m_paletteSize; i++)
		{
			bmpDataStream[pixel + 0] = m_palette[i * 3 + 2];
			bmpDataStream[pixel + 1] = m_palette[i * 3 + 1];
			bmpDataStream[pixel + 2] = m_palette[i * 3 + 0];
			bmpDataStream[pixel + 3] = 0x00;
			pixel += 4;
		}
		// pixel data
		for (int y = m_height - 1; y >= 0; y--)
		{
			// Rows are written bottom-up; the pad bytes after each row stay zero because a new
			// array starts zeroed.
			System.arraycopy(m_indices, (y * m_width), bmpDataStream, pixel, m_width);
			pixel += (m_width + padding);
		}

		return bmpDataStream;
	}

	public final void blitIn(ImageExt source, int x, int y, int width, int height)
	{
		// Maps each source palette index to an index in this image's palette.
		int[] newPaletteIndexes = new int[source.m_paletteSize];
		// Leaves room for every source colour to be new; the old palette is kept so it can be put
		// back.
		byte[] combinedPalette = new byte[(source.m_paletteSize + m_paletteSize) * 3];
		byte[] originalPalette = m_palette;
		int originalPaletteSize = m_paletteSize;

		System.arraycopy(m_palette, 0, combinedPalette, 0, m_paletteSize * 3);
		m_palette = combinedPalette;

		for (int i = 0; i < source.m_paletteSize; i++)
		{
			byte paletteRed = source.m_palette[i * 3 + 0];
			byte paletteGreen = source.m_palette[i * 3 + 1];
			byte paletteBlue = source.m_palette[i * 3 + 2];

			int existingPaletteIndex = 0;
			// Searches the palette as it stands, including colours added for earlier source
			// entries. A colour already present is reused, and a colour repeated in the source
			// maps to a single entry.
			for (existingPaletteIndex = m_paletteSize - 1; existingPaletteIndex >= 0; existingPaletteIndex--)
			{
				if (paletteRed == m_palette[existingPaletteIndex * 3 + 0] &&
					paletteGreen == m_palette[existingPaletteIndex * 3 + 1] &&
					paletteBlue == m_palette[existingPaletteIndex * 3 + 2])
				{
					break;
				}
			}

			// not found...
			if (existingPaletteIndex < 0)
			{
				existingPaletteIndex = m_paletteSize;
				m_palette[existingPaletteIndex * 3 + 0] = source.m_palette[i * 3 + 0];
				m_palette[existingPaletteIndex * 3 + 1] = source.m_palette[i * 3 + 1];
				m_palette[existingPaletteIndex * 3 + 2] = source.m_palette[i * 3 + 2];
				m_paletteSize++;
			}

			newPaletteIndexes[i] = existingPaletteIndex;
		}

		// iterate over pixels
		if (m_paletteSize <= 256)
		{
			// Limits the copy at the right and bottom edges: with an image height of 100, y 90 and
			// height 20, 10 rows are copied. Source pixels are read from the source's top-left
			// corner, with a row stride of source.m_width.
			int blitHeight = (y + height) < m_height ? height : m_height - y;
			int blitWidth = (x + width) < m_width ? width : m_width - x;

			for (int ty = 0; ty < blitHeight; ty++)
			{
				int sourcePixelIndex = ty * source.m_width;
				int blitPixelIndex = (ty + y) * m_width + x;
				for (int tx = blitWidth - 1; tx >= 0; tx--)
				{
					short dataSourceShort = (short) source.m_indices[sourcePixelIndex + tx];
					// Bytes are signed; adding 0x100 turns -1 into index 255.
					if (dataSourceShort < 0)
					{
						dataSourceShort += 0x100;
					}
					// The trip through byte and short keeps the same low 8 bits, so index 200 is
					// stored as the byte for 200.
					byte dataDestByte = (byte) newPaletteIndexes[dataSourceShort];
					short dataDestShort = (short) dataDestByte;
					if (dataDestShort < 0)
					{
						dataDestShort += 0x100;
					}
					m_indices[blitPixelIndex + tx] = (byte) dataDestShort;
				}
			}
		}
		else
		{
			// too many colours for 8 bpp: the palette stays as it was
			m_palette = originalPalette;
			// The pixels are also left untouched in this case.
			m_paletteSize = originalPaletteSize;
		}
	}

	public final void flipY()
	{
		byte[] rowBuffer = new byte[m_width];
		// Swaps row y with its mirror row across the top half; with an odd height the middle row
		// stays where it is.
		for (int y = 0; y < (m_height >> 1); y++)
		{
			System.arraycopy(m_indices, (y * m_width), rowBuffer, 0, m_width);
			System.arraycopy(m_indices, (m_height - y - 1) * m_width, m_indices, (y * m_width), m_width);
			System.arraycopy(rowBuffer, 0, m_indices, (m_height - y - 1) * m_width, m_width);
		}
	}

	public final void clearToColour(int colour)
	{
		// Sets palette entry 1 to the R, G, B bytes of a 0xRRGGBB value, then points every pixel
		// at it, so the palette needs at least two entries.
		m_palette[3] = (byte) ((colour >> 0x10) & 0xff);
		m_palette[4] = (byte) ((colour >> 0x08) & 0xff);
		m_palette[5] = (byte) ((colour) & 0xff);
		
		for (int i = 0; i < m_indices.length; i++)
		{
			m_indices[i] = 0x01;
		}
	}
}
