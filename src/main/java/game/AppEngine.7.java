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
import generic.MathExt;
import generic.ResourceManager;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;

/**
 * Holds the static car, object and event tables read from binary resources, plus which car the
 * player drives and whether the player is a cop. Every getter indexes these arrays directly, so an
 * index outside the loaded range throws ArrayIndexOutOfBoundsException.
 */
public final class AppEngine extends Canvas implements AnimConstants, ColourConstants, FontConstants, IStringConstants, ResourceConstants, SoundEventConstants, FlowConstants, InputConstants, Layout2Constants, GlobalConstants, CarConstants, ObjectConstants, TrackConstants,TrackSectionConstants,SplineConstants,EventConstants
{
    private ResourceManager m_resourceManager = null;
    private int [] m_playerCarLoadMasks, m_oppCarLoadMasks;
    private short [] m_cpuCarAnimIDs, m_cpuCarOncomingAnimIDs, m_carSelectAnimIDs, m_carSelectImageIDs;
    private short [][] m_carAngleAnimIDs, m_carBrakelightAngleAnimIDs;
    private short [] m_carSpinoutLeftAnimIDs, m_carSpinoutRightAnimIDs;
    private int [][] m_carBoundingRects;
    private int [] m_carWidths, m_carLengths;
    private int [] m_carParamTyres, m_carParamSteeringInc, m_carParamSteeringRecentreInc, m_carParamSteeringMax;
    private int [] m_carBountyUnlockValue;
    private short [] m_carUnlockingEvent;
    private byte []  m_carNumGears;
    private int [][] m_carGearAccels, m_carGearMaxSpeeds, m_carGearMinSpeeds;
    
    private short []m_objectCarTypes, m_objectFlags, m_objectCosts;
    private int [] m_objectWeights;
    
   
    private int  m_playerCarIndex;
    
    public boolean m_isPlayerCop;
        
    private byte m_numEvents;
    private byte [] 
                     d_eventTier,
                     d_eventStage,
                     d_eventStarsNeeded,
                     d_eventTypes,
                     d_eventTrackIDs,
                     d_eventTrackMirrored,
                     d_eventTrackReversed,
                     d_eventNightMode,
                     d_eventLaps,
                     d_eventTrafficMax, d_eventTrafficFlags, 
                     d_eventCopPatrols, d_eventCopTraps,
                     d_eventRoadblocksAvailable, d_eventSpikesAvailable;
    private short [] d_eventEnvironments;
    private int [] 	 d_eventLenght,
                     d_eventRewards1,
                     d_eventRewards2,
                     d_eventRewards3,
                     d_eventPrice,
                     d_eventDiffMinF,
                     d_eventDiffMaxF, 
                     d_eventTrafficScaleF;
    private int [][] d_eventParamsF;
    private int [] d_eventPursiutHitRaise, d_eventPursiutRaiseSpeed, d_eventPatrolTime;
    private int [] d_eventNextLeft, d_eventNextRight, d_eventNextUp, d_eventNextDown;
    private int [] d_eventMapPosX, d_eventMapPosY;
    private int [] d_eventPlayerCar;
    private int [][] d_eventOpponents;
    private int [] d_eventUnlockingEventID1, d_eventUnlockingEventID2, d_eventBountyRequired;
    private short[][][][] m_cutsceneSteps;
    
    public short getCpuCarAnimID(int eCar)					{ return m_cpuCarAnimIDs[eCar]; }
    
    public short getCpuCarOncomingAnimID(int eCar)			{ return m_cpuCarOncomingAnimIDs[eCar]; }

    public short getObjectAnimID(int eObject, boolean bBroken)				{
    	switch(eObject)
    	{
    	default: 
    		 return -1;
    	}
    }
    
    public short getCarSelectAnimID(int eCarType)			{ return m_carSelectAnimIDs[eCarType]; }
    	
    public short getCarSelectImageID(int eCarType)			{ return m_carSelectImageIDs[eCarType]; }
    
    public short[] getCarAngleAnimIDs(int eCar)			{ return m_carAngleAnimIDs[eCar]; }
   
