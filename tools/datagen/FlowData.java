import java.io.File;
import java.io.IOException;

/**
 * Writes /flow.bin (FORMATS.md section 4): the FORMATS.md 4.6 table, fitted to game.SceneMenu.
 *
 * Changes against the 4.6 table (for the layouts, UiData):
 * - State 0x45 (69) is added: the tuner shop, pushed from CAREER_CHOOSECAR by OK on an owned car.
 *   Layout SELECTCAR_BACKGROUND (40), menu 10 (TUNER, vertical: SPD, ACC, HDL, NIT; one action-0
 *   layout event per item). Strings: 80-83 upgrade levels, 84 upgrade price, 85 car name, 4 money.
 * - Menu 10 (TUNER) is added, so there are 11 menus.
 * - CAREER_CHOOSECAR: L/R browse every buyable car; OK = CHOOSE_CAR_CAREER (owned car: make it
 *   active and open the tuner shop; other car: buy it, through CONFIRM_CAR_UNLOCK);
 *   U = SELL_CAR (the shown car, not the last one); D = TRADE_CAR (the active car for the shown
 *   one, through CONFIRM_CAR_UNLOCK); BACK = POP.
 * - CAREER_PRERACE: R pushes BONUS_CAREER (the two bonuses for the next race).
 * - CAREER_PROFILE_DIAMOND: R swaps to CAREER_PROFILE_SUMMARY (L swaps back); OK in either pushes
 *   MENU_TROPHY_LIST. The summary has a layout of its own, 71 (the profile's figures).
 * - MENU_NEWCAREER_TUTORIAL_CONF / MENU_QUICKRACE_TUTORIAL_CONF: OK = START_TUTORIAL, BACK swaps to
 *   the matching _TUTORIAL_INFO ("tutorial in options"); there OK = RESET_CAREER / swap to
 *   MENU_QUICKRACE_ROLESELECT, BACK = POP. The scene opens the offers only while the tutorial is
 *   not completed.
 * - LANGUAGE items carry the language index (0-5) as event data.
 * - PAUSE_MAIN has the five items of the table (RESUME_GAME, RETRY, HELP, OPTIONS, RETURN_TO_MENU).
 */
final class FlowData {
   // triggers
   static final int L = 1, R = 2, U = 3, D = 4, OK = 5, BACK = 6, SEL = 7, AF = 8;

   // actions
   static final int TR = 1, PUSH = 2, POP = 3, SWAP = 4;
   static final int INTRO_OPTION_SOUND = 0x05, PAGE_NEXT = 0x07, PAGE_BACK = 0x08,
         MAYBE_MENU_MAIN = 0x09, MAYBE_NEW_CAREER = 0x0a, RESET_CAREER = 0x0b, RESET = 0x0c,
         EXIT = 0x0d, OPTION_SOUND = 0x0e, OPTION_SOUND_LEFT = 0x0f, OPTION_VIBRATION = 0x10,
         OPTION_CARMARKERS = 0x11, OPTION_SPEEDUNITS = 0x12, OPTION_LANGUAGE = 0x13,
         NEXT_CAR = 0x14, PREVIOUS_CAR = 0x15, CHOOSE_CAR_QUICKRACE = 0x17,
         CHOOSE_CAR_CAREER = 0x18, SELL_CAR = 0x1a, TRADE_CAR = 0x1b, SELECT_UPGRADE = 0x1c,
         BUY_UPGRADE = 0x1d, DISMISS_NOTIFY_REWARD = 0x1e, DISMISS_CONGRATULATIONS = 0x1f,
         GOTO_QUICKRACE = 0x20, GOTO_CAREER = 0x21, START_TUTORIAL = 0x22,
         SELECT_ROLE_COP = 0x24, SELECT_ROLE_RACER = 0x25, SELECT_RACE = 0x2a,
         START_RACE = 0x2b, RESTART_RACE = 0x2d, MAYBE_RETRY = 0x2e, RETURN_TO_MENU = 0x2f,
         NEXT_EVENT_LEFT = 0x30, NEXT_EVENT_RIGHT = 0x31, NEXT_EVENT_UP = 0x32,
         NEXT_EVENT_DOWN = 0x33, CHOOSE_EVENT = 0x34, TROPHY_UP = 0x35, TROPHY_DOWN = 0x36,
         TROPHY_LEFT = 0x37, TROPHY_RIGHT = 0x38, REJECT_CAR_UNLOCK = 0x39,
         CONFIRM_CAR_UNLOCK = 0x3a, REJECT_EVENT_UNLOCK = 0x3b, CONFIRM_EVENT_UNLOCK = 0x3c,
         INVENTORY_BACK = 0x3d, INVENTORY_OK = 0x3e, BONUS_SF_ITEM_SELECT = 0x49,
         BONUS_MP_ITEM_SELECT = 0x4a, UNLOCK_NEW_CAR_OK = 0x4b, UNLOCK_NEW_HUB_OK = 0x4c,
         BILLING_ERROR_OK = 0x4d, BILLING_ERROR_BONUS_OK = 0x4e, BILLING_WAIT_CANCEL = 0x4f;

