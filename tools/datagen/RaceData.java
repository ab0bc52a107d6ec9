import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Race data (FORMATS.md §8): cars, tracks, splines, section files, trackimage, events, tuner shop,
 * objects; the animation tables (§2, §3, §6: color.bin, image.bin, animdata.bin); the two sounds
 * as short valid MIDI files; blank single-colour placeholder PNGs for every race image and hud.png.
 */
final class RaceData {
   /**
    * One in 16.16 fixed point; every value passed through fx() or multiplied by F is in these
    * units, so fx(1.5) = 98304.
    */
   static final int F = 65536;

   static void write(File dir) throws IOException {
      colors(dir);
      subImages(dir);
      anims(dir);
      cars(dir);
      // tracks() must stay before events(). events() reads s_trackLength, and only tracks() fills
      // it; with the order swapped every event length would be written as 0.
      tracks(dir);
      events(dir);
      tunerShop(dir);
      objects(dir);
      sounds(dir);
      images(dir);
   }

   // ---------------------------------------------------------------------------------------------
   // Animation tables

   /** Colour ids the race anims use. 234 is the loading fill. */
   static final int COL_BLACK = 234, COL_CAR0 = 1, COL_CAR1 = 2, COL_CAR2 = 3, COL_COP = 4, COL_TAXI = 5;

   /**
    * 249 entries of three bytes (red, green, blue), indexed by colour id. A COL_ constant gets its
    * fixed colour only while it stays below 249.
    */
   static void colors(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      for (int i = 0; i < 249; i++) {
         // Filler for ids with no fixed colour; i = 6 gives 0x631a8a, with the carry past 24 bits
         // masked off.
         int rgb = i * 0x3b2f17 & 0xffffff;  // distinct colours, no meaning
         switch (i) {
            case COL_CAR0: rgb = 0xd02020; break;
            case COL_CAR1: rgb = 0xe0c020; break;
            case COL_CAR2: rgb = 0x2060e0; break;
            case COL_COP: rgb = 0xf0f0f0; break;
            case COL_TAXI: rgb = 0xf0a000; break;
            case COL_BLACK: rgb = 0; break;
         }
         b.writeByte(rgb >> 16);
         b.writeByte(rgb >> 8);
         b.writeByte(rgb);
      }
      b.save(dir, "color.bin");
   }

   /** 186 sub-images, each an 8x8 region at the origin of one of the 34 anim images. */
   static void subImages(File dir) throws IOException {
      // Nine bytes per entry: the image index, then four shorts for x, y, width and height. Entry
      // i uses image i % 34, so entries 0, 34, 68, ... share image 0.
      DataGen.Bin b = new DataGen.Bin();
      for (int i = 0; i < 186; i++) {
         b.writeByte(i % 34);
         b.writeShort(0);
         b.writeShort(0);
         b.writeShort(8);
         b.writeShort(8);
      }
      b.save(dir, "image.bin");
   }

   /** Car body anims: {first id, last id, colour}. Drawn as a filled rectangle on the ground point. */
   static final int[][] CAR_ANIMS = {
      {78, 89, COL_COP}, {90, 91, COL_BLACK}, {92, 104, COL_CAR1}, {105, 117, COL_CAR2},
      {119, 131, COL_CAR0}, {132, 133, COL_TAXI},
   };

