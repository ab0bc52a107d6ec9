import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The text resources: the text header /hdr, the English strings /t_en, the four bitmap fonts
 * (.rff glyph metrics + .png glyph sheet) and /moregames. Layouts as SDKUtils.loadTextHeader,
 * loadStringsChunk, parseFontChunk and SDKMoreGames.setProductData read them (FORMATS.md §1).
 */
final class TextData {
   /** Listed sizes of the exact-size files (ResourceConstants.RESOURCE_FILESIZE_LIST). */
   static final int HDR_SIZE = 294;

   /** Header strings, ids 0 (LANGUAGE_NAME_DISPLAYED) and 1 (TXTID_LANGUAGE). */
   static final String[] HEADER = { "English", "Language" };

   /** First id of each chunk; chunk 1 holds ids 2-280, chunk 2 ids 281-306. */
   static final int CHUNK1_FIRST = 2, CHUNK2_FIRST = 281, LAST_ID = 306;

   /**
    * Every string from id 2 to 306, in id order. "\0" and "\1" are placeholders the code fills in
    * (DummyTextManager.replace, SDKString.replaceFirst); '|' is a forced line break, used only in
    * texts that are wrapped.
    */
   static final String[] STRINGS = {
      /* 2 TIME_SEP */ ":",
      /* 3 THOUS_SEP */ ",",
      /* 4 DECIMAL_SEP */ ".",
      /* 5 CURRENCY */ "$\\0",
      /* 6 NA */ "N/A",
      /* 7 PAGE */ "\\0/\\1",
      /* 8 LOADING */ "Loading...",
      /* 9 OFF */ "Off",
      /* 10 ON */ "On",
      /* 11 SOUND */ "Sound",
      /* 12 VIBRATION */ "Vibration",
      /* 13 RESETDATA */ "Reset data",
      /* 14 MUSIC */ "Music",
      /* 15 SFX */ "Effects",
      /* 16 CAMERA_ORIENTATION_GENERIC */ "Camera",
      /* 17 QUICKRACE */ "Quick race",
      /* 18 CAREERMODE */ "Career",
      /* 19 NEWCAREER */ "New career",
      /* 20 OPTIONS */ "Options",
      /* 21 ABOUTTEXT */ "A street racing game.",
      /* 22 ABOUTTEXT_HIGH_CARS_4 */ "A street racing game for mobile phones.",
      /* 23 ABOUTTEXT_MID_CARS_4, GlobalConstants.STRING_ABOUTTEXT */
      "Street Racing|Version \\0||Race rivals, outrun the police or join them and bust racers"
         + " on forest, desert and coast roads.||Win events to earn bounty, buy new cars and"
         + " tune them in the shop.",
      /* 24 ABOUT */ "About",
      /* 25 HELP */ "Help",
      /* 26 HELPTEXT_2D_NO_ROADBLOCKS_LOW, GlobalConstants.STRING_HELPTEXT */
      "Menus: 2 and 8 or up and down choose, 5 or the left soft key selects, the right soft key"
         + " goes back.||Driving: your car speeds up by itself. Steer with 4 and 6 or left and"
         + " right. Brake with 8 or down. Press 2 or up for nitro.||Press the right soft key to"
         + " pause.||Career: win events to earn bounty. Spend it on cars, events and bonuses."
         + " Tune your car in the shop.||Police events: ram the racer until it is busted.",
      /* 27 MOREGAMES */ "More games",
      /* 28 EXIT */ "Exit",
      /* 29 TOTALS */ "Total",
      /* 30 SELECTEVENT */ "Select event",
      /* 31 RESUME_PAUSE_MENU */ "Resume",
      /* 32 ABOUTTEXT_LEGAL */ "All cars, places and names in this game are made up.",
      /* 33 CAREER_CHOOSE_CAR */ "Choose car",
      /* 34 CAREER_CHOOSE_ROLE */ "Choose role",
      /* 35 RACER */ "Racer",
      /* 36 POLICE */ "Police",
      /* 37 LENGHT */ "Length",
      /* 38 RESULTS_LAPS */ "Laps",
      /* 39 ENV_FOREST */ "Forest",
      /* 40 ENV_DESERT */ "Desert",
      /* 41 ENV_COAST */ "Coast",
      /* 42 TIME_LIMIT */ "Time limit",
      /* 43 BEST_SPEED */ "Best speed",
      /* 44 BEST_BUSTED_HIGHSCORE */ "Most busts",
      /* 45 PAUSED */ "Paused",
      /* 46 RESTART_RACE */ "Restart race",
      /* 47 RESTART */ "Restart",
      /* 48 CONFIRM_RESTART_RACE */ "Restart the race?",
      /* 49 RETURN_TO_MENU */ "Main menu",
      /* 50 CONFIRMSOUND */ "Turn sound on?",
      /* 51 CONFIRMEXIT */ "Exit the game?",
      /* 52 CONFIRM_NEWTUTORIAL */ "Play the tutorial first?",
      /* 53 CONFIRM_RETURN_TO_MENU_QUICKRACE */ "Leave the race and go to the main menu?",
      /* 54 CONFIRM_RESET */ "Reset all game data?",
      /* 55 BUY */ "Buy",
      /* 56 BUY_ALL_EVENT_CONFIRMATION */ "Unlock this event for \\0?",
      /* 57 BUY_CAR_CONFIRMATION */ "Buy this car for \\0?",
      /* 58 UNLOCK_ALL_HUB_CONFIRMATION */ "Unlock all events of this tier?",
      /* 59 UNLOCK_CAR_CONFIRMATION */ "Unlock this car?",
      /* 60 BUY_HUB_ERROR */ "Not enough bounty to unlock these events.",
      /* 61 BUY_CAR_ERROR */ "Not enough bounty to buy this car.",
      /* 62 BUY_ERROR */ "Not enough bounty.",
      /* 63 BUY_BOUNTY_MESSAGE */ "You need more bounty. Win races to earn it.",
      /* 64 BILLING_WAIT */ "Please wait",
      /* 65 BILLING_WAIT_1 */ "Please wait.",
      /* 66 BILLING_WAIT_2 */ "Please wait..",
      /* 67 BILLING_WAIT_3 */ "Please wait...",
      /* 68-75 CAR_MAKE_*: makes of the project's own */
      "Sport", "Touring", "Muscle", "Hyper", "Super", "Grand", "Exotic", "Classic",
      /* 76-83 CAR_MODEL_*, in the same order as the makes */
      "Sport Coupe", "Touring Coupe", "Muscle Coupe", "Hypercar", "Supercar", "Grand Tourer",
      "Exotic GT", "Classic Sport",
      /* 84 CAR_MODEL_COP_STANDARD */ "Police Cruiser",
      /* 85 CAR_MODEL_COP_UNDERCOVER */ "Unmarked Cruiser",
      /* 86 CAR_MODEL_TAXI */ "Taxi",
      /* 87 CAR_MODEL_SUV */ "SUV",
      /* 88 CAR_MODEL_VAN */ "Van",
      /* 89 CAR_MODEL_HATCH */ "Hatchback",
      /* 90 TUNERSHOP_NITRO */ "Nitro",
      /* 91 TUNERSHOP_TRANSMISSION */ "Transmission",
      /* 92 TUNERSHOP_TYRES */ "Tires",
      /* 93 TUTORIAL */ "Tutorial",
      /* 94 PLAY_TUTORIAL_TRACK */ "Play tutorial",
      /* 95 TUTORIAL_ACCELERATION */ "Acceleration",
      /* 96 TUTORIAL_MSG_ACCELERATION */ "Your car speeds up by itself. Press 8 or down to brake.",
      /* 97 TUTORIAL_MSG_STEERING */ "Steer with 4 and 6 or left and right.",
      /* 98 TUTORIAL_MSG_TRAFFIC */ "Watch out for traffic. Steer around other cars.",
      /* 99 TUTORIAL_MSG_SPEEDBREAKER */ "Brake with 8 or down to slow down.",
      /* 100 TUTORIAL_MSG_NITRO */ "Press 2 or up to use nitro.",
      /* 101 TUTORIAL_MSG_NITRO_GAIN */ "Drive well to fill up the nitro gauge.",
      /* 102 TUTORIAL_MSG_PURSUIT */ "The police are after you! Get away from them.",
      /* 103 TUTORIAL_MSG_PURSUIT2 */ "Keep ahead of the police cars.",
      /* 104 TUTORIAL_MSG_LOSE_PURSUIT */ "Get far enough ahead to lose the police.",
      /* 105 TUTORIAL_MSG_ROADBLOCKS */ "Roadblock ahead! Find the gap and drive through.",
      /* 106 TUTORIAL_MSG_COP_TIME */ "Catch the racer before time runs out.",
      /* 107 TUTORIAL_MSG_COP_INTRO */ "Now you drive the police car.",
      /* 108 TUTORIAL_MSG_COP_SAFETY */ "Try not to hit the traffic.",
      /* 109 TUTORIAL_MSG_COP_PURSUIT */ "Chase the racer down.",
      /* 110 TUTORIAL_MSG_COP_RAM */ "Ram the racer to slow it down.",
      /* 111 TUTORIAL_MSG_COP_ROADBLOCK */ "Roadblocks help you stop the racer.",
      /* 112 TUTORIAL_MSG_COP_SPIKES */ "Spike strips burst the racer's tires.",
      /* 113 TUTORIAL_MSG_COP_BUST */ "Keep ramming the racer until it is busted.",
      /* 114 TUTORIAL_MSG_COP_END */ "Tutorial complete. Good luck!",
      /* 115 TUTORIAL_MSG_NEW_CAREER_NO_ROADBLOCKS */
      "Welcome to your career. Win events to earn bounty, then spend it on cars and events.",
      /* 116 TUTORIAL_MSG_TOUR_SELECT */ "Choose an event on the map.",
      /* 117 TUTORIAL_MSG_SPRINT */ "Sprint: race from start to finish. Be first over the line.",
      /* 118 TUTORIAL_MSG_CIRCUIT */ "Circuit: race several laps. Be first at the end.",
      /* 119 TUTORIAL_MSG_HIGHWAY_CHASE */ "Highway chase: catch the racer on the highway.",
      /* 120 TUTORIAL_MSG_HIGHWAY_ESCAPE */ "Highway escape: outrun the police.",
      /* 121 TUTORIAL_MSG_PATROL_MODE */ "Patrol: bust as many racers as you can in time.",
      /* 122 TUTORIAL_MSG_KNOCKOUT */ "Knockout: the last car of each lap is out.",
      /* 123 TUTORIAL_MSG_SPEEDTRAP */ "Speed trap: pass the cameras as fast as you can.",
      /* 124 TUTORIAL_AVAILABLE_IN_OPTIONS */ "You can play the tutorial any time from Options.",
      /* 125 EVENT_SPRINT */ "Sprint",
      /* 126 EVENT_CIRCUIT */ "Circuit",
      /* 127 EVENT_KNOCKOUT */ "Knockout",
      /* 128 EVENT_SPEEDTRAP */ "Speed trap",
      /* 129 EVENT_HIGHWAY_ESCAPE */ "Highway escape",
      /* 130 EVENT_HIGHWAY_CHASE */ "Highway chase",
      /* 131 EVENT_PATROL_MODE */ "Patrol",
      /* 132 EVENT_LOCKED */ "Locked",
      /* 133 UNLOCK_REQUEST */ "Unlock",
      /* 134 TROPHY_BRONZE */ "Bronze",
      /* 135 TROPHY_SILVER */ "Silver",
      /* 136 TROPHY_GOLD */ "Gold",
      /* 137-191 trophy names and descriptions; trophy n is bit n of AppEngine.TROPHY_* */
      /* 137 NAME_1 */ "Medallist",
      /* 138 DESCRIPTION_1 */ "Finish every event with a medal.",
      /* 139 NAME_2 */ "Close Encounters",
      /* 140 DESCRIPTION_2 */ "Hit 100 cars in traffic.",
      /* 141 NAME_3 */ "Speed Freak",
      /* 142 DESCRIPTION_3 */ "Lead a speed trap at a camera.",
      /* 143 NAME_4 */ "Speed Racer",
      /* 144 DESCRIPTION_4 */ "Gain two places with one nitro boost.",
      /* 145 NAME_5 */ "Sweet Ride",
      /* 146 DESCRIPTION_5 */ "Own two cars.",
      /* 147 NAME_6 */ "Narrow Win",
      /* 148 DESCRIPTION_6 */ "Win a race by a tiny margin.",
      /* 149 NAME_7 */ "Cross Country",
      /* 150 DESCRIPTION_7 */ "Drive 200 miles in total.",
      /* 151 DESCRIPTION_7_KM */ "Drive 322 km in total.",
      /* 152 NAME_8 */ "Car Collector",
      /* 153 DESCRIPTION_8 */ "Own every car.",
      /* 154 NAME_9 */ "Crusher",
      /* 155 DESCRIPTION_9 */ "Ram racers 50 times as police.",
      /* 156 NAME_10 */ "On Duty",
      /* 157 DESCRIPTION_10 */ "Bust 30 racers.",
      /* 158 NAME_11 */ "The Prize",
      /* 159 DESCRIPTION_11 */ "Win gold in every racer event.",
      /* 160 NAME_12 */ "Street Racer",
      /* 161 DESCRIPTION_12 */ "Win your first racer event.",
      /* 162 NAME_13 */ "Big Crash",
      /* 163 DESCRIPTION_13 */ "Have your first big crash.",
      /* 164 NAME_14 */ "Safe Driver",
      /* 165 DESCRIPTION_14 */ "Finish a race without a crash.",
      /* 166 NAME_15 */ "Top Speed",
      /* 167 DESCRIPTION_15 */ "Drive faster than 250 mph.",
      /* 168 DESCRIPTION_15_KM */ "Drive faster than 400 km/h.",
      /* 169 NAME_16 */ "Practice Pays",
      /* 170 DESCRIPTION_16 */ "Race a knockout event again.",
      /* 171 NAME_17 */ "Nitro Maniac",
      /* 172 DESCRIPTION_17 */ "Use nitro 100 times.",
      /* 173 NAME_18 */ "Kamikaze",
      /* 174 DESCRIPTION_18 */ "Drive 100 miles against the traffic.",
      /* 175 DESCRIPTION_18_KM */ "Drive 161 km against the traffic.",
      /* 176 NAME_19 */ "Cadet",
      /* 177 DESCRIPTION_19 */ "Win a police event.",
      /* 178 NAME_20 */ "Test Driver",
      /* 179 DESCRIPTION_20 */ "Race with every car.",
      /* 180 NAME_21 */ "Prisoner",
      /* 181 DESCRIPTION_21 */ "Get busted 10 times.",
      /* 182 NAME_22 */ "Top Cop",
      /* 183 DESCRIPTION_22 */ "Win gold in every police event.",
      /* 184 NAME_23 */ "Thrasher",
      /* 185 DESCRIPTION_23 */ "Destroy 500 objects.",
      /* 186 NAME_24 */ "Dodger",
      /* 187 DESCRIPTION_24 */ "Slip past 10 cars closely.",
      /* 188 NAME_25 */ "Iron Wheels",
      /* 189 DESCRIPTION_25 */ "Slip past 10 heavy vehicles.",
      /* 190 NAME_0 */ "Gold Rush",
      /* 191 DESCRIPTION_0 */ "Win gold in every event.",
      /* 192 BEST_LAP */ "Best lap",
      /* 193 BEST_TIME */ "Best time",
      /* 194 FIRST_PLACE */ "1st place",
      /* 195 SECOND_PLACE */ "2nd place",
      /* 196 THIRD_PLACE */ "3rd place",
      /* 197 TICKETS */ "\\0 tickets",
      /* 198 TICKETS_PURE */ "Tickets",
      /* 199 NEW_RECORD */ "New record!",
      /* 200 TOTAL_BOUNTY */ "Total bounty",
      /* 201 DEMOLITION_BONUS */ "Demolition bonus",
      /* 202 DESTROYED_PROPERTY */ "Property damage",
      /* 203 TUNERSHOP_ENGINE */ "Engine",
      /* 204 TOTAL_SPEED */ "Total speed",
      /* 205 EOL_LAP_TIME */ "Lap time",
      /* 206 EOL_FINAL_LAP */ "Final lap!",
      /* 207 RESULTS_LOSE */ "You lost",
      /* 208 RESULTS_WIN */ "You won!",
      /* 209 RESULTS_RANK */ "Rank",
      /* 210 RESULTS_TIME */ "Time",
      /* 211 RESULTS_TARGET */ "Target",
      /* 212 RESULTS_REWARD */ "Reward",
      /* 213 RESULTS_FAILED_REPLAY */ "Failed. Try again?",
      /* 214 EVENT */ "Event",
      /* 215 KO_CARSLEFT */ "Cars left",
      /* 216 FINISHED */ "Finished",
      /* 217 LAP */ "Lap",
      /* 218 HUD_LAP */ "Lap \\0/\\1",
      /* 219 HUD_POS */ "Pos \\0/\\1",
      /* 220 RETRY */ "Retry",
      /* 221 RESULTS */ "Results",
      /* 222 SCORE_FORMAT */ "\\0 pts",
      /* 223 FOREST */ "Forest",
      /* 224 DESERT */ "Desert",
      /* 225 COAST */ "Coast",
      /* 226 NOTIFY_UNLOCK_STAGE */ "New events unlocked!",
      /* 227 CAR_UNLOCKED */ "\\0 unlocked!",
      /* 228 LAST_RACE */ "Final event unlocked!",
      /* 229 EXIT_TUTORIAL */ "Exit tutorial",
      /* 230 RESTART_EVENT */ "Restart event",
      /* 231 RESUME_EVENT */ "Resume event",
      /* 232 TROPHY_CABINET */ "Trophies",
      /* 233 MILES */ "Miles",
      /* 234 KILOMETERS */ "Kilometers",
      /* 235 MPH */ "mph",
      /* 236 KPH */ "km/h",
      /* 237 UNITS */ "Units",
      /* 238 DAYTIME */ "Day",
      /* 239 NIGHTTIME */ "Night",
      /* 240 ENV_TYPE */ "Scenery",
      /* 241 PROGRESS */ "Progress",
      /* 242 CAR_MARKERS */ "Car markers",
      /* 243 TUTORIAL_STAGE */ "Stage \\0/\\1",
      /* 244 CALLTOACTION */ "More games are waiting in the main menu.",
      /* 245 PSA */ "Drive safely on real roads. Racing belongs in games.",
      /* 246 BUSTED */ "Busted!",
      /* 247 EVADED */ "Evaded!",
      /* 248 CRASHED */ "Crashed!",
      /* 249 NEAR_MISS */ "Near miss!",
      /* 250 TOTALED */ "Totaled!",
      /* 251 KNOCKED */ "Knocked out!",
      /* 252 TIRE */ "Tire burst!",
      /* 253 BREAKTHROUGH */ "Breakthrough!",
      /* 254 LOSE */ "You lose!",
      /* 255 CRUISER_TOTALED */ "Cruiser totaled!",
      /* 256 PURSUIT_COMMENCED */ "Pursuit started!",
      /* 257 ESCAPED */ "Escaped!",
      /* 258 SUSPECT_ESCAPED */ "Suspect escaped!",
      /* 259 TIME_OUT */ "Time out!",
      /* 260 SPEEDTRAP_SPEED */ "Trap speed",
      /* 261 CARS_LEFT */ "\\0 cars left",
      /* 262 FINISHED_FIRST */ "Finished 1st!",
      /* 263 FINISHED_SECOND */ "Finished 2nd!",
      /* 264 FINISHED_THIRD */ "Finished 3rd!",
      /* 265 ROADBLOCK_AHEAD */ "Roadblock ahead!",
      /* 266 SPIKE_AHEAD */ "Spikes ahead!",
      /* 267 AGGRESSIVE_NUDGE */ "Aggressive nudge!",
      /* 268 PROPERTY_DESTROYED */ "Property destroyed!",
      /* 269 DEMOLITION */ "Demolition!",
      /* 270 DEMOLITION_X */ "Demolition combo!",
      /* 271 HIT_AND_RUN */ "Hit and run!",
      /* 272 SPEEDTRAP_AHEAD */ "Speed trap ahead!",
      /* 273 SHOP_BONUSES */ "Bonuses",
      /* 274 REMAINING_BOUNTY */ "Bounty left",
      /* 275 BONUSES_MULTIPLIER */ "Double bounty",
      /* 276 BONUSES_SPEED_FREAK */ "Speed boost",
      /* 277 BONUSES_SPEED_FREAK_DESC */ "Your car is 20% faster in the next race.",
      /* 278 BONUSES_MULTIPLIER_DESC */ "Earn double bounty in the next race.",
      /* 279 OFF_BONUS */ "Off",
      /* 280 ON_BONUS */ "On",
      /* 281-289 MG_NAME/CTG/TAG of the products TET, MHA, FNR; the category labels the
         catalogue button */
      "Game One", "Puzzle games", "A game to keep your mind busy.",
      "Game Two", "Action games", "A game full of action.",
      "Game Three", "Arcade games", "A quick game for short breaks.",
      /* 290 MG_STATIC: warning, no connection */ "No connection available.|Please try again later.",
      /* 291 MG_GENERIC: page body */ "Find more games in the catalogue.",
      /* 292 MG_GENERIC_BTN: page subtitle */ "More games",
      /* 293 MG_GENERIC_NAME: page title */ "Game catalogue",
      /* 294 MG_CONFIRM: before opening the link */ "The game will close and|the browser will open.|Continue?",
      /* 295 MG_SELECT */ "Select",
      /* 296 MG_BACK */ "Back",
      /* 297 MG_YES */ "Yes",
      /* 298 MG_NO */ "No",
      /* 299 MG_TITLE */ "More Games",
      /* 300 MG_BUY */ "Get it",
      /* 301-306 MG_NAME_F08 ... MG_NAME_SPORE1 */
      "Game Four", "Game Five", "Game Six", "Game Seven", "Game Eight", "Game Nine",
   };

