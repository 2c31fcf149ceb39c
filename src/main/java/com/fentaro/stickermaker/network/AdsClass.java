package com.fentaro.stickermaker.network;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fentaro.stickermaker.R;

import java.util.Random;

/**
 * Keeps one Facebook interstitial per instance and starts loading a new one each time the shown ad
 * is dismissed.
 */
public class AdsClass {

    private static final String TAG = "AdsClass";
    private Activity activity;
    private InterstitialAd facebookFullscreenAds;
    private boolean isLoading;

    public AdsClass(Activity activity){
        this.activity = activity;
    }

    public void loadFBFullScreenAds() {
        // Release the previous ad before creating a new one
        if (facebookFullscreenAds != null) {
            facebookFullscreenAds.destroy();
        }
        AudienceNetworkAds.initialize(activity);
        AudienceNetworkAds.isInAdsProcess(activity);
        // The placement id comes from a string resource.
        facebookFullscreenAds = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_fullscreen_ads_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.fbaddtestdevice));
        // Set listeners for the Interstitial Ad
        facebookFullscreenAds.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial Facebook ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");
                // Loading again here means a fresh ad is usually ready by the next show call.
                loadFBFullScreenAds();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                isLoading = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e(TAG, "facebook Interstitial loaded ");
                isLoading = false;

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });
        isLoading = true;
        facebookFullscreenAds.loadAd();
    }

    public void showFacebbokFullscreenAds(Activity activity){
       // The value is 0 or 1, so a loaded ad is shown on about half of the calls.
       int value =  getRandomNumber(2);
        Log.e(TAG, "showFacebbokFullscreenAds: "+value );
       if (facebookFullscreenAds != null && facebookFullscreenAds.isAdLoaded()){
           if(value==0){
               facebookFullscreenAds.show();
           }
       }else if (!isLoading) {
           // With no loaded ad, this call only starts a load, unless one is under way, and shows
           // nothing now.
           loadFBFullScreenAds();
       }

    }

    //generate random number
    private int getRandomNumber(int total) {
        Random rand = new Random();
        // The result lies in 0 to total - 1, and total must be positive or nextInt throws
        // IllegalArgumentException.
        return rand.nextInt(total);
    }
}
