/*
 * Checks the 16.16 fixed-point helpers against exact products and quotients, against real roots
 * and angles within small raw-unit tolerances, and checks clipping to both bounds.
 */
package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The 16.16 fixed-point rules that the race's steering and spline code rest on. */
public class MathExtTest {
   /**
    * 1.0 in 16.16, so n * ONE is the whole number n.
    */
   private static final int ONE = MathExt.M_ONE_FIXED;

   @Test
   public void multiplyAndDivideKeepSixteenFractionBits() {
      assertEquals(6 * ONE, MathExt.mulF(2 * ONE, 3 * ONE));
      assertEquals(-ONE / 2, MathExt.mulF(-ONE, ONE / 2));
      // 200.0 x 100.0: the raw product overflows 32 bits before the shift unless formed in long
      assertEquals(20000 * ONE, MathExt.mulF(200 * ONE, 100 * ONE));
      // The quotient must equal ONE / 3 exactly, the truncated raw value.
      assertEquals(ONE / 3, MathExt.divF(ONE, 3 * ONE));
      assertEquals(-2 * ONE, MathExt.divF(-4 * ONE, 2 * ONE));
   }

   @Test
   public void squareRootAndTrigonometryAreCloseToTheReals() {
      // A tolerance of 64 raw units is about 0.001. The value 92682 is the square root of 2 times
      // 65536, rounded.
      assertTrue(Math.abs(MathExt.sqrtF(4 * ONE) - 2 * ONE) < 64);
      assertTrue(Math.abs(MathExt.sqrtF(2 * ONE) - 92682) < 64);
      assertTrue(Math.abs(MathExt.cosF(0) - ONE) < 64);
      assertTrue(Math.abs(MathExt.sinF(MathExt.M_PI_2) - ONE) < 64);
      assertTrue(Math.abs(MathExt.cosF(MathExt.M_PI) + ONE) < 64);
      // The arctangent is allowed 256 raw units, about 0.004.
      assertTrue(Math.abs(MathExt.atan2F(ONE, ONE) - MathExt.M_PI_4) < 256);
   }

   @Test
   public void clipBoundsBothSides() {
      // The arguments are value, lower bound, upper bound.
      assertEquals(5, MathExt.clip(9, 0, 5));
      assertEquals(0, MathExt.clip(-3, 0, 5));
      assertEquals(3, MathExt.clip(3, 0, 5));
   }
}