   /** Ids whose texts carry placeholders, with the number of values the code passes. */
   static final int[][] PLACEHOLDERS = {
      { 5, 1 }, { 7, 2 }, { 23, 1 }, { 56, 1 }, { 57, 1 }, { 197, 1 }, { 218, 2 }, { 219, 2 },
      { 222, 1 }, { 227, 1 }, { 243, 2 }, { 261, 1 },
   };

   /** Ids whose texts are wrapped with '|' as forced line break. */
   static final int[] WRAPPED = { 23, 26, 290, 294 };

   /**
    * Characters the code draws as symbols (AppEngine GLYPH_*): progress bar, star rank and style,
    * medals. Texts must not use them; the fonts draw them as small icons.
    */
   static final String SYMBOLS = "{|}+*^_[\\]~";

   /** The more-games products (FORMATS.md §1.5), their title/subtitle/body ids and 11 static ids. */
   static final String[] MG_PRODUCTS = { "TET", "MHA", "FNR" };

   /**
    * Strings are checked before anything is written, so a bad string leaves no files.
    */
   static void write(File dir) throws IOException {
      checkStrings();
      writeHeaderAndStrings(dir);
      writeMoreGames(dir);
      // Font 0, /0font_numbers: digits and separators only (168 bytes hold 13 one-part chars).
      writeFont(dir, "0font_numbers", 168, new Font(Font.SANS_SERIF, Font.BOLD, 15), ",.0123456789:", 0);
      // Fonts 1 and 3, /0font_shift_small3: menu text.
      writeFont(dir, "0font_shift_small3", 3282, new Font(Font.SANS_SERIF, Font.BOLD, 12), printable(), 0);
      // Font 2, /0font_shift_small2: paged help/about text, lap times, the race HUD line.
      writeFont(dir, "0font_shift_small2", 3258, condensed(11), printable(), 0);
      // The more-games font.
      writeFont(dir, "0small_white", 1794, condensed(11), printable(), 0);
   }

