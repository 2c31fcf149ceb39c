/*
 * Stand-in for the Audience Network ad SDK, which Maven Central does not serve. It has no ad server:
 * a load reports "No fill" to the listener and no ad is ever shown.
 */
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad.
 */
public interface Ad {
}
