package generic;

public abstract class MathExt {
   private static final int M_PI_Q16 = 205887;
   private static final int M_2PI_Q16 = 411775;
   private static final int M_PI_Q16_INV = 20861;   // (1/(PI/65536)) = (1/(M_PI_Q16) << 16)
   private static final int M_PI_Q16_180 = 1144;   // (M_PI_Q16 / 180), converts degrees to radians
   private static final int M_PI_Q16_180_INV = 3754936; // (180 / M_PI_Q16), converts radians to degrees
   public static final int M_ONE_FIXED = 65536;
   public static final int M_HALF_FIXED = M_ONE_FIXED >> 1;
   public static final int M_2PI = M_2PI_Q16;
   public static final int M_PI = M_PI_Q16;
   public static final int M_PI_2 = 102944;
   public static final int M_PI_3 = 68629;
   public static final int M_PI_4 = 51472;
   public static final int M_PI_6 = 34315;
   public static final int M_PI_8 = 25736;
   public static final int M_PI_16 = 12868;
   public static final int M_180_FIXED = 180 * M_ONE_FIXED;
   public static final int M_360_FIXED = 360 * M_ONE_FIXED;
   public static final short M_ONE_FIXED_2_14 = 1 << 14;

   public static final float FIXED_TO_FLOAT = (1.0f / 65536.0f);

   private static final int[] ACOS_NEG_PRECALC_F = { 205525, 205375, 205260, 205163, 205077 };
   private static final int[] ACOS_POS_PRECALC_F = { 270, 512, 627, 724, 809 };

   private static final int[] SQRT_SMALLEST_PRECALC_F = {
      0, 256, 362, 443, 512, 572, 627, 677, 724, 768, 810, 849, 887, 923, 958,
      991, 1024, 1056, 1086, 1116, 1145, 1173, 1201, 1227, 1254, 1280, 1305,
      1330, 1355, 1378, 1402, 1425, 1448, 1471, 1493, 1515, 1536, 1557, 1578,
      1599, 1619, 1639, 1659, 1679, 1698, 1717, 1736, 1755, };
   private static final int FSQRT_NUM_PRECALCED = SQRT_SMALLEST_PRECALC_F.length;
   private static final int FSQRT_LOWER_SCALE_LIMIT =
      SQRT_SMALLEST_PRECALC_F[FSQRT_NUM_PRECALCED-1];
   private static final int FSQRT_UPPER_SCALE_LIMIT = 0x400000;
   private static final int SQRT_BITWISE_ITS = 13;

   public static final byte CLASSIFY_NEGATIVE_SIDE = -1;
   public static final byte CLASSIFY_INTERSECTION = 0;
   public static final byte CLASSIFY_POSITIVE_SIDE = 1;

   private static int[] s_temp2DVec1 = new int[2];

   private MathExt() {}

   // Returns -1 if negative, 1 if positive, 0 if zero.
   public static final int sign(final int val) {
      return val > 0 ? 1 : val < 0 ? -1 : 0;
   }

   public static final int power(final int base, final int exponent) {
      int returnValue = 1;
      for (int i = 1; i <= exponent; i++) {
         returnValue *= base;
      }
      return returnValue;
   }

   public static final int powF(final int base, final int exponent) {
      int returnValue = M_ONE_FIXED;
      for (int i = 1; i <= exponent; i++) {
         returnValue = mulF(returnValue, base);
      }
      return returnValue;
   }

   public static final int clip(final int num, final int min, final int max) {
      return Math.max(min, Math.min(max, num));
   }

   public static int floatToFixed16(final float f) {
      return(int)(f * M_ONE_FIXED);
   }

   public static float fixed16ToFloat(final int num) {
      return num * FIXED_TO_FLOAT;
   }

   // convert from a 16.16 fixed point number to a 2.14 fixed point number
   public static short int16_16ToShort2_14(final int num) {
      // The two lowest fraction bits are dropped; values of 2.0 or more do not fit the short.
      return(short)(num>>2);
   }

   // convert a 2.14 fixed point number back to a 16.16 fixed point number
   public static int short2_14ToInt16_16(final short num) {
      // 0x3fff maps to exactly 1.0 and anything at or below -0x3fff to -1.0, so the limits of a
      // 2.14 value survive the round trip back to 16.16.
      if(num == 0x3fff) return M_ONE_FIXED;
      if(num <= -0x3fff) return -M_ONE_FIXED;
      return((int)(num) << 2);
   }

   public static final int mulF(final int fixed1, final int fixed2) {
      // The product is formed in long so the 32-bit-times-32-bit result cannot overflow before the
      // shift back to 16.16.
      return (int)((long)(fixed1) * (long)(fixed2) >> 16);
   }

