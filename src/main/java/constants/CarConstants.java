/*
 * Bit flags for car roles, bit masks for which car assets to load, and byte ids for five car
 * kinds.
 */
package constants;

public interface CarConstants
{
    /**
     * Each role flag is a separate bit, so flags combine with | and test with &. For example, 0x1
     * | 0x4 = 0x5 carries both BUYABLE and COP.
     */
    public static final int CARFLAG_BUYABLE = 0x1;
    public static final int CARFLAG_ENEMY = 0x2;
    public static final int CARFLAG_COP = 0x4;
    public static final int CARFLAG_CIV = 0x8;

    /**
     * Load bits run from bit 0 to bit 26, each used once, all below the int sign bit. Bits 0 to 25
     * form thirteen pairs, such as 0x40 | 0x80 = 0xC0 for one model and its OPP_ bit.
     */
    public static final int LOAD_AUDI_R8 = 0x1;
    public static final int LOAD_OPP_AUDI_R8 = 0x2;
    public static final int LOAD_BMWM3COUPE = 0x4;
    public static final int LOAD_OPP_BMWM3COUPE = 0x8;
    public static final int LOAD_KOENIGSEGG = 0x10;
    public static final int LOAD_OPP_KOENIGSEGG = 0x20;
    public static final int LOAD_GALLARDO = 0x40;
    public static final int LOAD_OPP_GALLARDO = 0x80;
    public static final int LOAD_CHALLENGER = 0x100;
    public static final int LOAD_OPP_CHALLENGER = 0x200;
    public static final int LOAD_PORSCHE911 = 0x400;
    public static final int LOAD_OPP_PORSCHE911 = 0x800;
    public static final int LOAD_ZONDA = 0x1000;
    public static final int LOAD_OPP_ZONDA = 0x2000;
    public static final int LOAD_MERCEDESSL65 = 0x4000;
    public static final int LOAD_OPP_MERCEDESSL65 = 0x8000;
    public static final int LOAD_COP_STANDARD = 0x10000;
    public static final int LOAD_OPP_COP_STANDARD = 0x20000;
    public static final int LOAD_SEDAN = 0x40000;
    public static final int LOAD_SEDAN_FRONT = 0x80000;
    public static final int LOAD_SUV = 0x100000;
    public static final int LOAD_SUV_FRONT = 0x200000;
    public static final int LOAD_VAN = 0x400000;
    public static final int LOAD_VAN_FRONT = 0x800000;
    public static final int LOAD_HATCH = 0x1000000;
    public static final int LOAD_HATCH_FRONT = 0x2000000;
    public static final int LOAD_NULL = 0x4000000;

    /**
     * Car ids run 0 to 4 and are numbered separately from the load bits.
     */
    public static final byte CAR_PORSCHE_911 = 0;
    public static final byte CAR_LAMBORGHINI_GALLARDO = 1;
    public static final byte CAR_KOENIGSEGG_CCXR = 2;
    public static final byte CAR_COP_STANDARD = 3;
    public static final byte CAR_TAXI = 4;
}