   /** 258 anims of 8 frames (100 ms); car anims carry a colour and a rectangle growing by frame. */
   static void anims(File dir) throws IOException {
      // Per anim: a frame count, then per frame a duration short and a command count byte. Car
      // anims carry two commands per frame (colour, rectangle); all others carry none.
      DataGen.Bin b = new DataGen.Bin();
      for (int a = 0; a < 258; a++) {
         int colour = -1;
         // The ranges do not overlap, so at most one matches. Anims outside every range keep -1
         // and get empty frames.
         for (int i = 0; i < CAR_ANIMS.length; i++) {
            if (a >= CAR_ANIMS[i][0] && a <= CAR_ANIMS[i][1]) {
               colour = CAR_ANIMS[i][2];
            }
         }
         b.writeByte(8);
         for (int f = 0; f < 8; f++) {
            b.writeShort(100);
            if (colour < 0) {
               b.writeByte(0);
               continue;
            }
            // CPU cars pick the frame by distance (7 = nearest); the player's anims stay at frame 0
            int w = (a == 89 || a == 104 || a == 117 || a >= 131) ? 6 + 4 * f : 36;
            // a >= 131 also covers the taxi anims 132 and 133. The rectangle spans -w/2..w/2
            // across and -h..0 up, so its bottom edge sits on the ground point. Scaled anims run w
            // = 6, 10, ..., 34 over frames 0..7 (frame 7 is 34 x 17); the others are always 36 x
            // 18.
            int h = w / 2;
            b.writeByte(2);
            b.writeByte(10);            // colour
            b.writeByte(colour);
            b.writeByte(4);             // filled rectangle
            b.writeShort(-w / 2);
            b.writeShort(-h);
            b.writeShort(w);
            b.writeShort(h);
         }
      }
      b.save(dir, "animdata.bin");
   }

   // ---------------------------------------------------------------------------------------------
   // Cars (CarConstants order)

   /**
    * make, description, player load mask, opponent load mask, cpu anim, oncoming anim, select anim,
    * select image, first angle anim (LEFT_01), straight anim, spinout left, brake light set, price,
    * flags, bounty unlock value, unlocking event.
    */
   static final int[][] CARS = {
      {75, 83, 0x400, 0x800, 131, 131, 127, 26, 119, 130, 128, 35, 20000, 1 | 2, 0, -1},
      {72, 80, 0x40, 0x80, 104, 104, 100, 16, 92, 103, 101, 28, 30000, 1 | 2, 20000, 7},
      {71, 79, 0x10, 0x20, 117, 117, 113, 21, 105, 116, 114, 49, 40000, 1 | 2, 30000, 15},
      {84, 84, 0x10000, 0x20000, 89, 89, 88, 7, 78, 88, 86, 14, 0, 4, 0, -1},
      {86, 86, 0, 0x40000 | 0x80000, 132, 133, 132, 27, -1, 132, 90, 35, 0, 8, 0, -1},
   };

   /** Per car: gear accelerations (F/100) and max speeds (display units). */
   static final int[][][] GEARS = {
      {{400, 300, 220, 160}, {90, 150, 200, 240}},
      {{420, 320, 230, 170}, {95, 155, 210, 250}},
      {{440, 340, 240, 180}, {100, 160, 220, 260}},
      {{420, 320, 230, 170}, {95, 155, 210, 250}},
      {{200, 150}, {60, 100}},
   };