   public static final int mulLSL1F(final int fixed1, final int fixed2) {
      // Shifts by 15 instead of 16, giving twice the 16.16 product.
      return (int)((long)(fixed1) * (long)(fixed2)>>15);
   }

   public static final int divF(final int fixed1, final int fixed2) {
      // The dividend is widened and shifted first so the quotient keeps 16 fraction bits; a zero
      // divisor throws ArithmeticException.
      long l = ((long)fixed1) << 16;
      return (int)(l / (long)(fixed2));
   }

   // returns 16.16 fixed point in a 32 bit signed int
   public static final int dot2F(final int v1[], final int v2[]) {
       return((int)(((long)(v1[0]) * (long)(v2[0]) + (long)(v1[1]) * (long)(v2[1])) >> 16));
   }

   public static final int dot3F(final int v1[], final int v2[]) {
      return((int)(((long)(v1[0]) * (long)(v2[0]) + (long)(v1[1]) * (long)(v2[1]) + (long)(v1[2]) * (long)(v2[2])) >> 16));
   }

   public static final int dot4F(final int v1[], final int v2[]) {
      return((int)(((long)(v1[0]) * (long)(v2[0]) + (long)(v1[1]) * (long)(v2[1]) + (long)(v1[2]) * (long)(v2[2]) + (long)(v1[3]) * (long)(v2[3])) >> 16));
   }

   // dot product with an offset for v1
   public static final int dot4F(final int[] v1, final int v1Start, final int[] v2) {
      return((int)((long)(v1[0 + v1Start]) * (long)(v2[0]) + (long)(v1[1 + v1Start]) * (long)(v2[1]) + (long)(v1[2 + v1Start]) * (long)(v2[2]) + (long)(v1[3 + v1Start]) * (long)(v2[3]) >> 16));
   }

   // dot product with an offset for v2
   public static final int dot4F(final int[] v1, final int[] v2, final int v2Start) {
      // This form reads v2 column-wise with a stride of 4, as one column of a row-major 4x4 matrix
      // starting at v2Start.
      return((int)((long)(v1[0]) * (long)(v2[0 + v2Start]) + (long)(v1[1]) * (long)(v2[4 + v2Start]) + (long)(v1[2]) * (long)(v2[8 + v2Start]) + (long)(v1[3]) * (long)(v2[12 + v2Start]) >> 16));
   }

   // dot product with an offset for v2 and a variable stride
   public static final int dot4F(final int[] v1, final int[] v2, final int start, final int stride) {
      return((int)((long)(v1[0]) * (long)(v2[0 * stride + start]) + (long)(v1[1]) * (long)(v2[1 * stride + start]) + (long)(v1[2]) * (long)(v2[2 * stride + start]) + (long)(v1[3]) * (long)(v2[3 * stride + start]) >> 16));
   }

   // dot product with an offset for v1, and an offset and a variable stride for v2
   public static final int dot4F(final int[] v1, final int v1Start, final int[] v2, final int start, final int stride) {
      return((int)((long)(v1[0 + v1Start]) * (long)(v2[0 * stride + start]) + (long)(v1[1 + v1Start]) * (long)(v2[1 * stride + start]) + (long)(v1[2 + v1Start]) * (long)(v2[2 * stride + start]) + (long)(v1[3 + v1Start]) * (long)(v2[3 * stride + start]) >> 16));
   }

   public static final void cross3F(final int[] v1, final int[] v2,
      final int[] result) {
      result[0] = mulF(v1[1], v2[2]) - mulF(v1[2], v2[1]);
      result[1] = -mulF(v1[0], v2[2]) + mulF(v1[2], v2[0]);
      result[2] = mulF(v1[0], v2[1]) - mulF(v1[1], v2[0]);
   }

   public static final int mag2SqrF(final int vec[]) {
      return(dot2F(vec, vec));
   }

   public static final int mag2F(final int vec[]) {
      return(sqrtF(dot2F(vec, vec)));
   }

   public static final int mag2SqrF(final int x, final int y) {
      return((int)(((long)(x) * (long)(x) + (long)(y) * (long)(y)) >> 16));
   }

   public static final int mag2F(final int x, final int y) {
      return(sqrtF((int)(((long)(x) * (long)(x) + (long)(y) * (long)(y))>>16)));
   }

   public static final int mag3F(final int vec[]) {
      return(sqrtF(dot3F(vec, vec)));
   }

   public static final int mag3SqrF(final int vec[]) {
      return(dot3F(vec, vec));
   }

   public static final int mag4SqrF(final int vec[]) {
      return(dot4F(vec, vec));
   }