   // states
   static final int S_SOUND_CONF = 1, S_CALLTOACTION = 3, S_LOADING = 4, S_SPLASH = 5,
         S_MENU_LOADING = 6, S_ROLESELECT = 9, S_BONUS = 11, S_OPTIONS = 20, S_LANGUAGE = 21,
         S_HELP = 22, S_ABOUT = 23, S_TROPHY_LIST = 24, S_NEWCAREER_INFO = 27,
         S_QUICKRACE_INFO = 28, S_TUTORIAL_CONF = 29, S_EXIT_CONF = 30, S_RESETDATA_CONF = 31,
         S_MOREGAMES = 32, S_CHOOSECAR = 36, S_EVENTSELECT = 37, S_PRERACE = 38,
         S_PROFILE_DIAMOND = 39, S_TROPHY_DETAIL = 40, S_PROFILE_SUMMARY = 41,
         S_SG_STATS = 56, S_SG_CHANGESCENE = 59, S_SG_PAUSE_MAIN = 60, S_SG_PAUSE_HELP = 61,
         S_SG_PAUSE_OPTIONS = 62, S_SG_RETRY_CONF = 63, S_SG_RETURN_CONF = 65, S_TUNER = 69;

   // menu items
   static final int BONUS_1 = 0x00, BONUS_2 = 0x01, INVENTORY_1 = 0x02, INVENTORY_2 = 0x03,
         INVENTORY_3 = 0x04, TEMP_START_GAME = 0x05, CAREERMODE = 0x06, NEWCAREER = 0x07,
         MOREGAMES = 0x08, OPTIONS = 0x09, HELP = 0x0a, ABOUT = 0x0b, EXIT_ITEM = 0x0c,
         QUICKRACE_RACER = 0x0d, QUICKRACE_COP = 0x0e, CAREER_PROFILE = 0x0f,
         CAREER_CHOOSE_CAR = 0x10, CAREER_CHOOSE_RACE = 0x11, CAREER_RACE = 0x12, SPD = 0x13,
         ACC = 0x14, HDL = 0x15, NIT = 0x16, SOUND = 0x17, VIBRATION = 0x18, CAR_MARKERS = 0x19,
         PLAY_TUTORIAL_TRACK = 0x1a, LANGUAGE = 0x1b, RESETDATA = 0x1c, ENGLISH = 0x1d,
         RESUME_GAME = 0x24, RETRY = 0x25, RETURN_TO_MENU_ITEM = 0x26, SPEEDUNITS = 0x27;

   static final int HORIZONTAL = 1, VERTICAL = 2;

   /**
    * state, menu and paged all write into out, so they only work after write has set it.
    */
   static DataGen.Bin out;