   /**
    * Per car: eight header fields, nine angle anims, nine brake anims, two spinout anims, then
    * price, scales, box, steering, unlock data and gears. Widths must match the reader field for
    * field.
    */
   static void cars(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(CARS.length);
      for (int c = 0; c < CARS.length; c++) {
         int[] car = CARS[c];
         for (int i = 0; i < 8; i++) {
            // The two load masks go out as ints because the opponent masks reach 0x80000, beyond a
            // short.
            if (i == 2 || i == 3) {
               b.writeInt(car[i]);
            } else {
               b.writeShort(car[i]);
            }
         }
         // nine angle anims: LEFT_04..01, STRAIGHT, RIGHT_01..04 (a car without them uses its cpu anim)
         int[] order = {3, 2, 1, 0, -1, 4, 5, 6, 7};
         for (int i = 0; i < 9; i++) {
            // Car 0 (first angle anim 119, straight 130) gives 122, 121, 120, 119, 130, 123, 124,
            // 125, 126. A negative first angle anim (the taxi) repeats the straight anim nine
            // times.
            b.writeShort(car[8] < 0 ? car[9] : order[i] < 0 ? car[9] : car[8] + order[i]);
         }
         // nine brake light anims from the set's LEFT_01..03, RIGHT_01..03, STRAIGHT
         int[] brake = {2, 2, 1, 0, 6, 3, 4, 5, 5};
         for (int i = 0; i < 9; i++) {
            // Brake set 35 gives 37, 37, 36, 35, 41, 38, 39, 40, 40.
            b.writeShort(car[11] + brake[i]);
         }
         // Spinout left, then right as the next anim id.
         b.writeShort(car[10]);
         b.writeShort(car[10] + 1);
         b.writeInt(car[12]);
         b.writeInt(F);                                  // upgrade price scale
         b.writeInt(car[13]);
         b.writeInt(-F); b.writeInt(-2 * F); b.writeInt(F); b.writeInt(2 * F);   // bounding box
         b.writeInt(F);                                  // tyres
         b.writeInt(4 * F);                              // steering increment
         b.writeInt(2 * F);                              // steering recentre
         b.writeInt(F);                                  // steering max
         b.writeInt(car[14]);
         b.writeShort(car[15]);
         int[][] g = GEARS[c];
         // Gear count, then per gear the acceleration in 16.16 and the top speed; 400 becomes
         // 262144 (4.0). The second array is indexed with the first's length, so both must be
         // equally long.
         b.writeByte(g[0].length);
         for (int i = 0; i < g[0].length; i++) {
            b.writeInt(g[0][i] * F / 100);
            b.writeInt(g[1][i]);
         }
      }
      b.save(dir, "cars.bin");
   }

   // ---------------------------------------------------------------------------------------------
   // Splines, tracks, section files, track image

   /** Spline templates (SplineConstants order): curves of 12, 22 and 45 degrees, then a straight. */
   static final int[] CURVE_DEGREES = {12, 22, 45};
   /**
    * One rating per curve template, written on each of its nodes; straight nodes get 0.
    */
   static final int[] CURVE_RATING = {1, 1, 2};
   /**
    * Units. With STEP 4, curves of 12, 22 and 45 degrees get 2, 2 and 4 nodes, and the straight
    * gets 10.
    */
   static final double RADIUS = 20, STEP = 4, STRAIGHT = 40, HALF_WIDTH = 16;

   /**
    * Nodes are spaced about STEP along the arc, rounded up. For 45 degrees, 20 * 0.785 / 4 = 3.93,
    * which gives 4.
    */
   static int curveNodes(int template) {
      return (int) Math.ceil(RADIUS * Math.toRadians(CURVE_DEGREES[template]) / STEP);
   }

   /** Local node i of a template: x, z (units); a curve turns towards +x about (RADIUS, 0). */
   static double[] node(int template, int i) {
      // Template 3 is the straight, running along +z.
      if (template == 3) {
         return new double[] {0, i * STEP};
      }
      // Node nodeCount(template) lands exactly on the curve's end, where the next section starts;
      // only nodes 0..nodeCount-1 are written.
      double a = Math.toRadians(CURVE_DEGREES[template]) * i / curveNodes(template);
      return new double[] {RADIUS - RADIUS * Math.cos(a), RADIUS * Math.sin(a)};
   }

   static int nodeCount(int template) {
      return template == 3 ? (int) (STRAIGHT / STEP) : curveNodes(template);
   }

   /**
    * The template ids are the positions in this file, 0..3, in the same order as CURVE_DEGREES
    * with the straight last.
    */
   static void splines(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(4);
      for (int t = 0; t < 4; t++) {
         // End of the template: the 45-degree curve ends at (5.86, 14.14), the straight at (0,
         // 40).
         double[] end = node(t, nodeCount(t));
         // The box is grown by the road half width on every side; for the straight it is (-16,
         // -16) to (16, 56).
         b.writeInt(fx(-HALF_WIDTH));
         b.writeInt(fx(-HALF_WIDTH));
         b.writeInt(fx(Math.max(end[0], 0) + HALF_WIDTH));
         b.writeInt(fx(end[1] + HALF_WIDTH));
         b.writeByte(nodeCount(t));
         for (int i = 0; i < nodeCount(t); i++) {
            double[] n = node(t, i);
            b.writeInt(fx(n[0]));
            // Height is always 0.
            b.writeInt(0);
            b.writeInt(fx(n[1]));
            b.writeByte(t == 3 ? 0 : CURVE_RATING[t]);
         }
      }
      b.save(dir, "splines.bin");
   }