   public static String floatToString3DP(final float f) {
      return "" + ((int)(f *1000) / 1000f);
   }

   public static String floatToStringNDP(final float f, final int ndps) {
      final float mux = power(10, ndps);
      return "" + ((int)(f *mux) / mux);
   }

   // formats a 16.16 fixed point number with 2 decimal places
   public static String fixedToString2DP(int fixed) {
      int sign = 0;
      // Integer.MIN_VALUE stays negative after negation.
      if (fixed < 0) {
         fixed = -fixed;
         sign = 1;
      }
      final int intPart = fixed >> 16;
      // Scales the 16-bit fraction by 100 to get two decimal digits, truncated. Example: 1.5
      // (98304) gives intPart 1 and fraction 50, printed "1.50".
      final int fracPart = mulF(fixed&0x0000ffff, 100<<16);
      String fixedString = new String();
      if(sign == 1)
         fixedString += "-";
      fixedString += intPart;
      fixedString += ".";
      final int intFracPart = fracPart>>16;
      if(intFracPart < 10)
         fixedString += "0";
      fixedString += intFracPart;
      return fixedString;
   }

   // formats a 16.16 fixed point number with 4 decimal places
   public static String fixedToString4DP(int fixed) {
      int sign = 0;
      if (fixed < 0) {
         fixed = -fixed;
         sign = 1;
      }
      final int intPart = fixed >> 16;
      // Fraction scaled by 10000 for four digits, zero-padded below 1000.
      final int fracPart = mulF(fixed&0x0000ffff, 10000<<16);
      String fixedString = new String();
      if(sign == 1)
         fixedString += "-";
      fixedString += intPart;
      fixedString += ".";
      final int intFracPart = fracPart>>16;
      if(intFracPart < 10)
         fixedString += "000";
      else if(intFracPart < 100)
         fixedString += "00";
      else if(intFracPart < 1000)
         fixedString += "0";
      fixedString += intFracPart;
      return fixedString;
   }

   public static final int degreesToRadiansF(final int degrees) {
      return mulF(degrees, M_PI_Q16_180);
   }

   public static float degreesToRadians(final float degrees) {
      return 0.0174533f * degrees;
   }

   public static final int radiansToDegreesF(final int radians) {
      return mulF(radians, M_PI_Q16_180_INV);
   }

   public static float radiansToDegrees(final float radians) {
      return 57.29578f * radians;
   }

   public static final int normaliseAngleRadiansF(int angle) {
      // Subtracts whole turns, at least one, so an angle just over PI wraps. Example: 3.5*PI drops
      // 2*PI to 1.5*PI, which stays above PI because only the whole-turn count is removed.
      if (angle > M_PI_Q16) {
         angle -= Math.max(1, angle / M_2PI_Q16) * M_2PI_Q16;
      } else if (angle < -M_PI_Q16) {
         angle += Math.max(1, -angle / M_2PI_Q16) * M_2PI_Q16;
      }
      return angle;
   }

   public static final int normaliseAngleDegreesF(int angle) {
      // Same wrap as the radians form using 360.0 in 16.16; 180 * 65536 = 11796480.
      if (angle > M_180_FIXED) {
         angle -= Math.max(1, angle / M_360_FIXED) * M_360_FIXED;
      } else if (angle < -M_180_FIXED) {
         angle += Math.max(1, -angle / M_360_FIXED) * M_360_FIXED;
      }
      return angle;
   }

   public static final float normaliseAngleDegrees(float angle) {
      // The float form casts the turn count to int so only whole turns of 360 are removed.
      if (angle > 180.0f) {
         angle -= Math.max(1, (int) (angle / 360.0f)) * 360.0f;
      } else if (angle < -180.0f) {
         angle += Math.max(1, (int) (-angle / 360.0f)) * 360.0f;
      }
      return angle;
   }

   public static final float normaliseAngleRadians(float angle) {
      if (angle > Math.PI) {
         angle -= Math.max(1, (int)(angle / 6.2831855f)) * 6.2831855f;
      } else if (angle < -Math.PI) {
         angle += Math.max(1, (int)(-angle / 6.2831855f)) * 6.2831855f;
      }
      return angle;
   }

   // returns the difference in angle between 2 angles in the range PI, -PI
   public static int getDiffBetweenAnglesF(final int angle1, final int angle2) {
      // Wraps the difference; inputs that differ by more than a couple of turns may stay outside
      // (-PI, PI], as in normaliseAngleRadiansF.
      return normaliseAngleRadiansF(angle2 - angle1);
   }

