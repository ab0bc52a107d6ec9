package game;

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
import generic.FlowManager;
import generic.MathExt;
import generic.generic2d.Transform;

import javax.microedition.lcdui.Canvas;

public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants, TrackSectionConstants, SplineConstants, EventConstants
{
 

	private FlowManager		m_flowManager;

	
	private int 			m_currentRaceType;
	private byte			m_currentRaceEventIndex;

	private static int[][] s_careerTunerAccessoryBoostsF;
	

	private static byte[] s_carsNotOwned;
	private static byte[][] s_rmsAccessoryLevel;
	


	
	private int		m_carNowRacingParamTyres;
	private int		m_carNowRacingParamSteeringInc;
	private int		m_carNowRacingParamSteeringRecentreInc;
	private int		m_carNowRacingParamSteeringMax;	
	private int 	m_carNowRacingNitroExtra;

	private int[]	m_carNowRacingGearAccels;
	private int[]	m_carNowRacingGearMaxSpeeds;
	private int[]	m_carNowRacingGearMinSpeeds;

	
	private int		m_playerCarIndex;
	public boolean				m_isPlayerCop;
	
	
	
	//##################################################################################################################
	// CAREER MODE DATA										
	//##################################################################################################################
	
	
	private byte			m_numEvents;

	private byte[]		d_eventStarsNeeded;
	private byte[]		d_eventCopPatrols;
	private byte[] 		d_eventCopTraps;
	private byte[]		d_eventRoadblocksAvailable;
	private byte[]		d_eventSpikesAvailable;

	private int[][]			d_eventOpponents;
	private int[]				d_allowedEventOpponents;
	private short[][][][]	m_cutsceneSteps; // race event cutscene step list array	
	
	private byte			m_postTutorialState;

	
	private int		m_rmsBounty;
		public static int	dummyBounty=0;
	int		total_bonusDeductions;
	private int		m_rmsEventsCompleted;
	private int		m_rmsEventsUnlocked;
	
	private int[] 	m_rmsTrophyData;
	private int 	m_rmsTrophiesReached;
	
	private int[] 	m_trophyNotificationQueue;
	private int 	m_trophyQueueFront;
	private int 	m_trophyQueueBack;
	private int 	m_trophyTimer;
	private boolean	m_updateTrophies;

	private int		unCompliteEvents;

	private int		m_trophyTimeStep;
	private boolean	m_drawTrophyPopup;
	private int		m_trophyPopupName;

	// text ids of the trophy names, indexed by trophy bit
	private static final int[] TROPHY_NAMES = 
	{
		190, 137, 139, 141, 143, 145, 147, 149, 152, 154, 156, 158, 160, 162,
		164, 166, 169, 171, 173, 176, 178, 180, 182, 184, 186, 188
	};

public int	getCurrentEventCopPatrols(){
		
		return (isPlayerCop()) ? 0 : d_eventCopPatrols[getCurrentRaceEventIndex()];	
	}
public int	getCurrentEventCopTraps(){

	return (isPlayerCop()) ? 0 : d_eventCopTraps[getCurrentRaceEventIndex()];

}
public int	getCurrentEventRoadblocksAvailable(){

	return d_eventRoadblocksAvailable[getCurrentRaceEventIndex()];
}
public int	getCurrentEventSpikesAvailable(){

	return d_eventSpikesAvailable[getCurrentRaceEventIndex()];
}
public int[] getCurrentEventOpponents()
{
	
	// Cop races use the list built by setCurrentEventOpponents, so that must run first after the
	// event index changes.
	return isPlayerCop() ? d_allowedEventOpponents : d_eventOpponents[getCurrentRaceEventIndex()];
}



public void setCurrentEventOpponents()
{
	// Works on a copy so the per-event table keeps the player's car for later races.
	d_allowedEventOpponents = copyArray(d_eventOpponents[getCurrentRaceEventIndex()]);
	
	if (!isPlayerCop())
		return;

	//remove player car from list
	int newArrayLength = d_allowedEventOpponents.length;
	// First pass counts the non-player entries so the filtered array has exact size.
	for (int i = 0; i < d_allowedEventOpponents.length; i++)
		if (d_allowedEventOpponents[i] == getPlayerCarIndex())
			--newArrayLength;

		int[] newOpponentsList = new int[newArrayLength];		
		for (int i = 0; i < d_allowedEventOpponents.length; i++)
	if (d_allowedEventOpponents[i] != getPlayerCarIndex())
		newOpponentsList[--newArrayLength] = d_allowedEventOpponents[i];

	//replace player car by randomly chosen one from list
	for (int i = 0; i < d_allowedEventOpponents.length; i++)
		if (d_allowedEventOpponents[i] == getPlayerCarIndex())
	d_allowedEventOpponents[i] = newOpponentsList[rand(0, newOpponentsList.length - 1)];	
}





// intro cutscene start
public short[][][]	getCurrentEventCutscenes()
{
	return m_cutsceneSteps[getCurrentRaceEventIndex()];
}


/**
 * Stores the race type and event index of the next race and sets up the racing car parameters.
 *@param raceType race type
 *@param raceEvent race event index
 */
public void setRaceParameters(int raceType, int raceEvent)
{
	m_currentRaceType = raceType;
	m_currentRaceEventIndex = (byte) raceEvent;
	
	setCarNowRacingParameters();
}



//##################################################################################################################


public void setCarNowRacingParameters()
{
	m_carNowRacingParamTyres = getCarParamTyres();
	m_carNowRacingParamSteeringInc = getCarParamSteeringInc();
	m_carNowRacingParamSteeringRecentreInc = getCarParamSteeringRecentreInc();
	m_carNowRacingParamSteeringMax = getCarParamSteeringMax();
	// Gear data is copied because the career boosts below scale it in place; min speeds are not
	// scaled.
	m_carNowRacingGearAccels = copyArray(getCarGearAccelData());
	m_carNowRacingGearMinSpeeds = copyArray(getCarGearMinSpeedData());
	m_carNowRacingGearMaxSpeeds = copyArray(getCarGearMaxSpeedData());
	// 1.0 in 16.16 fixed point, the neutral nitro factor before any accessory.
	m_carNowRacingNitroExtra = 0x10000;
	
	if (isCurrentRaceCareer())
	{
		// Tyres and steering both use the type-2 accessory factor; factors are 16.16 fixed point,
		// so 0x10000 leaves a value unchanged and 0x18000 would raise 100 to 150.
		m_carNowRacingParamTyres = MathExt.mulF(m_carNowRacingParamTyres, getCareerAccessoryAdjustment(2));
		m_carNowRacingParamSteeringInc = MathExt.mulF(m_carNowRacingParamSteeringInc, getCareerAccessoryAdjustment(2));
		
		final int accelMod = getCareerAccessoryAdjustment(1);
		final int speedMod = getCareerAccessoryAdjustment(0);
		
		byte numCarGears = getCarNumGears();
		for (int i = 0; i < numCarGears; i++)
		{
			m_carNowRacingGearAccels[i] = MathExt.mulF(m_carNowRacingGearAccels[i], accelMod);
			m_carNowRacingGearMaxSpeeds[i] = MathExt.mulF(m_carNowRacingGearMaxSpeeds[i], speedMod);
		}
		
			
		m_carNowRacingNitroExtra = getCareerAccessoryAdjustment(3);
	}
	else
	{
		// Outside career the nitro factor is fixed at level 1 regardless of owned accessories.
		m_carNowRacingNitroExtra = getCareerAccessoryAdjustment(3, m_playerCarIndex, 1);
	}
}

public int getCarNowRacingParamTyres()
{
	return m_carNowRacingParamTyres;
}

public int getCarNowRacingParamSteeringInc()
{
	return m_carNowRacingParamSteeringInc;
}

public int getCarNowRacingParamSteeringRecentreInc()
{
	return m_carNowRacingParamSteeringRecentreInc;
}

public int getCarNowRacingParamSteeringMax()
{
	return m_carNowRacingParamSteeringMax;
}

public int getCarNowRacingNitroLevel()
{
	return getCarAccessoryLevel(m_playerCarIndex, 3);
}

public int getCarNowRacingNitroExtra()
{
	return m_carNowRacingNitroExtra;
}

public int[] getCarNowRacingGearAccelData()
{
	return m_carNowRacingGearAccels;
}

public int[] getCarNowRacingGearMinSpeedData()
{
	return m_carNowRacingGearMinSpeeds;
}

public int[] getCarNowRacingGearMaxSpeedData()
{
	return m_carNowRacingGearMaxSpeeds;
}

public int getCareerAccessoryAdjustment(int accessoryType)
{
	return getCareerAccessoryAdjustment(accessoryType, m_playerCarIndex);
}

public int getCareerAccessoryAdjustment(int accessoryType, int carIndex)
{
	return getCareerAccessoryAdjustment(accessoryType, carIndex, (int)s_rmsAccessoryLevel[carIndex][accessoryType]);
}

// fixed point factor for the accessory level, 1.0 when no level is fitted
public int getCareerAccessoryAdjustment(int accessoryType, int carIndex, int level)	
{	
	// Level n uses boost table entry n-1; level 0 or below gives the neutral factor 1.0.
	if (level> 0)
		return (s_careerTunerAccessoryBoostsF[accessoryType][level-1]);
	
	return 0x10000;
}

//##################################################################################################################

public boolean isCurrentRaceCareer()
{
	return (m_currentRaceType == 3);
}

//##################################################################################################################

public boolean isCurrentRaceTutorial()
{
	return (m_currentRaceType == 1);
}

public void setPostTutorialState(byte state)
{
	m_postTutorialState = state;
}

public byte getPostTutorialState()
{
	return m_postTutorialState;
}



//##################################################################################################################

public byte getCurrentRaceEventIndex()
{
	return m_currentRaceEventIndex;
}




//##################################################################################################################

public void startRace(int index)
{
	int race_laps = getEventLaps(index);
	loadTrack(getEventTrackID(index) );
	setNextRaceNumLaps(race_laps);
		
	stopMusic();
	m_flowManager.transitionScene(1, 45);
}



public static void postRotatex( Transform T, int angle, int x, int y, int z )
{
	T.postRotatex( angle, x, y, z );
}
public static void postTranslatex( Transform T, int x, int y, int z )
{
	T.postTranslatex( x, y, z );
}
public static void postScalex( Transform T, int x, int y, int z )
{
	T.postScalex( x, y, z );
}
public static void transformx( Transform T, int[] p_f32 )
{
	T.transformx( p_f32 );
}
//##################################################################################################################

public int getBounty()
{
	return m_rmsBounty;

}

public void increaseBounty(int change)
{
	m_rmsBounty += change;

}

public void increasedummyBounty(int change)
{
	dummyBounty += change;
	// total_bonusDeductions moves opposite to dummyBounty, and reduceBounty resets it to zero.
	total_bonusDeductions -= change;

}


public void reduceBounty(int change)
{
	m_rmsBounty -= change;
	total_bonusDeductions = 0;
}


public int getdummyBounty()
{
	return dummyBounty;
}


public void reducedummyBounty(int change)
{
	dummyBounty -= change;
	total_bonusDeductions += change;
}






//**********************************************************************************************************
//**********************************************************************************************************


public void completeEvent(int eventIndex) 
{
	if(eventIndex >= 0)
	{	
	    // Captured before the new completion bit is set, so it reflects the count prior to this
	    // event.
	    unCompliteEvents = unCompliteEvenetsNum();
		
		// Events are bits of an int, so indices must be 0 to 31.
		m_rmsEventsCompleted |= (1 << eventIndex);
		
		updateUnlocks();
	}
}



public void unlockEvent(int eventIndex) 
{
	// The price is charged before the index check, so a negative index still changes bounty via
	// getEventPrice.
	m_rmsBounty       -= getEventPrice(eventIndex);
	
	if(eventIndex >= 0)
	{	
		m_rmsEventsUnlocked |= (1 << eventIndex);		
		
		updateUnlocks();
	}	
}

//**********************************************************************************************************
//**********************************************************************************************************


public boolean isEventComplete(int index)
{
	return ((m_rmsEventsCompleted & (1<<index)) != 0);
}

//**********************************************************************************************************
//**********************************************************************************************************

public int getFirstUncompletedEvent() 
{
	for (int i = 0; i < m_numEvents; ++i)
		if ( !isEventComplete(i))
			return i;

	return -1;
}

//**********************************************************************************************************
//**********************************************************************************************************

public int getFirstLockedEvent() 
{
	// Scans fixed indices 0 to 23 rather than m_numEvents.
	for (int i = 0; i <= 23; ++i)	
		if ( !isEventUnlocked(i))
			return i;

		return -1;
}

//**********************************************************************************************************
//**********************************************************************************************************


public int getEventStarsRequired(int index)
{
	return d_eventStarsNeeded[index];
}

//**********************************************************************************************************
//**********************************************************************************************************

public boolean updateTrophyData(int trophy)
{
	return updateTrophyData(trophy, -1);
}

//-------------------------------------------------------------------
public boolean updateTrophyData(int trophy, int data)
{
	if (!isTrophyAvailable(trophy))
		return false;
	
	if (isTrophyReached(trophy))
		return false;
	
	// Counter trophies add data to their stored value; the default data of -1 from the
	// one-argument overload would subtract one, so counters need an explicit amount.
	if (isTrophyDataDefined(trophy))
	{
		int trophyData = getTrophyData(trophy);
		if (trophy == 1048576)
		{
			final int carsToUnlock = getNumCarsBuyable();
			ASSERT(data >= 0 && data < carsToUnlock);
			
			// Cop and non-cop unlocks share one bitmask: non-cop car n sets bit n, cop car n sets
			// bit n + carsToUnlock, so with 5 buyable cars cop car 2 sets bit 7.
			trophyData |= (1 << (data + (m_isPlayerCop ? carsToUnlock : 0)));		
		}
		else
		{
			trophyData += data;
		}
		
		setTrophyData(trophy, trophyData);
	}
	// checkTrophyReached gets the raw data too, since some trophies test it directly (under 250 or
	// over 250) rather than a stored total.
	if (checkTrophyReached(trophy, data))
	{
		reachTrophy(trophy);
		// Trophy is already marked reached even if the queue is full, so its popup is lost but it
		// is not counted twice.
		if (!trophyNotificationEnqueue(trophy))
		{
			ASSERT(false, "Trophy notiffication queue is full!");
		}
		
		return true;
	}
	
	
	return false;
}

//-------------------------------------------------------------------
public boolean isTrophyReached(final int trophy)
{
	if (!isTrophyAvailable(trophy))
		return false;
	
	return ((m_rmsTrophiesReached & trophy) != 0);
}

//-------------------------------------------------------------------
private boolean reachTrophy(final int trophy)
{
	if (!isTrophyAvailable(trophy))
		return false;	
	if (isTrophyReached(trophy))
		return false;
	
	m_rmsTrophiesReached |= trophy;
	return true;
}

//-------------------------------------------------------------------
public void resetTrophies()
{
	m_rmsTrophiesReached = 0;
	for (int i = 0; i < m_rmsTrophyData.length; ++i)
	{
		m_rmsTrophyData[i] = 0;
	}
	
	m_trophyQueueFront = 0;
	// Back of -1 is the empty-queue marker used by trophyNotificationIsQueueEmpty.
	m_trophyQueueBack = -1;
	m_trophyTimer = 0;
	m_updateTrophies = true;
}

//-------------------------------------------------------------------
private void updateTrophies(int dt)
{
	m_trophyTimeStep += dt;
	// The timer keeps falling until it goes negative, and a new notification is shown only once it
	// is below zero, so each popup lasts at least 3000 ms of dt.
	if (m_trophyTimer >= 0)
		m_trophyTimer -= dt;
	
	if (m_updateTrophies && !trophyNotificationIsQueueEmpty() && m_trophyTimer < 0)
	{
		notiffyTrophyReached( trophyNotificationDequeue());
		// Display time in ms; the next queued trophy waits until the timer falls below zero.
		m_trophyTimer = 3000;	// notification display time in ms
	}
}

//-------------------------------------------------------------------
private boolean checkTrophyReached(final int trophy, int data)
{
	boolean trophyReachedNow = false;
	
	if (!isTrophyAvailable(trophy))
		return false;
	
	switch (trophy)
	{
		case 1:
			trophyReachedNow = true;
			// Loops over all events but the last; every one must be complete and ranked 3.
			for (int i = 0; i < m_numEvents - 1; ++i)
				if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
				{
					trophyReachedNow = false;
					break;
				}
			break;
		
		case 2:	
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents - 1; ++i)
				if ( !isEventComplete(i) || rmsGetEventRank(i) == -1)
				{
					trophyReachedNow = false;
					break;
				}
			break;
		
		case 4:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 100;
			break;

		case 8:
			trophyReachedNow = true;
			break;

		case 16:
			trophyReachedNow = true;
			break;
			
		case 32:
			trophyReachedNow = (getOwnedCarsCount() == 2);
			break;
			
		case 64:
			trophyReachedNow = data < 250;
			break;
		
		case 128:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 13107200;
			break;
		
		case 256:
			// Reads s_carsNotOwned at offset length minus buyable count; a value of -1 in that
			// slot makes the trophy reached.
			trophyReachedNow = s_carsNotOwned[s_carsNotOwned.length - getNumCarsBuyable()] == -1;
			break;
		
		case 512:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 50;
			break;
		
		case 1024:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 30;
			break;

		case 2048:
			trophyReachedNow = true;
			for (int i = 0; i < m_numEvents -1; ++i)
			{
				if (!isCopModeEvent(i))
					if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
					{
						trophyReachedNow = false;
						break;
					}
			}
			break;

		case 4096:
			{	
				int achievedPursuitTrophyCount = 0;
				// The loop stops once the count reaches 2, so the result is true only while
				// exactly one non-cop event is complete at rank 3.
				for (int i = 0; i < m_numEvents && achievedPursuitTrophyCount < 2; i++)
				{
					if (!isCopModeEvent(i) && isEventComplete(i) && rmsGetEventRank(i) == 3)
						achievedPursuitTrophyCount++;
				}
				trophyReachedNow = achievedPursuitTrophyCount == 1;
			}
			break;

		case 8192:
			trophyReachedNow = true;
			break;

		case 16384:
			trophyReachedNow = true;
			break;

		case 32768:
			trophyReachedNow = data > 250;
			break;

		case 65536:
			trophyReachedNow = true;
			break;

		case 131072:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 100;
			break;

		case 262144:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 6553600;
			break;

		case 524288:
			trophyReachedNow = true;
			break;

		case 1048576:
			{
				final int allCarsIdx = getNumCarsBuyable();
				int carsUnlocked = getTrophyData(trophy);

				trophyReachedNow = true;
				// Only the low allCarsIdx bits are tested, so this looks at non-cop unlocks; bits
				// set while playing as cop sit above that range and are not checked.
				for (int i = 0; i < allCarsIdx && trophyReachedNow; ++i)
				{
					if ((carsUnlocked & (1 << i)) == 0)
					{
						trophyReachedNow = false;
					}
				}
			}
			break;

		case 2097152:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		case 4194304:
			trophyReachedNow = true;
			// Unlike the other all-events checks, this one includes the last event.
			for (int i = 0; i < m_numEvents; ++i)
			{
				if (isCopModeEvent(i))
					if ( !isEventComplete(i) || rmsGetEventRank(i) != 3)
					{
						trophyReachedNow = false;
						break;
					}
			}
			break;			

		case 8388608:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 500;
			break;

		case 16777216:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		case 33554432:
			if (isTrophyDataDefined(trophy))
				trophyReachedNow = getTrophyData(trophy) >= 10;
			break;

		default:
			break;
	}
	
	return trophyReachedNow;
}



