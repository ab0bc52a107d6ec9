package com.ea.sdk;

/**
 * Debug names shared by the SDK classes. No constant is in use.
 */
public interface SDKDebug {
}