   /**
    * Approximates cos with a truncated Taylor series,
    * cos(x) = 1 - x^2/2! + x^4/4! - x^6/6! + x^8/8!,
    * after folding the angle into the first quadrant.
    */
   public static final int cosF(final int rads) {
      int quadrant, sign_cos, res, res2, res3, res4, res5;

      // angle in units of PI/2, 4 due to 4 quadrants
      final int scaled = mulF((rads>=0 ? 1 : -1) * rads << 1, M_PI_Q16_INV) & 0x0003ffff;
      quadrant = (scaled>>16) & 0x00000003;   // quadrant is 0 to 3, corresponding to 0 to 3 PI/2s

      // fractional position inside the quadrant
      int x = scaled & 0x0000ffff;
      sign_cos = 1;

      // Odd quadrants mirror the position inside the quadrant and flip the sign; quadrant bit 2
      // then flips it again for the second half turn.
      if((quadrant & 0x00000001) != 0) {
         sign_cos = -sign_cos;
         x = M_ONE_FIXED - x;
      }

      if((quadrant & 0x00000002) != 0) sign_cos = -sign_cos;

      // Turns the 0..1 quadrant fraction back into radians, then halves it so the series below
      // works on x/2 with the result held at four times scale.
      x = mulF(x, M_PI_Q16)>>1;

      // the result is kept at 4 times its value and shifted back at the end
      res = 1 << 18;
      res3 = mulF(x, x);
      res2 = res3<<1;
      res -= res2;
      res4 = mulF(mulF(res3, res2), 5461);
      res += res4;
      res5 = mulF(mulF(res3, res4), 2185);
      res -= res5;
      res += mulF(mulF(res3, res5), 1170);
      // Reapplies the quadrant sign and removes the factor of 4.
      return (res * sign_cos)>>2;
   }

   /**
    * acos, inverse cos. For abs(x) up to about 0.712 uses the series
    * acos(x) = pi/2 - (x + x^3/6 + 3*x^5/40 + 5*x^7/112),
    * for larger x
    * acos(x) = pi/2 - acos(sqrt(1 - x*x))
    * and for smaller x
    * acos(x) = pi/2 + acos(sqrt(1 - x*x)).
    * Values right next to -1 and 1 come from small tables.
    */
   public static final int acosF(final int arg1) {
   int fabsX, result, xPow;

   // Arguments at or below -1.0 clamp to PI, and at or above 1.0 clamp to 0.
   if (arg1 <= -M_ONE_FIXED) {
      return M_PI_Q16;
   }

   // Holds the distance of arg1 above -1.0 in units of one 16.16 step, so the first five values
   // above -1.0 are read from the negative table.
   fabsX = arg1 + 0x0000ffff;

   if (fabsX < ACOS_NEG_PRECALC_F.length) {
      return ACOS_NEG_PRECALC_F[fabsX];
   } else if (arg1 >= M_ONE_FIXED) {
      return 0;
   } else {
      // The same for the five values just below 1.0, read from the positive table.
      fabsX = 0x0000ffff - arg1;
      if (fabsX < ACOS_POS_PRECALC_F.length) {
         return ACOS_POS_PRECALC_F[fabsX];
      }
   }

   final long argSqr = (long)arg1 * (long)arg1;
   // Computes 1 - x*x in 16.16 with rounding; 32768 is half of the 65536 divisor.
   final int argToSqrt = (int)((1L << 32) - argSqr + 32768L >> 16);   // 1-x*x
   // Beyond roughly +/-0.712 the series converges too slowly, so the angle is taken from sqrt(1 -
   // x*x) instead, which is then small enough for the series.
   if (arg1 > 41690+4971)
      return M_PI_2 - acosF(sqrtF(argToSqrt));
   else if (arg1 < -41690-4971)
      return M_PI_2 + acosF(sqrtF(argToSqrt));

      final int xSqr = (int)(argSqr + 32768L >> 16);
      // The series is accumulated as negative; 10923, 4915 and 2926 are the 16.16 forms of 1/6,
      // 3/40 and 5/112.
      result = -arg1;
      xPow = mulF(arg1, xSqr);
      result -= mulF(10923, xPow);
      xPow = mulF(xPow, xSqr);
      result -= mulF(4915, xPow);
      result -= mulF(2926, mulF(xPow, xSqr));
      return(M_PI_2 + result);
   }

   /**
    * sin(x) = cos(x - pi/2)
    */
   public static final int sinF(final int arg1) {
      return cosF(arg1 - M_PI_2);
   }