   static int fx(double units) {
      // Rounds to the nearest 1/65536 unit; beyond about 32767 units the int overflows.
      return (int) Math.round(units * F);
   }

   /** Right-angle corners as spline templates: two 45-degree curves, or 12 + 22 + 22 + 22 + 12 degrees. */
   static final int[][] CORNERS = {{2, 2}, {0, 1, 1, 1, 0}};

   /**
    * Tracks (TrackConstants order): environment, section file (resource id, name), straights on
    * the long and short sides of a rounded rectangle, corner (CORNERS). Every track has two speed
    * cameras (type 21 objects), in the middle of the first straight of each long side.
    */

   static final Object[][] TRACKS = {
      {0, 39, "desert_01", 1, 0, 0}, {0, 40, "desert_02", 1, 1, 1}, {0, 41, "desert_03", 2, 0, 0},
      {0, 42, "desert_04", 2, 1, 1}, {0, 43, "desert_05", 1, 0, 1},
      {1, 48, "forest_01", 1, 0, 1}, {1, 49, "forest_02", 1, 1, 0}, {1, 50, "forest_03", 2, 0, 1},
      {1, 51, "forest_04", 2, 1, 0}, {1, 52, "forest_05", 1, 0, 0},
      {2, 31, "coastal_01", 1, 0, 0}, {2, 32, "coastal_02", 1, 1, 1}, {2, 33, "coastal_03", 2, 0, 1},
      {2, 34, "coastal_04", 2, 1, 0}, {2, 35, "coastal_05", 1, 0, 1},
      {1, 53, "forest_tutorial_01", 1, 0, 0},
   };

   /** Lap lengths (units) of the tracks, as written. */
   static final int[] s_trackLength = new int[TRACKS.length];

   static void tracks(File dir) throws IOException {
      splines(dir);
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(TRACKS.length);
      for (int t = 0; t < TRACKS.length; t++) {
         Object[] track = TRACKS[t];
         b.writeByte((Integer) track[0]);
         b.writeShort((Integer) track[1]);
         b.writeByte(1);                                 // circuit
         // The lap length goes into the file and into s_trackLength, which events() reads.
         s_trackLength[t] = section(dir, (String) track[2], (Integer) track[3], (Integer) track[4], (Integer) track[5]);
         b.writeInt(s_trackLength[t]);
      }
      b.save(dir, "tracks.bin");
      trackImage(dir);
   }

