/*
 * Defines integer IDs for text strings and the chunk numbers that group them. All are compile-time
 * constants that users share by implementing or referring to the interface. The string IDs form
 * one dense range from 0 to 306 with no gaps or repeats. MAX_STRING_ARRAY_SIZE is one past the
 * highest ID, so an array of that length has a slot for each ID. The chunk numbers are a second
 * numbering that overlaps the string IDs, and related IDs are kept in runs, several of which line
 * up at fixed offsets.
 */
package constants;

public interface IStringConstants
{
    /**
     * Chunk number for the first group, whose two IDs are listed indented beneath it; each later
     * group is marked the same way, by a CHUNK_ constant placed just before its first ID.
     */
    public final static int CHUNK_HDR =                                     0;
        /**
         * String ID 0 opens the dense range. Java copies these compile-time constants into each
         * class that uses them at that class's compile time, so after any renumbering every user
         * must be recompiled or it keeps the old numbers.
         */
        public final static int LANGUAGE_NAME_DISPLAYED =                       0;
        public final static int TXTID_LANGUAGE =                                1;
    /**
     * Chunk number 1 groups IDs 2 through 280. Its value equals TXTID_LANGUAGE, so a chunk number
     * and a string ID cannot be told apart by value and must not be passed where the other is
     * expected, even though both are plain ints.
     */
    public final static int CHUNK_GENERIC =                                 1;
        /**
         * IDs run from 2 here without gaps. Inserting an entry anywhere means adding one to every
         * later ID and raising MAX_STRING_ARRAY_SIZE by one; for example, a new ID after 280 moves
         * the MG_ IDs from 281–306 to 282–307 and the size to 308.
         */
        public final static int STRING_TIME_SEP	=                               2;
        public final static int STRING_THOUS_SEP =                              3;
        public final static int STRING_DECIMAL_SEP =                            4;
        public final static int STRING_CURRENCY =                               5;
        public final static int STRING_NA =                                     6;
        public final static int STRING_PAGE =                                   7;
        public final static int STRING_LOADING =                                8;
        /**
         * OFF precedes ON (9, 10), and STRING_OFF_BONUS and STRING_ON_BONUS keep that order at 279
         * and 280. Both pairs therefore sit exactly 270 apart, and adding 0 or 1 to either OFF ID
         * picks the matching label: 9 + 1 = 10, 279 + 1 = 280.
         */
        public final static int STRING_OFF =                                    9;
        public final static int STRING_ON =                                     10;
        public final static int STRING_SOUND =                                  11;
        public final static int STRING_VIBRATION =                              12;
        public final static int STRING_RESETDATA =                              13;
        public final static int STRING_MUSIC =                                  14;
        public final static int STRING_SFX =                                    15;
        public final static int CAMERA_ORIENTATION_GENERIC =                    16;
        public final static int STRING_QUICKRACE =                              17;
        public final static int STRING_CAREERMODE =                             18;
        public final static int STRING_NEWCAREER =                              19;
        public final static int STRING_OPTIONS =                                20;
        public final static int STRING_ABOUTTEXT =                              21;
        /**
         * The two about-text variants sit at 22 and 23, between STRING_ABOUTTEXT at 21 and
         * STRING_ABOUT at 24, so a range starting at STRING_ABOUT does not include them.
         */
        public final static int STRING_ABOUTTEXT_HIGH_CARS_4 =                  22;
        public final static int STRING_ABOUTTEXT_MID_CARS_4 =                   23;
        public final static int STRING_ABOUT =                                  24;
        public final static int STRING_HELP =                                   25;
        public final static int STRING_HELPTEXT_2D_NO_ROADBLOCKS_LOW =          26;
        public final static int STRING_MOREGAMES =                              27;
        public final static int STRING_EXIT =                                   28;
        public final static int STRING_TOTALS =                                 29;
        public final static int STRING_SELECTEVENT =                            30;
        public final static int STRING_RESUME_PAUSE_MENU =                      31;
        public final static int STRING_ABOUTTEXT_LEGAL =                        32;
        public final static int STRING_CAREER_CHOOSE_CAR =                      33;
        public final static int STRING_CAREER_CHOOSE_ROLE =                     34;
        /**
         * The role labels are adjacent at 35 and 36, so a role index of 0 or 1 added to
         * STRING_RACER selects one of them.
         */
        public final static int STRING_RACER =                                  35;
        public final static int STRING_POLICE =                                 36;
        public final static int STRING_LENGHT =                                 37;
        public final static int STRING_RESULTS_LAPS =                           38;
        /**
         * The three environment names at 39–41 recur in the same order as STRING_FOREST,
         * STRING_DESERT and STRING_COAST at 223–225, a fixed offset of 184. Environment index i
         * maps to 39 + i here and to 223 + i there; for example, i = 2 gives 41 and 225.
         */
        public final static int STRING_ENV_FOREST =                             39;
        public final static int STRING_ENV_DESERT =                             40;
        public final static int STRING_ENV_COAST =                              41;
        public final static int STRING_TIME_LIMIT =                             42;
        public final static int STRING_BEST_SPEED =                             43;
        public final static int STRING_BEST_BUSTED_HIGHSCORE =                  44;
        public final static int STRING_PAUSED =                                 45;
        public final static int STRING_RESTART_RACE =                           46;
        public final static int STRING_RESTART =                                47;
        public final static int STRING_CONFIRM_RESTART_RACE =                   48;
        public final static int STRING_RETURN_TO_MENU =                         49;
        public final static int STRING_CONFIRMSOUND =                           50;
        public final static int STRING_CONFIRMEXIT =                            51;
        public final static int STRING_CONFIRM_NEWTUTORIAL =                    52;
        public final static int STRING_CONFIRM_RETURN_TO_MENU_QUICKRACE =       53;
        public final static int STRING_CONFIRM_RESET =                          54;
        public final static int STRING_BUY =                                    55;
        public final static int STRING_BUY_ALL_EVENT_CONFIRMATION =             56;
        public final static int STRING_BUY_CAR_CONFIRMATION =                   57;
        public final static int STRING_UNLOCK_ALL_HUB_CONFIRMATION =            58;
        public final static int STRING_UNLOCK_CAR_CONFIRMATION =                59;
        public final static int STRING_BUY_HUB_ERROR =                          60;
        public final static int STRING_BUY_CAR_ERROR =                          61;
        public final static int STRING_BUY_ERROR =                              62;
        public final static int STRING_BUY_BOUNTY_MESSAGE =                     63;
        /**
         * The unnumbered wait entry at 64 is followed by its forms 1 to 3 at 65–67, so form n is
         * 64 + n, and n = 0 gives the unnumbered entry.
         */
        public final static int STRING_BILLING_WAIT =                           64;
        public final static int STRING_BILLING_WAIT_1 =                         65;
        public final static int STRING_BILLING_WAIT_2 =                         66;
        public final static int STRING_BILLING_WAIT_3 =                         67;
        /**
         * The eight make IDs at 68–75 and the model IDs at 76–83 list the same suffixes in the
         * same order, so each make sits exactly 8 below the model with its suffix. The first make,
         * 68, pairs with model 76, and the last, 75, with model 83.
         */
        public final static int STRING_CAR_MAKE_AUDI =                          68;
        public final static int STRING_CAR_MAKE_BMW =                           69;
        public final static int STRING_CAR_MAKE_DODGE =                         70;
        public final static int STRING_CAR_MAKE_KOENIGSEGG =                    71;
        public final static int STRING_CAR_MAKE_LAMBORGHINI =                   72;
        public final static int STRING_CAR_MAKE_MERCEDES =                      73;
        public final static int STRING_CAR_MAKE_PAGANI =                        74;
        public final static int STRING_CAR_MAKE_PORSCHE =                       75;
        public final static int STRING_CAR_MODEL_AUDI_R8 =                      76;
        public final static int STRING_CAR_MODEL_BMW_M3_COUPE =                 77;
        public final static int STRING_CAR_MODEL_DODGE_CHALLENGER =             78;
        public final static int STRING_CAR_MODEL_KOENIGSEGG_CCXR =              79;
        public final static int STRING_CAR_MODEL_LAMBORGHINI_GALLARDO =         80;
        public final static int STRING_CAR_MODEL_MERCEDES_SL65 =                81;
        public final static int STRING_CAR_MODEL_PAGANI_ZONDA =                 82;
        public final static int STRING_CAR_MODEL_PORSCHE_911 =                  83;
        /**
         * Models 84–89 have no make entry. Subtracting 8 from one of them gives another model ID
         * (84 − 8 = 76), not a make, so the offset of 8 holds only for 68–75.
         */
        public final static int STRING_CAR_MODEL_COP_STANDARD =                 84;
        public final static int STRING_CAR_MODEL_COP_UNDERCOVER =               85;
        public final static int STRING_CAR_MODEL_TAXI =                         86;
        public final static int STRING_CAR_MODEL_SUV =                          87;
        public final static int STRING_CAR_MODEL_VAN =                          88;
        public final static int STRING_CAR_MODEL_HATCH =                        89;
        /**
         * Three tuner-shop labels are adjacent at 90–92, but STRING_TUNERSHOP_ENGINE is at 203, so
         * the tuner-shop labels cannot be walked as one range starting at 90.
         */
        public final static int STRING_TUNERSHOP_NITRO =                        90;
        public final static int STRING_TUNERSHOP_TRANSMISSION =                 91;
        public final static int STRING_TUNERSHOP_TYRES =                        92;
        public final static int STRING_TUTORIAL =                       		93;
        public final static int STRING_PLAY_TUTORIAL_TRACK =                    94;
        public final static int STRING_TUTORIAL_ACCELERATION =                  95;
        /**
         * Tutorial messages run without a gap from 96 to 123, and the COP_ entries form the
         * sub-run 106–114 inside it.
         */
        public final static int STRING_TUTORIAL_MSG_ACCELERATION =              96;
        public final static int STRING_TUTORIAL_MSG_STEERING =                  97;
        public final static int STRING_TUTORIAL_MSG_TRAFFIC =                   98;
        public final static int STRING_TUTORIAL_MSG_SPEEDBREAKER =              99;
        public final static int STRING_TUTORIAL_MSG_NITRO =                     100;
        public final static int STRING_TUTORIAL_MSG_NITRO_GAIN =                101;
        public final static int STRING_TUTORIAL_MSG_PURSUIT =                   102;
        public final static int STRING_TUTORIAL_MSG_PURSUIT2 =                  103;
        public final static int STRING_TUTORIAL_MSG_LOSE_PURSUIT =              104;
        public final static int STRING_TUTORIAL_MSG_ROADBLOCKS =                105;
        public final static int STRING_TUTORIAL_MSG_COP_TIME =                  106;
        public final static int STRING_TUTORIAL_MSG_COP_INTRO =                 107;
        public final static int STRING_TUTORIAL_MSG_COP_SAFETY =                108;
        public final static int STRING_TUTORIAL_MSG_COP_PURSUIT =               109;
        public final static int STRING_TUTORIAL_MSG_COP_RAM =                   110;
        public final static int STRING_TUTORIAL_MSG_COP_ROADBLOCK =             111;
        public final static int STRING_TUTORIAL_MSG_COP_SPIKES =                112;
        public final static int STRING_TUTORIAL_MSG_COP_BUST =                  113;
        public final static int STRING_TUTORIAL_MSG_COP_END =                   114;
        public final static int STRING_TUTORIAL_MSG_NEW_CAREER_NO_ROADBLOCKS =  115;
        public final static int STRING_TUTORIAL_MSG_TOUR_SELECT =               116;
        /**
         * These seven messages (117–123) are not in the order of the STRING_EVENT_ run at 125–131,
         * so no single offset links the two. STRING_EVENT_SPRINT 125 − 8 gives 117, the sprint
         * message, but STRING_EVENT_KNOCKOUT 127 − 8 gives 119, the highway-chase message.
         */
        public final static int STRING_TUTORIAL_MSG_SPRINT =                    117;
        public final static int STRING_TUTORIAL_MSG_CIRCUIT =                   118;
        public final static int STRING_TUTORIAL_MSG_HIGHWAY_CHASE =             119;
        public final static int STRING_TUTORIAL_MSG_HIGHWAY_ESCAPE =            120;
        public final static int STRING_TUTORIAL_MSG_PATROL_MODE =               121;
        public final static int STRING_TUTORIAL_MSG_KNOCKOUT =                  122;
        public final static int STRING_TUTORIAL_MSG_SPEEDTRAP =                 123;
        public final static int STRING_TUTORIAL_AVAILABLE_IN_OPTIONS =          124;
        /**
         * The seven event names occupy 125–131 and are followed directly by STRING_EVENT_LOCKED at
         * 132, so a loop over event names must stop before 132.
         */
        public final static int STRING_EVENT_SPRINT =                           125;
        public final static int STRING_EVENT_CIRCUIT =                          126;
        public final static int STRING_EVENT_KNOCKOUT =                         127;
        public final static int STRING_EVENT_SPEEDTRAP =                        128;
        public final static int STRING_EVENT_HIGHWAY_ESCAPE =                   129;
        public final static int STRING_EVENT_HIGHWAY_CHASE =                    130;
        public final static int STRING_EVENT_PATROL_MODE =                      131;
        public final static int STRING_EVENT_LOCKED =                           132;
        public final static int STRING_UNLOCK_REQUEST =                         133;
        /**
         * Bronze, silver and gold are 134, 135 and 136, so a tier index from 0 to 2 added to
         * STRING_TROPHY_BRONZE gives the label.
         */
        public final static int STRING_TROPHY_BRONZE =                          134;
        public final static int STRING_TROPHY_SILVER =                          135;
        public final static int STRING_TROPHY_GOLD =                            136;
        /**
         * Trophy name and description pairs start here with a stride of 2, so name n is 135 + 2n
         * for n from 1 to 7 (name 7 is 149). Extra _KM descriptions at 151, 168 and 175 push later
         * pairs up by one each, and trophy 0 comes last.
         */
        public final static int STRING_TROPHY_NAME_1 =                          137;
        public final static int STRING_TROPHY_DESCRIPTION_1 =                   138;
        public final static int STRING_TROPHY_NAME_2 =                          139;
        public final static int STRING_TROPHY_DESCRIPTION_2 =                   140;
        public final static int STRING_TROPHY_NAME_3 =                          141;
        public final static int STRING_TROPHY_DESCRIPTION_3 =                   142;
        public final static int STRING_TROPHY_NAME_4 =                          143;
        public final static int STRING_TROPHY_DESCRIPTION_4 =                   144;
        public final static int STRING_TROPHY_NAME_5 =                          145;
        public final static int STRING_TROPHY_DESCRIPTION_5 =                   146;
        public final static int STRING_TROPHY_NAME_6 =                          147;
        public final static int STRING_TROPHY_DESCRIPTION_6 =                   148;
        public final static int STRING_TROPHY_NAME_7 =                          149;
        public final static int STRING_TROPHY_DESCRIPTION_7 =                   150;
        /**
         * This extra description shifts every later pair by one: by the stride alone name 8 would
         * be 151, but it is 152.
         */
        public final static int STRING_TROPHY_DESCRIPTION_7_KM =                151;
        public final static int STRING_TROPHY_NAME_8 =                          152;
        public final static int STRING_TROPHY_DESCRIPTION_8 =                   153;
        public final static int STRING_TROPHY_NAME_9 =                          154;
        public final static int STRING_TROPHY_DESCRIPTION_9 =                   155;
        public final static int STRING_TROPHY_NAME_10 =                         156;
        public final static int STRING_TROPHY_DESCRIPTION_10 =                  157;
        public final static int STRING_TROPHY_NAME_11 =                         158;
        public final static int STRING_TROPHY_DESCRIPTION_11 =                  159;
        public final static int STRING_TROPHY_NAME_12 =                         160;
        public final static int STRING_TROPHY_DESCRIPTION_12 =                  161;
        public final static int STRING_TROPHY_NAME_13 =                         162;
        public final static int STRING_TROPHY_DESCRIPTION_13 =                  163;
        public final static int STRING_TROPHY_NAME_14 =                         164;
        public final static int STRING_TROPHY_DESCRIPTION_14 =                  165;
        public final static int STRING_TROPHY_NAME_15 =                         166;
        public final static int STRING_TROPHY_DESCRIPTION_15 =                  167;
        /**
         * This is the second extra description, so names 16 to 18 sit two above the plain stride;
         * name 16 is 169 rather than 167.
         */
        public final static int STRING_TROPHY_DESCRIPTION_15_KM =               168;
        public final static int STRING_TROPHY_NAME_16 =                         169;
        public final static int STRING_TROPHY_DESCRIPTION_16 =                  170;
        public final static int STRING_TROPHY_NAME_17 =                         171;
        public final static int STRING_TROPHY_DESCRIPTION_17 =                  172;
        public final static int STRING_TROPHY_NAME_18 =                         173;
        public final static int STRING_TROPHY_DESCRIPTION_18 =                  174;
        /**
         * This is the third extra description, so names 19 to 25 sit three above the plain stride:
         * name 19 is 176 rather than 173, and name 25 is 188 rather than 185.
         */
        public final static int STRING_TROPHY_DESCRIPTION_18_KM =               175;
        public final static int STRING_TROPHY_NAME_19 =                         176;
        public final static int STRING_TROPHY_DESCRIPTION_19 =                  177;
        public final static int STRING_TROPHY_NAME_20 =                         178;
        public final static int STRING_TROPHY_DESCRIPTION_20 =                  179;
        public final static int STRING_TROPHY_NAME_21 =                         180;
        public final static int STRING_TROPHY_DESCRIPTION_21 =                  181;
        public final static int STRING_TROPHY_NAME_22 =                         182;
        public final static int STRING_TROPHY_DESCRIPTION_22 =                  183;
        public final static int STRING_TROPHY_NAME_23 =                         184;
        public final static int STRING_TROPHY_DESCRIPTION_23 =                  185;
        public final static int STRING_TROPHY_NAME_24 =                         186;
        public final static int STRING_TROPHY_DESCRIPTION_24 =                  187;
        public final static int STRING_TROPHY_NAME_25 =                         188;
        public final static int STRING_TROPHY_DESCRIPTION_25 =                  189;
        /**
         * Trophy 0 is numbered after trophy 25 rather than before trophy 1. Code that computes a
         * trophy's string ID from its index must therefore treat index 0 as its own case, with
         * name 190 and description 191.
         */
        public final static int STRING_TROPHY_NAME_0 =                          190;
        public final static int STRING_TROPHY_DESCRIPTION_0 =                   191;
        public final static int STRING_BEST_LAP =                               192;
        public final static int STRING_BEST_TIME =                              193;
        /**
         * These placing labels at 194–196 are in finishing order, as are STRING_FINISHED_FIRST to
         * STRING_FINISHED_THIRD at 262–264. A 0-based position p therefore gives 194 + p or 262 +
         * p; p = 1 gives 195 and 263.
         */
        public final static int STRING_FIRST_PLACE =                            194;
        public final static int STRING_SECOND_PLACE =                           195;
        public final static int STRING_THIRD_PLACE =                            196;
        public final static int STRING_TICKETS =                                197;
        public final static int STRING_TICKETS_PURE =                           198;
        public final static int STRING_NEW_RECORD =                             199;
        public final static int STRING_TOTAL_BOUNTY =                           200;
        public final static int STRING_DEMOLITION_BONUS =                       201;
        public final static int STRING_DESTROYED_PROPERTY =                     202;
        /**
         * This engine label is the fourth tuner-shop entry but is not next to the other three at
         * 90–92.
         */
        public final static int STRING_TUNERSHOP_ENGINE =                       203;
        public final static int STRING_TOTAL_SPEED =                            204;
        public final static int STRING_EOL_LAP_TIME =                           205;
        public final static int STRING_EOL_FINAL_LAP =                          206;
        public final static int STRING_RESULTS_LOSE =                           207;
        public final static int STRING_RESULTS_WIN =                            208;
        public final static int STRING_RESULTS_RANK =                           209;
        public final static int STRING_RESULTS_TIME =                           210;
        public final static int STRING_RESULTS_TARGET =                         211;
        public final static int STRING_RESULTS_REWARD =                         212;
        public final static int STRING_RESULTS_FAILED_REPLAY =                  213;
        /**
         * STRING_EVENT is a single label, distinct from the STRING_EVENT_ run at 125–132, and the
         * numbering continues here from 213 without a break.
         */
        public final static int STRING_EVENT =                          214;
        public final static int STRING_KO_CARSLEFT =                    215;
        public final static int STRING_FINISHED =                       216;
        public final static int STRING_LAP =                            217;
        public final static int STRING_HUD_LAP =                        218;
        public final static int STRING_HUD_POS =                        219;
        public final static int STRING_RETRY =                          220;
        public final static int STRING_RESULTS =                        221;
        public final static int STRING_SCORE_FORMAT =                        222;
        /**
         * These three follow the order of the environment run at 39–41, 184 above it.
         */
        public final static int STRING_FOREST =                         223;
        public final static int STRING_DESERT =                         224;
        public final static int STRING_COAST =                          225;
	 	/**
	 	 * From here the lines mix tabs and spaces, but each value is still one more than the one
	 	 * before it, continuing from 225.
	 	 */
	 	public final static int STRING_NOTIFY_UNLOCK_STAGE = 		226;
	 	public final static int STRING_CAR_UNLOCKED = 				227;
	 	public final static int STRING_LAST_RACE	= 				228;
	 	public final static int STRING_EXIT_TUTORIAL =              229;
	 	public final static int STRING_RESTART_EVENT =              230;
	 	public final static int STRING_RESUME_EVENT =              	231;
	 	public final static int STRING_TROPHY_CABINET =             232;
	 	/**
	 	 * Distance units (233, 234) and speed units (235, 236) each put the miles-based form
	 	 * first, so a unit index u of 0 or 1 gives 233 + u for distance and 235 + u for speed.
	 	 */
	 	public final static int STRING_MILES =                      233;
	 	public final static int STRING_KILOMETERS =                 234;
	 	public final static int STRING_MPH =                        235;
	 	public final static int STRING_KPH =                        236;
	 	public final static int STRING_UNITS =                      237;
	 	/**
	 	 * Day and night labels are adjacent at 238 and 239, so a 0-or-1 flag added to
	 	 * STRING_DAYTIME selects one.
	 	 */
	 	public final static int STRING_DAYTIME =                    238;
	 	public final static int STRING_NIGHTTIME =                  239;
	 	public final static int STRING_ENV_TYPE =                   240;
	 	public final static int STRING_PROGRESS =                   241;
	 	public final static int STRING_CAR_MARKERS =                242;
	 	public final static int STRING_TUTORIAL_STAGE =             243;
	 	public final static int STRING_CALLTOACTION =				244;
	 	public final static int STRING_PSA =						245;
	 	public final static int STRING_BUSTED =						246;
	 	public final static int STRING_EVADED =						247;
	 	public final static int STRING_CRASHED =					248;
	 	public final static int STRING_NEAR_MISS =					249;
	 	public final static int STRING_TOTALED =					250;
	 	public final static int STRING_KNOCKED =					251;
	 	public final static int STRING_TIRE =						252;
	 	public final static int STRING_BREAKTHROUGH =				253;
	 	public final static int STRING_LOSE =						254;
	 	public final static int STRING_CRUISER_TOTALED =			255;
	 	public final static int STRING_PURSUIT_COMMENCED =			256;
	 	public final static int STRING_ESCAPED =					257;
	 	public final static int STRING_SUSPECT_ESCAPED =			258;
	 	public final static int STRING_TIME_OUT =					259;
	 	public final static int STRING_SPEEDTRAP_SPEED =			260;
		public final static int STRING_CARS_LEFT =					261;
		/**
		 * The finishing messages at 262–264 run in the same order as the placing labels at
		 * 194–196, 68 above them.
		 */
		public final static int STRING_FINISHED_FIRST =				262;
		public final static int STRING_FINISHED_SECOND =			263;
		public final static int STRING_FINISHED_THIRD =				264;
	 	public final static int STRING_ROADBLOCK_AHEAD =			265;
	 	public final static int STRING_SPIKE_AHEAD =				266;
	 	public final static int STRING_AGGRESSIVE_NUDGE =			267;
	 	public final static int STRING_PROPERTY_DESTROYED =			268;
	 	public final static int STRING_DEMOLITION =					269;
	 	public final static int STRING_DEMOLITION_X =				270;
	 	public final static int STRING_HIT_AND_RUN =				271;
	 	public final static int STRING_SPEEDTRAP_AHEAD =			272;
	 	public final static int STRING_SHOP_BONUSES =				273;
	 	public final static int STRING_REMAINING_BOUNTY =			274;
	 	/**
	 	 * The two bonus names are 275 and 276, but their descriptions at 277 and 278 come in the
	 	 * reverse order. A description is therefore not the name plus a fixed offset: the
	 	 * multiplier is 275 with description 278, and speed freak is 276 with 277.
	 	 */
	 	public final static int STRING_BONUSES_MULTIPLIER =			275;
	 	public final static int STRING_BONUSES_SPEED_FREAK =		276;
	 	public final static int STRING_BONUSES_SPEED_FREAK_DESC =	277;
	 	public final static int STRING_BONUSES_MULTIPLIER_DESC =	278;
	 	/**
	 	 * These are the last generic IDs, closing the range 2–280 that belongs to CHUNK_GENERIC;
	 	 * the MG_ IDs start at 281.
	 	 */
	 	public final static int STRING_OFF_BONUS =					279;
	 	public final static int STRING_ON_BONUS =					280;
	 	
