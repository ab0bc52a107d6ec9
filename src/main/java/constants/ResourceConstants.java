package constants;

/**
 *interface to store all resource identifiers
 */
public interface ResourceConstants {
	/**
	 * Each ID is also the index into RESOURCE_FILESIZE_LIST and RESOURCE_FILENAMES_LIST, so IDs
	 * must stay 0..113 with no gaps. Data resources come first, then fonts (83..90), then sounds
	 * (91..111), then IDI_HDR and IDI_MOREGAMES. Inserting an entry shifts every later ID and the
	 * group offsets below, so all three lists and the offsets must change together. Example:
	 * IDI_CARS_BIN = 6 selects "/cars.bin" with size 661.
	 */
	public final static short	//keep in order of filename/filesize
	IDI_ANIMDATA_BIN = 0,
	IDI_BACKGROUND0_PNG = 1,
	IDI_BACKGROUND1_PNG = 2,
	IDI_BACKGROUND2_PNG = 3,
	IDI_BACKGROUND_BARS_PNG = 4,
	IDI_BRAKELIGHTS_PNG = 5,
	IDI_CARS_BIN = 6,
	IDI_CAR_COP_STANDARD_00_PNG = 7,
	IDI_CAR_COP_STANDARD_00_SCALE_PNG = 8,
	IDI_CAR_COP_STANDARD_ANGLES_PNG = 9,
	IDI_CAR_COP_STANDARD_FLIP_PNG = 10,
	IDI_CAR_CRASHED_GENERIC_PNG = 11,
	IDI_CAR_GALLARDO_00_PNG = 12,
	IDI_CAR_GALLARDO_00_SCALE_PNG = 13,
	IDI_CAR_GALLARDO_ANGLES_PNG = 14,
	IDI_CAR_GALLARDO_FLIP_PNG = 15,
	IDI_CAR_GALLARDO_SELECT_PNG = 16,
	IDI_CAR_KOENIGSEGG_00_PNG = 17,
	IDI_CAR_KOENIGSEGG_00_SCALE_PNG = 18,
	IDI_CAR_KOENIGSEGG_ANGLES_PNG = 19,
	IDI_CAR_KOENIGSEGG_FLIP_PNG = 20,
	IDI_CAR_KOENIGSEGG_SELECT_PNG = 21,
	IDI_CAR_PORSCHE911_00_PNG = 22,
	IDI_CAR_PORSCHE911_00_SCALE_PNG = 23,
	IDI_CAR_PORSCHE911_ANGLES_PNG = 24,
	IDI_CAR_PORSCHE911_FLIP_PNG = 25,
	IDI_CAR_PORSCHE911_SELECT_PNG = 26,
	IDI_CAR_SEDAN_00_PNG = 27,
	IDI_CAR_SEDAN_00_SCALE_PNG = 28,
	IDI_CAR_SEDAN_FRONT_00_PNG = 29,
	IDI_CAR_SEDAN_FRONT_00_SCALE_PNG = 30,
	IDI_COASTAL_01_BIN = 31,
	IDI_COASTAL_02_BIN = 32,
	IDI_COASTAL_03_BIN = 33,
	IDI_COASTAL_04_BIN = 34,
	IDI_COASTAL_05_BIN = 35,
	IDI_COLOR_BIN = 36,
	IDI_COP_LIGHTS_PNG = 37,
	IDI_CUP_ING_PNG = 38,
	IDI_DESERT_01_BIN = 39,
	IDI_DESERT_02_BIN = 40,
	IDI_DESERT_03_BIN = 41,
	IDI_DESERT_04_BIN = 42,
	IDI_DESERT_05_BIN = 43,
	IDI_DRIFTSMOKE_PNG = 44,
	IDI_EA_LOGO_PNG = 45,
	IDI_EVENTS_BIN = 46,
	IDI_FLOW_BIN = 47,
	IDI_FOREST_01_BIN = 48,
	IDI_FOREST_02_BIN = 49,
	IDI_FOREST_03_BIN = 50,
	IDI_FOREST_04_BIN = 51,
	IDI_FOREST_05_BIN = 52,
	IDI_FOREST_TUTORIAL_01_BIN = 53,
	IDI_HUD_PNG = 54,
	IDI_HUD_STARTINGLIGHTS_PNG = 55,
	IDI_IMAGE_BIN = 56,
	IDI_IMPACT_SPARKS_PNG = 57,
	IDI_KEYFRAMES_BIN = 58,
	IDI_LAYOUTS2_BIN = 59,
	IDI_LAYOUT_HUD_PNG = 60,
	IDI_MAP_PNG = 61,
	IDI_MASTER_LAYOUT_PNG = 62,
	IDI_MASTER_LAYOUT_BE_PNG = 63,
	IDI_NITRO_FLAMES_PNG = 64,
	IDI_OBJECTS_BIN = 65,
	IDI_OFFROAD_DUST_PNG = 66,
	IDI_PICTURE_01_PNG = 67,
	IDI_PICTURE_02_PNG = 68,
	IDI_PICTURE_03_PNG = 69,
	IDI_SELECT_CAR_1_PNG = 70,
	IDI_SELECT_CAR_2_PNG = 71,
	IDI_SHADOW_PNG = 72,
	IDI_SKYLINE_COAST_PNG = 73,
	IDI_SKYLINE_DESERT_PNG = 74,
	IDI_SKYLINE_FOREST_PNG = 75,
	IDI_SPLINES_BIN = 76,
	IDI_TARGET_PNG = 77,
	IDI_TRACKIMAGE_BIN = 78,
	IDI_TRACKS_BIN = 79,
	IDI_TRACK_PACKED_PNG = 80,
	IDI_TUNERSHOP_BIN = 81,
	IDI_WHEELS_RIGHT_PNG = 82,
	IDI_0FONT_NUMBERS_PNG = 83,
	IDI_0FONT_NUMBERS_RFF = 84,
	IDI_0FONT_SHIFT_SMALL2_PNG = 85,
	IDI_0FONT_SHIFT_SMALL2_RFF = 86,
	IDI_0FONT_SHIFT_SMALL3_PNG = 87,
	IDI_0FONT_SHIFT_SMALL3_RFF = 88,
	IDI_0SMALL_WHITE_PNG = 89,
	IDI_0SMALL_WHITE_RFF = 90,
	IDI_ACCEPT_AMR = 91,
	IDI_ACCEPT_MID = 92,
	IDI_ACCEPT_WAV = 93,
	IDI_BREAK_AMR = 94,
	IDI_BREAK_WAV = 95,
	IDI_BURSTING_TIRE_AMR = 96,
	IDI_BURSTING_TIRE_WAV = 97,
	IDI_CANCEL_AMR = 98,
	IDI_CANCEL_WAV = 99,
	IDI_IMPACT_AMR = 100,
	IDI_IMPACT_WAV = 101,
	IDI_NITRO_AMR = 102,
	IDI_NITRO_WAV = 103,
	IDI_QEMISTS_MID = 104,
	IDI_ROOTBEER_MID = 105,
	IDI_SCROLL_AMR = 106,
	IDI_SCROLL_WAV = 107,
	IDI_TIRES_SQUEAL_AMR = 108,
	IDI_TIRES_SQUEAL_WAV = 109,
	IDI_TRACK4_MID = 110,
	IDI_TWO_FINGERS_MID = 111,
	IDI_HDR = 112,
	IDI_MOREGAMES = 113;