   /**
    * DejaVu Sans Condensed (Debian package fonts-dejavu-extra) so that a HUD line fits the 176
    * pixel screen; without it the JDK's SansSerif.
    */
   static Font condensed(int size) {
      // If the family is not installed, the JDK returns a font of another family; comparing the
      // family detects that.
      Font f = new Font("DejaVu Sans Condensed", Font.PLAIN, size);
      return "DejaVu Sans Condensed".equals(f.getFamily()) ? f : new Font(Font.SANS_SERIF, Font.PLAIN, size);
   }

   /** Printable ASCII without the space (a space draws nothing and advances by the space width). */
   static String printable() {
      // Characters 33..126, 94 glyphs. The space stays out because box() rejects a glyph with no
      // pixels.
      StringBuffer b = new StringBuffer();
      for (char c = 33; c < 127; c++) {
         b.append(c);
      }
      return b.toString();
   }

   /**
    * Every string must pass: 305 entries in all, none empty, printable ASCII without SYMBOLS, '|'
    * only in WRAPPED ids, and placeholders matching PLACEHOLDERS.
    */
   static void checkStrings() {
      if (STRINGS.length != LAST_ID - CHUNK1_FIRST + 1) {
         throw new IllegalStateException("expected " + (LAST_ID - CHUNK1_FIRST + 1) + " strings, have " + STRINGS.length);
      }
      for (int i = 0; i < STRINGS.length; i++) {
         int id = i + CHUNK1_FIRST;
         String s = STRINGS[i];
         if (s.length() == 0) {
            throw new IllegalStateException("string " + id + " is empty");
         }
         // Ids absent from PLACEHOLDERS take no values, so any backslash in their text fails.
         int values = 0;
         for (int k = 0; k < PLACEHOLDERS.length; k++) {
            if (PLACEHOLDERS[k][0] == id) {
               values = PLACEHOLDERS[k][1];
            }
         }
         boolean wrapped = false;
         for (int k = 0; k < WRAPPED.length; k++) {
            wrapped |= WRAPPED[k] == id;
         }
         int found = 0;
         for (int j = 0; j < s.length(); j++) {
            char c = s.charAt(j);
            // A placeholder is a backslash followed by the value index, written "\\0" in the Java
            // source. A Java "\0" would be a NUL character and fail the range test below.
            if (c == '\\') {
               // digit() in base 36 also accepts letters, but only indexes below the value count
               // pass. A trailing backslash gives -1 and fails.
               int v = j + 1 < s.length() ? Character.digit(s.charAt(j + 1), 36) : -1;
               if (v < 0 || v >= values) {
                  throw new IllegalStateException("string " + id + ": bad placeholder");
               }
               found++;
               // Skips the index character so it is not checked as text.
               j++;
            } else if (c == '|' ? !wrapped : SYMBOLS.indexOf(c) >= 0 || c < 32 || c > 126) {
               throw new IllegalStateException("string " + id + ": character '" + c + "' not allowed");
            }
         }
         // Counts occurrences: "\\0/\\1" with two values has found = 2.
         if (found != values) {
            throw new IllegalStateException("string " + id + ": " + found + " placeholders, expected " + values);
         }
      }
   }