   static void write(File dir) throws IOException {
      out = new DataGen.Bin();
      // State count: it must equal the number of state and paged calls below, 70 for ids 0-69.
      out.writeByte(70);
      // A state's id is its position in this sequence; a state inserted midway shifts every later
      // id, the S_ constants and the trailing id comments.
      state(76, 7);                                                        // 0 INTRO_LANGUAGE
      // No menu here: both keys send INTRO_OPTION_SOUND, told apart only by the data, 1 for OK and
      // 0 for BACK.
      state(22, -1, OK, INTRO_OPTION_SOUND, 1, BACK, INTRO_OPTION_SOUND, 0); // 1 INTRO_SOUND_CONF
      // States 2-5 advance on AF alone, with no key events; the flow test requires a stop time in
      // each layout.
      state(35, -1, AF, TR, S_CALLTOACTION);                               // 2 INTRO_EA_LOGO
      state(61, -1, AF, TR, S_LOADING);                                    // 3 INTRO_CALLTOACTION
      state(12, -1, AF, TR, S_SPLASH);                                     // 4 INTRO_LOADING
      state(0, -1, AF, TR, S_MENU_LOADING);                                // 5 INTRO_SPLASH
      // State 6 ends the chain with MAYBE_MENU_MAIN instead of a fixed TR target.
      state(10, -1, AF, MAYBE_MENU_MAIN, 0);                               // 6 MENU_LOADING
      // Both main menus push the exit confirmation on BACK; they differ only in menu 2 or 3, with
      // or without the more-games row.
      state(2, 2, BACK, PUSH, S_EXIT_CONF);                                // 7 MENU_MAIN
      state(97, 3, BACK, PUSH, S_EXIT_CONF);                               // 8 MENU_MAIN_NOMOREGAMES
      state(62, 4, BACK, POP, 0);                                          // 9 QUICKRACE_ROLESELECT
      state(42, -1, L, PREVIOUS_CAR, 0, R, NEXT_CAR, 0, OK, CHOOSE_CAR_QUICKRACE, 0,
            BACK, POP, 0);                                                 // 10 QUICKRACE_CARSELECT
      state(100, 0, BACK, POP, 0);                                         // 11 BONUS_CAREER
      state(101, 1, BACK, INVENTORY_BACK, 0);                              // 12 INVENTORY_CAREER
      state(7, -1, OK, CONFIRM_CAR_UNLOCK, 0, BACK, REJECT_CAR_UNLOCK, 0); // 13 CONFIRM_CAR_UNLOCK
      state(7, -1, OK, CONFIRM_EVENT_UNLOCK, 0, BACK, REJECT_EVENT_UNLOCK, 0); // 14
      state(19, -1, OK, UNLOCK_NEW_CAR_OK, 0);                             // 15 UNLOCK_NEW_CAR
      state(102, -1, OK, UNLOCK_NEW_HUB_OK, 0);                            // 16 UNLOCK_NEW_HUB
      state(99, -1, OK, BILLING_ERROR_OK, 0);                              // 17 BILLING_ERROR
      state(99, -1, OK, BILLING_ERROR_BONUS_OK, 0);                        // 18 NOT_ENOUGHBOUNTY
      state(98, -1, BACK, BILLING_WAIT_CANCEL, 0);                         // 19 BILLING_WAIT
      state(3, 6, BACK, POP, 0);                                           // 20 MENU_OPTIONS
      state(75, 7, BACK, POP, 0);                                          // 21 MENU_LANGUAGE
      paged(9);                                                            // 22 MENU_HELP
      paged(8);                                                            // 23 MENU_ABOUT
      state(50, -1, U, TROPHY_UP, 0, D, TROPHY_DOWN, 0, L, TROPHY_LEFT, 0, R, TROPHY_RIGHT, 0,
            OK, PUSH, S_TROPHY_DETAIL, BACK, POP, 0);                      // 24 MENU_TROPHY_LIST
      // States 25 and 26 are the two tutorial offers; BACK swaps each to its own info page, 27 or
      // 28.
      state(7, -1, OK, START_TUTORIAL, 0, BACK, SWAP, S_NEWCAREER_INFO);   // 25
      state(7, -1, OK, START_TUTORIAL, 0, BACK, SWAP, S_QUICKRACE_INFO);   // 26
      state(24, -1, OK, RESET_CAREER, 0, BACK, POP, 0);                    // 27
      // OK on the quick race info swaps to the role select, the path the quick race test takes.
      state(24, -1, OK, SWAP, S_ROLESELECT, BACK, POP, 0);                 // 28
      // Reached from the options menu, this offer has no info page: BACK only pops.
      state(7, -1, OK, START_TUTORIAL, 0, BACK, POP, 0);                   // 29 MENU_TUTORIAL_CONF
      state(7, -1, OK, EXIT, 0, BACK, POP, 0);                             // 30 MENU_EXIT_CONF
      state(7, -1, OK, RESET, 0, BACK, POP, 0);                            // 31 MENU_RESETDATA_CONF
      // MOREGAMES is entered by TR from the main menu rather than PUSH, so BACK uses
      // MAYBE_MENU_MAIN rather than POP.
      state(20, -1, BACK, MAYBE_MENU_MAIN, 0);                             // 32 MOREGAMES
      state(20, -1);                                                       // 33 QUIT_GAME
      state(70, -1, OK, SELECT_RACE, 0, BACK, POP, 0);                     // 34 SELECT_RACE
      state(4, 5, BACK, MAYBE_MENU_MAIN, 0);                               // 35 CAREER_MAIN
      state(16, -1, L, PREVIOUS_CAR, 0, R, NEXT_CAR, 0, OK, CHOOSE_CAR_CAREER, 0,
            U, SELL_CAR, 0, D, TRADE_CAR, 0, BACK, POP, 0);                // 36 CAREER_CHOOSECAR
      state(70, -1, L, NEXT_EVENT_LEFT, 0, R, NEXT_EVENT_RIGHT, 0, U, NEXT_EVENT_UP, 0,
            D, NEXT_EVENT_DOWN, 0, OK, CHOOSE_EVENT, 0, BACK, POP, 0);     // 37 CAREER_EVENTSELECT
      // R pushes BONUS_CAREER (11), whose BACK pops back to this pre-race screen.
      state(70, -1, OK, START_RACE, 0, R, PUSH, S_BONUS, BACK, POP, 0);   // 38 CAREER_PRERACE
      // States 39 and 41 swap into each other with R and L, and both push the same trophy list.
      state(72, -1, R, SWAP, S_PROFILE_SUMMARY, OK, PUSH, S_TROPHY_LIST, BACK, POP, 0); // 39
      state(85, -1, BACK, POP, 0);                                         // 40 MENU_TROPHY_DETAIL
      state(71, -1, L, SWAP, S_PROFILE_DIAMOND, OK, PUSH, S_TROPHY_LIST, BACK, POP, 0); // 41
      state(48, -1, OK, DISMISS_NOTIFY_REWARD, 0);                         // 42 CAREER_NOTIFY_REWARD
      state(52, -1, OK, DISMISS_NOTIFY_REWARD, 0);                         // 43 CAREER_NOTIFY_WELCOME
      state(34, -1, OK, DISMISS_CONGRATULATIONS, 0);                       // 44 CONGRATULATIONS
      state(67, -1);                                                       // 45 SG_LOADING
      state(20, -1);                                                       // 46 SG_START_RACE
      state(20, -1);                                                       // 47 SG_INTROCAM
      state(20, -1);                                                       // 48 SG_STARTLIGHTS
      state(58, -1);                                                       // 49 SG_VIEWPORT
      state(25, -1, BACK, PUSH, S_SG_PAUSE_MAIN);                          // 50 SG_MAIN
      state(20, -1);                                                       // 51 SG_SUCCESS
      state(20, -1);                                                       // 52 SG_FAIL
      state(20, -1);                                                       // 53 SG_BUSTED
      // The driver duel stats swap to SG_RACESTATS on OK, which then goes on by TR to
      // SG_CHANGESCENE.
      state(17, -1, OK, SWAP, S_SG_STATS);                                 // 54 RACESTATS_DRIVERDUEL
      state(96, -1, OK, TR, S_SG_CHANGESCENE);                             // 55 RACESTATS_QUICKRACE
      state(17, -1, OK, TR, S_SG_CHANGESCENE);                             // 56 SG_RACESTATS
      state(37, -1, OK, POP, 0);                                           // 57 SG_TUTORIAL_PAUSE
      state(25, -1, BACK, PUSH, S_SG_PAUSE_MAIN);                          // 58 SG_TUTORIAL_INFO
      state(20, -1);                                                       // 59 SG_CHANGESCENE
      state(31, 8, BACK, POP, 0);                                          // 60 SG_PAUSE_MAIN
      paged(29);                                                           // 61 SG_PAUSE_HELP
      state(30, 9, BACK, POP, 0);                                          // 62 SG_PAUSE_OPTIONS
      state(32, -1, OK, RESTART_RACE, 0, BACK, POP, 0);                    // 63 SG_RETRY_CONF
      state(36, -1, OK, RESTART_RACE, 0, BACK, MAYBE_RETRY, 0);            // 64 SG_RETRY_MAIN
      state(33, -1, OK, RETURN_TO_MENU, 0, BACK, POP, 0);                  // 65 SG_RETURN_CONF
      state(20, -1);                                                       // 66 SG_INTROCUTSCENE
      state(20, -1);                                                       // 67 SG_CUTSCENE
      state(20, -1);                                                       // 68 SG_OUTROCUTSCENE
      state(40, 10, BACK, POP, 0);                                         // 69 tuner shop

      // Menu count: must equal the menu calls below; a menu's id is its position, as used in the
      // state menu arguments.
      out.writeByte(11);
      menu(HORIZONTAL, new int[][] {                                       // 0 BONUS
         { BONUS_1, OK, BONUS_SF_ITEM_SELECT, 0 },
         { BONUS_2, OK, BONUS_MP_ITEM_SELECT, 0 } });
      menu(HORIZONTAL, new int[][] {                                       // 1 INVENTORY
         { INVENTORY_1, OK, INVENTORY_OK, 0 },
         { INVENTORY_2, OK, INVENTORY_OK, 0 },
         { INVENTORY_3, OK, INVENTORY_OK, 0 } });
      menu(VERTICAL, mainItems(true));                                     // 2 MAIN
      menu(VERTICAL, mainItems(false));                                    // 3 MAIN_NOMOREGAMES
      menu(VERTICAL, new int[][] {                                         // 4 QUICKRACE
         { QUICKRACE_RACER, OK, SELECT_ROLE_RACER, 0 },
         { QUICKRACE_COP, OK, SELECT_ROLE_COP, 0 } });
      menu(VERTICAL, new int[][] {                                         // 5 CAREER
         { CAREER_PROFILE, OK, PUSH, S_PROFILE_DIAMOND },
         { CAREER_CHOOSE_CAR, OK, PUSH, S_CHOOSECAR },
         { CAREER_CHOOSE_RACE, OK, PUSH, S_EVENTSELECT },
         { CAREER_RACE, OK, PUSH, S_PRERACE } });
      // Row positions matter: RESETDATA is row 6, and HUD_OPTIONS repeats the first three rows.
      // SOUND answers OK and R alike; only L has its own action.
      menu(VERTICAL, new int[][] {                                         // 6 OPTIONS
         { SOUND, OK, OPTION_SOUND, 0, R, OPTION_SOUND, 0, L, OPTION_SOUND_LEFT, 0 },
         { VIBRATION, OK, OPTION_VIBRATION, 0 },
         { CAR_MARKERS, OK, OPTION_CARMARKERS, 0 },
         { SPEEDUNITS, OK, OPTION_SPEEDUNITS, 0 },
         { LANGUAGE, OK, PUSH, S_LANGUAGE },
         { PLAY_TUTORIAL_TRACK, OK, PUSH, S_TUTORIAL_CONF },
         { RESETDATA, OK, PUSH, S_RESETDATA_CONF } });
      int[][] languages = new int[6][];
      for (int i = 0; i < 6; i++) {
         // Language ids are consecutive from ENGLISH, 0x1d to 0x22 for i 0-5, and the data carries
         // the index i.
         languages[i] = new int[] { ENGLISH + i, OK, OPTION_LANGUAGE, i };
      }
      menu(VERTICAL, languages);                                           // 7 LANGUAGE
      menu(VERTICAL, new int[][] {                                         // 8 PAUSE_MAIN
         { RESUME_GAME, OK, POP, 0 },
         { RETRY, OK, PUSH, S_SG_RETRY_CONF },
         { HELP, OK, PUSH, S_SG_PAUSE_HELP },
         { OPTIONS, OK, PUSH, S_SG_PAUSE_OPTIONS },
         { RETURN_TO_MENU_ITEM, OK, PUSH, S_SG_RETURN_CONF } });
      menu(VERTICAL, new int[][] {                                         // 9 HUD_OPTIONS
         { SOUND, OK, OPTION_SOUND, 0, R, OPTION_SOUND, 0, L, OPTION_SOUND_LEFT, 0 },
         { VIBRATION, OK, OPTION_VIBRATION, 0 },
         { CAR_MARKERS, OK, OPTION_CARMARKERS, 0 } });
      int[][] upgrades = new int[4][];
      for (int i = 0; i < 4; i++) {
         // Each tuner row has two events, OK buys and SEL selects, both with the row index 0-3 as
         // data; SPD+i gives 0x13 to 0x16.
         upgrades[i] = new int[] { SPD + i, OK, BUY_UPGRADE, i, SEL, SELECT_UPGRADE, i };
      }
      menu(VERTICAL, upgrades);                                            // 10 TUNER
      out.save(dir, "flow.bin");
   }

