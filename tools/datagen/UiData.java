import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes /layouts2.bin (read by generic.LayoutManager2.loadData, FORMATS.md section 5) and the
 * placeholder PNGs of its image table. Screen 176x208; vertices are pixels (fraction 0) except in
 * layouts drawn as sub-layouts into a box (highlight, arrows, strike line), which use fractions.
 * Text is drawn with the white-ish game fonts, so every fill is dark.
 */
final class UiData {
   static final int W = 176, H = 208;

   // palette of this file (entity colour index -> RGB)
   static final int BG = 0, TITLE = 1, HILITE = 2, PANEL = 3, BAR = 4, GREY = 5, BAND = 6, ARROW = 7;
   /**
    * Row i is the RGB of the colour index constant with value i (BG = 0 ... ARROW = 7). Each
    * component goes out as one byte.
    */
   static final int[][] COLOURS = {
      {12, 16, 32}, {70, 14, 14}, {110, 40, 0}, {28, 36, 60}, {0, 0, 0}, {128, 128, 128}, {20, 20, 20},
      {200, 200, 200}
   };

   // image slots: resource id, file, size, colour (all ids of AppEngine.LAYOUT_IMAGE_IDS; slot 5,
   // /target.png, is loaded with the menu images but no layout draws it)
   static final int IMG_BG = 0, IMG_LOGO = 1, IMG_PANEL = 2, IMG_KEYBAR = 3, IMG_MAP = 4, IMG_CUP = 6, IMG_HUD = 7;
   /**
    * These four arrays are parallel and indexed by slot. write() walks IMAGE_IDS.length, so the
    * other three need at least that many entries. The IMG_* constants are the slot numbers written
    * into image entities.
    */
   static final int[] IMAGE_IDS = {3, 45, 62, 63, 61, 77, 38, 60};
   static final String[] IMAGE_FILES = {
      "background2.png", "ea_logo.png", "master_layout.png", "master_layout_be.png", "map.png", "target.png",
      "cup_ing.png", "layout_hud.png"
   };
   /**
    * Slot 2 must stay 16x16 to match the 0, 0, 16, 16 source rect tiled by window(). Slots 3 and 7
    * are W x 14, so they exactly fill the soft-key bar and HUD strip at H - 14.
    */
   static final int[][] IMAGE_SIZES = {{W, H}, {96, 48}, {16, 16}, {W, 14}, {160, 64}, {9, 9}, {16, 16}, {W, 14}};
   static final int[] IMAGE_RGB = {0x0c1020, 0x3c3c5a, 0x1c243c, 0x000000, 0x14301c, 0xc82828, 0xc8a028, 0x141414};

   // anchors (Graphics bits) and fonts
   static final int TL = 20, TR = 24, TC = 17, MC = 3;
   static final int F_LARGE = 1, F_SMALL = 2, F_MENU = 3;

   // string ids (constants/IStringConstants.java)
   static final int S_LANGUAGE = 1, S_LOADING = 8, S_SOUND = 11, S_VIBRATION = 12, S_RESETDATA = 13,
         S_QUICKRACE = 17, S_CAREERMODE = 18, S_NEWCAREER = 19, S_OPTIONS = 20, S_ABOUT = 24, S_HELP = 25,
         S_MOREGAMES = 27, S_EXIT = 28, S_SELECTEVENT = 30, S_RESUME = 31, S_CHOOSE_CAR = 33,
         S_CHOOSE_ROLE = 34, S_RACER = 35, S_POLICE = 36, S_PAUSED = 45, S_RESTART_RACE = 46,
         S_CONFIRMSOUND = 50, S_BILLING_WAIT = 64, S_TUNER_NITRO = 90, S_TUNER_TRANSMISSION = 91,
         S_TUNER_TYRES = 92, S_PLAY_TUTORIAL = 94, S_TUNER_ENGINE = 203, S_REWARD = 212, S_EVENT = 214,
         S_RESULTS = 221, S_TROPHY_CABINET = 232, S_UNITS = 237, S_PROGRESS = 241, S_CAR_MARKERS = 242,
         S_CALLTOACTION = 244, S_SHOP_BONUSES = 273, S_REMAINING_BOUNTY = 274, S_MULTIPLIER = 275,
         S_SPEED_FREAK = 276, S_SELECT = 295, S_BACK = 296, S_YES = 297, S_NO = 298;

   /**
    * Layout 89 does not use this; its 3000 ms is written directly into its keys.
    */
   static final int STOP_TIME = 1500;    // stop event of the timed intro layouts and the score pop-up
   /**
    * Highlight keys and item events both sit at k * ITEM_TIME, so changing this moves both
    * together.
    */
   static final int ITEM_TIME = 100;     // item k of a menu layout sits at time k * ITEM_TIME

   /**
    * Layouts that build() does not set are written as empty records. The count goes out as one
    * byte.
    */
   static final int LAYOUT_COUNT = 103;