   /** Writes one section file; returns the lap length in units. */
   static int section(File dir, String name, int longSide, int shortSide, int corner) throws IOException {
      // Sections run long side, corner, short side, corner, and repeat. The four corners add up to
      // 360 degrees and opposite sides have equal straights, so the lap ends where it began.
      int[] turn = CORNERS[corner];
      // desert_02 (one long and one short straight, five-part corner) has 2 * 2 + 4 * 5 = 24
      // sections.
      int[] templates = new int[2 * (longSide + shortSide) + 4 * turn.length];
      boolean[] camera = new boolean[templates.length];
      int n = 0;
      for (int side = 0; side < 4; side++) {
         // The flag sits on the side's first section. That is a straight only while longSide is at
         // least 1, as it is on every track.
         camera[n] = side % 2 == 0;
         for (int i = 0; i < (side % 2 == 0 ? longSide : shortSide); i++) {
            templates[n++] = 3;
         }
         for (int i = 0; i < turn.length; i++) {
            templates[n++] = turn[i];
         }
      }
      DataGen.Bin b = new DataGen.Bin();
      DataGen.Bin objects = new DataGen.Bin();
      int numObjects = 0;
      b.writeByte(n);
      double x = 0, z = 0, heading = 0, length = 0;
      // x, z and heading carry over, so each section starts where the previous one ended.
      for (int s = 0; s < n; s++) {
         int t = templates[s];
         b.writeInt(fx(x));
         b.writeInt(fx(z));
         // Heading in whole degrees, written before the turn: 0 at first, then falling, never
         // reaching -360.
         b.writeShort((int) Math.round(heading));
         b.writeByte(0);
         b.writeShort(t);                                // lookups 0..3 are the spline ids
         b.writeInt(F);                                  // level
         b.writeShort(0);
         // a speed camera in the middle of the first straight of each long side
         if (camera[s]) {
            // Node 5 of the straight, (0, 20) locally, is halfway along its 40 units.
            double[] p = place(x, z, heading, node(3, nodeCount(3) / 2));
            objects.writeInt(fx(p[0]));
            objects.writeInt(fx(p[1]));
            objects.writeShort(8);                       // lookup 8 = object type 21
            numObjects++;
         }
         double[] end = place(x, z, heading, node(t, nodeCount(t)));
         // A 90-degree corner is 20 * pi / 2 = 31.42 units whichever templates build it.
         // desert_01: 2 * 40 + 4 * 31.42 = 205.66, returned as 205.
         length += t == 3 ? STRAIGHT : RADIUS * Math.toRadians(CURVE_DEGREES[t]);
         x = end[0];
         z = end[1];
         // Subtracting matches place(): a curve turning towards +x ends facing its local forward
         // rotated by minus its angle.
         heading -= t == 3 ? 0 : CURVE_DEGREES[t];
      }
      // The object count follows the sections, then the object records gathered in the loop.
      b.writeShort(numObjects);
      b.write(objects.bytes());
      b.save(dir, name + ".bin");
      return (int) length;
   }

   /** World position of a local point in a section at (x, z) with the given heading (degrees). */
   static double[] place(double x, double z, double heading, double[] local) {
      // Rotates the local point counter-clockwise by the heading in the x-z plane, then moves it
      // to (x, z).
      double h = Math.toRadians(heading);
      return new double[] {
         x + local[0] * Math.cos(h) - local[1] * Math.sin(h),
         z + local[0] * Math.sin(h) + local[1] * Math.cos(h)};
   }

   /** Road widths per row (horizon 20 px to 160 px nearest), both strips; offsets are half widths. */
   static void trackImage(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(4);
      for (int list = 0; list < 4; list++) {
         for (int r = 0; r < 64; r++) {
            // Grows linearly from 20 at row 0 to 160 at row 63. Row 32 gives 91, halved to 45 in
            // lists 1 and 3.
            int w = 20 + 140 * r / 63;
            b.writeShort(list % 2 == 0 ? w : w / 2);
         }
      }
      b.save(dir, "trackimage.bin");
   }

   // ---------------------------------------------------------------------------------------------
   // Events (EventConstants): three tiers of eight, then the tutorial at 24

   /** Event types of each tier's slots, the map reads them as a 4 x 2 grid. */
   static final int[] TIER_TYPES = {1, 0, 2, 3, 4, 5, 6, 1};
   /**
    * String id per environment: 0 desert (224), 1 forest (223), 2 coast (225).
    */
   static final int[] ENV_STRING = {224, 223, 225};

