package com.ea.sdk;

/**
 * Supplies the bytes of a resource by id. SDKSoundManager asks it for the data of a sound id.
 */
public interface ResourceLoader {

	/**
	 * Returns the bytes of the resource, or null when they can't be read.
	 */
	byte[] loadResource(int id);
}