   public static final int asinF(final int arg) {
      int xPow, result;

      // Arguments outside (-1, 1) clamp to -PI/2 or PI/2.
      if((arg <= -M_ONE_FIXED) || (arg >= M_ONE_FIXED))
      {
         if(arg < 0)
            return -M_PI_2;
         else
            return M_PI_2;
      }

      long longToSqrt = 4294967296L;
      longToSqrt -= (long)arg * (long)arg;
      longToSqrt >>= 16;
      final int argToSqrt = (int)longToSqrt;   // 1-x*x
      // Above about 0.713, asin is taken as acos of sqrt(1 - x*x), which keeps the series argument
      // small.
      if (arg > 41690+5030)
         return acosF(sqrtF(argToSqrt));
      else if (arg < -41690-5030)
         return -acosF(sqrtF(argToSqrt));

      final int argSquared = (int)(((long)arg * (long)arg)>>16);
      result = arg;
      xPow = mulF(arg, argSquared);
      // Same series coefficients as acosF, added instead of subtracted, since asin(x) = x + x^3/6
      // + 3x^5/40 + 5x^7/112.
      result += mulF(xPow, 10923);
      xPow = mulF(xPow, argSquared);
      result += mulF(xPow, 4915);
      result += mulF(mulF(xPow, argSquared), 2926);

      return result;
   }

   /**
    * Inverse tangent of y/x in the range (-pi,pi]
    * implemented using:
    * acos(abs(x)/sqrt(x*x+y*y)),
    */
   public static final int atan2F(final int y, final int x) {
      int result, absX;

      // Axis directions return exactly, which also keeps the zero vector from reaching the
      // division below; (0,0) returns 0.
      if(y == 0)
      {
         if(x < 0)
            return M_PI_Q16;
         else
            return 0;
      }
      else if(x == 0)
      {
         if(y < 0)
            return -M_PI_2;
         else
            return M_PI_2;
      }

      // The angle against the x axis comes from acos of |x| divided by the vector length, then is
      // mapped to a quadrant by the signs of x and y.
      result = mag2F(y, x);
      absX = (x < 0) ? -x : x;

      // When the length rounds down to zero, |x| itself is passed to acosF.
      if(result > 0)
         result = divF(absX, result);
      else
         result = absX;

      result = acosF(result);

      // For y < 0 and x < 0, the first-quadrant angle a maps to a - PI, which lies in (-PI,
      // -PI/2).
      if(y < 0 && x < 0)   // third quadrant
         result -= M_PI_Q16;
      else if(y < 0 && x > 0)   // fourth quadrant
         result = -result;
      else if(y > 0 && x < 0)   // second quadrant
         result = M_PI_Q16 - result;

      return(result);
   }

   /**
    * Fixed point square root using a binary search.
    */
   public static final int sqrtF(final int fixed_point) {
      int arg2, arg3, arg4, mid;

      if(fixed_point < 0)
         return 0;

      if(fixed_point < FSQRT_NUM_PRECALCED)
         return SQRT_SMALLEST_PRECALC_F[fixed_point];

      // scale very small and very large inputs into the searchable range
      if(fixed_point < FSQRT_LOWER_SCALE_LIMIT)
         arg2 = fixed_point<<2;
      else if(fixed_point > FSQRT_UPPER_SCALE_LIMIT)
         arg2 = fixed_point>>2;
      else
         arg2 = fixed_point;

      // Near 1.0 the answer is taken directly instead of searched, since sqrt(x) is about (x+1)/2
      // there.
      if((arg2 > 65200) && (arg2 < 65800))
         mid = (arg2 + 65536)>>1;   // close to one, sqrt(x) is about (x+1)/2
      else
      {
         // The upper bound is x/8 + 2.0 capped at 128.0, which covers sqrt for every value that
         // reaches the search after scaling.
         arg4 = (arg2>>3) + 131072;   // upper bound of the search
         if (arg4 > 8388608)   // 8388608 = 128.0f * M_ONE_FIXED
            arg4 = 8388608;
         arg3 = FSQRT_LOWER_SCALE_LIMIT;   // lower bound of the search

         mid=(arg3+arg4)>>1;
         // Thirteen halvings of the bound interval give the result; the squared midpoint is
         // compared in 16.16 via mulF, so the bounds must stay small enough that mid*mid fits the
         // long product.
         for (int i = 0; i < SQRT_BITWISE_ITS; i++)  //use binary searching
         {
            if (mulF(mid, mid) > arg2)
               arg4=mid;
            else
               arg3=mid;
            mid=(arg3+arg4)>>1;
         }
      }

      if(fixed_point < FSQRT_LOWER_SCALE_LIMIT)
         mid >>= 1;
      else if(fixed_point > FSQRT_UPPER_SCALE_LIMIT)
         mid <<= 1;

      return (mid);
   }

