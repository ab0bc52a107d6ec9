/*
 * Sound events are short indexes 0 to 11 into SOUND_DATA_SETS, which maps each event to a resource
 * identifier from ResourceConstants. The four music events all map to IDI_TWO_FINGERS_MID, and the
 * eight effect events all map to IDI_ACCEPT_MID.
 */
package constants;

/**
 * interface to describe static indexes for sound events
 */
public interface SoundEventConstants {
	/**
	 * The values run 0 to 11 without gaps so that each one doubles as an array index; a new event
	 * needs the next number and a matching entry at the same position.
	 */
	public final static short
	SOUNDEVENT_MUSIC_CHICAGO = 0,
	SOUNDEVENT_MUSIC_LONDON = 1,
	SOUNDEVENT_MUSIC_DESERT = 2,
	SOUNDEVENT_MUSIC_COUNTRY = 3,

	SOUNDEVENT_ACCEPT = 4,
	SOUNDEVENT_CANCEL = 5,
	SOUNDEVENT_SCROLL = 6,
	SOUNDEVENT_TIRES_SQUEAL = 7,
	SOUNDEVENT_IMPACT = 8,
	SOUNDEVENT_NITRO = 9,
	SOUNDEVENT_BREAK = 10,
	SOUNDEVENT_BURSTING_TIRE = 11;

	/**
	 * Entries must keep the order of the event values: SOUNDEVENT_NITRO = 9 reads the tenth entry,
	 * IDI_ACCEPT_MID (92).
	 */
	public final static int SOUND_DATA_SETS[] =
	{
		ResourceConstants.IDI_TWO_FINGERS_MID,  //SOUNDEVENT_MUSIC_CHICAGO
		ResourceConstants.IDI_TWO_FINGERS_MID,  //SOUNDEVENT_MUSIC_LONDON
		ResourceConstants.IDI_TWO_FINGERS_MID,  //SOUNDEVENT_MUSIC_DESERT
		ResourceConstants.IDI_TWO_FINGERS_MID,  //SOUNDEVENT_MUSIC_COUNTRY

		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_ACCEPT
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_CANCEL
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_SCROLL
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_TIRES_SQUEAL
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_IMPACT
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_NITRO
		ResourceConstants.IDI_ACCEPT_MID,  //SOUNDEVENT_BREAK
		ResourceConstants.IDI_ACCEPT_MID  //SOUNDEVENT_BURSTING_TIRE
	};
}