   /** /hdr (one language "en", encoding 0, H = 2, G = 2, C = 2) and /t_en (chunk 1 then chunk 2). */
   static void writeHeaderAndStrings(File dir) throws IOException {
      // Chunk 1 holds ids 2..280 (279 strings); chunk 2 holds ids 281..306 (26 strings).
      byte[] chunk1 = chunk(CHUNK1_FIRST, CHUNK2_FIRST - 1);
      byte[] chunk2 = chunk(CHUNK2_FIRST, LAST_ID);

      DataGen.Bin h = new DataGen.Bin();
      h.writeByte(1);                  // format
      h.writeByte(0);                  // chunk config: one file /t_<code>
      h.writeByte(0);                  // encodings used: bit 0 = encoding 0
      h.writeByte(0);
      h.writeByte(1);
      h.writeShort(HEADER.length);     // H
      h.writeByte(1);                  // L
      h.writeByte(2);                  // G
      h.writeByte(2);                  // C
      h.writeBytes("en   ");           // language code, 5 bytes
      h.writeByte(0);                  // encoding 0: 2 bytes per char
      h.writeByte(0);                  // font differentiator
      // Byte offsets, two per char, starting at 0: "English" and "Language" give 0, 14, 30.
      int off = 0;
      h.writeShort(off);
      for (int i = 0; i < HEADER.length; i++) {
         off += HEADER[i].length() * 2;
         h.writeShort(off);
      }
      for (int i = 0; i < HEADER.length; i++) {
         h.writeChars(HEADER[i]);      // big-endian UCS-2
      }
      h.writeByte(1);                  // chunk 1: no flags, group 1
      h.writeShort(CHUNK2_FIRST - CHUNK1_FIRST);
      h.writeShort(dataSize(CHUNK1_FIRST, CHUNK2_FIRST - 1));
      h.writeByte(2);                  // chunk 2: no flags, group 2
      h.writeShort(LAST_ID - CHUNK2_FIRST + 1);
      h.writeShort(dataSize(CHUNK2_FIRST, LAST_ID));
      // Padding only grows the file to the listed size, so the only failure is being too long.
      if (h.size() > HDR_SIZE) {
         throw new IllegalStateException("/hdr is " + h.size() + " bytes, listed size " + HDR_SIZE);
      }
      h.save(dir, "hdr", HDR_SIZE);

      DataGen.Bin t = new DataGen.Bin();
      t.write(chunk1);
      t.write(chunk2);
      t.save(dir, "t_en");
   }