	/**
	 * These are the first IDs of each group and must match the IDs above: 0x53 = 83 =
	 * IDI_0FONT_NUMBERS_PNG, 0x5b = 91 = IDI_ACCEPT_AMR, 0x70 = 112 = IDI_HDR. The size of a group
	 * is the gap to the next offset. For example, fonts span 91 - 83 = 8 IDs and sounds span 112 -
	 * 91 = 21 IDs. If a group gains or loses an entry, the offsets after it must move by the same
	 * amount.
	 */
	public final static short
	IDI_OFFSET_DATA = 0,
	IDI_OFFSET_FONTS = 0x53,
	IDI_OFFSET_SOUNDS = 0x5b,
	IDI_OFFSET_TEXT = 0x70;

	/**
	 * Sizes in bytes, indexed by resource ID, so there must be one entry per ID (114 in all) in ID
	 * order. Example: index 6 (IDI_CARS_BIN) gives 661. If one entry is missing or out of place,
	 * every later ID reads the size of a different file. If a resource file changes, this value
	 * must change with it. Several sounds share the same figures, such as 1006 and 8044 for the
	 * impact, nitro and bursting tire AMR/WAV pairs, so equal sizes are expected here.
	 */
	public final static int RESOURCE_FILESIZE_LIST[]=
	{
		21921,  //IDI_ANIMDATA_BIN
		17083,  //IDI_BACKGROUND0_PNG
		10020,  //IDI_BACKGROUND1_PNG
		4951,  //IDI_BACKGROUND2_PNG
		1015,  //IDI_BACKGROUND_BARS_PNG
		377,  //IDI_BRAKELIGHTS_PNG
		661,  //IDI_CARS_BIN
		2678,  //IDI_CAR_COP_STANDARD_00_PNG
		1309,  //IDI_CAR_COP_STANDARD_00_SCALE_PNG
		3964,  //IDI_CAR_COP_STANDARD_ANGLES_PNG
		785,  //IDI_CAR_COP_STANDARD_FLIP_PNG
		2621,  //IDI_CAR_CRASHED_GENERIC_PNG
		1917,  //IDI_CAR_GALLARDO_00_PNG
		1502,  //IDI_CAR_GALLARDO_00_SCALE_PNG
		3443,  //IDI_CAR_GALLARDO_ANGLES_PNG
		1084,  //IDI_CAR_GALLARDO_FLIP_PNG
		2822,  //IDI_CAR_GALLARDO_SELECT_PNG
		1773,  //IDI_CAR_KOENIGSEGG_00_PNG
		1317,  //IDI_CAR_KOENIGSEGG_00_SCALE_PNG
		3460,  //IDI_CAR_KOENIGSEGG_ANGLES_PNG
		1093,  //IDI_CAR_KOENIGSEGG_FLIP_PNG
		2927,  //IDI_CAR_KOENIGSEGG_SELECT_PNG
		1996,  //IDI_CAR_PORSCHE911_00_PNG
		1935,  //IDI_CAR_PORSCHE911_00_SCALE_PNG
		3942,  //IDI_CAR_PORSCHE911_ANGLES_PNG
		1221,  //IDI_CAR_PORSCHE911_FLIP_PNG
		3208,  //IDI_CAR_PORSCHE911_SELECT_PNG
		1890,  //IDI_CAR_SEDAN_00_PNG
		1095,  //IDI_CAR_SEDAN_00_SCALE_PNG
		1928,  //IDI_CAR_SEDAN_FRONT_00_PNG
		1393,  //IDI_CAR_SEDAN_FRONT_00_SCALE_PNG
		1705,  //IDI_COASTAL_01_BIN
		1239,  //IDI_COASTAL_02_BIN
		1759,  //IDI_COASTAL_03_BIN
		1047,  //IDI_COASTAL_04_BIN
		1628,  //IDI_COASTAL_05_BIN
		747,  //IDI_COLOR_BIN
		338,  //IDI_COP_LIGHTS_PNG
		282,  //IDI_CUP_ING_PNG
		1132,  //IDI_DESERT_01_BIN
		1220,  //IDI_DESERT_02_BIN
		1242,  //IDI_DESERT_03_BIN
		1220,  //IDI_DESERT_04_BIN
		1427,  //IDI_DESERT_05_BIN
		1316,  //IDI_DRIFTSMOKE_PNG
		1091,  //IDI_EA_LOGO_PNG
		2674,  //IDI_EVENTS_BIN
		794,  //IDI_FLOW_BIN
		1019,  //IDI_FOREST_01_BIN
		1528,  //IDI_FOREST_02_BIN
		1293,  //IDI_FOREST_03_BIN
		1089,  //IDI_FOREST_04_BIN
		937,  //IDI_FOREST_05_BIN
		744,  //IDI_FOREST_TUTORIAL_01_BIN
		2302,  //IDI_HUD_PNG
		1332,  //IDI_HUD_STARTINGLIGHTS_PNG
		1674,  //IDI_IMAGE_BIN
		362,  //IDI_IMPACT_SPARKS_PNG
		114,  //IDI_KEYFRAMES_BIN
		20249,  //IDI_LAYOUTS2_BIN
		769,  //IDI_LAYOUT_HUD_PNG
		5741,  //IDI_MAP_PNG
		2444,  //IDI_MASTER_LAYOUT_PNG
		2462,  //IDI_MASTER_LAYOUT_BE_PNG
		1182,  //IDI_NITRO_FLAMES_PNG
		226,  //IDI_OBJECTS_BIN
		970,  //IDI_OFFROAD_DUST_PNG
		9716,  //IDI_PICTURE_01_PNG
		8348,  //IDI_PICTURE_02_PNG
		8796,  //IDI_PICTURE_03_PNG
		11765,  //IDI_SELECT_CAR_1_PNG
		12527,  //IDI_SELECT_CAR_2_PNG
		250,  //IDI_SHADOW_PNG
		3556,  //IDI_SKYLINE_COAST_PNG
		3416,  //IDI_SKYLINE_DESERT_PNG
		4293,  //IDI_SKYLINE_FOREST_PNG
		225,  //IDI_SPLINES_BIN
		172,  //IDI_TARGET_PNG
		513,  //IDI_TRACKIMAGE_BIN
		129,  //IDI_TRACKS_BIN
		7875,  //IDI_TRACK_PACKED_PNG
		137,  //IDI_TUNERSHOP_BIN
		1354,  //IDI_WHEELS_RIGHT_PNG
		424,  //IDI_0FONT_NUMBERS_PNG
		168,  //IDI_0FONT_NUMBERS_RFF
		2095,  //IDI_0FONT_SHIFT_SMALL2_PNG
		3258,  //IDI_0FONT_SHIFT_SMALL2_RFF
		5626,  //IDI_0FONT_SHIFT_SMALL3_PNG
		3282,  //IDI_0FONT_SHIFT_SMALL3_RFF
		1631,  //IDI_0SMALL_WHITE_PNG
		1794,  //IDI_0SMALL_WHITE_RFF
		806,  //IDI_ACCEPT_AMR
		145,  //IDI_ACCEPT_MID
		6334,  //IDI_ACCEPT_WAV
		358,  //IDI_BREAK_AMR
		3564,  //IDI_BREAK_WAV
		1006,  //IDI_BURSTING_TIRE_AMR
		8044,  //IDI_BURSTING_TIRE_WAV
		126,  //IDI_CANCEL_AMR
		959,  //IDI_CANCEL_WAV
		1006,  //IDI_IMPACT_AMR
		8044,  //IDI_IMPACT_WAV
		1006,  //IDI_NITRO_AMR
		8044,  //IDI_NITRO_WAV
		15396,  //IDI_QEMISTS_MID
		21601,  //IDI_ROOTBEER_MID
		146,  //IDI_SCROLL_AMR
		1043,  //IDI_SCROLL_WAV
		766,  //IDI_TIRES_SQUEAL_AMR
		6044,  //IDI_TIRES_SQUEAL_WAV
		16261,  //IDI_TRACK4_MID
		13814,  //IDI_TWO_FINGERS_MID
		294,  //IDI_HDR
		176	 //IDI_MOREGAMES
	};