   public static final void normalise2(final int[] vec) {
      final int fsqrt = mag2F(vec);
      // A zero length gives a zero divisor, so the vector becomes all zeros rather than dividing
      // by zero.
      final int div = fsqrt > 0 ? divF(M_ONE_FIXED, fsqrt) : 0;
      vec[0] = mulF(vec[0], div);
      vec[1] = mulF(vec[1], div);
      // When a component rounds to zero, the other is forced to exactly +/-1.0 so rounding in the
      // reciprocal does not leave an axis vector slightly short.
      if(vec[0] == 0 && vec[1] != 0 && Math.abs(vec[1]) != M_ONE_FIXED)
         vec[1] = vec[1] < 0 ? -M_ONE_FIXED : M_ONE_FIXED;
      else if(vec[1] == 0 && vec[0] != 0 && Math.abs(vec[0]) != M_ONE_FIXED)
         vec[0] = vec[0] < 0 ? -M_ONE_FIXED : M_ONE_FIXED;
   }

   public static final void normalise3(final int[] vec) {
      final int fsqrt = mag3F(vec);
      final int div = fsqrt > 0 ? divF(M_ONE_FIXED, fsqrt) : 0;
      vec[0] = mulF(vec[0], div);
      vec[1] = mulF(vec[1], div);
      vec[2] = mulF(vec[2], div);
      // An axis-aligned result has its one nonzero component forced to exactly +/-1.0.
      if((vec[0] == 0 && vec[1] == 0) && vec[2] != 0 && Math.abs(vec[2]) != M_ONE_FIXED)
         vec[2] = vec[2] < 0 ? -M_ONE_FIXED : M_ONE_FIXED;
      else if((vec[0] == 0 && vec[2] == 0) && vec[1] != 0 && Math.abs(vec[1]) != M_ONE_FIXED)
         vec[1] = vec[1] < 0 ? -M_ONE_FIXED : M_ONE_FIXED;
      else if((vec[1] == 0 && vec[2] == 0) && vec[0] != 0 && Math.abs(vec[0]) != M_ONE_FIXED)
         vec[0] = vec[0] < 0 ? -M_ONE_FIXED : M_ONE_FIXED;
   }

   public static final void getUnitVec2D(final int[] vec, final int[] polar) {
      final int fsqrt = mag2F(vec);
      final int div = fsqrt > 0 ? divF(M_ONE_FIXED, fsqrt) : 0;

      polar[0] = mulF(vec[0], div);
      polar[1] = mulF(vec[1], div);
   }

   public static final void getUnitVec2D(final int[] vec, final int[] polar,
      final int length) {
      // The caller's length must be nonzero; divF divides by it without a check.
      final int div = divF(M_ONE_FIXED, length);

      polar[0] = mulF(vec[0], div);
      polar[1] = mulF(vec[1], div);
   }

   public static final void getUnitVec3D(final int[] vec, final int[] polar) {
      final int fsqrt = mag3F(vec);
      final int div = fsqrt > 0 ? divF(M_ONE_FIXED, fsqrt) : 0;

      polar[0] = mulF(vec[0], div);
      polar[1] = mulF(vec[1], div);
      polar[2] = mulF(vec[2], div);
   }

   public static final void getUnitVec3D(final int[] vec, final int[] polar,
      final int length) {
      final int div = divF(M_ONE_FIXED, length);

      polar[0] = mulF(vec[0], div);
      polar[1] = mulF(vec[1], div);
      polar[2] = mulF(vec[2], div);
   }

   // smoothstepF - cubic interpolation between 2 edges, giving a 'fade in',
    // unperturbed in the middle, then a 'fade out' up to edge1
   public static final int smoothstepF(final int edge0, final int edge1,
      final int x) {
      if (x < edge0) {
         return 0;
      }
      if (x >= edge1) {
         return M_ONE_FIXED;
      }

      // Maps x into 0..1 between the edges, then applies 3t^2 - 2t^3; edge1 must exceed edge0.
      final int lerpPoint = divF(x - edge0, edge1 - edge0);
      final int lerpPointSqr = mulF(lerpPoint, lerpPoint);
      return -2 * mulF(lerpPointSqr, lerpPoint) + 3 * lerpPointSqr;
   }

   // parabolicstepF - parabolicstepF nterpolation between 2 edges, giving a peak in the
    // middle
   public static final int parabolicstepF(final int edge0, final int edge1,
      final int x) {
      // Maps x from 0..(edge1-edge0) onto -1..1 and returns 1 - t^2, peaking at 1.0 in the middle;
      // x is taken relative to 0, not edge0.
      final int lerpPoint = divF(x, (edge1 - edge0)>>1) - M_ONE_FIXED;
      final int lerpPointSqr = mulF(lerpPoint, lerpPoint);
      return(M_ONE_FIXED - lerpPointSqr);
   }