// index of the stored progress value of a trophy, -1 if it keeps none
private int getTrophyDataIdx(int trophy)
{
	switch (trophy)
	{
		case 4:
			return 0;
		case 128:
			return 2;
		case 512:
			return 3;
		case 1024:
			return 4;
		case 131072:
			return 7;
		case 262144:
			return 8;
		case 1048576:
			return 9;
		case 2097152:
			return 10;
		case 8388608:
			return 1;
		case 16777216:
			return 5;
		case 33554432:
			return 6;
	}
	
	return -1;
}

//-------------------------------------------------------------------
private boolean isTrophyDataDefined(final int trophy)
{
	if (!isTrophyAvailable(trophy))
		return false;
	
	final int idx = getTrophyDataIdx(trophy);
	return (idx >= 0 && idx < m_rmsTrophyData.length);
}

//-------------------------------------------------------------------
private int getTrophyData(int trophy)
{
	if (isTrophyAvailable(trophy) && isTrophyDataDefined(trophy))
	{
		final int idx = getTrophyDataIdx(trophy);
		return m_rmsTrophyData[idx];
	}
	
	return -1;
}

//-------------------------------------------------------------------
private boolean setTrophyData(int trophy, int data)
{
	final int idx = getTrophyDataIdx(trophy);
	if (idx >= 0 && idx < m_rmsTrophyData.length)
		m_rmsTrophyData[idx] = data;
	else
		return false;
	
	return true;
}