   static int[][] mainItems(boolean moreGames) {
      // Row order sets the rows the tests count: exit is row 7 with more games, row 6 without.
      int[][] items = {
         { CAREERMODE, OK, GOTO_CAREER, 0 },
         { NEWCAREER, OK, MAYBE_NEW_CAREER, 0 },
         { TEMP_START_GAME, OK, GOTO_QUICKRACE, 0 },
         { MOREGAMES, OK, TR, S_MOREGAMES },
         { OPTIONS, OK, PUSH, S_OPTIONS },
         { HELP, OK, PUSH, S_HELP },
         { ABOUT, OK, PUSH, S_ABOUT },
         { EXIT_ITEM, OK, PUSH, S_EXIT_CONF } };
      if (moreGames) {
         return items;
      }
      // less holds exactly 7 rows, so items must contain MOREGAMES exactly once; no match overruns
      // the array, two leave a null row.
      int[][] less = new int[7][];
      for (int i = 0, j = 0; i < items.length; i++) {
         if (items[i][0] != MOREGAMES) {
            less[j++] = items[i];
         }
      }
      return less;
   }

   /** A help or about page: right/down next page, left/up previous, BACK pops. */
   static void paged(int layout) throws IOException {
      state(layout, -1, R, PAGE_NEXT, 0, D, PAGE_NEXT, 0, L, PAGE_BACK, 0, U, PAGE_BACK, 0,
            BACK, POP, 0);
   }