   static void write(File dir) throws IOException {
      Lay[] l = new Lay[LAYOUT_COUNT];
      for (int i = 0; i < LAYOUT_COUNT; i++) {
         l[i] = new Lay();
      }
      // The records are filled here before the header, since the header totals are summed from
      // them.
      build(l);

      DataGen.Bin b = new DataGen.Bin();
      // Layout count, colour count and image count are each written as a single byte and must fit
      // in one.
      b.writeByte(LAYOUT_COUNT);
      b.writeByte(COLOURS.length);
      for (int i = 0; i < COLOURS.length; i++) {
         b.writeByte(COLOURS[i][0]);
         b.writeByte(COLOURS[i][1]);
         b.writeByte(COLOURS[i][2]);
      }
      b.writeByte(IMAGE_IDS.length);
      for (int i = 0; i < IMAGE_IDS.length; i++) {
         b.writeShort(IMAGE_IDS[i]);
      }
      // Header totals across all layouts: four values per vertex, three per key and per event,
      // plus each layout's display shorts. They are sums over the records, so build() has to run
      // first.
      int ds = 0, vs = 0, ks = 0, es = 0;
      for (int i = 0; i < LAYOUT_COUNT; i++) {
         // the loader reads these counts as signed bytes
         if (l[i].numEntities > 127 || l[i].numEvents > 127 || l[i].numVertices > 127) {
            throw new IllegalStateException("layout " + i + " too big");
         }
         ds += l[i].displayShorts;
         vs += 4 * l[i].numVertices;
         ks += 3 * l[i].numKeys;
         es += 3 * l[i].numEvents;
      }
      b.writeShort(ds);
      b.writeShort(vs);
      b.writeShort(ks);
      b.writeShort(es);
      for (int i = 0; i < LAYOUT_COUNT; i++) {
         l[i].writeTo(b);
      }
      b.save(dir, "layouts2.bin");

      for (int i = 0; i < IMAGE_IDS.length; i++) {
         // One solid placeholder per slot, sized by IMAGE_SIZES and coloured by IMAGE_RGB.
         png(new File(dir, IMAGE_FILES[i]), IMAGE_SIZES[i][0], IMAGE_SIZES[i][1], IMAGE_RGB[i]);
      }
   }