	/**
	 * Paths indexed by resource ID, parallel to RESOURCE_FILESIZE_LIST, so both lists must have
	 * the same length and order. The blank lines group entries ten at a time and have no effect on
	 * indexing. The last two paths have no extension, unlike the rest.
	 */
	public final static String RESOURCE_FILENAMES_LIST[]=
	{ 	//keep order of IDs
		"/animdata.bin",  			//IDI_ANIMDATA_BIN
		"/background0.png",  		//IDI_BACKGROUND0_PNG
		"/background1.png",  		//IDI_BACKGROUND1_PNG
		"/background2.png",  		//IDI_BACKGROUND2_PNG
		"/background_bars.png",  	//IDI_BACKGROUND_BARS_PNG
		"/brakelights.png",  		//IDI_BRAKELIGHTS_PNG
		"/cars.bin",  				//IDI_CARS_BIN
		"/car_cop_standard_00.png",  //IDI_CAR_COP_STANDARD_00_PNG
		"/car_cop_standard_00_scale.png",  //IDI_CAR_COP_STANDARD_00_SCALE_PNG

		"/car_cop_standard_angles.png",  //IDI_CAR_COP_STANDARD_ANGLES_PNG
		"/car_cop_standard_flip.png",  //IDI_CAR_COP_STANDARD_FLIP_PNG
		"/car_crashed_generic.png",  //IDI_CAR_CRASHED_GENERIC_PNG
		"/car_gallardo_00.png",  	//IDI_CAR_GALLARDO_00_PNG
		"/car_gallardo_00_scale.png",  //IDI_CAR_GALLARDO_00_SCALE_PNG
		"/car_gallardo_angles.png",  //IDI_CAR_GALLARDO_ANGLES_PNG
		"/car_gallardo_flip.png",  //IDI_CAR_GALLARDO_FLIP_PNG
		"/car_gallardo_select.png",  //IDI_CAR_GALLARDO_SELECT_PNG
		"/car_koenigsegg_00.png",  	//IDI_CAR_KOENIGSEGG_00_PNG
		"/car_koenigsegg_00_scale.png",  //IDI_CAR_KOENIGSEGG_00_SCALE_PNG

		"/car_koenigsegg_angles.png",  //IDI_CAR_KOENIGSEGG_ANGLES_PNG
		"/car_koenigsegg_flip.png",  //IDI_CAR_KOENIGSEGG_FLIP_PNG
		"/car_koenigsegg_select.png",  //IDI_CAR_KOENIGSEGG_SELECT_PNG
		"/car_porsche911_00.png",  	//IDI_CAR_PORSCHE911_00_PNG
		"/car_porsche911_00_scale.png",  //IDI_CAR_PORSCHE911_00_SCALE_PNG
		"/car_porsche911_angles.png",  //IDI_CAR_PORSCHE911_ANGLES_PNG
		"/car_porsche911_flip.png",  //IDI_CAR_PORSCHE911_FLIP_PNG
		"/car_porsche911_select.png",  //IDI_CAR_PORSCHE911_SELECT_PNG
		"/car_sedan_00.png",  		//IDI_CAR_SEDAN_00_PNG
		"/car_sedan_00_scale.png",  //IDI_CAR_SEDAN_00_SCALE_PNG

		"/car_sedan_front_00.png",  //IDI_CAR_SEDAN_FRONT_00_PNG
		"/car_sedan_front_00_scale.png",  //IDI_CAR_SEDAN_FRONT_00_SCALE_PNG
		"/coastal_01.bin",  		//IDI_COASTAL_01_BIN
		"/coastal_02.bin",  		//IDI_COASTAL_02_BIN
		"/coastal_03.bin",  		//IDI_COASTAL_03_BIN
		"/coastal_04.bin",  		//IDI_COASTAL_04_BIN
		"/coastal_05.bin",  		//IDI_COASTAL_05_BIN
		"/color.bin",  				//IDI_COLOR_BIN
		"/cop_lights.png",  		//IDI_COP_LIGHTS_PNG
		"/cup_ing.png",  			//IDI_CUP_ING_PNG

		"/desert_01.bin",  			//IDI_DESERT_01_BIN
		"/desert_02.bin",  			//IDI_DESERT_02_BIN
		"/desert_03.bin",  			//IDI_DESERT_03_BIN
		"/desert_04.bin",  			//IDI_DESERT_04_BIN
		"/desert_05.bin",  			//IDI_DESERT_05_BIN
		"/driftsmoke.png",  		//IDI_DRIFTSMOKE_PNG
		"/ea_logo.png",  			//IDI_EA_LOGO_PNG
		"/events.bin",  			//IDI_EVENTS_BIN
		"/flow.bin",  				//IDI_FLOW_BIN
		"/forest_01.bin",  			//IDI_FOREST_01_BIN

		"/forest_02.bin",  			//IDI_FOREST_02_BIN
		"/forest_03.bin",  			//IDI_FOREST_03_BIN
		"/forest_04.bin",  			//IDI_FOREST_04_BIN
		"/forest_05.bin",  			//IDI_FOREST_05_BIN
		"/forest_tutorial_01.bin",  //IDI_FOREST_TUTORIAL_01_BIN
		"/hud.png",  				//IDI_HUD_PNG
		"/hud_startinglights.png",  //IDI_HUD_STARTINGLIGHTS_PNG
		"/image.bin",  				//IDI_IMAGE_BIN
		"/impact_sparks.png",  		//IDI_IMPACT_SPARKS_PNG
		"/keyframes.bin",  			//IDI_KEYFRAMES_BIN

		"/layouts2.bin",  			//IDI_LAYOUTS2_BIN
		"/layout_hud.png",  		//IDI_LAYOUT_HUD_PNG
		"/map.png",  				//IDI_MAP_PNG
		"/master_layout.png",  		//IDI_MASTER_LAYOUT_PNG
		"/master_layout_be.png",  	//IDI_MASTER_LAYOUT_BE_PNG
		"/nitro_flames.png",  		//IDI_NITRO_FLAMES_PNG
		"/objects.bin",  			//IDI_OBJECTS_BIN
		"/offroad_dust.png",  		//IDI_OFFROAD_DUST_PNG
		"/picture_01.png",  		//IDI_PICTURE_01_PNG
		"/picture_02.png",  		//IDI_PICTURE_02_PNG

		"/picture_03.png",  		//IDI_PICTURE_03_PNG
		"/select_car_1.png",  		//IDI_SELECT_CAR_1_PNG
		"/select_car_2.png",  		//IDI_SELECT_CAR_2_PNG
		"/shadow.png",  			//IDI_SHADOW_PNG
		"/skyline_coast.png",  		//IDI_SKYLINE_COAST_PNG
		"/skyline_desert.png",  	//IDI_SKYLINE_DESERT_PNG
		"/skyline_forest.png",  	//IDI_SKYLINE_FOREST_PNG
		"/splines.bin",  			//IDI_SPLINES_BIN
		"/target.png",  			//IDI_TARGET_PNG
		"/trackimage.bin",  		//IDI_TRACKIMAGE_BIN

		"/tracks.bin",  			//IDI_TRACKS_BIN
		"/track_packed.png",  		//IDI_TRACK_PACKED_PNG
		"/tunershop.bin",  			//IDI_TUNERSHOP_BIN
		"/wheels_right.png",  		//IDI_WHEELS_RIGHT_PNG
		"/0font_numbers.png",  		//IDI_0FONT_NUMBERS_PNG
		"/0font_numbers.rff",  		//IDI_0FONT_NUMBERS_RFF
		"/0font_shift_small2.png",  //IDI_0FONT_SHIFT_SMALL2_PNG
		"/0font_shift_small2.rff",  //IDI_0FONT_SHIFT_SMALL2_RFF
		"/0font_shift_small3.png",  //IDI_0FONT_SHIFT_SMALL3_PNG
		"/0font_shift_small3.rff",  //IDI_0FONT_SHIFT_SMALL3_RFF

		"/0small_white.png",  		//IDI_0SMALL_WHITE_PNG
		"/0small_white.rff",  		//IDI_0SMALL_WHITE_RFF
		"/accept.amr",  			//IDI_ACCEPT_AMR
		"/accept.mid",  			//IDI_ACCEPT_MID
		"/accept.wav",  			//IDI_ACCEPT_WAV
		"/break.amr",  				//IDI_BREAK_AMR
		"/break.wav",  				//IDI_BREAK_WAV
		"/bursting_tire.amr",  		//IDI_BURSTING_TIRE_AMR
		"/bursting_tire.wav",  		//IDI_BURSTING_TIRE_WAV
		"/cancel.amr",  			//IDI_CANCEL_AMR

		"/cancel.wav",  			//IDI_CANCEL_WAV
		"/impact.amr",  			//IDI_IMPACT_AMR
		"/impact.wav",  			//IDI_IMPACT_WAV
		"/nitro.amr",  				//IDI_NITRO_AMR
		"/nitro.wav",  				//IDI_NITRO_WAV
		"/qemists.mid",  			//IDI_QEMISTS_MID
		"/rootbeer.mid",  			//IDI_ROOTBEER_MID
		"/scroll.amr",  			//IDI_SCROLL_AMR
		"/scroll.wav",  			//IDI_SCROLL_WAV
		"/tires_squeal.amr",  		//IDI_TIRES_SQUEAL_AMR

		"/tires_squeal.wav",  		//IDI_TIRES_SQUEAL_WAV
		"/track4.mid",  			//IDI_TRACK4_MID
		"/two_fingers.mid", 		//IDI_TWO_FINGERS_MID
		"/hdr",						//IDI_HDR
		"/moregames"				//IDI_MOREGAMES
	};

}