   /** One state record; events are (trigger, action, data) triples. */
   static void state(int layout, int menu, int... events) throws IOException {
      // Record: short layout, short menu (-1 becomes 0xFFFF, read back as -1 by readShort), byte
      // event count, then per event byte trigger, byte action, short data.
      out.writeShort(layout);
      out.writeShort(menu);
      // Events must come in whole triples; a leftover value makes the loop below index past the
      // array.
      out.writeByte(events.length / 3);
      for (int i = 0; i < events.length; i += 3) {
         // writeByte keeps only the low 8 bits, so triggers and actions must stay under 256; data
         // gets 16 bits.
         out.writeByte(events[i]);
         out.writeByte(events[i + 1]);
         out.writeShort(events[i + 2]);
      }
   }

   /** One menu; each item is { id, then (trigger, action, data) triples }. */
   static void menu(int orientation, int[][] items) throws IOException {
      // Record: byte orientation, byte item count, then per item short id, byte event count and
      // the (trigger, action, data) triples.
      out.writeByte(orientation);
      out.writeByte(items.length);
      for (int i = 0; i < items.length; i++) {
         out.writeShort(items[i][0]);
         // The id comes first, so an item of 1 + 3n values has n events; the SOUND row's 10 values
         // give 3.
         out.writeByte((items[i].length - 1) / 3);
         for (int e = 1; e < items[i].length; e += 3) {
            out.writeByte(items[i][e]);
            out.writeByte(items[i][e + 1]);
            out.writeShort(items[i][e + 2]);
         }
      }
   }
}
