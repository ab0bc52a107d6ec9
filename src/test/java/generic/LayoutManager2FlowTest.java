package generic;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The layouts of /layouts2.bin as the flow of /flow.bin uses them, both loaded through the game's
 * loaders.
 */
public class LayoutManager2FlowTest {
   private static LayoutManager2 s_layouts;
   private static FlowManager s_flow;

   @BeforeClass
   public static void load() {
      s_layouts = new LayoutManager2(stream("/layouts2.bin"), null, null);
      s_flow = new FlowManager(stream("/flow.bin"), s_layouts, null, (short) -1);
   }

   private static DataInputStream stream(String name) {
      return new DataInputStream(LayoutManager2FlowTest.class.getResourceAsStream(name));
   }

   /** Keys are dropped in states 2-6: only a stop event in the layout ends each of them. */
   @Test
   public void introStatesEndByThemselves() {
      // These states end by their AF event; a stop time of 0 would leave the intro stuck.
      for (int state = 2; state <= 6; state++) {
         assertTrue("state " + state, s_layouts.getAnimationStopTime(s_flow.getStateLayout(state), 0) > 0);
      }
   }

   /** Selecting item k moves the layout to the time of its k-th item event, where the highlight is. */
   @Test
   public void everyMenuItemHasItsOwnTime() {
      for (int state = 0; state < 127; state++) {
         int menu = s_flow.getStateMenu(state);
         // States written with menu -1 by FlowData have no items to check.
         if (menu != -1) {
            int layout = s_flow.getStateLayout(state);
            // Strictly rising times also keep the items in order, so no two share a highlight
            // position.
            for (int k = 1; k < s_flow.getMenuInfo(menu, 0); k++) {
               assertTrue("state " + state + " item " + k,
                     s_layouts.getMenuItemTime(layout, k) > s_layouts.getMenuItemTime(layout, k - 1));
            }
         }
      }
   }
}