   static void png(File f, int w, int h, int rgb) throws IOException {
      // TYPE_INT_RGB has no alpha, so each placeholder is an opaque block of one colour.
      BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(rgb));
      g.fillRect(0, 0, w, h);
      g.dispose();
      ImageIO.write(img, "png", f);
   }

   /** The layouts; ids as in constants/Layout2Constants.java. Layouts not set here stay empty. */
   static void build(Lay[] l) {
      // --- intro: timed states 2-6 (stop event), state 0/1 ---
      // 0 SPLASHSCREEN (state 5): background; stop event
      bgImage(l[0]).event(STOP_TIME, 2, 0);
      // 35 EASPLASHSCREEN (state 2): logo image; stop event
      l[35].fill(0, 0, W, H, BAR).image(IMG_LOGO, 40, 80).event(STOP_TIME, 2, 0);
      // 61 CALLTOACTION (state 3): wrapped string 244; stop event
      bgImage(l[61]).wrap(S_CALLTOACTION, 12, 40, 164, 170, MC, F_MENU).event(STOP_TIME, 2, 0);
      // 12 LOADING_WITHBACKGROUND (state 4) and 10 LOADING (state 6): string 8; stop event
      bgImage(l[12]).text(S_LOADING, W / 2, 100, TC, F_LARGE).event(STOP_TIME, 2, 0);
      bgImage(l[10]).text(S_LOADING, W / 2, 100, TC, F_LARGE).event(STOP_TIME, 2, 0);
      // 22 SOUND (state 1): window, string 50, soft keys yes/no
      window(l[22], 40, 150).wrap(S_CONFIRMSOUND, 16, 48, 160, 146, MC, F_MENU);
      keys(l[22], S_YES, S_NO);
      // 76 LANGUAGE_PRESOUND (state 0): title 1, items mutable 118-123, highlight slot 22, soft key select
      screen(l[76], S_LANGUAGE);
      // Negative entries make the items mutable strings 118-123 (see label()).
      menu(l[76], new int[] {-118, -119, -120, -121, -122, -123}, null, 32, 20);
      keys(l[76], S_SELECT, -1);

      // --- menus (item k at time k*100, highlight = sub-layout 73 in slot 22) ---
      // 2 MAINMENU (no title string exists): the 8 items of MENU_MAIN; slot 1 strikes "continue career"
      // (item 0), slot 2 "more games" (item 3)
      screen(l[2], -1);
      menu(l[2], new int[] {S_CAREERMODE, S_NEWCAREER, S_QUICKRACE, S_MOREGAMES, S_OPTIONS, S_HELP, S_ABOUT,
         S_EXIT}, null, 32, 20);
      // Item 0 sits at row 32.
      disable(l[2], 1, 32);
      // Item 3 with a 20-pixel step from 32 sits at row 92.
      disable(l[2], 2, 32 + 3 * 20);
      keys(l[2], S_SELECT, S_BACK);
      // 97 MAINMENU_NOMOREGAMES: MENU_MAIN_NOMOREGAMES items; slot 1 on item 0
      screen(l[97], -1);
      menu(l[97], new int[] {S_CAREERMODE, S_NEWCAREER, S_QUICKRACE, S_OPTIONS, S_HELP, S_ABOUT, S_EXIT}, null,
         36, 20);
      // Item 0 of this menu starts at 36.
      disable(l[97], 1, 36);
      keys(l[97], S_SELECT, S_BACK);
      // 3 OPTIONS: labels with values mutable 1, 2, 3, 134; slot 3 strikes vibration (item 1)
      screen(l[3], S_OPTIONS);
      menu(l[3], new int[] {S_SOUND, S_VIBRATION, S_CAR_MARKERS, S_UNITS, S_LANGUAGE, S_PLAY_TUTORIAL,
         S_RESETDATA}, new int[] {1, 2, 3, 134, 0, 0, 0}, 32, 20);
      // Item 1 (vibration) sits at 32 + 20 = 52.
      disable(l[3], 3, 32 + 20);
      keys(l[3], S_SELECT, S_BACK);
      // 75 LANGUAGE: items mutable 118-123
      screen(l[75], S_LANGUAGE);
      menu(l[75], new int[] {-118, -119, -120, -121, -122, -123}, null, 32, 20);
      keys(l[75], S_SELECT, S_BACK);
      // 62 CHOOSEROLEMENU: racer, police
      screen(l[62], S_CHOOSE_ROLE);
      menu(l[62], new int[] {S_RACER, S_POLICE}, null, 70, 24);
      keys(l[62], S_SELECT, S_BACK);
      // 4 CHOOSETOURMENU: mutable 4 (bounty); items profile, choose car, choose race, race
      screen(l[4], S_CAREERMODE);
      l[4].mtext(4, W / 2, 28, TC, F_SMALL);
      menu(l[4], new int[] {S_PROGRESS, S_CHOOSE_CAR, S_SELECTEVENT, S_EVENT}, null, 56, 24);
      keys(l[4], S_SELECT, S_BACK);
      // 100 BONUS_SCREEN (MENU_BONUS, horizontal): values mutable 194, 195; mutable 5 remaining bounty
      screen(l[100], S_SHOP_BONUSES);
      // Values are mutable ids 194 and 195, drawn in the lower half of each box.
      hmenu(l[100], new int[] {S_SPEED_FREAK, S_MULTIPLIER}, new int[] {194, 195}, 6, 84, 60, 80, 60, 2);
      l[100].text(S_REMAINING_BOUNTY, 10, 140, TL, F_SMALL).mtext(5, W - 10, 140, TR, F_SMALL);
      keys(l[100], S_SELECT, S_BACK);
      // 101 BONUS (MENU_INVENTORY, horizontal, 3 items): points 36, 35, 34; mutable 190, 191, 193
      screen(l[101], S_SHOP_BONUSES);
      hmenu(l[101], null, null, 8, 56, 40, 48, 48, 3);
      // Icon points are centred over the three 48-pixel boxes at 8, 56 and 104.
      l[101].point(36, 32, 64).point(35, 88, 64).point(34, 144, 64);
      l[101].mtext(190, W / 2, 100, TC, F_LARGE).mwrap(191, 10, 116, 166, 168, TC, F_SMALL, 0)
         .mtext(193, W / 2, 172, TC, F_SMALL);
      keys(l[101], S_SELECT, S_BACK);
      // 31 HUD_PAUSEMENU_WINDOW (MENU_PAUSE_MAIN): resume, restart, help, options, mutable 109 (exit)
      hudWindow(l[31], S_PAUSED);
      // -109 makes the last item the mutable string 109.
      menu(l[31], new int[] {S_RESUME, S_RESTART_RACE, S_HELP, S_OPTIONS, -109}, null, 52, 20);
      keys(l[31], S_SELECT, S_BACK);
      // 30 HUD_OPTIONS_WINDOW (MENU_HUD_OPTIONS): values mutable 1, 2, 3; slot 3 on vibration
      hudWindow(l[30], S_OPTIONS);
      menu(l[30], new int[] {S_SOUND, S_VIBRATION, S_CAR_MARKERS}, new int[] {1, 2, 3}, 60, 24);
      // Item 1 (vibration) sits at 60 + 24 = 84.
      disable(l[30], 3, 60 + 24);
      keys(l[30], S_SELECT, S_BACK);

      // 40 SELECTCAR_BACKGROUND (tuner shop, state 69 of flow.bin, menu TUNER): mutable 85 car name as
      // title, 4 money; items engine, transmission, tyres, nitro with values mutable 80-83; 84 upgrade price
      screen(l[40], -1);
      l[40].mtext(85, W / 2, 6, TC, F_LARGE).mtext(4, W / 2, 28, TC, F_SMALL);
      menu(l[40], new int[] {S_TUNER_ENGINE, S_TUNER_TRANSMISSION, S_TUNER_TYRES, S_TUNER_NITRO},
         new int[] {80, 81, 82, 83}, 50, 22);
      l[40].mtext(84, W / 2, 150, TC, F_MENU);
      keys(l[40], S_SELECT, S_BACK);

      // --- pagers: helper rect 5 (about) / 6 (help), mutable 66 / 67 page numbers, slots 18/19 arrows ---
      pager(l[8], S_ABOUT, 5, 66, 28, 182);
      keys(l[8], -1, S_BACK);
      pager(l[9], S_HELP, 6, 67, 28, 182);
      keys(l[9], -1, S_BACK);
      hudWindow(l[29], S_HELP);
      // The page area is narrowed to 48..164 to stay inside the window from hudWindow().
      pager(l[29], -1, 6, 67, 48, 164);
      keys(l[29], -1, S_BACK);

      // --- confirmations and notifications ---
      // 7 CONFIRMATION: mutable 65 title, 64 text; yes/no
      window(l[7], 48, 150).mtext(65, W / 2, 52, TC, F_LARGE).mwrap(64, 16, 68, 160, 146, MC, F_MENU, 0);
      keys(l[7], S_YES, S_NO);
      // 99 CONFIRMATION_BILLING: mutable 64 text; select
      window(l[99], 48, 150).mwrap(64, 16, 52, 160, 146, MC, F_MENU, 0);
      keys(l[99], S_SELECT, -1);
      // 98 BILLING_WAIT: string 64; back
      window(l[98], 80, 120).text(S_BILLING_WAIT, W / 2, 94, TC, F_MENU);
      keys(l[98], -1, S_BACK);
      // 19 NOTIFICATION, 102 NOTIFICATION_1: mutable 98 title, 97 text; select
      window(l[19], 48, 150).mtext(98, W / 2, 52, TC, F_LARGE).mwrap(97, 16, 68, 160, 146, MC, F_MENU, 0);
      keys(l[19], S_SELECT, -1);
      window(l[102], 48, 150).mtext(98, W / 2, 52, TC, F_LARGE).mwrap(97, 16, 68, 160, 146, MC, F_MENU, 0);
      keys(l[102], S_SELECT, -1);
      // 48 CONFIRMATION_AWARD: string 212 title, mutable 100 text; select
      window(l[48], 48, 150).text(S_REWARD, W / 2, 52, TC, F_LARGE).mwrap(100, 16, 68, 160, 146, MC, F_MENU, 0);
      keys(l[48], S_SELECT, -1);
      // 52 CONFIRMATION_WELCOME: mutable 99 text; select
      window(l[52], 48, 150).mwrap(99, 16, 52, 160, 146, MC, F_MENU, 0);
      keys(l[52], S_SELECT, -1);
      // 34 CONGRATULATIONSSCREEN: mutable 131 text; select
      screen(l[34], -1);
      l[34].mwrap(131, 12, 40, 164, 180, MC, F_MENU, 0);
      keys(l[34], S_SELECT, -1);
      // 24 TUTORIAL (tutorial info states 27/28): mutable 65 title, 64 text; select/back
      screen(l[24], -1);
      l[24].mtext(65, W / 2, 6, TC, F_LARGE).mwrap(64, 12, 32, 164, 186, MC, F_MENU, 0);
      keys(l[24], S_SELECT, S_BACK);

      // --- career screens ---
      // 16 SELECTCAR / 42 SELECTCAR_QUICKRACE: point 6 car, 29 lock, 30 tyre value; slots 23/24 arrows;
      // mutable 86 car, 172 locked, 183/184 top speed, 185 handling; 16 adds 4 bounty, 6 price, 96 sell price
      selectCar(l[16], true);
      selectCar(l[42], false);
      // 70 EVENT_INFO: map image + helper rect 3; mutable 158 locked with point 19 lock left of it; mutable
      // 72 name, 132 location, 173-176 labels, 178-181 values
      screen(l[70], S_SELECTEVENT);
      l[70].image(IMG_MAP, 8, 26).rect(3, 8, 26, 168, 90).point(19, W / 2 - 24, 80)
         .mtext(158, W / 2, 76, TC, F_SMALL).mtext(72, W / 2, 93, TC, F_LARGE).mtext(132, W / 2, 108, TC, F_SMALL);
      for (int i = 0; i < 4; i++) {
         // Label and value rows are 13 pixels apart: 122, 135, 148, 161.
         l[70].mtext(173 + i, 10, 122 + 13 * i, TL, F_SMALL).mtext(178 + i, W - 10, 122 + 13 * i, TR, F_SMALL);
      }
      keys(l[70], S_SELECT, S_BACK);
      // 72 NOTIFICATION_FRAME (driver profile, state 39): helper rect 1 diamond; mutable 9 driver level
      screen(l[72], S_PROGRESS);
      l[72].rect(1, 38, 32, 138, 152).mtext(9, W / 2, 160, TC, F_MENU);
      keys(l[72], S_SELECT, S_BACK);
      // 71 CHOOSETOURMENU_FRAME (profile summary, state 41): mutable 59 best drift score, 60-62 tier stars,
      // 63 total
      screen(l[71], S_PROGRESS);
      for (int i = 0; i < 5; i++) {
         // Five rows 20 apart, from 44 to 124.
         l[71].mtext(59 + i, W / 2, 44 + 20 * i, TC, F_MENU);
      }
      keys(l[71], S_SELECT, S_BACK);
      // 50 TROPHY_1: points 24-28 icons, mutable 165-169 names
      screen(l[50], S_TROPHY_CABINET);
      for (int i = 0; i < 5; i++) {
         // Icons are 34 pixels apart at x = 20, 54, 88, 122, 156, with names in rows 16 apart
         // below them.
         l[50].point(24 + i, 20 + 34 * i, 50).mtext(165 + i, W / 2, 80 + 16 * i, TC, F_SMALL);
      }
      keys(l[50], S_SELECT, S_BACK);
      // 85 TROPHY_2: cup image, point 22; mutable 162 name, 163 description
      screen(l[85], S_TROPHY_CABINET);
      l[85].image(IMG_CUP, 80, 32).point(22, W / 2, 40).mtext(162, W / 2, 56, TC, F_LARGE)
         .mwrap(163, 12, 72, 164, 186, TC, F_SMALL, 0);
      keys(l[85], -1, S_BACK);

      // --- race ---
      // 58 VIEWPORT (state 49): helper point 1 draws the track view
      l[58].point(1, 0, 0);
      // 25 HUD: layout_hud strip, helper rect 2 minimap; points 4, 7, 8, 16, 17, 18, 23, 31, 32;
      // mutable 104 stats, 102 speed, 170 sprint %, 155 medal target; slot 21 -> 26 (pause key), slot 26 -> 59
      l[25].image(IMG_HUD, 0, H - 14).rect(2, 17, 198, 86, 206).point(4, 150, 190).point(7, 110, 188)
         .point(8, 100, 186).mtext(104, 2, 2, TL, F_SMALL).mtext(102, W - 2, 170, TR, F_MENU)
         .mtext(170, 2, 16, TL, F_SMALL).mtext(155, W - 2, 16, TR, F_SMALL).point(23, W / 2, 18)
         .point(31, W / 2, 30).point(32, W / 2, 36).point(17, 4, 44).point(16, 140, 44).point(18, 160, 44)
         .sub(26, 21, 0, 0, W, H).sub(59, 26, 0, 0, W, H);
      // 26 HUD_SOFTKEYS_PAUSE: string 45 at the right soft key
      l[26].text(S_PAUSED, W - 2, H - 13, TR, F_SMALL);
      // 59 HUD_PROFILEPOINTS: mutable 105
      l[59].mtext(105, 2, 30, TL, F_SMALL);
      // 38 HUD_INFO: mutable 108 on a band
      l[38].fill(0, 40, W, 72, BAND).mwrap(108, 4, 42, W - 4, 70, MC, F_MENU, 0);
      // 90 HUD_COOLWORDING: mutable 171
      l[90].mtext(171, W / 2, 60, TC, F_LARGE);
      // 39 HUD_SCORE: mutable 107, 106; stop event = display time
      l[39].mtext(107, W / 2, 84, TC, F_MENU).mtext(106, W / 2, 96, TC, F_MENU).event(STOP_TIME, 2, 0);
      // 89 HUD_TROPHY (drawn from y = 104 at the time since it appeared): cup image, mutable 164; every
      // vertex is keyframed one screen width to the right (fraction 255) outside 300-2700 ms, so the panel
      // slides in, slides out and stays off screen from the end of AppEngine's 3000 ms display time
      l[89].fill(8, 56, W - 8, 84, PANEL).image(IMG_CUP, 12, 62).mtext(164, 32, 64, TL, F_SMALL);
      // Runs after every entity of layout 89 is added, because only vertices that exist now get
      // keyframes; an entity added later would not slide. Target 4 * v + 2 is the x fraction of
      // vertex v.
      for (int v = 0; v < l[89].numVertices; v++) {
         l[89].key(4 * v + 2, 0, 0, 255).key(4 * v + 2, 1, 300, 0).key(4 * v + 2, 0, 2700, 0)
            .key(4 * v + 2, 1, 3000, 255);
      }
      // 67 HUD_LOADING (state 45), 69 HUD_LOADING_WITHBACKGROUND (drawn by code): string 8, mutable 68
      l[67].fill(0, 0, W, H, BAR).text(S_LOADING, W / 2, 92, TC, F_LARGE).mtext(68, W / 2, 110, TC, F_MENU);
      l[69].fill(0, 0, W, H, BG).text(S_LOADING, W / 2, 92, TC, F_LARGE).mtext(68, W / 2, 110, TC, F_MENU);
      // 17 RESULTSSCREEN, 96 RESULTSSCREEN_QUICKRACE: mutable 161, 142-147 labels, 149-154 values, 148
      results(l[17]);
      results(l[96]);
      // 32 / 33 / 36 HUD confirm windows: mutable 114 title, 113 text; yes/no
      hudConfirm(l[32], S_YES, S_NO);
      hudConfirm(l[33], S_YES, S_NO);
      hudConfirm(l[36], S_YES, S_NO);
      // 37 HUD_TUTORIAL_WINDOW (state 57): mutable 114 title, 113 text; select
      hudConfirm(l[37], S_SELECT, -1);

      // --- sub-layouts (drawn into the box of their entity: fraction vertices) ---
      // 73 SELECTION_BIG_LIGHT: menu highlight
      l[73].fillF(0, 0, 255, 255, HILITE);
      // 65 SELECTION_MIN_DARK: strike line of a disabled item
      l[65].fillF(0, 112, 255, 144, GREY);
      // 53 ARROW_LEFT, 54 ARROW_RIGHT: stepped arrows
      l[53].fillF(0, 96, 85, 160, ARROW).fillF(85, 48, 170, 208, ARROW).fillF(170, 0, 255, 255, ARROW);
      // Mirror of layout 53: the tall step is at the left here.
      l[54].fillF(0, 0, 85, 255, ARROW).fillF(85, 48, 170, 208, ARROW).fillF(170, 96, 255, 160, ARROW);
   }

   // ---------------------------------------------------------------- screen parts

   static Lay bgImage(Lay l) {
      return l.fill(0, 0, W, H, BG).image(IMG_BG, 0, 0);
   }

   /** Full-screen menu page: background, title bar, title string (none if -1). */
   static Lay screen(Lay l, int title) {
      // The title bar covers rows 0..24, and titles are drawn at y = 6 inside it.
      bgImage(l).fill(0, 0, W, 24, TITLE);
      if (title >= 0) {
         l.text(title, W / 2, 6, TC, F_LARGE);
      }
      return l;
   }

   /** A window panel (tiled master_layout over a fill) between rows y0 and y1. */
   static Lay window(Lay l, int y0, int y1) {
      // The source rect covers the whole 16x16 master_layout image; a different image size needs a
      // different rect here.
      return l.fill(8, y0, W - 8, y1, PANEL).pattern(IMG_PANEL, 8, y0, W - 8, y1, 0, 0, 16, 16);
   }

   /** In-race window with a title. */
   static Lay hudWindow(Lay l, int title) {
      window(l, 24, 186);
      return l.text(title, W / 2, 28, TC, F_LARGE);
   }

   static void hudConfirm(Lay l, int lsk, int rsk) {
      window(l, 48, 150).mtext(114, W / 2, 52, TC, F_LARGE).mwrap(113, 16, 68, 160, 146, MC, F_MENU, 0);
      keys(l, lsk, rsk);
   }

   /** Soft-key bar with string lsk on the left and rsk on the right (-1 = none). */
   static void keys(Lay l, int lsk, int rsk) {
      // The bar covers the last 14 rows from y = 194; soft-key text sits 1 pixel below its top.
      l.fill(0, H - 14, W, H, BAR).image(IMG_KEYBAR, 0, H - 14);
      if (lsk >= 0) {
         l.text(lsk, 2, H - 13, TL, F_SMALL);
      }
      if (rsk >= 0) {
         l.text(rsk, W - 2, H - 13, TR, F_SMALL);
      }
   }

   /**
    * Vertical menu from row y0, one row of height step per item. labels[k] is a string id, or
    * -(mutable id) for a mutable label; values[k] > 0 adds that mutable string right-aligned.
    * Adds one action-0 event per item and the highlight (layout 73, slot 22) keyframed to each row.
    */
   static void menu(Lay l, int[] labels, int[] values, int y0, int step) {
      int n = labels.length;
      int[] x = new int[n];
      int[] y = new int[n];
      for (int k = 0; k < n; k++) {
         x[k] = 8;
         // The box starts 2 pixels above the text row and is step - 2 high, which leaves a 2-pixel
         // gap between boxes. With y0 = 32 and step 20, item 2 gets the box (8, 70)-(168, 88).
         y[k] = y0 + k * step - 2;
      }
      highlight(l, x, y, W - 16, step - 2);
      for (int k = 0; k < n; k++) {
         int ty = y0 + k * step;
         // values[k] of 0 means no value column. A non-null values array needs at least as many
         // entries as labels.
         boolean pair = values != null && values[k] > 0;
         // A label with a value is left-aligned at 12 so the right-aligned value at W - 12 has
         // room; otherwise the label is centred.
         label(l, labels[k], pair ? 12 : W / 2, ty, pair ? TL : TC);
         if (pair) {
            l.mtext(values[k], W - 12, ty, TR, F_MENU);
         }
      }
   }

   /**
    * Horizontal menu of n boxes w x h at x0 + k * dx, row y; labels (string ids) and values
    * (mutable ids) drawn in the boxes if given.
    */
   static void hmenu(Lay l, int[] labels, int[] values, int x0, int dx, int y, int w, int h, int n) {
      int[] x = new int[n];
      int[] yy = new int[n];
      for (int k = 0; k < n; k++) {
         // With x0 = 6, dx = 84 and w = 80 (layout 100), the boxes span 6..86 and 90..170, inside
         // the 176-pixel screen.
         x[k] = x0 + k * dx;
         yy[k] = y;
      }
      highlight(l, x, yy, w, h);
      for (int k = 0; k < n; k++) {
         if (labels != null) {
            l.text(labels[k], x[k] + w / 2, y + 10, TC, F_SMALL);
         }
         if (values != null) {
            l.mtext(values[k], x[k] + w / 2, y + 30, TC, F_MENU);
         }
      }
   }

   static void label(Lay l, int id, int x, int y, int anchor) {
      // Negative ids select mutable strings, so mutable id 0 cannot be a label here: 0 is read as
      // string id 0.
      if (id < 0) {
         l.mtext(-id, x, y, anchor, F_MENU);
      } else {
         l.text(id, x, y, anchor, F_MENU);
      }
   }

   /** Highlight box w x h whose corner is keyframed to (x[k], y[k]) at item k's time. */
   static void highlight(Lay l, int[] x, int[] y, int w, int h) {
      int n = x.length;
      l.sub(73, 22, x[0], y[0], x[0] + w, y[0] + h);
      // lastVertex is the first vertex of the sub entity just added, so it must be read before any
      // other entity is added.
      int v = l.lastVertex;
      for (int c = 0; c < 4; c++) {
         // Key targets count four values per vertex (col, row, fx, fy), so c picks x0, y0 of the
         // box's first vertex and x1, y1 of its second. With v = 5: c = 0 -> 20, c = 1 -> 21, c =
         // 2 -> 24, c = 3 -> 25.
         int target = 4 * (v + c / 2) + (c & 1);
         for (int k = 0; k < n; k++) {
            int value = (c & 1) == 0 ? x[k] : y[k];
            if (c >= 2) {
               value += (c & 1) == 0 ? w : h;
            }
            // Each row's key sits at the same time as that item's action-0 event below.
            l.key(target, 0, k * ITEM_TIME, value);
         }
      }
      for (int k = 0; k < n; k++) {
         l.event(k * ITEM_TIME, 0, 0);
      }
   }

   /** Strike line (layout 65) over a menu row, shown while sub-layout slot is not hidden. */
   static void disable(Lay l, int slot, int y) {
      // The strike box is 16 pixels tall from y and inset 24 pixels on each side. Layout 65 draws
      // its line across fractions 112-144 of that height, near the middle.
      l.sub(65, slot, 24, y, W - 24, y + 16);
   }

   static void pager(Lay l, int title, int rectId, int pageId, int y0, int y1) {
      // With title -1 no screen is drawn, so layout 29 keeps the window hudWindow() already added.
      if (title >= 0) {
         screen(l, title);
      }
      // Arrows are 16 pixels tall and centred between y0 and y1; for y0 = 28 and y1 = 182 that is
      // 97..113. The page number sits 12 above y1, and the text rect ends 2 above the number.
      l.rect(rectId, 20, y0 + 2, W - 20, y1 - 14).mtext(pageId, W / 2, y1 - 12, TC, F_SMALL)
         .sub(53, 18, 4, (y0 + y1) / 2 - 8, 14, (y0 + y1) / 2 + 8)
         .sub(54, 19, W - 14, (y0 + y1) / 2 - 8, W - 4, (y0 + y1) / 2 + 8);
   }

   static void selectCar(Lay l, boolean career) {
      screen(l, S_CHOOSE_CAR);
      if (career) {
         l.mtext(4, W - 4, 28, TR, F_SMALL);
      }
      // Arrow boxes are 12 pixels wide and 16 tall, 4 pixels in from each screen edge.
      l.point(6, W / 2, 80).point(29, W / 2, 72).sub(53, 23, 4, 72, 16, 88).sub(54, 24, W - 16, 72, W - 4, 88)
         .mtext(86, W / 2, 116, TC, F_LARGE).mtext(172, W / 2, 132, TC, F_SMALL)
         .mtext(183, 10, 146, TL, F_SMALL).mtext(184, W - 10, 146, TR, F_SMALL)
         .mtext(185, 10, 160, TL, F_SMALL).point(30, W - 10, 160);
      if (career) {
         l.mtext(6, 10, 176, TL, F_SMALL).mtext(96, W - 10, 176, TR, F_SMALL);
      }
      keys(l, S_SELECT, S_BACK);
   }

   static void results(Lay l) {
      screen(l, S_RESULTS);
      l.mtext(161, W / 2, 30, TC, F_LARGE);
      // small font: the longest label and its value fit side by side
      for (int i = 0; i < 6; i++) {
         // Six rows 16 apart, from 52 to 132; the mutable 148 line follows at 148.
         l.mtext(142 + i, 10, 52 + 16 * i, TL, F_SMALL).mtext(149 + i, W - 10, 52 + 16 * i, TR, F_SMALL);
      }
      l.mtext(148, W / 2, 52 + 16 * 6, TC, F_MENU);
      keys(l, S_SELECT, -1);
   }

   // ---------------------------------------------------------------- layout record

   /** One layout record: events, vertices, keyframes and entities, counted as the loader reads them. */
   static final class Lay {
      final Out events = new Out();
      final Out vertices = new Out();
      final Out keys = new Out();
      final Out entities = new Out();
      int numEvents, numVertices, numKeys, numEntities, displayShorts;
      int lastVertex;

      Lay event(int time, int action, int data) {
         events.w16(time);
         events.w8(action);
         events.w8(data);
         numEvents++;
         return this;
      }

      Lay key(int target, int interp, int time, int value) {
         // Target is a vertex value index (four per vertex); interp is one byte, and time and
         // value are shorts.
         keys.w16(target);
         keys.w8(interp);
         keys.w16(time);
         keys.w16(value);
         numKeys++;
         return this;
      }

      private void vertex(int col, int row, int fx, int fy) {
         vertices.w16(col);
         vertices.w16(row);
         vertices.w8(fx);
         vertices.w8(fy);
         numVertices++;
      }

      /** Starts an entity of type with one vertex (x, y) or two (x0, y0)-(x1, y1) in pixels. */
      private Lay entity(int type, int shorts, int x0, int y0) {
         // Set before the vertex is written so it points at this entity's first vertex;
         // highlight() keys from here.
         lastVertex = numVertices;
         vertex(x0, y0, 0, 0);
         entities.w8(type);
         numEntities++;
         // Display shorts per entity are one plus the caller's count: fill, rect, point and image
         // 2; text and mtext 4; mwrap and wrap 5; pattern 6; sub 3.
         displayShorts += 1 + shorts;
         return this;
      }

      private Lay entity(int type, int shorts, int x0, int y0, int x1, int y1) {
         entity(type, shorts, x0, y0);
         vertex(x1, y1, 0, 0);
         return this;
      }

      Lay fill(int x0, int y0, int x1, int y1, int colour) {
         entity(0, 1, x0, y0, x1, y1);
         entities.w8(colour);
         return this;
      }

      /** Fill whose corners are fractions 0..255 of the box the layout is drawn into. */
      Lay fillF(int fx0, int fy0, int fx1, int fy1, int colour) {
         // Mirrors entity() by hand because both vertices keep pixel 0 and carry their position in
         // the fractions. lastVertex, numEntities and displayShorts must change exactly as
         // entity(0, 1, ...) changes them.
         lastVertex = numVertices;
         vertex(0, 0, fx0, fy0);
         vertex(0, 0, fx1, fy1);
         entities.w8(0);
         entities.w8(colour);
         numEntities++;
         // One plus one colour value, the same count fill() gets from 1 + shorts.
         displayShorts += 2;
         return this;
      }

      Lay rect(int id, int x0, int y0, int x1, int y1) {
         entity(1, 1, x0, y0, x1, y1);
         entities.w8(id);
         return this;
      }

      Lay point(int id, int x, int y) {
         entity(2, 1, x, y);
         entities.w8(id);
         return this;
      }

      Lay text(int id, int x, int y, int anchor, int font) {
         entity(4, 3, x, y);
         entities.w16(id);
         entities.w16(anchor);
         entities.w16(font);
         return this;
      }

      Lay mtext(int id, int x, int y, int anchor, int font) {
         entity(5, 3, x, y);
         entities.w16(id);
         entities.w16(anchor);
         entities.w16(font);
         return this;
      }

      Lay mwrap(int id, int x0, int y0, int x1, int y1, int anchor, int font, int overflow) {
         entity(6, 4, x0, y0, x1, y1);
         entities.w16(id);
         entities.w16(anchor);
         entities.w16(font);
         entities.w8(overflow);
         return this;
      }

      Lay wrap(int id, int x0, int y0, int x1, int y1, int anchor, int font) {
         entity(7, 4, x0, y0, x1, y1);
         entities.w16(id);
         entities.w16(anchor);
         entities.w16(font);
         entities.w8(0);
         return this;
      }

      Lay image(int slot, int x, int y) {
         entity(8, 1, x, y);
         entities.w8(slot);
         return this;
      }

      Lay pattern(int slot, int x0, int y0, int x1, int y1, int rx0, int ry0, int rx1, int ry1) {
         entity(9, 5, x0, y0, x1, y1);
         entities.w8(slot);
         entities.w8(rx0);
         entities.w8(ry0);
         entities.w8(rx1);
         entities.w8(ry1);
         return this;
      }

      /** Sub-layout id drawn into the box (x0, y0)-(x1, y1) at the scene's time for slot. */
      Lay sub(int id, int slot, int x0, int y0, int x1, int y1) {
         entity(11, 2, x0, y0, x1, y1);
         entities.w16(id);
         entities.w8(slot);
         return this;
      }

      /**
       * Field order as the loader reads it: entity and event counts as bytes, events, vertex count
       * byte, vertices, key count as a short, keys, entities. The key count is the only count not
       * checked against 127 in write().
       */
      void writeTo(DataGen.Bin b) throws IOException {
         b.writeByte(numEntities);
         b.writeByte(numEvents);
         b.write(events.toByteArray());
         b.writeByte(numVertices);
         b.write(vertices.toByteArray());
         b.writeShort(numKeys);
         b.write(keys.toByteArray());
         b.write(entities.toByteArray());
      }
   }

   /** Big-endian bytes of one layout part. */
   static final class Out extends ByteArrayOutputStream {
      /**
       * Only the low 8 bits are kept, so 255 and -1 give the same byte.
       */
      void w8(int v) {
         write(v);
      }

      /**
       * High byte first. ByteArrayOutputStream.write keeps only the low 8 bits, so -1 becomes
       * 0xFFFF and values above 0xFFFF lose their top bits.
       */
      void w16(int v) {
         write(v >> 8);
         write(v);
      }
   }
}