    /**
     * The mask is widened to long before the shift so high bits are kept. For example, 0x40000 <<
     * 14 gives 0x100000000, which would be lost in int arithmetic. A stored mask of 3 becomes
     * 49152.
     */
    public long getPlayerCarLoadMask(int carIndex)	{ return (long)m_playerCarLoadMasks[carIndex] << 14; }

    
    /**
     * Widened to long before shifting for the same reason as the player car load mask.
     */
    public long getOppCarLoadMask(int carIndex)	{ return (long)m_oppCarLoadMasks[carIndex] << 14; }
   
    
    public short[] getCarBrakelightAngleAnimIDs(int eCar)	{ return m_carBrakelightAngleAnimIDs[eCar]; }
    
    public short getCarSpinoutLeftAnimID(int eCar)			{ return m_carSpinoutLeftAnimIDs[eCar]; }
    
    public short getCarSpinoutRightAnimID(int eCar)			{ return m_carSpinoutRightAnimIDs[eCar]; }
    
    public int[] getCarBoundingRect(int eCar)				{ return m_carBoundingRects[eCar]; }
    public int getCarWidth(int eCar)						{ return m_carWidths[eCar]; }
    public int getCarLength(int eCar)						{ return m_carLengths[eCar]; }
    
    /**
     * The overloads with no car argument all read the slot of m_playerCarIndex. setPlayerCarIndex
     * must be called first, or they read car 0.
     */
    public int getCarParamTyres()							{ return getCarParamTyres(m_playerCarIndex); }
    public int getCarParamTyres(int carIndex)				{ return m_carParamTyres[carIndex]; }
    public int getCarParamSteeringInc()						{ return getCarParamSteeringInc(m_playerCarIndex); }
    public int getCarParamSteeringInc(int eCar)				{ return m_carParamSteeringInc[eCar]; }
    public int getCarParamSteeringRecentreInc()				{ return getCarParamSteeringRecentreInc(m_playerCarIndex); }
    public int getCarParamSteeringRecentreInc(int eCar)		{ return m_carParamSteeringRecentreInc[eCar]; }
    public int getCarParamSteeringMax()						{ return getCarParamSteeringMax(m_playerCarIndex); }
    public int getCarParamSteeringMax(int eCar)				{ return m_carParamSteeringMax[eCar]; }
    public int getCarBountyUnlockValue(int eCar)			{ return m_carBountyUnlockValue[eCar]; }
    public short getCarUnlockingEvent(short car)				{ return m_carUnlockingEvent[car]; }
    public byte getCarNumGears()								{ return getCarNumGears(m_playerCarIndex); }
    public byte getCarNumGears(int carIndex)					{ return m_carNumGears[carIndex]; }
    /**
     * gear is used directly as the second array index, so it must be below getCarNumGears for that
     * car.
     */
    public int getCarGearAccel(byte gear)						{ return getCarGearAccel(m_playerCarIndex, gear); }
    public int getCarGearAccel(int carIndex, byte gear)					
    { 
    	int ret = m_carGearAccels[carIndex][gear];
    	return m_carGearAccels[carIndex][gear];
    }
   
    public int[] getCarGearAccelData()						{ return getCarGearAccelData(m_playerCarIndex); }
    
    public int[] getCarGearAccelData(int carIndex)			{ return m_carGearAccels[carIndex]; }
    
    public int[] getCarGearMinSpeedData()					{ return getCarGearMinSpeedData(m_playerCarIndex); }
   
    public int[] getCarGearMinSpeedData(int carIndex)		{ return m_carGearMinSpeeds[carIndex]; }
   
    public int[] getCarGearMaxSpeedData()					{ return getCarGearMaxSpeedData(m_playerCarIndex); }
    
    public int[] getCarGearMaxSpeedData(int carIndex)		{ return m_carGearMaxSpeeds[carIndex]; }
    
    public int getCarGearMinSpeed(byte gear)					{ return getCarGearMinSpeed(m_playerCarIndex, gear); }
    
    public int getCarGearMinSpeed(int carIndex, byte gear)	{ return m_carGearMinSpeeds[carIndex][gear]; }
    
