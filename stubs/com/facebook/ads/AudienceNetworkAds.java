/*
 * Stand-in for the Audience Network ad SDK, which Maven Central does not serve. It has no ad server:
 * a load reports "No fill" to the listener and no ad is ever shown.
 */
package com.facebook.ads;

import android.content.Context;

/**
 * initialize does nothing here, unlike the SDK's.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    // The stand-in runs no separate ads process.
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