//-------------------------------------------------------------------
// trophies in the three highest bits are not available
public boolean isTrophyAvailable(int trophy)
{
	// Trophies are single-bit flags; a value with any of the bits 0x800000, 0x1000000 or 0x2000000
	// set counts as unavailable, so every other trophy check here returns false or -1 for them
	// even though their cases remain in the switches.
	if ((trophy & 0x3800000) != 0)
		return false;
	
	return true;
}


private boolean trophyNotificationEnqueue(int trophy)
{
	if (!trophyNotificationIsQueueFull())
	{
		if (trophyNotificationIsQueueEmpty())
		{
			// The first item of an empty queue goes at front, and the timer is clamped to 0 so a
			// pending negative value doesn't wait out a full extra count before showing it.
			m_trophyNotificationQueue[m_trophyQueueFront] = trophy;
			m_trophyQueueBack = m_trophyQueueFront;
			
			if (m_trophyTimer < 0)
				m_trophyTimer = 0;
		}
		else
		{
			m_trophyQueueBack = (m_trophyQueueBack + 1) % m_trophyNotificationQueue.length;
			m_trophyNotificationQueue[m_trophyQueueBack] = trophy;
		}
		
		return true;
	}
	
	return false;
}

//-------------------------------------------------------------------
private int trophyNotificationDequeue()
{
	int ret = -1;
	
	if ( !trophyNotificationIsQueueEmpty())
	{
		ret = m_trophyNotificationQueue[m_trophyQueueFront];
		// Removing the last item marks the queue empty by resetting back to -1; front still
		// advances.
		if (m_trophyQueueBack == m_trophyQueueFront)
			m_trophyQueueBack = -1;
		
		m_trophyQueueFront = (m_trophyQueueFront + 1) % m_trophyNotificationQueue.length;
	}
	
	return ret;
}