    public int getCarGearMaxSpeed(byte gear)					{ return getCarGearMaxSpeed(m_playerCarIndex, gear); }
    public int getCarGearMaxSpeed(int carIndex, byte gear)	{ return m_carGearMaxSpeeds[carIndex][gear]; }
    
    /**
     * Resource 65 is opened twice. The first pass reads only the count so the arrays can be sized,
     * and that stream is closed and collected before allocating. The second pass reopens it
     * because the stream cannot rewind. Each record is a short car type, a byte of flags, a short
     * cost and an int weight, in that order.
     */
    private void loadObjectData()
    {
        DataInputStream inputStream;
        try
        {
            //first, read the amount of objects in object table
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(65));
            // The count is a signed byte, so at most 127 objects fit.
            byte numObjects = inputStream.readByte();
            inputStream.close();
            inputStream = null;
            System.gc();
            
            //set atributes by the amount of objects in file
            m_objectCarTypes = new short[numObjects];
     		m_objectFlags = new short[numObjects];
     		m_objectCosts = new short[numObjects];
     		m_objectWeights = new int[numObjects];
     		
     		//read the data
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(65));
            // The count is read again only to step past it, so the records start at the right
            // offset.
            numObjects = inputStream.readByte();
            
			for(short i = 0; i < numObjects; i++)
            {
				m_objectCarTypes[i] = lookupObjectData(inputStream);
				// The flags byte is sign-extended into the short, so a stored 0x80 reads back as
				// -128.
				m_objectFlags[i] = inputStream.readByte();
				m_objectCosts[i] = inputStream.readShort();
				m_objectWeights[i] = inputStream.readInt();
        	}
        }
		catch(Exception ex){}
    }
    
    private short lookupObjectData(DataInputStream inputStream) throws IOException
	{
		short value = inputStream.readShort();
		
		return value;	
	}
    
    public int getObjectFlags(int eObject) 							{ return m_objectFlags[eObject]; }
    
    public int getObjectCost(int eObject) 								{ return m_objectCosts[eObject]; }
    
    public int getObjectWeight(int eObject)							{ return m_objectWeights[eObject]; }
    
    public int getPlayerCarIndex()				{ return m_playerCarIndex; }
    
    public void setPlayerCarIndex(int carIndex) 	{ m_playerCarIndex = carIndex; }
    
    public boolean isPlayerCop()				{ return m_isPlayerCop; }
    
    public void setIsPlayerCop(boolean playerCop)	{ m_isPlayerCop = playerCop; }

    /**
     * Resource 46 uses the same two-pass read as the object table: the count first, then the
     * arrays, then a reopened stream for the records. The reads below must follow the file's field
     * order exactly, since a missing or extra read shifts every later field.
     */
    private void loadEventData()
    {
    	DataInputStream inputStream;
        try
        {
            //first, read the amount of events in event table
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(46));
            // The event count is a signed byte, so at most 127 events.
            byte numEvents = inputStream.readByte();
            m_numEvents = numEvents;
            inputStream.close();
            inputStream = null;
            System.gc();
            
            //set atributes by the amount of events in file
            d_eventTier =  new byte[numEvents];
            d_eventStage =  new byte[numEvents];
            d_eventStarsNeeded = new byte[numEvents];
            d_eventTypes =  new byte[numEvents];
            d_eventTrackIDs =  new byte[numEvents];
            d_eventTrackMirrored =  new byte[numEvents];
            d_eventTrackReversed =  new byte[numEvents];
            d_eventNightMode =  new byte[numEvents];
            d_eventEnvironments =  new short[numEvents];
            d_eventLaps =  new byte[numEvents];
            d_eventLenght =  new int[numEvents];
            d_eventRewards1 =  new int[numEvents];
            d_eventRewards2 =  new int[numEvents];
            d_eventRewards3 =  new int[numEvents];     
            d_eventPrice = new int[numEvents];
            d_eventDiffMinF =  new int[numEvents];
            d_eventDiffMaxF =  new int[numEvents];
            d_eventTrafficScaleF = new int[numEvents];
            d_eventTrafficMax = new byte[numEvents];
            d_eventTrafficFlags = new byte[numEvents];
            d_eventCopPatrols = new byte[numEvents];
            d_eventCopTraps = new byte[numEvents];
            d_eventRoadblocksAvailable = new byte[numEvents];
            d_eventSpikesAvailable = new byte[numEvents];
            
            d_eventOpponents =  new int[numEvents][]; 
            d_eventParamsF =  new int[numEvents][3];   
            d_eventPursiutHitRaise =  new int[numEvents];
            d_eventPursiutRaiseSpeed =  new int[numEvents];
            d_eventPatrolTime =  new int[numEvents];
                        
            d_eventNextLeft =  new int[numEvents];
        	d_eventNextRight =  new int[numEvents];
        	d_eventNextUp =  new int[numEvents];
        	d_eventNextDown =  new int[numEvents];
        	d_eventMapPosX =  new int[numEvents];
        	d_eventMapPosY =  new int[numEvents];
        	d_eventPlayerCar =  new int[numEvents];
        	
        	d_eventUnlockingEventID1 = new int[numEvents];
        	d_eventUnlockingEventID2 = new int[numEvents];
        	d_eventBountyRequired = new int [numEvents];

        	m_cutsceneSteps = new short[numEvents][][][];
        	
            //read the data
            inputStream = new DataInputStream(m_resourceManager.loadBinaryFile(46));
            // Steps past the count byte already read in the first pass.
            inputStream.readByte();
             
            for(short i = 0; i < numEvents; i++)
            { 
            	d_eventTier[i] = inputStream.readByte();
	            d_eventStage[i] = inputStream.readByte();
	            d_eventStarsNeeded[i] = inputStream.readByte();
	            d_eventTypes[i] = inputStream.readByte();
	            d_eventTrackIDs[i] = (byte)lookupEventData(inputStream);
	            d_eventEnvironments[i] = (short)lookupEventData(inputStream);
	            d_eventTrackMirrored[i] = inputStream.readByte();
	            d_eventTrackReversed[i] = inputStream.readByte();
	            d_eventNightMode[i] = inputStream.readByte();
	            d_eventLaps[i] = inputStream.readByte();
	            d_eventLenght[i] = inputStream.readInt();
	            d_eventRewards1[i] = inputStream.readInt();
	            d_eventRewards2[i] = inputStream.readInt();
	            d_eventRewards3[i] = inputStream.readInt();     
	            d_eventPrice[i] = inputStream.readInt();
	            d_eventDiffMinF[i] = inputStream.readInt();
	            d_eventDiffMaxF[i] = inputStream.readInt();
	            d_eventTrafficScaleF[i] = inputStream.readInt();
	            d_eventTrafficMax[i] = inputStream.readByte();
	            d_eventTrafficFlags[i] = inputStream.readByte();
	            // In the file the trap count comes before the patrol count, which is the reverse
	            // of the array declarations.
	            d_eventCopTraps[i] = inputStream.readByte(); 
	            d_eventCopPatrols[i] = inputStream.readByte();
	            d_eventRoadblocksAvailable[i] = inputStream.readByte();
	            d_eventSpikesAvailable[i] = inputStream.readByte();
	            // Each event carries exactly three fixed parameter ints, matching the
	            // [numEvents][3] allocation.
	            for(int j = 0; j < 3; j++)  
	            	d_eventParamsF[i][j] = inputStream.readInt();
	            
	            d_eventPursiutHitRaise[i] = inputStream.readInt();
	            d_eventPursiutRaiseSpeed[i] = inputStream.readInt();
	            d_eventPatrolTime[i] = inputStream.readInt();
	              
	            d_eventMapPosX[i] = inputStream.readInt();
	            d_eventMapPosY[i] = inputStream.readInt();
	            
	            d_eventNextLeft[i] = inputStream.readInt();
	            d_eventNextRight[i] = inputStream.readInt();
	            d_eventNextUp[i] = inputStream.readInt();
	            d_eventNextDown[i] = inputStream.readInt();
	            d_eventPlayerCar[i] = (int)lookupEventOpponentData(inputStream);
	            
	            d_eventUnlockingEventID1[i] = (int)lookupEventData(inputStream);
	            d_eventUnlockingEventID2[i] = (int)lookupEventData(inputStream);
	            d_eventBountyRequired[i] = inputStream.readInt();
	            
	            // Five cutscene slots per event are reserved here, but their contents are not
	            // filled by this loader.
	            m_cutsceneSteps[i] = new short[5][][];
	            
	            // the byte before the opponent count is skipped
	            inputStream.readByte();
	            // The opponent count is a signed byte and sizes this event's opponent list. A
	            // count of zero leaves an empty array.
	            byte numOpp = inputStream.readByte();
	            d_eventOpponents[i] = new int[numOpp];
	            for(int j = 0; j < numOpp; j++)  
	            	d_eventOpponents[i][j] = (int)lookupEventOpponentData(inputStream);
	            	           
            }
        } 
		catch(Exception ex){}
    }
    
    private short lookupEventData(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupCutsceneAnims(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupCutsceneStrings(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }
    
    private short lookupEventOpponentData(DataInputStream inputStream) throws IOException
    {
		short value = inputStream.readShort();
		
		return value;	
    }

    public byte getEventCount()
    {
    	return m_numEvents;
   	}
    
    /**
     * Counts the events whose tier byte equals tier. Every event is scanned, so the order of
     * events does not matter here.
     */
    public byte getEventCount(int tier)
    {
    	byte count = 0;
    	byte maxEvents = m_numEvents;
    	byte[] tier_ = d_eventTier;
    	for(int i = maxEvents - 1; i >= 0; i --)
    	{
    		if(tier_[i]==tier)
    			count ++;
    	}
    	return count;
    }
    
    /**
     * Returns the index of the first event in the given tier, plus eventId. This relies on the
     * events of one tier being stored next to each other. eventId is not range-checked against the
     * tier's size. For example, if tier 2 starts at index 6, eventId 1 gives 7. Returns -1 when no
     * event has that tier.
     */
    public int getEventId(int level, int eventId)
    {
    	byte maxEvents = m_numEvents;
    	byte[] tier = d_eventTier;
    	
    	for(int i = 0; i < maxEvents; i++)
    		if (tier[i] == level)
    			return i + eventId;
    	
    	return -1;
    }

    public short getEventEnvironment(int iEvent)	   		{ return d_eventEnvironments[iEvent]; }
    
    public byte getEventType(int iEvent)	   			{ return d_eventTypes[iEvent]; }
    /**
     * Maps event types 0 to 6 to string ids 125 to 131. Any other type triggers the assert and
     * falls back to 24.
     */
    public final short getEventTypeNameId(int eType)
    {
        switch(eType)
        {
            case 0: 		return 125;
            case 1:			return 126;
            case 2:			return 127;
            case 3:			return 128;
            case 4:		return 129;
            case 5:		return 130;
            case 6: return 131;
        }
        
        ASSERT(false, "invalid event type");
        return 24;
    } 

    /**
     * Uses the same type-to-string mapping and fallback as getEventTypeNameId.
     */
    public final short getEventTypeDescriptionId(int eType)
    {
        switch(eType)
        {
            case 0: 		return 125;
            case 1:			return 126;
            case 2:			return 127;
            case 3:			return 128;
            case 4:		return 129;
            case 5:		return 130;
            case 6: return 131;
        }

        ASSERT(false, "invalid event type");
        return 24;
    }
    
    public byte getEventTrackID(int iEvent)	   			{ return d_eventTrackIDs[iEvent]; }
    public byte getEventTrackMirrored(int iEvent)	   			{ return d_eventTrackMirrored[iEvent]; }
    public byte getEventTrackReversed(int iEvent)	   			{ return d_eventTrackReversed[iEvent]; }
    public byte getEventNightMode(int iEvent)	   			{ return d_eventNightMode[iEvent]; }
    public byte getEventLaps(int iEvent)	   			{ return d_eventLaps[iEvent]; }
    /**
     * When speed units are MPH the value is returned unchanged. Otherwise it is scaled by the
     * fixed-point factor 105447 through MathExt.mulF.
     */
    public int getValueInDistanceUnits(int value)	
    { 
    	return areSpeedunitsMPH() ? value : MathExt.mulF(value, 105447); 
    }
    public int getEventLenghtF(int iEvent)           { return getValueInDistanceUnits(d_eventLenght[iEvent]); }
    /**
     * The mode order is inverted relative to the field names: mode 3 reads rewards1, and mode 1
     * reads rewards3. Any other mode pays 0.
     */
    public int getEventReward(int iEvent, int mode)
    {
        switch(mode)
        {
            case 3:  return d_eventRewards1[iEvent];
            case 2:  return d_eventRewards2[iEvent];
            case 1:  return d_eventRewards3[iEvent];
            default: return 0;
        }
    }
    
    public int[] getEventParamsF(int iEvent)            { return d_eventParamsF[iEvent]; }

    public int getEventPursuitHitRiseF(int iEvent)      { return d_eventPursiutHitRaise[iEvent]; }
    
    public int getEventPursuitRiseSpeedF(int iEvent)    { return d_eventPursiutRaiseSpeed[iEvent]; }
    
    public int getEventPatrolTime(int iEvent)           { return d_eventPatrolTime[iEvent]; }
        
    /**
     * Neighbour links are stored 1-based, so a stored 0 comes back as -1 when there is no event in
     * that direction. The same holds for the Right, Up and Down links below.
     */
    public int getEventNextLeft(int iEvent)            { return d_eventNextLeft[iEvent] - 1; }
    
    public int getEventNextRight(int iEvent)           { return d_eventNextRight[iEvent] - 1; }
    
    public int getEventNextUp(int iEvent)              { return d_eventNextUp[iEvent] - 1; }
    
    public int getEventNextDown(int iEvent)            { return d_eventNextDown[iEvent] - 1; }

    public int getEventMapPosX(int iEvent)            { return d_eventMapPosX[iEvent]; }
    public int getEventMapPosY(int iEvent)            { return d_eventMapPosY[iEvent]; }
    public int getEventPlayerCarIndex(int iEvent)    { return d_eventPlayerCar[iEvent]; }
        
    public int getEventUnlockingEventID1(int iEvent)    { return d_eventUnlockingEventID1[iEvent]; }
    public int getEventUnlockingEventID2(int iEvent)    { return d_eventUnlockingEventID2[iEvent]; }    
    public int getEventBountyRequired(int iEvent)    { return d_eventBountyRequired[iEvent]; }
    
    /**
     * Uses the current race's event index, so it is valid only while that index points at a loaded
     * event.
     */
    public byte getCurrentEventType()   		{ return getEventType(getCurrentRaceEventIndex()); }
    
    /**
     * Environments 0, 1 and 2 map to string ids 224, 223 and 225, note the swap of the first two.
     * Any other environment gives -1.
     */
    public int getEnvironmentName(int environment)
    {
    	switch(environment)
    	{
    	case 0:
    		return 224;
    		case 1:
    			return 223;
    		case 2:
    			return 225;
    		default:
    			return -1;
    	}
    }
    
    /**
     * Event types 5 and 6 are the cop-mode events.
     */
    public boolean isCopModeEvent(int ei)
    {
    	byte typ = getEventType(ei);
    	return (typ == 5 || typ == 6);
    }
    
    /**
     * The minimum and maximum difficulty are stored per event, and cop play takes the MathExt.mulF
     * branch instead of the raw value.
     */
    public int getCurrentEventDiffMin()      { return isPlayerCop() ? MathExt.mulF(d_eventDiffMinF[getCurrentRaceEventIndex()], 0) : d_eventDiffMinF[getCurrentRaceEventIndex()];}
    public int getCurrentEventDiffMax()     { return isPlayerCop() ? MathExt.mulF(d_eventDiffMaxF[getCurrentRaceEventIndex()], 0) : d_eventDiffMaxF[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficScale()  { return d_eventTrafficScaleF[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficMax() { return d_eventTrafficMax[getCurrentRaceEventIndex()]; }
    public int getCurrentEventTrafficFlags()  { return d_eventTrafficFlags[getCurrentRaceEventIndex()]; }
    
}
