/*
 * Loads and shows one full-screen interstitial ad per manager, throttled by a static counter and
 * by AdCooldown. The constructor starts a load, and the load callback stores the ad and attaches a
 * full-screen callback to it. When the ad is dismissed, that callback clears the ad, loads the
 * next one, starts the cooldown and zeroes the counter. showAdIfReady shows the ad only when every
 * gate passes; otherwise it raises the counter. The counter and the disable flag are static, so
 * all instances share them.
 */
package app.fakecall;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdManager {

    public final Context context;
    public final Activity activity;
    public InterstitialAd interstitialAd;
    /**
     * Selects the entry of adUnitIds to load. 0 disables loading, and any other value must be 1 to
     * 3 to stay inside the array.
     */
    public int adIndex;
    /**
     * Starts at 4, so the first showAdIfReady call is refused and raises it to 5, and a later call
     * can then show.
     */
    public static int adShowCount = 4;
    /**
     * Any nonzero value makes showAdIfReady refuse.
     */
    public static int adsDisabled = 0;

    /**
     * Passed to AdCooldown as the cooldown length after each dismissed ad, which is 40 seconds
     * here.
     */
    public final int loadTimeoutMillis = 40000;
    /**
     * Entry 0 is never loaded, because loadAd returns early when adIndex is 0.
     */
    public final String[] adUnitIds={"0","AD_UNIT_ID_1",
            "AD_UNIT_ID_2",
            "AD_UNIT_ID_3"};

    public InterstitialAdManager(Context context, Activity activity, int adIndex) {
        this.context = context;
        this.activity = activity;
        this.adIndex = adIndex;
        // The ad arrives asynchronously, so interstitialAd stays null until onAdLoaded runs.
        loadAd();
    }
    public static InterstitialAd getInterstitialAd(InterstitialAdManager manager) {
        return manager.interstitialAd;
    }

    public static void setInterstitialAd(InterstitialAdManager manager, InterstitialAd interstitialAd) {
        manager.interstitialAd = interstitialAd;
    }
    public static void setAdShowCount(int adShowCount) {
        InterstitialAdManager.adShowCount = adShowCount;
    }
    public void loadAd() {
        if (adIndex == 0) {
            return; // Don't load ads for adIndex 0
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitIds[adIndex], adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clears the ad. loadAd is called again only from the constructor or from
                        // the full-screen callbacks below.
                        setInterstitialAd(InterstitialAdManager.this,null);
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        loadedAd(ad);
                    }

                    public void loadedAd(@NonNull InterstitialAd ad) {
                        setInterstitialAd(InterstitialAdManager.this,ad);

                        // Each newly loaded ad gets its own callback, so each one carries the
                        // dismissal handling.
                        getInterstitialAd(InterstitialAdManager.this).setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Order: drop the shown ad, request the next one, start the
                                // cooldown, then set the counter to 0. After that, five refused
                                // calls are needed before the sixth can show.
                                setInterstitialAd(InterstitialAdManager.this,null);
                                loadAd();  // Reload ad for next use
                                AdCooldown.backoffCooldown(loadTimeoutMillis);
                                setAdShowCount(0);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clears and reloads the ad like the branch above, but leaves the
                                // cooldown and the counter as they are.
                                setInterstitialAd(InterstitialAdManager.this,null);
                                loadAd();
                            }

                            @Override
                            public void onAdImpression() {
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                });
    }

    public boolean showAdIfReady() {

        PreferenceStore preferenceStore = new PreferenceStore(context);
        String adsOffValue = preferenceStore.getString("AdsOff");

        // All five conditions must hold. Example: a loaded ad, AdsOff stored as "False" or absent
        // (PreferenceStore returns "False" then), counter at 5 and the cooldown passed; the ad
        // shows and the counter stays as it is.
        if (adsDisabled==0 && adsOffValue.equals("False") && adShowCount>=5 && interstitialAd != null && AdCooldown.getCooldownUntil() < System.currentTimeMillis()) {
            interstitialAd.show(activity);
            return true; // Ad is being shown
        } else {
            // Each refusal, whatever its reason, raises the counter, so the counter can climb past
            // 5 while waiting for an ad or for the cooldown to end.
            adShowCount++;
            return false; // Ad was not shown
        }
    }
}
