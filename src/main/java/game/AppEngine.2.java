package game;

import com.ea.nfs10.MonkeyApp;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.CarConstants;
import constants.ColourConstants;
import constants.EventConstants;
import constants.FlowConstants;
import constants.FontConstants;
import constants.IStringConstants;
import constants.InputConstants;
import constants.Layout2Constants;
import constants.ObjectConstants;
import constants.ResourceConstants;
import constants.SoundEventConstants;
import constants.SplineConstants;
import constants.TrackConstants;
import constants.TrackSectionConstants;

import generic.AnimationManager;
import generic.FlowManager;
import generic.LayoutManager2;
import generic.ResourceManager;
import generic.TextManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants
{
	MonkeyApp m_midlet;
	// The game engine thread
    public Thread m_gameThread = null;
    boolean m_gameRunning;
    // The currently active scene
    private Scene m_currentScene;
    // Flag to pause the game
    boolean m_paused;
    
    private boolean m_gameDataLoaded;
    
    /**
     * Indexed by trophy number and kept parallel to TROPHY_DESCRIPTIONS, with both holding 26
     * string ids. Out-of-range trophy numbers throw.
     */
    private static final int TROPHY_NAMES[] =
    {
    	190, 137, 139, 141, 143, 145, 147, 149, 152, 154, 156, 158, 160,
    	162, 164, 166, 169, 171, 173, 176, 178, 180, 182, 184, 186, 188,
    };
    
    private static final int TROPHY_DESCRIPTIONS[] =
    {
    	191, 138, 140, 142, 144, 146, 148, 150, 153, 155, 157, 159, 161,
    	163, 165, 167, 170, 172, 174, 177, 179, 181, 183, 185, 187, 189,
    };
    
    public boolean isEngineLoaded()
    {
    	return m_gameDataLoaded;
    }
    
    public SDKString getTrophyName(int trophy)
    {
    	return m_textManager.getString(TROPHY_NAMES[trophy]);
    }
    
    public SDKString getTrophyDescription(int trophy)
    {
    	return m_textManager.getString(TROPHY_DESCRIPTIONS[trophy]);
    }

    
    public String getVersion()
    {
    	return m_midlet.getAppProperty("MIDlet-Version");
    }
    
	private MoreGames m_moreGames = null;
	private boolean m_moreGamesActive = false;
    
    public MoreGames getMoreGames()
    {
    	return m_moreGames;
    }
    
    public boolean isMoreGamesAvailable()
    {
    	return m_moreGames != null && m_moreGames.isAvailable();
    }
    
    /**
     * Runs only once; later calls keep the existing instance. All five font slots get the same
     * font.
     */
    private void initMoreGames()
    {
    	if (m_moreGames != null)
    		return;
    	
    	m_moreGames = new MoreGames(getScreenWidth(), getScreenHeight());
    	m_textManager.getFonts();
    	
    	Object fonts[] = new Object[5];
    	for (int i = 0; i<5; i++)
    		fonts[i] = DummyTextManager.moreGamesFont;
    	m_moreGames.setFonts(fonts);
    	m_moreGames.setProductData(loadBlock("/moregames"));
    	m_moreGames.setFonts(fonts);
    	
    	doGC();

    }
    
    /**
     * Reads a single read() call into a 10000-byte buffer. A resource longer than that, or one
     * that delivers less per read, comes back truncated. Returns null if the resource is missing,
     * empty at end of stream, or fails with IOException.
     */
    private byte[] loadBlock(String fileName)
    {
    	SDKString   stringIO = new SDKString("");
    	InputStream mStream  = null;
    	
    	byte[] bytes = null;
    	byte[] bytesBuffer = new byte[10000];
    	
    	try
    	{
    		mStream  = stringIO.getClass().getResourceAsStream(fileName);
    		
    		if (mStream != null)
    		{
    			int amount = mStream.read(bytesBuffer);
    			
    			if (amount != -1)
    			{
    				bytes = new byte[amount];
    				System.arraycopy(bytesBuffer, 0, bytes, 0, amount);
    			}
    		}
    	}
    	catch (IOException e)
    	{
    		
    	}
    	return bytes;
    }
    
    private void unloadMoreGames()
    {
    	m_moreGamesActive = false;
    	m_moreGames = null;
    	doGC();
    }
    
    public void setMoreGamesActive(boolean active)
    {
    	// Active only if the caller asks for it and the content is available. Images are still
    	// swapped whenever active is true, so m_moreGames must be non-null here.
    	m_moreGamesActive = active && m_moreGames.isAvailable();
    	
    	if (active)
    	{
    		// Layout images are released before the more-games images (group 16) are loaded, so
    		// both sets are never resident together. Returning reverses this order.
    		unloadLayoutImages(2);
    		doGC();
    		loadImages(16L);
    		
    		m_moreGames.setScreenSize(getScreenWidth(), getScreenHeight());
    		m_moreGames.reset("mnu");
    	}
    	else
    	{
    		unloadImages(16L, 0);
    		doGC();
    		loadLayoutImages(2);
    	}
    }
    
    private boolean updateMoreGames()
    {
    	if (m_moreGamesActive)
    	{
    		m_moreGames.update();
    		
    		if (!m_moreGames.isActive())
    		{
    			setMoreGamesActive(false);
    		}
    		else
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    private boolean renderMoreGames(Graphics g)
    {
    	if (m_moreGamesActive)
    	{
    		m_moreGames.paint(g);
    		// This path returns before the normal paint tail, so the repaint flag is cleared here
    		// too.
    		s_paintScheduled = false;
    		
    		return true;
    	}
    	
    	return false;
    }
    
    private boolean moreGamesKeyPressed(int keyCode)
    {
    	if (m_moreGamesActive)
    	{
    		// While active, key codes -11 and -8 are consumed without being forwarded. Every key
    		// is swallowed either way, so the game never sees input behind this screen.
    		if (keyCode == -11)
    			return true;
    	    
    		if (keyCode == -8)
    			return true;
    		
    		m_moreGames.processKey(keyCode);
    		
    		return true;
    	}
    	
    	return false;
    }
    
    
    
	// The engine's resource manager
    private ResourceManager m_resourceManager = null;

    
    // Identifier for the current music track
    private int    m_musicID;
    // Flag to store if simultaneous sound clips are allowed
    private final boolean isSimultaneousSounds;

    private SDKSoundManager m_soundManager;
	
	private Random m_randomInstance;
	
	private TextManager m_textManager;
	
	private FlowManager m_flowManager;
	
	private LayoutManager2 m_layoutManager2;
	
	public ResourceManager getResourceManager()
	{
		return m_resourceManager;
	}
	
	public SDKSoundManager getSoundManager()
	{
		return m_soundManager;
	}
	
	private static int s_tempInt16[] = new int[16];
    /**
	 * @return the s_tempInt16
	 */
	public static int[] getTempIntArray() 
	{
		return s_tempInt16;
	}
	
	public int getHalfWidth()
	{
		// Uses the current canvas width, so the result changes if the canvas is resized.
		return (getWidth() >> 1);
	}
	
	
	public int getHalfHeight( )
	{
		return (getHeight() >> 1);
	}
	
	private boolean m_runGarbageCollect;
    

	// Static reference to the one application engine allowed; loads first to be used elsewhere during load
	private static AppEngine s_singletonAppEngine = null;

	/**
	 * Creates the application engine with reference to calling app
	 * 
	 * @param midlet reference to the MIDlet that is creating the engine instance
	 */
	public static void createAppEngine(MonkeyApp midlet) 
	{
		s_singletonAppEngine = new AppEngine(midlet);
	}
	
	/**
	 * 	Gets the canvas that the application is drawing on
	 * @return the application engine's primary canvas
	 */

	public static AppEngine getCanvas() 
	{
		return s_singletonAppEngine;
	}
	
	private static int s_debugMemoryCount = 0;
	
	/**
	 * The counter numbers the messages in the order they are printed.
	 */
	public static final void DEBUG_MEMORY( String msg )
	{
		s_debugMemoryCount++;
		System.out.println( s_debugMemoryCount + ". " + msg );
	}
	
	long timeStartFrame;
	
	// Screen back buffer
	private static Image s_screenBuffer = null;
    private static Graphics s_screenBufferG = null;
    
    // Key input state
    private final int KEY_BUFFER_LENGTH = 8;
    private int m_keysPressedDown;
    private int m_commandPressedDown;
    private int[] m_keyBuffer;
    private int[] m_keyArgs = new int[2];
    private static int m_keyBufferIndex;
    
    private final SDKString GLYPH_PROGRESS_FALSE = new SDKString("{");
    private final SDKString GLYPH_PROGRESS_TRUE = new SDKString("|");
    private final SDKString GLYPH_PROGRESS_HIGHLIGHT = new SDKString("}");
    
    private boolean m_renderBloomNextFrame;
    
    // Scene requested for the next update (-1 when none)
    private static int s_nextScene;
    private static int s_nextSceneState;
    
    // Sound state
    private boolean isSFX = false;
    private final int SOUND_STATE_OFF = 0;
    private final int SOUND_STATE_MUSIC = 1;
    private final int SOUND_STATE_SFX = 2;
    private int soundState = 0;
    private boolean isMusicPlaying = false;
    
    // Number of entries in IMAGE_IDS
    public final short IMAGE_COUNT;
    
    private int m_rmsGSLangIndex;
    private int m_civAppearanceCounter = 0;
    private int m_oppAppearanceCounter = 0;
    private byte[] lastCarsUnlocked = new byte[4];
    private int lastCarsUnlockedAmount = 0;
    int total_bonusDeductions = 0;
    
    // Trophy statistics indices
    private static final int TROPHY_DATA_DESTROYED_OBJECTS_NUM = 1;
    private static final int TROPHY_DATA_MILES_DRIVEN = 2;
    private static final int TROPHY_DATA_VEHICLE_RAM_NUM = 3;
    private static final int TROPHY_DATA_TICKETS_ISSUED_NUM = 4;
    private static final int TROPHY_DATA_ROADBLOCKS_AVOIDED_NUM = 5;
    private static final int TROPHY_DATA_SPIKES_AVOIDED_NUM = 6;
    private static final int TROPHY_DATA_NOS_USED_NUM = 7;
    private static final int TROPHY_DATA_MILES_UPSTREAM = 8;
    private static final int TROPHY_DATA_VEHICLE_RACE_COMPLETED = 9;
    private static final int TROPHY_DATA_BUSTED_NUM = 10;
    private static final int TROPHY_DATA_NUM = 11;
    private int[] m_rmsTrophyData = new int[TROPHY_DATA_NUM];
    private int m_rmsTrophiesReached;
    
    // Trophy thresholds
    private static final int TROPHY_DATA_TRAFFIC_CRUSH_MIN = 100;
    private static final int TROPHY_DATA_DESTROYED_OBJECTS_MIN = 500;
    private static final int TROPHY_DATA_MILES_DRIVEN_MIN = 13107200;
    private static final int TROPHY_DATA_VEHICLE_RAM_MIN = 50;
    private static final int TROPHY_DATA_TICKETS_ISSUED_MIN = 30;
    private static final int TROPHY_DATA_ROADBLOCKS_AVOIDED_MIN = 10;
    private static final int TROPHY_DATA_SPIKES_AVOIDED_MIN = 10;
    private static final int TROPHY_DATA_NOS_USED_MIN = 100;
    private static final int TROPHY_DATA_MILES_UPSTREAM_MIN = 6553600;
    private static final int TROPHY_DATA_BUSTED_MIN = 10;
    private static final int TROPHY_DATA_WIN_BY_LESS_THAN = 250;
    private static final int TROPHY_DATA_TOP_SPEED_MIN = 250;
    
    // Trophy notifications
    private static final int TROPHY_NOTIFICATION_PERIOD = 3000;
    private static final int TROPHY_NOTIFICATION_QUEUE_SIZE = 5;
    private int[] m_trophyNotificationQueue = new int[TROPHY_NOTIFICATION_QUEUE_SIZE];
    private int m_trophyQueueFront;
    private int m_trophyQueueBack;
    private int m_trophyTimer;
    private boolean m_updateTrophies;
    
    private boolean[] d_unlockedEvents;
    private int[] d_lastUnlockedEvents = null;
    private boolean wasEventsUnlocked = false;
    private boolean wasLastEventUnlocked = false;
    private int unCompliteEvents = 0;
    private final SDKString m_unlockNotifyBuffer = new SDKString(256, 0);
    
    int m_driverProfileCountPrecision;
    int m_driverProfileCountAggression;
    int m_driverProfileCountRank;
    int m_driverProfileCountLosses;
    
    private int m_trophyTimeStep;
    private boolean m_drawTrophyPopup;
    private int m_trophyPopupName;
    private boolean m_showIntroductionFlow = true;
    private int m_raceMenuState;
    
    /**
     * Loading order matters. Static data comes first, then settings, then game data: game data is
     * reset to defaults before the saved copy is read over it. After that come the images, the
     * text wraps, the layout, and finally the flow manager, which needs the layout manager.
     */
    private AppEngine(MonkeyApp midlet)
    {
    	SDKUtils.setMidlet(midlet);
    	m_midlet = midlet;
    	m_gameRunning = false;
    	m_keyBuffer = new int[KEY_BUFFER_LENGTH];
    	m_keyBufferIndex = 0;
    	m_runGarbageCollect = false;
    	
    	m_resourceManager = new ResourceManager();
    	m_textManager = new DummyTextManager();
    	
    	// Sound starts disabled
    	SDKSoundManager manager = SDKSoundManager.getManager();
    	m_soundManager = manager;
    	manager.setSoundEnabled(false);
    	m_soundManager.setPlaybackType(0);
    	manager.setLoader(m_resourceManager);
    	
    	m_musicID = -1;
    	m_rmsGSLangIndex = -1;
    	isSimultaneousSounds = false;
    	m_randomInstance = new Random();
    	m_gameDataLoaded = false;
    	resetTrophies();
    	
    	// IMAGE_IDS holds pairs, terminated by -1
    	short imageCount;
    	// Counts entries by stepping two at a time until a -1 marker. For example {a, b, c, d, -1,
    	// ...} gives IMAGE_COUNT 2. The table must contain the marker, or the loop runs past the
    	// end of the array.
    	for (imageCount = 0; IMAGE_IDS[imageCount << 1] != -1L; imageCount++)
    	{
    	}
    	IMAGE_COUNT = imageCount;
    	
    	AnimationManager.loadColorsFile(m_resourceManager);
    	loadAllSounds();
    	if (!AnimationManager.loadSubimageFile(m_resourceManager))
    	{
    		// failure is ignored
    	}
    	if (!AnimationManager.loadAnimFile(m_resourceManager))
    	{
    		// failure is ignored
    	}
    	
    	loadTrackData();
    	loadSplineData();
    	loadCarData();
    	loadObjectData();
    	loadTunershopData();
    	loadEventData();
    	
    	// Settings are read before start() chooses the language from rmsGetLanguage.
    	loadRMSAppSettings();
    	resetRMSGameData();
    	loadRMSGameData();
    	
    	loadImages(1L);
    	m_textManager.initWraps();
    	DEBUG_MEMORY("init wraps");
    	
    	m_layoutManager2 = new LayoutManager2(new DataInputStream(m_resourceManager.loadBinaryFile(59)), m_textManager, m_resourceManager);
    	loadLayoutImages(41);
    	m_flowManager = new FlowManager(new DataInputStream(m_resourceManager.loadBinaryFile(47)), m_layoutManager2, m_textManager, (short) -1);
    }
    
	// Thread access/start
    public void startSingleThread() 
    {
    	timeStartFrame = System.currentTimeMillis();
    	m_gameRunning = true;
        m_gameThread = new AppEngineClosure(this);
        m_gameThread.start();
    }

    static boolean s_paintScheduled = false;
   
    
    /**
     * If the stored language cannot be chosen, the first scene starts in state 0 instead of 1.
     * m_gameDataLoaded is set last, so paint shows the splash fill until everything here is done.
     */
    public synchronized void start() 
    {
    	// Load translated game strings
    	m_textManager.loadStringsAndFonts();
    	DEBUG_MEMORY("loaded strings" );

    	// Create first scene
    	int state = 1;
		//check for language
		if (SDKUtils.chooseLanguage(rmsGetLanguage()) == -1)
		{
			state = 0;
		}
		
    	changeScene( 0, state );
    	
    	initMoreGames();
    	m_moreGames.setScreenSize(getScreenWidth(), getScreenHeight());
    	
    	new SceneGame( this, m_textManager, m_flowManager, m_layoutManager2 );
    	
		doGC();
		
		m_paused = false;
		m_gameDataLoaded = true;
	}

    
    /**
     * Running stops before the scene ends and before the save, so the loop does no further work on
     * a scene being shut down.
     */
    public void end()
    {
    	m_gameRunning = false;
    	if (m_currentScene != null)
    	{
    		m_currentScene.end();
    	}
    	
    	saveRMSAppSettings();
    	saveRMSGameData();
    	
    	requestGC(true);
    	// Free sound resources
    	m_soundManager.stopSounds();
    }
    
    /**
     * Resumes and restarts the loop only if hideNotify actually paused the game.
     */
    public void showNotify()
    {
    	if (m_paused)
    	{
    		resumeGame();
    		startThread();
    	}
    	
    	doGC();
    }
    
    public void hideNotify()
    {
    	pauseGame();
    }
    
    /**
     * A thread is created only when none exists. If one does, only the running flag is set again.
     */
    public void startThread() 
    {
    	m_gameRunning = true;
        if (m_gameThread == null)
        {
        	startSingleThread();
        }
	}
    
    /**
     * Zero or negative deltaTime skips the update, but released keys are still cleared. A garbage
     * collection requested during the frame runs once, after the update.
     */
    public void runLoop(int deltaTime) 
    {
    	int keycode = updateKeyBuffer();
    	if (deltaTime > 0)
    	{
    		update(deltaTime);
    	}
    	clearKeyBit(keycode);
    	if (m_runGarbageCollect)
		{
			doGC();
			m_runGarbageCollect = false;
		}
    }
    
	/**
	 * Drains m_keyBuffer once per frame: presses are stored as positive bit masks, releases as
	 * negated masks. Releases are applied before presses, so a key pressed and released within one
	 * frame still registers as held for this frame.
	 */
	private int updateKeyBuffer()
	{
		
		int[] keyBuff = m_keyBuffer;
		// Released keys (stored negated)
		for (int key = m_keyBufferIndex-1  ; key >= 0; key--)
		{
			if (keyBuff[key] < 0)
			{
				m_keysPressedDown &= ~(-keyBuff[key]);
				
				// Any of these three key masks ends every pending command, not just its own.
				if(-keyBuff[key] == 131072 || -keyBuff[key] == 262144 || -keyBuff[key] == 524288)
				{
					m_commandPressedDown = 0;
				}
				
			}
		}
		
		// Pressed keys
		int commandPos1 = 1, commandPos2 = 2;
		for (int key = m_keyBufferIndex-1  ; key >= 0; key--)
		{
			if (keyBuff[key] > 0)
			{
				m_keysPressedDown |= keyBuff[key];
				
				if (keyBuff[key] == 262144)
				{
					// In flow states 45 and 6 these two keys still set the held mask but do not
					// raise a command bit.
					if ((m_flowManager.getCurrentState() != 45) && (m_flowManager.getCurrentState() != 6))
						m_commandPressedDown |= commandPos2;
				}
				else if (keyBuff[key] == 131072)
				{
					if ((m_flowManager.getCurrentState() != 45) && (m_flowManager.getCurrentState() != 6))
						m_commandPressedDown |= commandPos1;
				}
			}
			
		}
		
		int keycodes = 0;
		// Returns the masks released this frame so runLoop can clear them after update. A release
		// is cleared from the result only when the result equals exactly that single bit 1<<i and
		// the same mask was also pressed, for i from 1 to 18. The buffer entries are zeroed on
		// every pass, so only the first pass sees them.
		for (int i=1; i<=18; i++)
		{
			for (int key = 0; key<m_keyBufferIndex; key++)
			{
		    	if ( keyBuff[key] < 0 )
		    	{
		    		keycodes |= -keyBuff[key];
		    	}
		    	else if ( keycodes == (1<<i) && keyBuff[key] > 0 )
		    	{
		    		keycodes &= ~keyBuff[key];
		    	}
		    	
		    	m_keyBuffer[key] = 0;
			}
		}
		
		// The buffer holds KEY_BUFFER_LENGTH (8) entries; resetting the index here makes the next
		// frame start empty.
		m_keyBufferIndex = 0;
		return keycodes;
	}
	
	public void endGame()
	{
		// Stop sound and music playback
    	m_soundManager.stopSounds();
		
		m_gameRunning = false;
	}
	
	/**
	 * Pausing again does nothing. Held keys and commands are dropped so no key stays stuck across
	 * the interruption.
	 */
	public void pauseGame()
	{
		if ( m_paused != true )
		{
			clearCommandKeys();
			clearKeysPressedDown();
			
			// Stop sound and music playback
			if (m_currentScene != null)
			{
				m_currentScene.pause();
			}
			m_soundManager.stopSounds();
			m_paused = true;
		}
	}
	
	public void resumeGame()
	{
    	if (m_currentScene != null)
    	{
    		m_currentScene.resume();
    	}

		clearCommandKeys();
		clearKeysPressedDown();
		
		// Discards key events buffered while the game was hidden.
		m_keyBufferIndex = 0;
		
		m_paused = false;
	}
	
	public boolean isPaused()
	{
		return m_paused;
	}


    
	private int m_timeSinceLastSoundStart;
	
    private final void update(int deltaTime) 
    {
    	// Accumulate time since the last sound start
    	m_timeSinceLastSoundStart += deltaTime;
    	
    	// While the more-games screen is active it takes the whole frame. Scene changes, scene
    	// input and trophy timers stay frozen, but the sound timer above still advances.
    	if (updateMoreGames())
    	{
    		return;
    	}
    	
    	// Cap the frame time step
    	if(deltaTime > 200)
    	{
    		deltaTime = 200;
    	}

    	// Scene changes requested with changeScene are applied here, at the start of an update. A
    	// scene is never swapped in the middle of its own update or render.
    	if (s_nextScene != -1)
        {
            performChangeScene(s_nextScene, s_nextSceneState);
            s_nextScene = -1;
            s_nextSceneState = -1;
        }

    	if (m_currentScene != null)
    	{
    		// Update curent scene
            m_keyArgs[1] = m_keysPressedDown;
            m_keyArgs[0] = m_commandPressedDown;
            m_currentScene.processInput(0, m_keyArgs);
            // Exceptions from the scene are logged and swallowed so one bad frame does not end the
            // game thread. Trophy timing below still runs.
            try {
            	m_currentScene.update(deltaTime);
            } catch (Throwable ex ) {
            	AppEngine.debug( "EXU: "+ex.toString());
            	ex.printStackTrace();
            }
    	}
    	
    	updateTrophies(deltaTime);
    }
     
    
    public int getScreenWidth()
    {
        return getWidth();
    }
     
    
    public int getScreenHeight()
    {
        return getHeight();
    }
    
    
	// SDK callback to paint current engine state to screen. 
	public final synchronized void paint( Graphics g) 
	{
		if(renderMoreGames(g))
		{
			return;
		}
		
		// The back buffer is recreated whenever the canvas size changes. Everything is drawn
		// off-screen and copied to g in a single drawImage.
		if ( s_screenBuffer == null || s_screenBuffer.getWidth() != getScreenWidth() || 
				s_screenBuffer.getHeight() != getScreenHeight() )
    	{
    		s_screenBuffer = Image.createImage(getScreenWidth(), getScreenHeight());
    		s_screenBufferG = s_screenBuffer.getGraphics();
    	}
    	Graphics realGraphics = s_screenBufferG;
    	SDKUtils.setGraphics(s_screenBufferG);
		
		// If splash screen is being displayed
    	if (!m_gameDataLoaded)
    	{
    		AnimationManager.setColor(realGraphics, 234);
    		realGraphics.fillRect(0, 0, getScreenWidth(), getScreenHeight());
    	}
	
    	// If the game engine is initialised and the game is running
    	if  ( m_currentScene != null && m_gameRunning ) 
    	{
	    	try
	    	{
		    	if (m_renderBloomNextFrame)
		    	{
		    		renderBackgroundDim(realGraphics, true);
		    		m_renderBloomNextFrame = false;
		    	}
	   	    	// Render current scene
		    	m_currentScene.render( realGraphics );
		    	
		    	if (m_drawTrophyPopup)
		    	{
		    		renderTrophyPopup(realGraphics, m_trophyTimeStep);
		    	}
	    	} catch (Throwable ex ) {
		    	AppEngine.debug( "EXR: "+ex.toString());
		    	ex.printStackTrace();
            }
    	}
    	g.drawImage(s_screenBuffer, 0, 0, 0);
    	s_paintScheduled = false;
	}

    public void drawCrossLine(Graphics g, int x, int y, int endX, int endY, int borderThickness)
    {
    	g.setColor(255, 0, 0);
    	// The loop runs only when borderThickness is negative, from borderThickness up to its
    	// absolute value. For example -2 draws offsets -2 to 1.
    	for(int i = borderThickness; i < borderThickness * -1; i++)
    	{
    		g.drawLine(x + i, y - i, endX + i, endY - i);
    		g.drawLine(x + i, endY + i, endX + i, y + i);
    	}
    }
    
    /**
     * Both ASSERT overloads have empty bodies, so the condition is evaluated by the caller but
     * never checked.
     */
    public static final void ASSERT(boolean validParamater, String message)
    {
    }
    
    public static final void ASSERT(boolean validParamater)
    {    
    }
}
