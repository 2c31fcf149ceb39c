/*
 * Stand-in for the Audience Network ad SDK, which Maven Central does not serve. It has no ad server:
 * a load reports "No fill" to the listener and no ad is ever shown.
 */
package com.facebook.ads;

/**
 * Message only; no error code, unlike the SDK.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