    /**
     * Chunk number 2 groups the MG_ IDs 281–306, which, unlike the groups above, are not indented
     * beneath their chunk constant.
     */
    public final static int CHUNK_MG =                                      2;
    /**
     * The first nine entries are NAME, CTG, TAG triples with a stride of 3 (names at 281, 284 and
     * 287). Field f of triple t is 281 + 3t + f for t and f from 0 to 2; for example, t = 2, f = 1
     * gives 288.
     */
    public final static int MG_NAME_TET =                                   281;
    public final static int MG_CTG_TET =                                    282;
    public final static int MG_TAG_TET =                                    283;
    public final static int MG_NAME_MHA =                                   284;
    public final static int MG_CTG_MHA =                                    285;
    public final static int MG_TAG_MHA =                                    286;
    public final static int MG_NAME_FNR =                                   287;
    public final static int MG_CTG_FNR =                                    288;
    public final static int MG_TAG_FNR =                                    289;
    /**
     * The entries at 290–300 come between the triples and the later names.
     */
    public final static int MG_STATIC =                                     290;
    public final static int MG_GENERIC =                                    291;
    public final static int MG_GENERIC_BTN =                                292;
    public final static int MG_GENERIC_NAME =                               293;
    public final static int MG_CONFIRM =                                    294;
    public final static int MG_SELECT =                                     295;
    public final static int MG_BACK =                                       296;
    public final static int MG_YES =                                        297;
    public final static int MG_NO =                                         298;
    public final static int MG_TITLE =                                      299;
    public final static int MG_BUY =                                        300;
    /**
     * These six names at 301–306 have no CTG or TAG entries, so the stride-3 rule above ends at
     * 289.
     */
    public final static int MG_NAME_F08 =                                   301;
    public final static int MG_NAME_MHN =                                   302;
    public final static int MG_NAME_SM2 =                                   303;
    public final static int MG_NAME_NFS =                                   304;
    public final static int MG_NAME_MONOWW =                                305;
    public final static int MG_NAME_SPORE1 =                                306;

    /**
     * This is one more than the highest ID, 306, written as a literal rather than computed from
     * the IDs. Adding an ID past 306 without raising it leaves that ID outside an array of this
     * size.
     */
    public final static int MAX_STRING_ARRAY_SIZE =                         307;

    /**
     * This is a plain literal, not derived from the CHUNK_ constants above, so adding or removing
     * a chunk constant does not change it.
     */
    public final static int NUM_CHUNKS = 2;
}