   static void events(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(25);
      for (int e = 0; e < 25; e++) {
         // Events 0..23 take tier e / 8; event 24, the tutorial, gets tier 3 and its own type and
         // track.
         int tier = e < 24 ? e / 8 : 3;
         int slot = e % 8;
         int type = e < 24 ? TIER_TYPES[slot] : 7;
         // Each tier uses its five tracks, and slots 5..7 repeat the first three; tier 1 slot 6 is
         // track 6, forest_02.
         int track = e < 24 ? tier * 5 + slot % 5 : 15;
         int env = (Integer) TRACKS[track][0];
         boolean cop = type == 5 || type == 6;
         // each part of the tutorial ends with its last lesson, or with its last lap: its lessons
         // take about two laps of the short tutorial track, so it gets laps to spare
         // a knock-out drops the last car each lap, so it takes a lap for each of its three opponents
         int laps = type == 1 ? 2 : type == 2 ? 3 : type == 7 ? 5 : 1;
         // Types 3 and 4 have no opponents.
         int opponents = type <= 2 || cop || type == 7 ? 3 : 0;   // a cop's list loses the player's car
         int scale = tier + 1;
         b.writeByte(tier);
         b.writeByte(e < 24 ? Math.min(slot / 2, 3) : 4);
         b.writeByte(e < 24 ? slot : 0);                 // stars needed
         b.writeByte(type);
         b.writeShort(track);
         b.writeShort(ENV_STRING[env]);
         b.writeByte(0);                                 // mirrored
         b.writeByte(0);                                 // reversed
         b.writeByte(0);                                 // night
         b.writeByte(laps);
         // For one lap of 285 units this gives 186777 (2.85).
         b.writeInt(laps * s_trackLength[track] * F / 100);   // length shown, 100 units to 1
         b.writeInt(3000 * scale);                       // reward for rank 3 (first)
         b.writeInt(2000 * scale);
         b.writeInt(1000 * scale);
         b.writeInt(e == 0 || e == 24 ? 0 : 2000 * scale);   // unlock price
         // Tier 0 spans 0.2..0.5 and tier 2 spans 0.6..0.9; the tutorial's tier 3 gives 0.8..1.1.
         b.writeInt(F / 5 + tier * F / 5);               // difficulty min
         b.writeInt(F / 2 + tier * F / 5);               // difficulty max
         b.writeInt(type == 7 ? 0 : F);                  // traffic scale
         b.writeByte(type == 7 ? 0 : 2 + tier);          // traffic max
         b.writeByte(0);
         b.writeByte(type == 4 ? 1 : 0);                 // cop traps
         // && binds tighter: patrols come with type 4, and with type 1 from tier 1 on.
         b.writeByte(type == 4 || type == 1 && tier > 0 ? 1 : 0);   // cop patrols
         b.writeByte(cop ? 2 : 0);                       // roadblocks
         b.writeByte(cop ? 2 : 0);                       // spikes
         // speed trap: totals over the two cameras, an average of 150, 190 and 230 (near top speed)
         int[] params = type == 3 ? new int[] {300, 380, 460} : type == 4 || type == 5 ? new int[] {300, 200, 120}
               : type == 6 ? new int[] {1, 2, 3} : new int[3];
         // Three parameters per event in 16.16; types without a list write zeros.
         for (int i = 0; i < 3; i++) {
            b.writeInt(params[i] * F);
         }
         b.writeInt(20 * F);                             // pursuit raise per hit
         b.writeInt(2 * F);                              // pursuit raise speed
         b.writeInt(type == 6 ? 45 : 0);                 // patrol time (s)
         // Grid position: x is 20, 60, 100 or 140 by column, y is 60 or 110 by row.
         b.writeInt(20 + 40 * (slot % 4));               // map position
         b.writeInt(60 + 50 * (slot / 4));
         // base + slot is this event's own 1-based number (e + 1), so the four values point left,
         // right, to the other row's event above and below.
         int base = tier * 8 + 1;                        // neighbours, 1-based, 0 = none
         b.writeInt(e < 24 && slot % 4 > 0 ? base + slot - 1 : 0);
         b.writeInt(e < 24 && slot % 4 < 3 ? base + slot + 1 : 0);
         b.writeInt(e < 24 && slot >= 4 ? base + slot - 4 : 0);
         b.writeInt(e < 24 && slot < 4 ? base + slot + 4 : 0);
         b.writeShort(-1);                               // player car: the player's choice
         // Zero-based: event e needs event e - 1; event 0 and the tutorial need none.
         b.writeShort(e > 0 && e < 24 ? e - 1 : -1);     // unlocked by the previous event
         b.writeShort(-1);
         b.writeInt(e < 24 ? 5000 * tier : 0);           // bounty required
         b.writeByte(0);
         b.writeByte(opponents);
         for (int i = 0; i < opponents; i++) {
            // Racers rotate by event: event 1 lists 1, 2, 0 and event 2 lists 2, 0, 1.
            b.writeShort(type <= 2 ? (i + e) % 3 : i);   // racers 0-2
         }
      }
      b.save(dir, "events.bin");
   }

