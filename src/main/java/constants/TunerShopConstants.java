package constants;

/**
 example interface to describe static indexes for tuner shop accessories
 */
public interface TunerShopConstants {
	/**
	 * Four contiguous group indexes, 0..3.
	 */
	public final static byte
	ACCESSORY_GROUP_ENGINE = 0,
	ACCESSORY_GROUP_TRANSMISSION = 1,
	ACCESSORY_GROUP_TYRES = 2,
	ACCESSORY_GROUP_NITRO = 3;
}
