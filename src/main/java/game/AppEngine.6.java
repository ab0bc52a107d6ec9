package game;
import com.ea.sdk.SDKString;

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
import generic.MathExt;
import generic.ResourceManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

public final class	AppEngine
extends				Canvas
implements			AnimConstants,
					ColourConstants,
					FontConstants,
					IStringConstants,
					ResourceConstants,
					SoundEventConstants,
					FlowConstants,
					InputConstants,
					Layout2Constants,
					GlobalConstants,
					CarConstants,
					ObjectConstants,
					TrackConstants,
					TrackSectionConstants,
					SplineConstants,
					EventConstants {
	
	//--------------------------------------------------------------------------
	// Member Data
	//--------------------------------------------------------------------------
	
	private ResourceManager	m_resourceManager = null;	// for loading data

	private static int[]	s_allowedCivAppearances = new int[1];	// which car appearances to use for civilian traffic
	private static int[]	s_allowedOppAppearances = new int[1];	// which car appearances to use for opponent cars
	private int				m_civAppearanceCounter, m_oppAppearanceCounter;
	
	private static int			s_rmsCareerMoney;			// amount of money player currently has
	private static byte			s_rmsSectorUnlockedQuickRace;// sector unlocked in quick race (0 if none)
	private static byte[]		s_rmsCarsOwned; 				// list of ID's of cars owned (-1 at end of list)
	private static byte			s_careerNumCarsOwned;		// how many cars owned
	private static byte[]		s_carsNotOwned;	       // list of ID's of cars not owned (-1 at end of list)
	private static byte[]		s_rmsTrackRanks;				// ranks of tracks, 0 = not raced yet, 1 = 4th place, 2 = 3rd place, 3 = win, -1 = won, but from back
	private byte			    m_raceRank;					// -1 = back, 0 = racing, 1 = 4th place, 2 = 3rd place, 3 = 1st place
    public int prevRank;
	private byte[]			lastCarsUnlocked;
	private int					lastCarsUnlockedAmount;
	private byte				m_nextRaceNumLaps;
	
	private int					m_currentTrack;
	private byte				m_numTracks; 				// how many tracks do we have
	private byte[]				m_trackEnvironments; 		// environment IDs for each track
	private short[]				m_trackDataResIDs; 			// IDs for each track data resource
	private byte[]				m_trackFlags;  				// bytes indicating track properties and parameters
	private int[]				m_trackDistances;			// track distances
	private int					m_lastTrackLength; 			// the track length of the most recent race


	private byte				m_currentRaceEventIndex;

	private static final SDKString GLYPH_LOAD_FALSE = new SDKString("{"); // glyph for indicating loading progress 
	private static final SDKString GLYPH_LOAD_TRUE  = new SDKString("|");	// glyph for indicating loading progress 
    private int[][] m_splineBoundingBoxes;
    private int[][][] m_splineNodes;


	// cars
	private byte[]				m_carsAll;							// IDs of all cars
	private short[]				m_carMakes;							// string ID of make of car. Note not the index (as each make can have multiple models)
	private short[]				m_carDescriptions;					// string IDs
	private int[]				m_playerCarLoadMasks;				// for loading player animations
	private int[]				m_oppCarLoadMasks;					// for loading cpu/civ animations
	private short[]				m_cpuCarAnimIDs;					// IDs of cpu car animations
	private short[]				m_cpuCarOncomingAnimIDs;			// IDs of oncoming cpu car animations
	private short[]				m_carSelectAnimIDs;					// IDs of frontend animations (for car select flow)
	private short[]				m_carSelectImageIDs;					// IDs of frontend images (for car select flow)	
	private short[][]			m_carAngleAnimIDs;					// IDs of various angle animations
	private short[][]			m_carBrakelightAngleAnimIDs;		// IDs of various brakelight angle animations
	private short[]				m_carSpinoutLeftAnimIDs;			// IDs of spinout left sequences
	private short[]				m_carSpinoutRightAnimIDs;			// IDs of spinout right sequences		
	private int[]				m_carPrices;						// money to buy car/upgrade car with
    private int[]               m_carUpgradeScales; // scale factor for upgrade costs for car

	private int[]				m_carFlags;							// flags indicating various car properties such as allowed appearance, player, civilian, opponent etc ..
	private int[][]				m_carBoundingRects;					// bounding rects for cars
	private int[]				m_carWidths, m_carLengths;			// estimations of width/length (affects AI)
	private int[]				m_carParamTyres;					// brake efficiency constant

	private int[]				m_carParamSteeringInc;				// turning speed constants
	private int[]				m_carParamSteeringRecentreInc;		// turning speed constants
	private int[]				m_carParamSteeringMax;				// max turning constants
	private int[]				m_carBountyUnlockValue;				// the price value at which the car is unlocked
	
	private short[]				m_carUnlockingEvent;				// the event ID which unlocks this car (if any)
	private byte[]				m_carNumGears;						// number of gears in each car
	private int[][]				m_carGearAccels;					// acceleration per gear
	private int[][]				m_carGearMaxSpeeds;					// maximum speed for each gear at 12 bit precision
	private int[][]				m_carGearMinSpeeds;					// minimum speed for each gear
	private int					m_rmsBounty;
	private byte[]				d_eventTier;

	
	
	//--------------------------------------------------------------------------
	// Member Functions
	//--------------------------------------------------------------------------
	
	public void submitEventRank( byte in_rank )
	{
        // Ranks are -1 (finished from the back), 0 (not raced), or 1 to 3 (3 being a win). A
        // result is stored only on a first entry or an improvement. A -1 can therefore only
        // replace a 0, and it never overwrites a real placing.
        byte prevRank = s_rmsTrackRanks[m_currentRaceEventIndex];
        this.prevRank = s_rmsTrackRanks[m_currentRaceEventIndex];

        if(prevRank == 0 || in_rank > prevRank)
        {
			// store the rank if it is an improvement on current
            s_rmsTrackRanks[m_currentRaceEventIndex] = in_rank;

            // trophies for a win
            if (in_rank == 3){

                updateTrophyData(1);

                if (isPlayerCop()) {
                    updateTrophyData(4194304);
                    updateTrophyData(524288);
                }else{
                    updateTrophyData(4096);
                    updateTrophyData(2048);
                }
            }

            // trophies awarded on completion of the race (regardless of win or not)
            if( in_rank != -1 )
            {
                updateTrophyData(2);

                // This trophy needs an earlier stored result on a type 2 event, so a first run
                // never earns it.
                if (getEventType(m_currentRaceEventIndex) == 2 && prevRank != 0) {
                    updateTrophyData(65536);
                }
            }
        }
    }

	public void setRaceRank( byte in_rank )
	{
		m_raceRank = in_rank;
	}

	
	
	
	
	//car stuff
	public void unlockCareerCar(byte in_carIndex)
	{
		// Car 0 costs nothing, so unlocking it leaves the bounty unchanged.
		if (in_carIndex != 0) {
			m_rmsBounty -= getCarPrice(in_carIndex);
		}

		// add it to the list
		addCarToList( s_rmsCarsOwned, in_carIndex );
		// remove it from the other list
		removeCarFromList(s_carsNotOwned, in_carIndex);

		s_careerNumCarsOwned++;
		
		// make it the active car
		rmsSetCareerActiveCar( in_carIndex );

		// Each unlock appends here with no bound check, so the array must have room for every
		// unlock made before lastCarsUnlockedAmount is reset.
		lastCarsUnlocked[lastCarsUnlockedAmount] = in_carIndex;
		lastCarsUnlockedAmount++;
		
		updateTrophyData( 256 );
		updateTrophyData( 32 );
	}
	
	public int getCarTradeValue(byte in_carIndex)
	{
		int[][] accessoryPrices = getCareerTunerAccessoryPrices();
		int upgradeScale = getCarUpgradeScale(in_carIndex);

		// 50% of money spent on car..
		int carValue = getCarPrice(in_carIndex);
	
		// Sums the price plus, for each of the four accessories, the scaled price of its current
		// level; level n uses entry n-1. The total is then halved. For example, a price of 1000
		// plus one level-1 accessory scaled to 200 gives 1200 >> 1 = 600.
		for (int i=0; i<4; i++)
		{
			byte accessoryLevel = getCarAccessoryLevel(in_carIndex, i);
			if (accessoryLevel > 0)
			{
				carValue += MathExt.mulF(accessoryPrices[i][accessoryLevel - 1], upgradeScale);
			}
		}
        carValue >>=1;
		return carValue;
	}
	
	public byte getEventUnlockedCar(int in_eventIndex)
	{
		for (int i=0; i<m_carsAll.length; i++)
		{
			// Returns the first car whose unlocking event matches, or -1 if none does.
			if( getCarUnlockingEvent((short)m_carsAll[i]) == in_eventIndex )
			{
				return m_carsAll[i];
			}
		}
		
		return -1;
	}
	
	public boolean careerCarOwned( byte in_carIndex )
	{
		// this is true for all cars if the cheat is used
		if (cheatUsed(2)) {
			return true;
        }

        for( int i = 0; i < s_rmsCarsOwned.length; i++ ) {
			if( s_rmsCarsOwned[i] == in_carIndex ) {
				return true; 
            }
		}
		
		return false;
	}
	
	public byte[] getOwnedCars()
	{
		return s_rmsCarsOwned;
	}
	
	public byte getOwnedCarsCount()
	{
		return s_careerNumCarsOwned;
	}
	
	public byte getNthOwnedCar( byte in_whichCar )
	{
		return s_rmsCarsOwned[in_whichCar];
	}

	public byte[] getUnownedCars()
	{
		return s_carsNotOwned;
	}
	
	public byte getUnownedCarsCount()
	{
		// Derived from the total and the owned count, not from the not-owned list, so the two must
		// stay in step.
		return (byte) (getNumCars() - getOwnedCarsCount());
	}
	
	public byte getNthNonOwnedCar( byte in_whichCar )
	{
		return s_carsNotOwned[in_whichCar];
	}
	
	public byte[] getAllCars()
	{
		return m_carsAll;
	}

	private void addCarToList( byte[] in_list, byte in_carToAdd )
	{
		int insertAt;
		// Finds the first -1 terminator. The list must hold at least one -1 slot, because the -1
		// test runs before the length check.
		for( insertAt = 0; (in_list[insertAt] != -1) && (insertAt < in_list.length); insertAt++ );
		in_list[insertAt] = in_carToAdd;
	}

	private void removeCarFromList( byte[] in_list, byte in_carToRemove )
	{
		// Assumes the list is getNumCars() long. Entries after the removed car shift left one
		// place, and the final slot becomes the -1 terminator.
		int endPos = getNumCars();
		int carPos = -1;
		for (int i=0; i<endPos; i++)
		{
			if (in_list[i] == in_carToRemove)
			{
				carPos = i;
				break;
			}
		}
		if (carPos >= 0)
		{
			for (int i=carPos; i<s_rmsCarsOwned.length-1; i++)
			{
				in_list[i] = in_list[i+1];
			}
			in_list[endPos-1] = -1;
		}
	}
	
	// events
	public byte getEventSectorQuickRaceUnlockLevel()
	{
		return s_rmsSectorUnlockedQuickRace;
	}
	
	public byte getEventTier(int in_event)
	{
		return d_eventTier[in_event];
	}
	
	public void setNextRaceNumLaps(int in_num)
	{
		m_nextRaceNumLaps = (byte)in_num;
	}
	
	public byte getNextRaceNumLaps()
	{
		return m_nextRaceNumLaps;
	}
	
	//----------------------------------------------------------------------------
	// Career Manager
	//----------------------------------------------------------------------------
	public void awardCareerPrizeMoney( int in_prize )
	{
		s_rmsCareerMoney += in_prize;
		
		// Money is capped at 99999999, the largest 8-digit value, so repeated prizes saturate
		// instead of growing without limit.
		if( s_rmsCareerMoney > 99999999 )
			s_rmsCareerMoney = 99999999;
	}
	
	
	//----------------------------------------------------------------------------
	// Tracks
	//----------------------------------------------------------------------------	
	
	public void loadTrackData()
	{
		try
		{		
			// The file is opened once only to read the track count and then reopened. The first
			// byte is skipped on the second pass, and the per-track records are environment byte,
			// resource short, flags byte and distance int.
			InputStream instream = m_resourceManager.loadBinaryFile(79);			
			DataInputStream file = new DataInputStream(instream);

			m_numTracks = file.readByte();
			
			file.close();
	
			instream = null;
			file = null;
			System.gc();
			
			byte	newEnvironments[] = new byte[m_numTracks];
			short	newResIDs[] = new short[m_numTracks];
			byte	newFlags[] = new byte[m_numTracks];
			int		newDistances[] = new int[m_numTracks];
	
			instream = m_resourceManager.loadBinaryFile(79);
			file = new DataInputStream(instream);

			file.readByte(); // already read this
			
			for (int i=0; i<(int)m_numTracks; i++)
			{
				newEnvironments[i] = file.readByte();
				newResIDs[i] = lookupTrackData(file);
				newFlags[i] = file.readByte();
				newDistances[i] = file.readInt();
			}
			
			// Fields are replaced only after every track has been read, so an IOException part-way
			// through keeps the previous arrays.
			m_trackEnvironments = newEnvironments;
			m_trackDataResIDs = newResIDs;
			m_trackFlags = newFlags;
			m_trackDistances = newDistances;

		}
		catch( IOException e )
		{
		}
	}
		
	private short lookupTrackData(DataInputStream in)
	throws IOException
	{
		return in.readShort();
	}
	
	public void loadTrack(int in_index)
	{
		m_currentTrack = in_index;
	}
	
	public int getCurrentTrack()
	{
		return m_currentTrack;
	}

	public byte getTrackEnvironment() { return m_trackEnvironments[m_currentTrack]; } 
	public short getTrackDataResID() { return m_trackDataResIDs[m_currentTrack]; } 
	public byte getTrackFlags( int in_trackIndex ) { return m_trackFlags[in_trackIndex]; } 
	public int getTrackDistance( int in_trackIndex ) { return m_trackDistances[in_trackIndex]; }
	public void setLastTrackLength( int in_length ) { m_lastTrackLength = in_length; }
	public int getLastTrackLength() { return m_lastTrackLength; }

	
	//----------------------------------------------------------------------------
	// General Progress String Thingy (Loading/Unlock Progress etc...)
	//----------------------------------------------------------------------------
	public SDKString getLoadingProgressString(int in_percent, SDKString io_result) {
		// get number of good chars
		int good = (in_percent*17)/100;

		//put the chars in the string...
		for (int i=0;i<good;i++) {
			io_result.append(GLYPH_LOAD_TRUE);
        }
		for (int i=good;i<17;i++) {
			io_result.append(GLYPH_LOAD_FALSE);
        }

		return io_result;
	}
	
	
	
	

	
	
	//----------------------------------------------------------------------------
	// Splines
	//----------------------------------------------------------------------------	
	public void loadSplineData()
	{
		try
		{
			InputStream instream = m_resourceManager.loadBinaryFile(76);
			DataInputStream file = new DataInputStream(instream);
	
			// Each spline is four bounding-box ints and a node count, followed by nodes of three
			// ints and one byte. The byte counts allow at most 127 splines or nodes.
			byte	numSplines = file.readByte();
			int		newBoxes[][] = new int[numSplines][4];
			int		newSplines[][][] = new int[numSplines][][];

			for( byte splineIndex = 0; splineIndex < numSplines; splineIndex++ )
			{
				newBoxes[splineIndex][0] = file.readInt();
				newBoxes[splineIndex][1] = file.readInt();
				newBoxes[splineIndex][2] = file.readInt();
				newBoxes[splineIndex][3] = file.readInt();
				
				byte numNodes = file.readByte();
				
				newSplines[splineIndex] = new int[numNodes][4];   
				
				for( byte nodeIndex = 0; nodeIndex < numNodes; nodeIndex++ )
				{ 
					newSplines[splineIndex][nodeIndex][0] = file.readInt();
					newSplines[splineIndex][nodeIndex][1] = file.readInt();
					newSplines[splineIndex][nodeIndex][2]	 = file.readInt();
					newSplines[splineIndex][nodeIndex][3]			= file.readByte();
				}
			}
			// As with tracks, the new spline arrays are published only after a full read.
			m_splineBoundingBoxes = newBoxes;
			m_splineNodes = newSplines;
		} catch( IOException e ) {}
	}
	
	public int[] getSplineBoundingBox( int in_index ) 
	{ 
		return m_splineBoundingBoxes[in_index]; 
	}
	
	public int[][] getSplineNodes( int in_index ) 
	{ 
		return m_splineNodes[in_index];
	}



	
	//--------------------------------------------------------------------------
	// Cars
	//--------------------------------------------------------------------------
	public void loadCarData()
	{
		try
		{
			InputStream instream;
			
			instream = m_resourceManager.loadBinaryFile(6);
			DataInputStream file = new DataInputStream( instream );
			
			// The car count is read unsigned, while car IDs are stored as bytes. IDs above 127
			// would therefore come back negative.
			int	numCars	= file.readUnsignedByte();
	
			System.gc();

			byte[]		newCarsAll							= new byte[numCars];
			short[]		newCarMakes							= new short[numCars];
			short[]		newCarDescriptions					= new short[numCars];
			int[]		newPlayerCarLoadMasks				= new int[numCars];
			int[]		newOppCarLoadMasks					= new int[numCars];
			short[]		newCPUCarAnimIDs					= new short[numCars]; 			
			short[]		newCPUCarOncomingAnimIDs			= new short[numCars];
			short[]		newCarSelectAnimIDs					= new short[numCars]; 			
			short[]		newCarSelectImageIDs				= new short[numCars];
			short[][]	newCarAngleAnimIDs					= new short[numCars][];
			short[][]	newCarBrakelightAngleAnimIDs		= new short[numCars][];
			short[]		newCarSpinoutLeftAnimIDs			= new short[numCars];
			short[]		newCarSpinoutRightAnimIDs			= new short[numCars];
			int[]		newCarPrices						= new int[numCars];
			int[]		newCarUpgradeScales					= new int[numCars];

			int[]		newFlags							= new int[numCars];
			int[][]		newBoundingRects					= new int[numCars][];
			int[]		newLengths, newWidths;
			newLengths = new int[numCars];
			newWidths = new int[numCars];
			
			int[]		newParamTyres						= new int[numCars];
			int[]		newParamSteeringInc					= new int[numCars];
			int[]		newParamSteeringRecentreInc			= new int[numCars];
			int[]		newParamSteeringMax					= new int[numCars];
			
			int[]		newBountyUnlockValue				= new int[numCars];
			
			short[]		newCarUnlockingEvent				= new short[numCars];
			byte[]		newCarNumGears						= new byte[numCars];
			int[][]		newCarGearAccels					= new int[numCars][];
			int[][]		newCarGearMinSpeeds					= new int[numCars][];
			int[][]		newCarGearMaxSpeeds					= new int[numCars][];

			for( int carIndex = 0; carIndex < numCars; carIndex++ ) 
			{
				// car lists
				newCarsAll[carIndex] = (byte)carIndex; 

				newCarMakes[carIndex] = lookupCarData(file);
				newCarDescriptions[carIndex]				= lookupCarData( file ); 				
				
				newPlayerCarLoadMasks[carIndex]				= file.readInt();
				newOppCarLoadMasks[carIndex]				= file.readInt();
				
				newCPUCarAnimIDs[carIndex]					= lookupCarData( file );
				newCPUCarOncomingAnimIDs[carIndex]			= lookupCarData( file );

				newCarSelectAnimIDs[carIndex]				= lookupCarData(file);
				newCarSelectImageIDs[carIndex]				= lookupCarData(file);

				{
					// Each car has exactly nine angle animation IDs and nine brakelight ones, read
					// in that order.
					short[] angleAnims = new short[9];
					for (int i=0; i<9; i++)
					{
						angleAnims[i] = lookupCarData( file );
					}
					newCarAngleAnimIDs[carIndex]				= angleAnims;
				}

				{
					short[] brakeAnims = new short[9];
					for (int i=0; i<9; i++)
					{
						brakeAnims[i] = lookupCarData( file );
					}
					newCarBrakelightAngleAnimIDs[carIndex]		= brakeAnims;
				}

				newCarSpinoutLeftAnimIDs[carIndex]			= lookupCarData(file);
				newCarSpinoutRightAnimIDs[carIndex]			= lookupCarData(file); 			
				newCarPrices[carIndex]						= file.readInt();
				newCarUpgradeScales[carIndex]				= file.readInt();				
				
				newFlags[carIndex]							= file.readInt();
				
				// bounding rect
				{
					int[] boundingRect = new int[4];
					for( int i = 0; i < 4; i++ ) 
					{
						// Each raw bounding-rect value is scaled by mulF with 78643, which in the
						// same fixed-point scale as the 54613 five-sixths factor below is about
						// 1.2, so the stored rects and the lengths and widths derived from them
						// are about 20% larger than the file values.
						boundingRect[i] = MathExt.mulF( file.readInt(), 78643);
					}
					newBoundingRects[carIndex] = boundingRect;
					
					// Length runs along the rect's second and fourth values and width along the
					// first and third. These estimates feed the AI, so a change to the rect layout
					// changes both.
					newLengths[carIndex]						= boundingRect[3] - boundingRect[1];
					newWidths[carIndex]							= boundingRect[2] - boundingRect[0];
				}
				newParamTyres[carIndex]							= file.readInt();				
				newParamSteeringInc[carIndex]					= file.readInt();
				// The recentre rate is stored at twice the file value; anything that reads the
				// field back must not double it again.
				newParamSteeringRecentreInc[carIndex]			= 2*file.readInt();
				newParamSteeringMax[carIndex]					= file.readInt();

				newBountyUnlockValue[carIndex]					= file.readInt();
				newCarUnlockingEvent[carIndex]					= lookupCarData(file);

				byte numGears = file.readByte();
				newCarNumGears[carIndex]						= numGears;

				{
					// allocate
					newCarGearAccels[carIndex] = new int[numGears];
					newCarGearMinSpeeds[carIndex] = new int[numGears];
					newCarGearMaxSpeeds[carIndex] = new int[numGears];				
					// initialise
					for( int i = 0; i < numGears; i++ )
					{
						newCarGearAccels[carIndex][i]			= file.readInt();
						// Max speeds are shifted left by 12 on load so they are held at 12-bit
						// precision, as the field comment says; a file value of 100 is stored as
						// 409600.
						newCarGearMaxSpeeds[carIndex][i]		= file.readInt() << 12;
						
						// The first gear starts from standstill. Each later gear's minimum is five
						// sixths of the previous gear's max, so these must be read in gear order:
						// index i-1 has to be filled before i.
						if (i == 0) {
							newCarGearMinSpeeds[carIndex][i] = 0;
						} else {
							// five sixths of the previous gear's maximum speed
							newCarGearMinSpeeds[carIndex][i] = MathExt.mulF( newCarGearMaxSpeeds[carIndex][i-1] , 54613 );
                        }
					}
				}
			}
 			
			// All car tables are swapped in together after the whole file parses, so lookups never
			// mix old and new data. Any exception leaves the old tables in place.
			m_carsAll							= newCarsAll;
			m_carMakes							= newCarMakes;
			m_carDescriptions					= newCarDescriptions;
			m_playerCarLoadMasks 				= newPlayerCarLoadMasks;
			m_oppCarLoadMasks 					= newOppCarLoadMasks;
			m_cpuCarAnimIDs						= newCPUCarAnimIDs;
			m_cpuCarOncomingAnimIDs				= newCPUCarOncomingAnimIDs;
			m_carSelectAnimIDs					= newCarSelectAnimIDs;			
			m_carSelectImageIDs					= newCarSelectImageIDs;			
			m_carAngleAnimIDs					= newCarAngleAnimIDs;
			m_carBrakelightAngleAnimIDs			= newCarBrakelightAngleAnimIDs;				
			m_carSpinoutLeftAnimIDs				= newCarSpinoutLeftAnimIDs;
			m_carSpinoutRightAnimIDs			= newCarSpinoutRightAnimIDs;
			m_carPrices							= newCarPrices;
			m_carUpgradeScales					= newCarUpgradeScales;
			m_carFlags							= newFlags;
			m_carBoundingRects					= newBoundingRects;
			m_carLengths						= newLengths;
			m_carWidths							= newWidths;

			m_carParamTyres						= newParamTyres;
			m_carParamSteeringInc				= newParamSteeringInc;
			m_carParamSteeringRecentreInc		= newParamSteeringRecentreInc;
			m_carParamSteeringMax				= newParamSteeringMax;
			m_carBountyUnlockValue				= newBountyUnlockValue;
			m_carUnlockingEvent					= newCarUnlockingEvent;
			m_carNumGears						= newCarNumGears;
			m_carGearAccels						= newCarGearAccels;
			m_carGearMinSpeeds					= newCarGearMinSpeeds;
			m_carGearMaxSpeeds					= newCarGearMaxSpeeds;
	
		} catch( Exception e ) {}
	}

	private short lookupCarData(DataInputStream in)
	throws IOException
	{
		return in.readShort();
	}
	
	
	public int getNumCars()
	{
        return m_carDescriptions.length;
    }
	public short getCarDescriptionStringID( int in_carId ) { return m_carDescriptions[in_carId]; }

	public int getQuickrace() {

		// Picks the random-th matching event, counting from the one after startIndex and wrapping
		// to 0. Type 7 events and events whose cop mode differs from the player's are skipped. At
		// least one event must match, or the loop never ends.
		int random = rand( 0, getEventCount() );
		int startIndex = 0;
		int events = startIndex + getEventCount();
		int event = 0;
		int eventN = startIndex;
		
		while(random >= 0 ) {
			eventN++;
			
			if(eventN >= events) {
				eventN = 0;
			}
			
			if(getEventType(eventN) != 7) {
				// An event counts only when its cop mode agrees with the player's cop status, in
				// both directions.
				if((isPlayerCop() && isCopModeEvent(eventN)) || !isPlayerCop() && !isCopModeEvent(eventN)) {
                    event = eventN;
                    random--;
                }
			}
		}
		
		return event;
	}
	
	
	public byte getCarFromDescriptionStringID( short in_carStringID )
	{
		int numCars = getNumCars();
		// Linear search by description ID; returns -1 if no car matches.
		for( byte carIndex = 0; carIndex != numCars; carIndex++ ) {
			if( m_carDescriptions[carIndex] == in_carStringID ) {
				return carIndex;
            }
		}
		
		return -1;
	}
	
	public short getCarMakeStringID( short in_carIndex ) { return m_carMakes[in_carIndex]; }

	public int getCarPrice( int in_carIndex ) { return m_carPrices[in_carIndex]; }

	public int getCarUpgradeScale( int in_carIndex ) { return m_carUpgradeScales[in_carIndex]; }

		
	public int getNumCarsBuyable()
	{
		int count = 0;
		
		for( int i = 0; i < m_carFlags.length; i++ )
		{
			if( getCarFlags( i, 1 ) == true )
			{
				count++;
			}
		}
		
		return count;
	}
	
	public boolean getCarFlags( int in_carIndex, int in_flags )
	{
		return (m_carFlags[in_carIndex] & in_flags) != 0;
	}

	public int getAllowedCivilianAppearance( )
	{
		// Cycles round-robin through the allowed list. Taking the modulo before indexing keeps the
		// counter in range even if the array is replaced with a shorter one.
		m_civAppearanceCounter %= s_allowedCivAppearances.length;
		int resultAppearance = s_allowedCivAppearances[m_civAppearanceCounter];
		m_civAppearanceCounter++;
		return resultAppearance;
	}

	public int getAllowedOpponentAppearance( )
	{
		m_oppAppearanceCounter %= s_allowedOppAppearances.length;
		int resultAppearance = s_allowedOppAppearances[m_oppAppearanceCounter];
		m_oppAppearanceCounter++;
		return resultAppearance;
	}
	
	public int[] getAllowedCivilianAppearances()
	{
		return s_allowedCivAppearances;		
	}
	
	public void setAllowedCivilianAppearances()
	{
		// count how many allowed civilian car types are available
		int numCarsAll = getNumCars();
		int numCivCars = 0;

		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 8 ) == true )
			{
				numCivCars++;
			}
		}
		
		ASSERT( numCivCars >= 1, "The requested number of civilian car types exceeds the total number." );

		int[] allCivCars = new int[numCivCars];

		int index = 0;
		
		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 8 ) == true )
			{
				allCivCars[index] = carIndex;
				index++;
			}
		}

		shuffleIntArray( allCivCars ); 

		// Only as many shuffled civilian cars as the allowed array holds are kept (one at its
		// current size). There must be at least that many cars with flag 8.
		for( int carIndex = 0; carIndex < s_allowedCivAppearances.length; carIndex++ )
		{
			s_allowedCivAppearances[carIndex] = allCivCars[carIndex];
		}
	}

	public int[] getAllowedOpponentAppearances()
	{
		return s_allowedOppAppearances;		
	}

	public void setAllowedOpponentAppearances()
	{
		int playerCarIndex = getPlayerCarIndex();
		
		// count how many allowed opponent car types are available
		int numCarsAll = getNumCars();
		int numOppCars = 0;

		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 2 ) == true )
			{
				// The player's own car is never offered as an opponent appearance.
				if( carIndex != playerCarIndex )
				{
					numOppCars++;
				}
			}
		}
		
		ASSERT( numOppCars >= 1, "The requested number of opponent car types exceeds the total number of allowed types." );

		int[] allOppCars = new int[numOppCars];

		int index = 0;
		
		for( int carIndex = 0; carIndex < numCarsAll; carIndex++ )
		{
			if( getCarFlags( carIndex, 2 ) == true )
			{
				if( carIndex != playerCarIndex )
				{
					allOppCars[index] = carIndex;
					index++;
				}
			}
		}

		shuffleIntArray( allOppCars ); 

		// Keeps the first shuffled opponent types, up to the allowed array's length.
		for( int carIndex = 0; carIndex < s_allowedOppAppearances.length; carIndex++ )
		{
			s_allowedOppAppearances[carIndex] = allOppCars[carIndex];
		}
	}

	private void shuffleIntArray( int[] array ) {
		// Does 128 random pair swaps, skipping a pair when both indices coincide. A one-element
		// array is left unchanged.
		for( int i = 0; i < 128; i++ ) {
			int rand0 = rand( 0, array.length-1 );
			int rand1 = rand( 0, array.length-1 );
			
			if( rand0 != rand1 ) {
				int tmp = array[rand0];
				array[rand0] = array[rand1];
				array[rand1] = tmp;
			}
		}
	}
	
}