   // smoothstep - cubic interpolation between 2 edges, giving a 'fade in',
    // unperturbed in the middle, then a 'fade out' up to edge1, floats version
   public static final float smoothstep(final float edge0, final float edge1,
      final float x) {
      if (x < edge0) {
         return 0;
      }
      if (x >= edge1) {
         return 1;
      }

      final float lerpPoint = (x - edge0) / (edge1 - edge0);
      final float lerpPointSqr = lerpPoint * lerpPoint;
      return -2 * lerpPointSqr * lerpPoint + 3 * lerpPointSqr;
   }

   // parabolicstepF - parabolicstepF nterpolation between 2 edges, giving a peak in the
    // middle, floats version
   public static final float parabolicstep(final float lerpPoint) {
      // Expects lerpPoint in 0..2 and peaks at 1.0 when lerpPoint is 1.
      final float test = (lerpPoint - 1.0f) * 0.5f;
      return(1.0f - test * test);
   }

   public static final float parabolicstep(final float edge0, final float edge1,
      final float x) {
      final float lerpPoint = x / ((edge1 - edge0) * 0.5f) - 1;
      return(1 - lerpPoint * lerpPoint);
   }

    // linear interpolation from edge0 to edge1
   public static int linearstepF(final int edge0, final int edge1, final int x) {
      if (x < edge0) {
         return 0;
      }
      if (x >= edge1) {
         return M_ONE_FIXED;
      }

      return divF(x - edge0, edge1 - edge0);
   }

   public static float linearstep(final float edge0, final float edge1,
      final float x) {
      if (x < edge0) {
         return 0;
      }
      if (x >= edge1) {
         return 1;
      }

      return((x - edge0) / (edge1 - edge0));
   }

   // basic linear interpolation routine with several elements in the arrays
   public static void lerpi(final int[] start, final int[] end,
      final int[] result, final int lerp, final int n) {
      for (int i = 0; i < n; i++) {
         result[i] = mulF(start[i], M_ONE_FIXED - lerp) + mulF(end[i], lerp);
      }
   }

   // basic linear interpolation routine with several elements in the arrays
   public static void lerpf(final float[] start, final float[] end,
      final float[] result, final float lerp, final int n) {
      for (int i = 0; i < n; i++) {
         result[i] = start[i]*(1.0f - lerp) + end[i] * lerp;
      }
   }

   public static void intToRGB(final byte[] rgbCols, final int argb) {
      rgbCols[0] = (byte)((argb & 0xff0000)>>16);
      rgbCols[1] = (byte)((argb & 0x00ff00)>>8);
      rgbCols[2] = (byte)( argb & 0x0000ff);
   }

   public static int rgbToInt(final byte[] rgbCols) {
      return ((rgbCols[0] & 0xff)<<16) + ((rgbCols[1] & 0xff)<<8) + (rgbCols[2] & 0xff);
   }

   public static final int getVectorYawRadF(final int vecX, final int vecY,
      final int vecZ) {
      return atan2F(vecX, vecZ);
	}

   public static final int getVectorYawDegF(final int vecX, final int vecY,
     final int vecZ) {
      return radiansToDegreesF(atan2F(vecX, vecZ));
	}

   public static final int getVectorPitchRadF(final int vecX, final int vecY,
      final int vecZ) {
      return atan2F(vecY, sqrtF(mulF(vecX, vecX) + mulF(vecZ, vecZ)));
	}

   public static final int getVectorPitchDegF(final int vecX, final int vecY,
      final int vecZ) {
      return radiansToDegreesF(atan2F(vecY, sqrtF(mulF(vecX,vecX)+mulF(vecZ,vecZ))));
	}

	// assumes the input vector is 2d, of course...
   public static void rotate2DVec(final int[] vecIn, final int[] result,
      final int angle) {
      result[0] = mulF(cosF(angle), vecIn[0]) - mulF(sinF(angle), vecIn[1]);
      result[1] = mulF(sinF(angle), vecIn[0]) + mulF(cosF(angle), vecIn[1]);
	}

   public static void rotate2DVec(final int vecInX, final int vecInY,
      final int[] result, final int angle) {
      result[0] = mulF(cosF(angle), vecInX) - mulF(sinF(angle), vecInY);
      result[1] = mulF(sinF(angle), vecInX) + mulF(cosF(angle), vecInY);
	}

   // 2D angle between 2 vectors
   public static int angleBetweenVectors2DF(final int[] vec1,
      final int[] vec2) {
      return(atan2F(vec2[1], vec2[0]) - atan2F(vec1[1], vec1[0]));
   }