   // ---------------------------------------------------------------------------------------------
   // Tuner shop and objects

   /** Groups (engine, transmission, tyres, nitro): menu string, then price and boost (F/100) per level. */
   static final int[][] TUNER = {
      {43, 2000, 105, 4000, 110, 8000, 115},
      {91, 2000, 105, 4000, 110, 8000, 115},
      {92, 1500, 110, 3000, 120, 6000, 130},
      {90, 1000, 100, 2500, 115, 5000, 130},
   };

   /**
    * Per group: string id, level count, then price and boost (16.16) per level. A row's length
    * must be odd: the id plus pairs.
    */
   static void tunerShop(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(TUNER.length);
      for (int g = 0; g < TUNER.length; g++) {
         b.writeShort(TUNER[g][0]);
         b.writeByte((TUNER[g].length - 1) / 2);
         for (int i = 1; i < TUNER[g].length; i += 2) {
            b.writeInt(TUNER[g][i]);
            // 105 becomes 68812, just over 1.05.
            b.writeInt(TUNER[g][i + 1] * F / 100);
         }
      }
      b.save(dir, "tunershop.bin");
   }

   /** ObjectConstants 0..24: flags, bounty when destroyed, weight (F/100). */
   static final int[][] OBJECTS = {
      {0, 0, 100}, {1, 0, 100}, {4, 0, 100}, {1, 0, 100}, {3, 0, 100}, {3, 0, 100},
      {4, 0, 100}, {4, 0, 100}, {4, 0, 100}, {4, 0, 100}, {4, 0, 100},
      {8, 50, 30}, {8, 50, 30}, {8, 50, 30}, {8, 50, 30}, {8, 100, 50}, {0x20, 0, 0},
      {0x10, 0, 0}, {0x10, 0, 0}, {0x10, 0, 0}, {0x10, 0, 0}, {0x10, 0, 0}, {0x10, 0, 0},
      {8, 200, 80}, {8, 100, 20},
   };

   /**
    * Per object: a zero short, the flag byte, the bounty short and the weight in 16.16; 30 becomes
    * 19660.
    */
   static void objects(File dir) throws IOException {
      DataGen.Bin b = new DataGen.Bin();
      b.writeByte(OBJECTS.length);
      for (int o = 0; o < OBJECTS.length; o++) {
         b.writeShort(0);
         b.writeByte(OBJECTS[o][0]);
         b.writeShort(OBJECTS[o][1]);
         b.writeInt(OBJECTS[o][2] * F / 100);
      }
      b.save(dir, "objects.bin");
   }

   // ---------------------------------------------------------------------------------------------
   // Sounds and images

   /** A one-note Standard MIDI File, zero-padded to the size the exact-size reader expects. */
   static void sounds(File dir) throws IOException {
      // Both files carry the same 34-byte song, zero-padded to the listed sizes.
      String[] names = {"two_fingers.mid", "accept.mid"};
      int[] sizes = {13814, 145};
      for (int s = 0; s < 2; s++) {
         DataGen.Bin b = new DataGen.Bin();
         // Header chunk of length 6: format 0, one track, 96 ticks per quarter note.
         b.writeBytes("MThd");
         b.writeInt(6);
         b.writeShort(0);
         b.writeShort(1);
         b.writeShort(96);
         b.writeBytes("MTrk");
         // At delta 0, note-on middle C (60) at velocity 64. After 96 ticks, one quarter note,
         // comes note-off, then the end-of-track meta event.
         byte[] track = {0, (byte) 0x90, 60, 64, 96, (byte) 0x80, 60, 64, 0, (byte) 0xff, 0x2f, 0};
         b.writeInt(track.length);
         b.write(track);
         b.save(dir, names[s], sizes[s]);
      }
   }