//-------------------------------------------------------------------
private boolean trophyNotificationIsQueueEmpty()
{
	return (m_trophyQueueBack == -1);
}

//-------------------------------------------------------------------
private boolean trophyNotificationIsQueueFull()
{
	if (trophyNotificationIsQueueEmpty())
		return false;
	
	// Circular buffer: back is -1 when empty, otherwise the slot of the last item; full when
	// advancing back would meet front, so all slots can be filled.
	return ((m_trophyQueueBack + 1) % m_trophyNotificationQueue.length == m_trophyQueueFront);	
}

//-------------------------------------------------------------------
private void notiffyTrophyReached(int trophy)
{
	if (!isTrophyAvailable(trophy))
		return;
	
	m_drawTrophyPopup = true;
	m_trophyTimeStep = 0;
	
	// position of the trophy bit
	int trophyBitIdx = 0;
	// Shifts the single set bit down to count its position, e.g. trophy 64 gives index 6 into
	// TROPHY_NAMES; a value with more than one bit set would index by its highest bit only.
	while (trophy != 1 && trophy > 0)
	{
		trophy >>= 1;	
		trophyBitIdx++;
	}

	m_trophyPopupName = TROPHY_NAMES[trophyBitIdx];
}

//-------------------------------------------------------------------
public void setTrophyNottificationEnabled(boolean enabled)
{
	if (m_updateTrophies == enabled)
		return;
	
	// Turning notifications back on zeroes the timer so a queued trophy shows on the next update.
	if (!m_updateTrophies)
	{
		m_trophyTimer = 0;
	}
	
	m_updateTrophies = enabled;
}

//**********************************************************************************************************
//**********************************************************************************************************


public boolean isEventUnlocked(int index)
{
	//cheat unlocks every event
	if (cheatUsed(0))
		return true;
	
	return (m_rmsEventsUnlocked & (1 << index)) != 0;
}




}
