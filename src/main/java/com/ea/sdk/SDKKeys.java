package com.ea.sdk;

/**
 * Key names shared by the more games screens. No constant is in use.
 */
public interface SDKKeys {
}