   /** Placeholder PNGs: {resource id, name, width, height, colour}. */
   static final Object[][] IMAGES = {
      {5, "brakelights", 16, 16, 0x800000}, {7, "car_cop_standard_00", 16, 16, 0xf0f0f0},
      {8, "car_cop_standard_00_scale", 16, 16, 0xf0f0f0}, {9, "car_cop_standard_angles", 16, 16, 0xf0f0f0},
      {10, "car_cop_standard_flip", 16, 16, 0xf0f0f0}, {11, "car_crashed_generic", 16, 16, 0x404040},
      {12, "car_gallardo_00", 16, 16, 0xe0c020}, {13, "car_gallardo_00_scale", 16, 16, 0xe0c020},
      {14, "car_gallardo_angles", 16, 16, 0xe0c020}, {15, "car_gallardo_flip", 16, 16, 0xe0c020},
      {16, "car_gallardo_select", 16, 16, 0xe0c020}, {17, "car_koenigsegg_00", 16, 16, 0x2060e0},
      {18, "car_koenigsegg_00_scale", 16, 16, 0x2060e0}, {19, "car_koenigsegg_angles", 16, 16, 0x2060e0},
      {20, "car_koenigsegg_flip", 16, 16, 0x2060e0}, {21, "car_koenigsegg_select", 16, 16, 0x2060e0},
      {22, "car_porsche911_00", 16, 16, 0xd02020}, {23, "car_porsche911_00_scale", 16, 16, 0xd02020},
      {24, "car_porsche911_angles", 16, 16, 0xd02020}, {25, "car_porsche911_flip", 16, 16, 0xd02020},
      {26, "car_porsche911_select", 16, 16, 0xd02020}, {27, "car_sedan_00", 16, 16, 0xf0a000},
      {28, "car_sedan_00_scale", 16, 16, 0xf0a000}, {29, "car_sedan_front_00", 16, 16, 0xf0a000},
      {30, "car_sedan_front_00_scale", 16, 16, 0xf0a000}, {37, "cop_lights", 16, 16, 0x0000f0},
      {44, "driftsmoke", 16, 16, 0xc0c0c0}, {54, "hud", 16, 16, 0x000000},
      {55, "hud_startinglights", 16, 16, 0x000000}, {57, "impact_sparks", 16, 16, 0xffff00},
      {64, "nitro_flames", 16, 16, 0x0080ff}, {66, "offroad_dust", 16, 16, 0xa08060},
      {72, "shadow", 16, 16, 0x000000}, {73, "skyline_coast", 176, 32, 0x6080a0},
      {74, "skyline_desert", 176, 32, 0xc0a070}, {75, "skyline_forest", 176, 32, 0x305030},
      {80, "track_packed", 192, 64, 0x606060}, {82, "wheels_right", 16, 16, 0x202020},
   };

   static void images(File dir) throws IOException {
      for (int i = 0; i < IMAGES.length; i++) {
         Object[] img = IMAGES[i];
         // TYPE_INT_RGB has no alpha, so every placeholder is opaque. The car colours repeat the
         // fixed entries of colors().
         BufferedImage bi = new BufferedImage((Integer) img[2], (Integer) img[3], BufferedImage.TYPE_INT_RGB);
         for (int y = 0; y < bi.getHeight(); y++) {
            for (int x = 0; x < bi.getWidth(); x++) {
               bi.setRGB(x, y, (Integer) img[4]);
            }
         }
         ImageIO.write(bi, "png", new File(dir, img[1] + ".png"));
      }
   }
}
