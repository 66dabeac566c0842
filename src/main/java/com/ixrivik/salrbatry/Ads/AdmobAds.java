/*
 * Places a banner ad in a layout, keeps one interstitial ad in a shared static field, and shows
 * that interstitial on a counted share of back presses. Both ad kinds are switched on or off by
 * MyConstants flags. AdmobInterstitialRequest must run before either show path has an ad to
 * display. After that, its listener requests a fresh ad whenever the current one is opened or
 * clicked. The back-press count lives in a private SharedPreferences file, so it survives
 * restarts.
 */
package com.ixrivik.salrbatry.Ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.FrameLayout;

import com.ixrivik.salrbatry.MyConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobAds {
    /**
     * Set to true once a banner finishes loading; nothing here ever resets it to false.
     */
    public static boolean ads_bol = false;
    public static int i;
    /**
     * One interstitial shared by every caller; each request replaces it, and it stays null until a
     * request runs with interstitials enabled.
     */
    public static InterstitialAd interstitialAd;

    /**
     * Does nothing unless banners are enabled; the view is attached to the frame before the load
     * request is sent.
     */
    public static void AdmobBanner(AdView adView, FrameLayout frameLayout) {

        if (MyConstants.SHOW_BANNERS) {
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView.setAdSize(AdSize.SMART_BANNER);

            frameLayout.addView(adView);
            AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.loadAd(adRequest1);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // Logs the SDK error code so failed banner loads can be traced.
                    Log.d("FAil", String.valueOf(i));
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    ads_bol = true;
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

        }
    }

    public static void AdmobInterstitialRequest(final Activity activity) {

        if (MyConstants.SHOW_INTERSTITIAL) {

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    // Requesting the next ad as soon as this one opens lets the following show
                    // call use a fresh ad instead of the one just used.
                    AdmobInterstitialRequest(activity);
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClicked() {
                    AdmobInterstitialRequest(activity);
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });

        }

    }

    public static void PutSharedPrefForAdmob(Activity activity, int value) {
        // All three preference helpers build the same file name from the package name, so they
        // share one store.
        String sharedName = activity.getPackageName() + "sharedAdmob.xml";
        SharedPreferences sharedpreferences = activity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt(MyConstants.KEY_INT, value);
        // commit writes synchronously, so the new count is stored before the next back press reads
        // it; its boolean result is ignored.
        editor.commit();
    }

    public static int GetSharedPrefForAdmob(Activity activity) {
        String sharedName = activity.getPackageName() + "sharedAdmob.xml";
        SharedPreferences sharedpreferences = activity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        return sharedpreferences.getInt(MyConstants.KEY_INT, MyConstants.KEY_DEFAULT);
    }

    public static void ClearSharedPrefForAdmob(Activity activity) {
        String sharedName = activity.getPackageName() + "sharedAdmob.xml";
        SharedPreferences sharedpreferences = activity.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Example: a stored count of 1 becomes 2 on one press; the next press sees 2, clears the file,
     * shows the ad if one was requested and stores 1, so from then on an ad appears every second
     * press.
     */
    public static void BackPressedCtrlAdmob(Activity activity) {
        if (GetSharedPrefForAdmob(activity) >= 2) {
            ClearSharedPrefForAdmob(activity);
            if (interstitialAd != null) {
                interstitialAd.show();
            }
            PutSharedPrefForAdmob(activity, 1);
        } else {
            i = GetSharedPrefForAdmob(activity);
            i++;
            PutSharedPrefForAdmob(activity, i);
        }
    }

    /**
     * Shows the current interstitial outside the back-press count; before any request it does
     * nothing.
     */
    public static void ShowInterstitialAds() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }
}
