package generic;

import com.ea.sdk.SDKString;

import constants.Layout2Constants;

import game.AppEngine;
import game.Scene;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LayoutManager2 implements Layout2Constants {
	public static final int SUBLAYOUT_HIDE = -1;
	
	private int[] m_colors;
	private int[] m_imageIds;
	private Image[] m_images;
	private AnimPlayer[] m_animPlayers;
	private int m_animPlayerIndex;

	private short[] m_events;
	
	private short[] m_vertices;
	private short[] m_scratchVertices;

	private short[] m_keyframes;
	private static final int KEYFRAME_INTERPOLATION_SHIFT = 14;
	private static final int KEYFRAME_INTERPOLATION_MASK = 3;
	private static final int KEYFRAME_TARGET_MASK = 16383;
	
	private short[] m_displayList;							// user commands (list of entities to display)
	
	private short[] m_layoutEventOffset;					// index into m_events for each layout
	private short[] m_layoutVertexOffset;					// index into m_vertices for each layout
	private short[] m_layoutKeyframeOffset;
	private short[] m_layoutDisplayListOffset;				// index into m_displayList for each layout
	
	private TextManager m_textManager;					// pointer to text manager class
	private ResourceManager m_resourceManager;
	private Scene m_scene;
	
	private int m_scrollOffsetF;
	private static final int SCROLL_SPEED_F = 1092;
	private static final int SCROLL_HSPACE = 30;
	
	private static final int SCROLL_DELAY = 500;			// no scroll during this period
	private int m_scrollTimeout;
	
	private static final int MAX_ANIM_PLAYERS = 8;
	
	// array of entity type -> vertex count
	private static final int[] s_entityVertexCount;
	
	private boolean isAcceptButtonVisible = true;
	
	static {
		s_entityVertexCount = new int[12];
		
		s_entityVertexCount[2]		= 1;	// point
		s_entityVertexCount[8]		= 1;	// image
		s_entityVertexCount[10]		= 1;	// image region
		s_entityVertexCount[3]		= 1;	// animation
		s_entityVertexCount[4]		= 1;	// text
		s_entityVertexCount[5]		= 1;	// string
		
		s_entityVertexCount[1]		= 2;	// rect
		s_entityVertexCount[0]		= 2;	// fill rect
		s_entityVertexCount[7]		= 2;	// wrapped text
		s_entityVertexCount[6]		= 2;	// wrapped string
		s_entityVertexCount[9]		= 2;	// pattern
		s_entityVertexCount[11]		= 2;	// sub-layout
	}
	
	public LayoutManager2(DataInputStream stream, TextManager textManager, ResourceManager resourceManager) {
		m_textManager = textManager;
		m_resourceManager = resourceManager;

		// load layout data
		try {
			loadData(stream);
		} catch (IOException e) {
			AppEngine.ASSERT(false, "Failed to load layout data");
		} catch (NegativeArraySizeException exp) {
			System.out.println("inside 1 exception ");
		} catch (Exception exp) {
			System.out.println("inside 2 exception ");
		}
	}
	
	
	private final void loadData(DataInputStream stream) throws IOException, NegativeArraySizeException {
		// load layout data
		int layoutCount = stream.readByte();
		int i, j;
		
		// read in colours
		int numColours = stream.readByte();
		// Colours are stored as RGB triples; colour id n starts at index n*3.
		int[] colors = new int[numColours  * 3];
		
		for (i = 0; i < numColours * 3; ++i) {
			colors[i] = stream.readUnsignedByte();
		}
		
		m_colors = colors;
		
		
		// read in image IDs and initialise image array
		int numImages = stream.readByte();
		m_imageIds = new int[numImages];
		m_images = new Image[numImages];
		
		for (i = 0; i < numImages; ++i) {
			m_imageIds[i] = readSymbol(stream);
		}
		
		
		short daDisplaySize, daVertexSize, daKeyframeSize, daEventSize;
		
		// get the lengths of the data areas
		daDisplaySize = stream.readShort();
		daVertexSize = stream.readShort();
		daKeyframeSize = stream.readShort();
		daEventSize = stream.readShort();
		
		// initialise layout indices and data areas
		this.m_layoutEventOffset = new short[layoutCount + 1];
		this.m_layoutVertexOffset = new short[layoutCount + 1];
		this.m_layoutKeyframeOffset = new short[layoutCount + 1];
		this.m_layoutDisplayListOffset = new short[layoutCount + 1];
		
		this.m_events = new short[daEventSize];
		this.m_displayList = new short[daDisplaySize];
		this.m_vertices = new short[daVertexSize];
		// The scratch copy has the same layout as m_vertices so the same offsets index both.
		this.m_scratchVertices = new short[daVertexSize];
		this.m_keyframes = new short[daKeyframeSize];
		
		int vi, ei, ki, si;
		vi = ei = ki = si = 0;
		
		// read in layout data
		for (i = 0; i < layoutCount; ++i) {
			
			this.m_layoutEventOffset[i] = (short) ei;
			this.m_layoutVertexOffset[i] = (short) vi;
			this.m_layoutKeyframeOffset[i] = (short) ki;
			this.m_layoutDisplayListOffset[i] = (short) si;
			
			// get number of entities and events in this layout
			int numEntities = stream.readByte();
			int numEvents = stream.readByte();
			
			
			// read in events - animations
			for (j = 0; j < numEvents; ++j) {
				this.m_events[ei++] = stream.readShort();		// time
				this.m_events[ei++] = (short) stream.readByte();		// action
				this.m_events[ei++] = (short) stream.readByte();		// data
			}

			// read in vertices
			int numVertices = stream.readByte();
			
			for (j = 0; j < numVertices; ++j) {
				m_vertices[vi++] = stream.readShort();			// col value
				m_vertices[vi++] = stream.readShort();	// row value
				m_vertices[vi++] = (short) stream.readUnsignedByte();					// left column
				m_vertices[vi++] = (short) stream.readUnsignedByte();					// top row
			}
			
			// read in keyframes
			int kfcount = stream.readShort();
			for (j = 0; j < kfcount; j++) {
				m_keyframes[ki] = stream.readShort();
				// The interpolation type is ORed into the top two bits of the first word; the low
				// 14 bits are the target vertex index (KEYFRAME_TARGET_MASK). Each keyframe takes
				// three shorts: target/type, time, value.
				m_keyframes[ki++] |= stream.readByte() << KEYFRAME_INTERPOLATION_SHIFT;
				m_keyframes[ki++] = stream.readShort();		// time
				m_keyframes[ki++] = stream.readShort();		// value
			}
			
			// read in entities
			for (j = 0; j < numEntities; ++j) {
				// Each entity is its type followed by a payload whose length depends on the type.
				// drawLayout must consume exactly the same number of shorts, or every later entity
				// is misread.
				int entity = m_displayList[si++] = (short) stream.readByte();	// read entity type
				
				switch (entity) {
				case 0:
					this.m_displayList[si++] = (short) stream.readUnsignedByte();	// colour
					break;
				case 1:
					m_displayList[si++] = (short) stream.readUnsignedByte();		// rect id
					break;
				case 2:
					m_displayList[si++] = (short) stream.readUnsignedByte();		// point id
					break;
				case 3:
					m_displayList[si++] = readSymbol(stream);						// anim id
					break;
				case 4:
					m_displayList[si++] = readSymbol(stream);						// text id
					m_displayList[si++] = stream.readShort();					// alignment
					m_displayList[si++] = stream.readShort();					// font
					break;
				case 5:
					m_displayList[si++] = stream.readShort();					// string id
					m_displayList[si++] = stream.readShort();					// alignment
					m_displayList[si++] = readSymbol(stream);						// font
					break;
				case 6:
					m_displayList[si++] = stream.readShort();					// string id
					m_displayList[si++] = stream.readShort();					// alignment
					m_displayList[si++] = readSymbol(stream);						// font
					m_displayList[si++] = (short) stream.readByte();						// overflow
					break;
				case 7:
					m_displayList[si++] = readSymbol(stream);						// text id
					m_displayList[si++] = stream.readShort();					// alignment
					m_displayList[si++] = readSymbol(stream);						// font
					m_displayList[si++] = (short) stream.readByte();						// overflow
					break;
				case 8:
					m_displayList[si++] = (short) stream.readUnsignedByte();		// image id
					break;
				case 9:
					m_displayList[si++] = (short) stream.readUnsignedByte();		// image id
					m_displayList[si++] = (short) stream.readUnsignedByte();		// top px
					m_displayList[si++] = (short) stream.readUnsignedByte();		// top py
					m_displayList[si++] = (short) stream.readUnsignedByte();		// btm px
					m_displayList[si++] = (short) stream.readUnsignedByte();		// btm py
					break;
				case 10:
					m_displayList[si++] = (short) stream.readUnsignedByte();		// image id
					m_displayList[si++] = (short) stream.readUnsignedByte();		// top px
					m_displayList[si++] = (short) stream.readUnsignedByte();		// top py
					m_displayList[si++] = (short) stream.readUnsignedByte();		// btm px
					m_displayList[si++] = (short) stream.readUnsignedByte();		// btm py
					break;
				case 11:
					m_displayList[si++] = readSymbol(stream);			// layout id
					m_displayList[si++] = (short) stream.readUnsignedByte();		// sub-layout slot
					break;
				default:
					AppEngine.ASSERT(false, "Unknown entity type");
				}
			}
			
		}
		
		// record final indices
		this.m_layoutEventOffset[i] = (short) ei;
		this.m_layoutVertexOffset[i] = (short) vi;	
		this.m_layoutKeyframeOffset[i] = (short) ki;
		this.m_layoutDisplayListOffset[i] = (short) si;
		
		// The data-area sizes in the header must match what the per-layout records fill.
		AppEngine.ASSERT(vi == m_vertices.length, "Incorrect vertex list length");
		AppEngine.ASSERT(ki == m_keyframes.length, "Incorrect keyframe array length");
		AppEngine.ASSERT(si == m_displayList.length, "Incorrect display list length");
		
		
		m_animPlayers = new AnimPlayer[MAX_ANIM_PLAYERS];
		
		for (i = 0; i < m_animPlayers.length; i++) {
			m_animPlayers[i] = new AnimPlayer();
		}
		
	}
	
	
	private final short readSymbol(DataInputStream stream) {
		try {
			return stream.readShort();
		} catch (IOException e) {
			// A read failure gives -1 instead of an exception, so the load goes on with -1 in the
			// symbol's slot.
			return -1;
		}
	}

	
	public void setScene(Scene scene) {
		this.m_scene = scene;
	}
	
	
	public int getMenuItemTime(int layoutId, int itemIdx) {
		int ei = m_layoutEventOffset[layoutId];
		// The events of a layout are triples of time, action and data, ending where the next
		// layout's events start.
		int eiEnd = m_layoutEventOffset[layoutId+1];
		
		int itemCount = 0;
		
		while (ei < eiEnd) {
			// read in event
			int time = m_events[ei++];
			int action = m_events[ei++];
			int data = m_events[ei++];

			// action 0: menu item
			if (action == 0) {
				// itemIdx counts only action-0 events, in stored order.
				if (itemCount == itemIdx) {
					return time;
				}
				itemCount++;		
			}
		}
		
		AppEngine.debug("Invalid menu item index requested in LayoutManager.getMenuItemTime().");
		return 0;
	}
	
	
	public int getAnimationTime(int layoutId, int animId) {
		int ei = m_layoutEventOffset[layoutId];
		int eiEnd = m_layoutEventOffset[layoutId+1];
		
		while (ei < eiEnd) {
			// read in event
			int time = m_events[ei++];
			int action = m_events[ei++];
			int data = m_events[ei++];
			
			// action 1: animation start
			if (action == 1 && data == animId) {
				return time;
			}
		}
		
		return -1;
	}
	
	
	public int getAnimationStopTime(int layoutId, int time) {
		int ei = m_layoutEventOffset[layoutId];
		int eiEnd = m_layoutEventOffset[layoutId+1];
		
		while (ei < eiEnd) {
			// read in event
			int eventTime = m_events[ei++];
			int action = m_events[ei++];
			int data = m_events[ei++];
			
			// action 2: animation stop
			if (action == 2 && eventTime >= time) {
				return eventTime;
			}
		}
		
		return -1;
	}
	
	
	public void resetScrollOffset() {
		m_scrollOffsetF = 0;
		m_scrollTimeout = SCROLL_DELAY;
	}
	
	
	public void updateScrollOffset(int dt) {
		// The scroll offset holds still until SCROLL_DELAY ms have passed since resetScrollOffset.
		if (m_scrollTimeout > 0) {
			m_scrollTimeout -= dt;
		} else {
			// dt is shifted to 16.16 before the fixed-point multiply, so the offset stays in 16.16
			// pixels; drawScrollingString shifts it down by 16.
			m_scrollOffsetF += MathExt.mulF(dt << 16, SCROLL_SPEED_F);
		}
	}
	
	
	public void updateAnims(int dt) {
		AnimPlayer[] animPlayers = this.m_animPlayers;
		
		for (int i = 0; i < animPlayers.length; i++) {
			animPlayers[i].updateAnim(dt);
		}
		
		// Players are handed out in draw order by index, so the index is reset once per update;
		// more than MAX_ANIM_PLAYERS animations drawn between updates would overrun the array.
		m_animPlayerIndex = 0;
	}
	
	
	public void resetAnims() {
		AnimPlayer[] animPlayers = this.m_animPlayers;

		for (int i = 0; i < animPlayers.length; i++) {
			animPlayers[i].startAnim(0, 16);
			animPlayers[i].setAnimating(false);
		}
	}

	
	// Interpolate vertex values based on keyframes.
	// The interpolated vertex values are stored in m_scratchVertices.
	private void interpolateVertices(int layoutId, int eventTime) {
		int vi = m_layoutVertexOffset[layoutId];
		int vlen = this.m_layoutVertexOffset[layoutId + 1] - vi;
		
		// initialise interpolated vertex array
		System.arraycopy(m_vertices, vi, m_scratchVertices, vi, vlen);
		
		short[] vertices = m_scratchVertices;
		short[] keyframes = m_keyframes;
		
		// save last keyframe data:
		
		// time of keyframe
		short oldKfTime = 0;
		
		// vertex value at start of last keyframe
		short oldKfValue = -1;
		
		// index of last keyframe vertex
		int oldKfVertex = -1;
			
		// get the index range for this layout's keyframes
		int ki = m_layoutKeyframeOffset[layoutId];
		int end = m_layoutKeyframeOffset[layoutId + 1];
		
		while (ki < end) {
			// read in keyframe data
			short type = keyframes[ki++];
			// The type is an arithmetic shift of a signed short, so a type byte of 2 or 3 sets bit
			// 15 and leaves sign bits above; the mask keeps only the two type bits.
			type >>= KEYFRAME_INTERPOLATION_SHIFT;
			type &= KEYFRAME_INTERPOLATION_MASK;
			
			// The target is a short offset from this layout's first vertex short, not a vertex
			// number, so 4 addresses the first short of the second vertex record.
			short vertexId = (short) (keyframes[ki-1] & KEYFRAME_TARGET_MASK);
			short time = keyframes[ki++];
			short value = keyframes[ki++];
			
			// Keyframes for one vertex are consecutive. When the target changes and the previous
			// target's last keyframe lies before eventTime, that target holds its final keyframe
			// value.
			if (vertexId != oldKfVertex && oldKfTime < eventTime && oldKfVertex != -1) {
				// hold vertex value until first keyframe
				vertices[vi + oldKfVertex] = oldKfValue;
			}
			
			// For a new target the "previous keyframe" is time 0 with the untouched vertex value,
			// so the first keyframe interpolates from the authored value.
			if (vertexId != oldKfVertex) {
				// reset for a new vertex
				oldKfTime = 0;
				
				// set last keyframe value to current initial vertex value
				oldKfValue = vertices[vi + vertexId];
			}

			if (time == eventTime) {
				// keyframe is at eventTime so use its value
				vertices[vi + vertexId] = value;
				
			} else if (oldKfTime < eventTime && time > eventTime) {
				// keyframe occurs before and after eventTime
				// so need to interpolate from last keyframe
				switch (type) {
				case 0:
					/* hold value of last keyframe */
					vertices[vi + vertexId] = oldKfValue;
					break;
					
				case 1:
					/* linear interpolation */
					vertices[vi + vertexId] = interpolateLinear(eventTime, oldKfTime, oldKfValue, time, value);
					break;
					
				case 2:
					/* cubic interpolation */
					vertices[vi + vertexId] = interpolateSmooth(eventTime, oldKfTime, oldKfValue, time, value);
					break;
				}
			}
			
			// save keyframe to use on the next iteration
			oldKfVertex = vertexId;
			oldKfTime = time;
			oldKfValue = value;
		}
		
		// The last target in the list gets no target change inside the loop, so its hold is
		// applied here.
		if (oldKfTime < eventTime && oldKfVertex != -1) {
			// hold value until a new keyframe is reached
			vertices[vi + oldKfVertex] = oldKfValue;
		}
	}

	
	// linear interpolation between last keyframe and next keyframe
	private short interpolateLinear(int eventTime, int oldKfTime, int oldKfValue, int time, int value) {
		int range = time - oldKfTime;
		int step = eventTime - oldKfTime;
		
		// Weights are the remaining and elapsed time; e.g. from 0 to 100 over times 0..10,
		// eventTime 3 gives (7*0+3*100)/10 = 30. range is never 0 here because time > eventTime >
		// oldKfTime.
		return (short) (((range - step) * oldKfValue + step * value) / range);
	}

	
	// cubic (smooth) interpolation between last keyframe and next keyframe
	private short interpolateSmooth(int eventTime, int oldKfTime, int oldKfValue, int time, int value) {
		// Times are shifted to 16.16 fixed point; factorF runs from 0 to 1<<16 along the
		// smoothstep curve.
		int factorF = MathExt.smoothstepF(oldKfTime << 16, time << 16, eventTime << 16);
		
		// Fixed-point blend: (1-f)*old + f*new, shifted back down by 16.
		return (short) (((1 << 16) - factorF) * oldKfValue + factorF * value >> 16);
	}
	
	
	// transform column value when drawing
	private static int transformX(int cx, int dx, int sdx) {
		// dx is a 0..255 fraction of the parent width, so a column of 255 means the full sdx; e.g.
		// cx 5, dx 128, sdx 200 gives 5 + 100 = 105.
		return cx + sdx * dx / 255;
	}
	
	
	// transform row value when drawing
	private static int transformY(int cy, int dy, int sdy) {
		return cy + sdy * dy / 255;
	}
	
	
	// load image
	public void loadImage(int imgId) {
		Image[] imgs = m_images;
		int[] ids = this.m_imageIds;
		int len = ids.length; 

		for (int i = 0; i < len; i++) {
			// Only slots that are still unloaded are filled; an image that is already loaded is
			// not loaded again.
			if (ids[i] == imgId && imgs[i] == null) {
				Image img = null;

				// attempt to load image (in case of failure, sleep and retry)
				int count = 3;
				// Up to three attempts, with a gc, yield and 50 ms sleep between them; if all fail
				// the slot stays null and drawing skips that image.
				while (count > 0) {
					img = this.m_resourceManager.loadImage(ids[i]);
					if (img != null) {
						imgs[i] = img;
						return;
					}
					count--;

					// give the system some time to recuperate
					System.gc();
					Thread.yield();
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {}
				}

			}
		}
	}


	// unload image
	public void unloadImage(int imgId) {
		for (int i = 0; i < this.m_imageIds.length; i++) {
			if (this.m_imageIds[i] == imgId && this.m_images[i] != null) {
				this.m_images[i] = null;
			}
		}
	}

	
	// find how many vertices are needed for an entity type
	private static final int getEntityVertexCount(int entity) {
		return s_entityVertexCount[entity];
	}

	
	public void setAcceptButtonVisible(boolean isVisible) {
		this.isAcceptButtonVisible = isVisible;
	}
	
	// Draw a layout. Transform coordinates using local origin and scaling values.
	public void drawLayout(Graphics g, int layoutId, int originX, int originY, int scaleX, int scaleY, int eventTime) {

		// interpolate vertex values
		interpolateVertices(layoutId, eventTime);

		Scene scene = this.m_scene;
		short[] d = this.m_displayList;
		short[] v = this.m_scratchVertices;

		int vi = m_layoutVertexOffset[layoutId];	// the vertex data index
		int di = m_layoutDisplayListOffset[layoutId];		// the display list index
		int end = m_layoutDisplayListOffset[layoutId+1];	// the index of the next layout's display list

		int x0, y0, x1, y1;
		x0 = y0 = x1 = y1 = 0;

		AnimPlayer[] animPlayers = m_animPlayers;

		// go through the display list for the layout and draw each entity
		while (di < end) {
			// get entity type
			int entity = d[di++];

			// get start point vertex
			if (getEntityVertexCount(entity) == 1) {
				// one entry, single coordinate
				x0 = v[vi++];
				y0 = v[vi++];

				x0 = transformX(x0, v[vi++], scaleX) + originX;
				y0 = transformY(y0, v[vi++], scaleY) + originY;

			} else {
				// two entries, two coordinates
				x0 = v[vi++];
				y0 = v[vi++];

				x0 = transformX(x0, v[vi++], scaleX) + originX;
				y0 = transformY(y0, v[vi++], scaleY) + originY;

				// get end point vertex
				x1 = v[vi++];
				y1 = v[vi++];

				x1 = transformX(x1, v[vi++], scaleX) + originX;
				y1 = transformY(y1, v[vi++], scaleY) + originY;
			}

			switch (entity) {
			case 0:
				drawFillRect(g, x0, y0, x1, y1, d[di++]);
				break;
			case 1:
				scene.drawLayoutRect(g, d[di++], x0, y0, x1, y1);
				break;
			case 2:
				scene.drawLayoutPoint(g, d[di++], x0, y0);
				break;
			case 3:
				// Each animation entity in a frame takes the next player slot in turn, so the draw
				// order of animation entities fixes which player each one uses.
				animPlayers[m_animPlayerIndex].startAnim(d[di++], 4);
				animPlayers[m_animPlayerIndex++].drawAnim(g, x0, y0);
				break;
			case 4:
				m_textManager.drawString(d[di], d[di + 2], x0, y0, d[di + 1]);
				di += 3;
				break;
			case 5:
				// skip the accept button on the left of layout 1 while it is hidden
				if (layoutId == 1 && !isAcceptButtonVisible && x0 < scaleX >> 2)
					di += 3;
				else {
					m_textManager.drawString(scene.getLayoutString(d[di]), d[di + 2], x0, y0, d[di + 1]);
					di += 3;
				}
				break;
			case 6:
				drawWrappedString(g, 
						scene.getLayoutString(d[di++]),
						d[di++], d[di++], d[di++],
						x0, y0, x1, y1);
				break;
			case 7:
				drawWrappedString(g, 
						m_textManager.getString(d[di++]),
						d[di++], d[di++], d[di++],
						x0, y0, x1, y1);
				break;
			case 8: 
				drawImage(g, x0, y0, d[di++]);
				break;
			case 9: 
				drawPattern(g, x0, y0, x1, y1, d[di++], d[di++], d[di++], d[di++], d[di++]);
				break;
			case 10:
				// skip the accept button on the left of layout 1 while it is hidden
				if (layoutId == 1 && !isAcceptButtonVisible && x0 < scaleX >> 2)
					di += 5;
				else
					drawImageRegion(g, x0, y0, d[di++], d[di++], d[di++], d[di++], d[di++]);
				break;
			case 11:
				// draw a sub-layout

				int layoutTime = scene.getSubLayoutTime(d[di + 1]);

				// A sub-layout time of -1 (SUBLAYOUT_HIDE) skips drawing but still consumes the
				// two payload shorts.
				if (layoutTime != -1) {
					// sub-layout is not hidden
					drawLayout(g, d[di], x0, y0, x1 -x0, y1 - y0, layoutTime);
				}
				di += 2;
				break;

			}
		}
	}


	private void drawFillRect(Graphics g, int x0, int y0, int x1, int y1, int colorId) {
		// fill area with color

		int colourIdx = colorId * 3; 
		int[] colors = m_colors;

		g.setColor(colors[colourIdx], colors[colourIdx+1], colors[colourIdx+2]);
		g.fillRect(x0, y0, x1 - x0, y1 - y0);
	}


	// draw an image
	private void drawImage(Graphics g, int x0, int y0, int imageId) {
		Image image = this.m_images[imageId];
		
		if (image == null) {
			return;
		}

		g.drawImage(image, x0, y0, Graphics.TOP | Graphics.LEFT);
	}


	// draw a region from an image
	private void drawImageRegion(Graphics g, int x0, int y0, int imageId, int iregX0, int iregY0, int iregX1, int iregY1) {
		Image image = this.m_images[imageId];
		
		if (image == null) {
			return;
		}
		
		AppEngine.ASSERT(iregX0 >= 0 && iregX1 <= image.getWidth() && iregY0 >= 0 && iregY1 <= image.getHeight(), "image region out of bounds");
		AppEngine.ASSERT(iregX0 < iregX1 && iregY0 < iregY1, "image region inverted");

		g.drawRegion(image, iregX0, iregY0, iregX1 - iregX0, iregY1- iregY0, 0, x0, y0, Graphics.TOP | Graphics.LEFT);
	}


	// draw tiled region of image
	private void drawPattern(Graphics g, int x0, int y0, int x1, int y1, int imageIdx, int iregX0, int iregY0, int iregX1, int iregY1) {
		Image image = this.m_images[imageIdx];
		
		if (image == null) {
			return;
		}

		int gClipX = g.getClipX();
		int gClipY = g.getClipY();
		int gClipW = g.getClipWidth();
		int gClipH = g.getClipHeight();

		int xStep = iregX1 - iregX0;
		int yStep = iregY1 - iregY0;

		// The tiling loops overdraw past the right and bottom edges; the clip trims the partial
		// tiles, and the caller's clip is put back afterwards.
		g.setClip(x0, y0, x1 - x0, y1 - y0);
		
		while (y0 < y1) {
			int x = x0;
			
			// A zero-width or zero-height source region would never advance, so this loop needs
			// iregX1 > iregX0 and iregY1 > iregY0.
			while (x < x1) {
				g.drawRegion(image, iregX0, iregY0, xStep, yStep, 0, x, y0, Graphics.TOP | Graphics.LEFT);
				x += xStep;
			}

			y0 += yStep;
		}
		
		g.setClip(gClipX, gClipY, gClipW, gClipH);
	}


	// draw wrapped text string
	private void drawWrappedString(Graphics g, SDKString str, int alignId, int fontId, int overflowId, int x0, int y0, int x1, int y1) {
		TextManager tm = m_textManager;

		if (str.length() == 0) {
			return;
		}

		// overflow type 1: scroll the text on a single line
		if (overflowId == 1) {
			drawScrollingString(g, str, fontId, x0, y0, x1, y1);
			return;
		}

		// count number of lines text requires
		int lineCount = tm.wrapString(str, fontId, x1 - x0);

		// The anchor x moves to the box centre or right edge to match the horizontal alignment.
		if ((alignId & Graphics.HCENTER) != 0) {
			x0 = x0 + ((x1 - x0) >> 1);
		} else if ((alignId & Graphics.RIGHT) != 0) {
			x0 = x1;
		}
		
		// if vertically centred, add offsets
		if ((alignId & Graphics.VCENTER) != 0) {
			// The vertical offset is computed here from the line count, so the vertical bits are
			// removed before passing the alignment on.
			y0 += ((y1 - y0) - lineCount * tm.getLineHeight(fontId)) >> 1;
		} else if ((alignId & Graphics.BOTTOM) != 0) {
			y0 = y1 - lineCount * tm.getLineHeight(fontId);
		}
		
		// render text
		tm.drawWrappedString(fontId, x0, y0, alignId & ~ (Graphics.VCENTER | Graphics.TOP | Graphics.BOTTOM));
	}


	// draw string that scrolls if it is wider than its area
	private void drawScrollingString(Graphics g, SDKString str, int fontId, int minX, int minY, int maxX, int endY) {
		TextManager tm = m_textManager;

		int gClipX = g.getClipX();
		int gClipY = g.getClipY();
		int gClipW = g.getClipWidth();
		int gClipH = g.getClipHeight();

		int width = tm.getStringWidth(str, fontId);

		// Text narrower than the box is centred and not scrolled.
		if (width < maxX - minX) {
			// string is smaller than allowed space so display it without scrolling
			tm.drawString(str, fontId, (minX + maxX)/2, minY, Graphics.HCENTER | Graphics.TOP);

		} else {
			// pad string end with a gap
			width += SCROLL_HSPACE;

			// scroll string
			int offset = m_scrollOffsetF >> 16;
			// offset wraps within one string-plus-gap width, so the two copies always cover the
			// clip area.
			offset %= width;

			g.setClip(minX, minY, maxX - minX, endY - minY);
			tm.drawString(str, fontId, minX - offset, minY, Graphics.TOP | Graphics.LEFT);
			tm.drawString(str, fontId, minX - offset + width, minY, Graphics.TOP | Graphics.LEFT);
			g.setClip(gClipX, gClipY, gClipW, gClipH);
		}	
	}
}