   static int dataSize(int first, int last) {
      int n = 0;
      for (int id = first; id <= last; id++) {
         n += STRINGS[id - CHUNK1_FIRST].length() * 2;
      }
      // Offsets are u16 and the last one equals the data size, so a chunk's text may not exceed
      // 65535 bytes.
      if (n > 0xffff) {
         throw new IllegalStateException("chunk data too large");
      }
      return n;
   }

   /** One chunk: count + 1 u16 offsets relative to its data, then the data (big-endian UCS-2). */
   static byte[] chunk(int first, int last) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      // count + 1 offsets, and string k spans offsets k..k+1. Chunk 2 has 27 offsets (54 bytes);
      // the last is the total data size.
      int off = 0;
      b.writeShort(off);
      for (int id = first; id <= last; id++) {
         off += STRINGS[id - CHUNK1_FIRST].length() * 2;
         b.writeShort(off);
      }
      for (int id = first; id <= last; id++) {
         b.writeChars(STRINGS[id - CHUNK1_FIRST]);
      }
      return b.bytes();
   }

   /** /moregames: version 0, the products, their name/category/tagline ids, the 11 static ids. */
   static void writeMoreGames(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(0);
      b.writeByte(MG_PRODUCTS.length);
      for (int i = 0; i < MG_PRODUCTS.length; i++) {
         b.writeByte(MG_PRODUCTS[i].length());
         b.writeBytes(MG_PRODUCTS[i]);
      }
      // Product i's name, category and tagline are ids 281 + 3i, +1 and +2. All names come first
      // (281, 284, 287), then categories, then taglines.
      for (int part = 0; part < 3; part++) {        // titles, subtitles, bodies
         for (int i = 0; i < MG_PRODUCTS.length; i++) {
            b.writeShort(281 + 3 * i + part);
         }
      }
      // The 11 static ids, 290..300, in id order.
      for (int id = 290; id <= 300; id++) {
         b.writeShort(id);
      }
      b.save(dir, "moregames");
   }

   // ---------------------------------------------------------------------------------------------
   // Fonts

   /** Scratch canvas for one glyph: the pen starts at (PEN, BASE). */
   static final int CANVAS = 64, PEN = 16, BASE = 40;

   /** One rendered glyph: its pixels and its box relative to the pen on the baseline. */
   static final class Glyph {
      char code;
      int advance;
      int x0, y0, w, h;                // box, y0 relative to the baseline (negative = above)
      int[] argb;
      /**
       * Top-left pixel on the sheet; each must fit in a byte.
       */
      int texX, texY;
   }

   /**
    * Renders the characters with the font in white with a dark outline onto a transparent sheet
    * and writes /name.png and /name.rff (zero-padded to the listed size). Symbol characters
    * (SYMBOLS) are drawn as icons.
    */
   static void writeFont(File dir, String name, int listedSize, Font font, String chars, int leading) throws IOException {
      BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
      Graphics2D pg = probe.createGraphics();
      pg.setFont(font);
      FontMetrics fm = pg.getFontMetrics();
      // Cap height as rendered, outline included; it sizes the symbol icons.
      int capHeight = -box(render(font, 'H')).y0;
      pg.dispose();

      char[] sorted = chars.toCharArray();
      // Glyphs and codes go out in ascending code order, whatever order chars has.
      java.util.Arrays.sort(sorted);
      Glyph[] glyphs = new Glyph[sorted.length];
      int ascent = 0, descent = 0;
      for (int i = 0; i < sorted.length; i++) {
         char c = sorted[i];
         Glyph g = SYMBOLS.indexOf(c) >= 0 ? box(icon(c, capHeight)) : box(render(font, c));
         g.code = c;
         // Symbols keep the advance box() gave them, their width plus one.
         if (SYMBOLS.indexOf(c) < 0) {
            g.advance = fm.charWidth(c);
         }
         glyphs[i] = g;
         // Extremes over all glyphs, outline included, so every glyph fits within ascent plus
         // descent.
         ascent = Math.max(ascent, -g.y0);
         descent = Math.max(descent, g.y0 + g.h);
      }

      // Pack the glyphs in rows into a sheet at most 256 pixels wide (texX/texY are bytes).
      int x = 0, y = 0, rowH = 0, sheetW = 0;
      for (int i = 0; i < glyphs.length; i++) {
         Glyph g = glyphs[i];
         // Starts a new row before the 256-pixel width would be passed. One pixel of gap separates
         // glyphs and rows.
         if (x + g.w > 256) {
            x = 0;
            y += rowH + 1;
            rowH = 0;
         }
         g.texX = x;
         g.texY = y;
         x += g.w + 1;
         rowH = Math.max(rowH, g.h);
         // x - 1 drops the trailing gap, so the sheet ends at the rightmost glyph's last column.
         sheetW = Math.max(sheetW, x - 1);
         // Only positions are stored as bytes, so only the top-left corner is checked.
         if (g.texX > 255 || g.texY > 255) {
            throw new IllegalStateException(name + ": sheet too large");
         }
      }
      BufferedImage sheet = new BufferedImage(sheetW, y + rowH, BufferedImage.TYPE_INT_ARGB);
      for (int i = 0; i < glyphs.length; i++) {
         Glyph g = glyphs[i];
         sheet.setRGB(g.texX, g.texY, g.w, g.h, g.argb, 0, g.w);
      }
      ImageIO.write(sheet, "png", new File(dir, name + ".png"));

      // 8 header bytes, two count shorts, then per char a 2-byte code, a 2-byte offset and an
      // 8-byte record. 13 digits take 8 + 4 + 26 + 26 + 104 = 168, exactly font 0's listed size;
      // 94 printable chars take 1140.
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(33);                 // version 33, bitmap font
      b.writeByte(1);                  // text direction: right
      b.writeByte(2);                  // line direction: down
      b.writeByte(leading);
      b.writeByte(ascent);
      b.writeByte(descent);
      b.writeByte(fm.charWidth(' '));  // space width
      b.writeByte(0);                  // char spacing
      b.writeShort(glyphs.length);
      b.writeShort(glyphs.length);     // one part per char
      for (int i = 0; i < glyphs.length; i++) {
         b.writeShort(glyphs[i].code);
      }
      for (int i = 0; i < glyphs.length; i++) {
         b.writeShort(i * 8);          // record: advance, part count, one 6-byte part
      }
      for (int i = 0; i < glyphs.length; i++) {
         Glyph g = glyphs[i];
         b.writeByte(g.advance);
         b.writeByte(1);
         b.writeByte(g.texX);
         b.writeByte(g.texY);
         b.writeByte(g.x0);
         b.writeByte(-(g.y0 + g.h));   // bottom of the part above the baseline
         b.writeByte(g.w);
         b.writeByte(g.h);
      }
      if (b.size() > listedSize) {
         throw new IllegalStateException(name + ".rff is " + b.size() + " bytes, listed size " + listedSize);
      }
      b.save(dir, name + ".rff", listedSize);
   }

   /** A white glyph on the scratch canvas. */
   static BufferedImage render(Font font, char c) {
      BufferedImage img = new BufferedImage(CANVAS, CANVAS, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      // Antialiasing leaves partial alpha at the edges, which box() blends into the outline.
      g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
      g.setFont(font);
      g.setColor(Color.WHITE);
      // The canvas leaves 16 pixels left of the pen, 40 above and 24 below the baseline; anything
      // beyond is cut off.
      g.drawString(String.valueOf(c), PEN, BASE);
      g.dispose();
      return img;
   }

   /**
    * The icons for the symbol characters, about as tall as a capital letter: progress boxes
    * ({ empty, | full, } highlighted), stars (+ and ^ not earned, * rank and _ style earned),
    * medals ([ gold, \ silver, ] bronze, ~ none).
    */
   static BufferedImage icon(char c, int capHeight) {
      BufferedImage img = new BufferedImage(CANVAS, CANVAS, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      // One pixel taller than the cap height, covering rows top..BASE-1 so the bottom sits just
      // above the baseline. With cap height 11, s = 12 and a progress box is 6 wide.
      int s = capHeight + 1;
      int top = BASE - s;
      Color grey = new Color(0x808080);
      switch (c) {
      case '{':
      case '|':
      case '}':
         int w = Math.max(3, s / 2);
         g.setColor(c == '{' ? grey : c == '|' ? Color.WHITE : new Color(0xffc000));
         if (c == '{') {
            // With these arguments drawRect covers the same w by s area as the filled boxes.
            g.drawRect(PEN, top, w - 1, s - 1);
         } else {
            g.fillRect(PEN, top, w, s);
         }
         break;
      case '+':
      case '*':
      case '^':
      case '_':
         Polygon star = new Polygon();
         for (int k = 0; k < 10; k++) {
            // Ten points alternate outer radius s/2 and inner radius s/5, starting straight up, to
            // make a five-pointed star in the s by s square.
            double r = (k % 2 == 0 ? s / 2.0 : s / 5.0);
            double a = Math.PI * k / 5 - Math.PI / 2;
            star.addPoint((int) Math.round(PEN + s / 2.0 + r * Math.cos(a)), (int) Math.round(top + s / 2.0 + r * Math.sin(a)));
         }
         if (c == '+' || c == '^') {
            g.setColor(grey);
            g.setStroke(new BasicStroke(1f));
            g.drawPolygon(star);
         } else {
            g.setColor(c == '*' ? new Color(0xffd000) : new Color(0x40c0ff));
            g.fillPolygon(star);
         }
         break;
      default:
         // Every other character, '~' among them, gets the empty grey ring.
         Color medal = c == '[' ? new Color(0xffd000) : c == '\\' ? new Color(0xd0d0d0) : c == ']' ? new Color(0xd08040) : null;
         if (medal == null) {
            g.setColor(grey);
            g.drawOval(PEN, top, s - 1, s - 1);
         } else {
            g.setColor(medal);
            g.fillOval(PEN, top, s, s);
         }
         break;
      }
      g.dispose();
      return img;
   }

   /**
    * Adds a one-pixel dark outline around the drawn pixels (so the text stays readable on light
    * parts of the race screen) and cuts the image to its bounding box.
    */
   static Glyph box(BufferedImage img) {
      int n = CANVAS;
      int[] src = img.getRGB(0, 0, n, n, null, 0, n);
      int[] out = new int[n * n];
      int minX = n, minY = n, maxX = -1, maxY = -1;
      for (int y = 0; y < n; y++) {
         for (int x = 0; x < n; x++) {
            int p = src[y * n + x];
            int a = p >>> 24;
            int near = 0;
            // near is the highest alpha in the 3x3 block, the pixel itself included.
            for (int dy = -1; dy <= 1; dy++) {
               for (int dx = -1; dx <= 1; dx++) {
                  int xx = x + dx, yy = y + dy;
                  if (xx >= 0 && yy >= 0 && xx < n && yy < n) {
                     near = Math.max(near, src[yy * n + xx] >>> 24);
                  }
               }
            }
            // Glyph pixel over a black outline of the neighbourhood's coverage.
            int oa = near * 3 / 4;
            // Glyph alpha over outline alpha. A pixel just outside a fully covered one has a = 0
            // and near = 255, so it gets 191, 75% black; a fully covered pixel stays 255.
            int ra = a + oa * (255 - a) / 255;
            int v = 0;
            if (ra > 0) {
               // Un-premultiplied: the black outline adds alpha but no colour, so c * a / ra
               // darkens the edge pixels.
               int r = ((p >> 16) & 0xff) * a / ra;
               int gg = ((p >> 8) & 0xff) * a / ra;
               int bb = (p & 0xff) * a / ra;
               v = (ra << 24) | (r << 16) | (gg << 8) | bb;
               // The box takes every pixel with any alpha, outline included, so glyphs come out
               // about two pixels wider and taller than the drawn shape.
               minX = Math.min(minX, x);
               minY = Math.min(minY, y);
               maxX = Math.max(maxX, x);
               maxY = Math.max(maxY, y);
            }
            out[y * n + x] = v;
         }
      }
      Glyph g = new Glyph();
      // A character that draws nothing, such as the space, cannot be boxed.
      if (maxX < 0) {
         throw new IllegalStateException("empty glyph");
      }
      g.w = maxX - minX + 1;
      g.h = maxY - minY + 1;
      g.x0 = minX - PEN;
      g.y0 = minY - BASE;
      g.argb = new int[g.w * g.h];
      for (int y = 0; y < g.h; y++) {
         System.arraycopy(out, (minY + y) * n + minX, g.argb, y * g.w, g.w);
      }
      // Default advance, kept for symbols; writeFont replaces it with the font's width for
      // ordinary characters.
      g.advance = g.w + 1;
      return g;
   }
}