   // angle from acos of the normalised dot product
   public static int angleBetweenVectors3DF(final int[] vec1,
      final int[] vec2) {
      final int dotProduct = dot3F(vec1, vec2);
      // The product of the squared lengths is square-rooted to give |v1|*|v2|; a zero length
      // becomes 1.0 so the division cannot fail.
      int xProducts = sqrtF(mulF(mag3SqrF(vec1), mag3SqrF(vec2)));
      if (xProducts == 0) {
         xProducts = M_ONE_FIXED;
      }

      return acosF(divF(dotProduct, xProducts));
   }

   public static void getLineNormal2DCW(final int[] pt1Pt2, final int[] normal) {
      normal[0] = -pt1Pt2[1];
      normal[1] = pt1Pt2[0];
   }

   // returns a 2d vector normal to the input vector
   public static void getLineNormal2DCCW(final int[] pt1Pt2,
      final int[] normal) {
      normal[0] = pt1Pt2[1];
      normal[1] = -pt1Pt2[0];
   }

   // point is a 2d point, pt1Pt2 holds the line's two 2d end points
   public static int pointLineDistance2DF(final int[] point,
      final int[] pt1Pt2) {
      final int[] lineDir = {
         pt1Pt2[2] - pt1Pt2[0], pt1Pt2[3] - pt1Pt2[1] };
      final int[] pointDir = {
         point[0] - pt1Pt2[0], point[1] - pt1Pt2[1] };
      // The distance is |pointDir| times sin of the angle to the line direction, so it is signed
      // by side.
      final int angleFP = angleBetweenVectors2DF(pointDir, lineDir);
      return mulF(mag2F(pointDir), sinF(angleFP));
   }

   public static float solveLineEqForZ(final float lineStartX,
      final float lineStartZ, final float lineEndX, final float lineEndZ,
      final float xVal) {
      float mGrad;
      if (lineEndX != lineStartX) {
         mGrad = (lineEndZ - lineStartZ) / (lineEndX - lineStartX);
      } else {
         // A vertical line, where both x values match, uses a gradient of 1.0.
         mGrad = 1.0f;
      }
      // The line is taken as passing through (lineStartX, lineStartZ).
      return mGrad*(xVal - lineStartX) + lineStartZ;
   }

   public static float solveLineEqForX(final float lineStartX,
      final float lineStartZ, final float lineEndX, final float lineEndZ,
      final float zVal) {
      float mGrad;
      if (lineEndX != lineStartX) {
         mGrad = (lineEndZ - lineStartZ) / (lineEndX - lineStartX);
      } else {
         mGrad = 1.0f;
      }
      return((zVal - lineStartZ)/mGrad + lineStartX);
   }

   /**
    * Classifies a set of points using their 2D coordinates and the normal and origin
    * of the line used to split the points.  The points are int arrays in 16.16 fixed
    * point format; entry 0 is used as the x value and entry 2 as the z value.
    * @param points The points to classify with respect to the line.
    * @param normal The normal to the line used to split the points.
    * @param origin The origin of the line used to split the points.
    */
   public static byte classifyPointsWRTLine(final int[][] points,
      final int[] normal, final int[] origin) {
      int positive = 0;
      int negative = 0;
      // Returns as soon as points fall on both sides; points on the line count toward neither, so
      // an empty or all-on-line set reports the negative side.
      for (int i = 0; i < points.length; i++) {
         // Classify the point.
         final int side = classifyPointWRTLine(points[i][0], points[i][2],
            normal, origin);
         // Increment count accordingly.
         if (side > 0) {
            positive++;
         } else if (side < 0) {
            negative++;
         }
         // If it's crossing the line, drop out.
         if (positive > 0 && negative > 0) {
            return CLASSIFY_INTERSECTION;
         }
      }

      return positive > 0 ? CLASSIFY_POSITIVE_SIDE : CLASSIFY_NEGATIVE_SIDE;
   }

   /**
    * Classifies the point (x, z) against a line given by its normal and origin;
    * the sign of the result gives the side of the line.
    */
   public static int classifyPointWRTLine(final int x, final int z,
      final int[] normal, final int[] origin) {
      // Uses the shared static scratch array, so concurrent calls from several threads overwrite
      // each other's values.
      s_temp2DVec1[0] = x - origin[0];
      s_temp2DVec1[1] = z - origin[1];
      return dot2F(normal, s_temp2DVec1);
   }

   public static int minMaxFactorF(final int min, final int max,
      final int factor) {
      // Interpolates from min toward max by a 16.16 factor; 0.5 (32768) gives the midpoint.
      return min + mulF(max - min, factor);
   }
}
