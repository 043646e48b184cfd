/*
 * Shows an app-open ad whenever the app as a whole returns to the foreground. The Application
 * registers itself for per-activity callbacks and for process lifecycle events. Per-activity
 * callbacks keep track of the last started activity, and the process ON_START event calls
 * showAppOpenAd on it. The nested loader holds at most one ad along with loading, showing and
 * load-time state, and counts an ad as usable for four hours. When no usable ad is held, a show
 * attempt starts a load for next time, and each dismissal or show failure also loads the next ad.
 */
package com.dallalix.fakechat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Date;

import app.fakecall.InterstitialAdManager;
import app.fakecall.PreferenceStore;

public class OpenAppAd extends Application implements Application.ActivityLifecycleCallbacks, LifecycleEventObserver {

    /**
     * Created in onCreate; every show and load goes through this one instance, so its flags and
     * cached ad persist across activities.
     */
    public AppOpenAdLoader adLoader;
    /**
     * Last started activity, used both as the ad's host and for the preference lookup and screen
     * checks in showAppOpenAd.
     */
    public Activity currentActivity;

    /**
     * Checks run in order: the static disable flag, then the stored "AdsOff" string equal to
     * "True", then the class name of the current activity; any match returns without showing or
     * loading.
     */
    public final void showAppOpenAd(Activity activity) {
        PreferenceStore storage = new PreferenceStore(currentActivity);
        String AdsOff = storage.getString("AdsOff");

        if (InterstitialAdManager.adsDisabled == 1) {
            return;
        }
        if (AdsOff.equals("True")) return;
        if (currentActivity != null) {
            if (currentActivity.getClass().getName().equals("com.dallalix.fakechat.MySettings")) return;
            if (currentActivity.getClass().getName().equals("com.dallalix.fakechat.BuyPremium")) return;
        }
        // Nothing needs to happen after dismissal here, so the listener is empty; the loader
        // itself schedules the next load.
        adLoader.showAd(activity, new AdDismissListener() {
            @Override
            public void onDismissed() {
            }
        });

    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Process-level ON_START marks the app coming to the foreground, not each activity start.
        if (event == Lifecycle.Event.ON_START) {
            showAppOpenAd(this.currentActivity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // While an ad is on screen, the activity hosting the full-screen ad starts too; skipping
        // it keeps currentActivity on the app's own screen.
        if (!adLoader.isShowing) {
            this.currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Initialization result is ignored; loads do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // No ad is loaded here; the first load starts from the first show attempt.
        this.adLoader = new AppOpenAdLoader();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    public interface AdDismissListener {
        void onDismissed();
    }

    public static class AppOpenAdLoader {
        /**
         * Single cached ad; set to null once it has been shown or has failed, because an app-open
         * ad is shown once.
         */
        public AppOpenAd appOpenAd = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        /**
         * Wall-clock milliseconds when the cached ad arrived; 0 until the first load succeeds.
         */
        public long loadTime = 0;

        public final boolean isAdAvailable() {
            AppOpenAd ad = this.appOpenAd;
            // Example: an ad loaded 3 hours ago is available, one loaded 5 hours ago is not, even
            // though it is still held.
            return ad != null && wasLoadedWithin(4);
        }

        public void loadAd(Context context) {
            // Avoids starting a second request while one is pending and avoids replacing an ad
            // that is still fresh.
            if (!this.isLoading && !isAdAvailable()) {
                this.isLoading = true;
                AppOpenAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Only the flag is cleared, so the next show attempt can retry the load.
                        AppOpenAdLoader.this.isLoading = false;
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        handleLoadedAd(ad);
                    }

                    public void handleLoadedAd(AppOpenAd ad) {
                        AppOpenAdLoader.this.appOpenAd = ad;
                        AppOpenAdLoader.this.isLoading = false;
                        // Stamped at arrival so the four-hour check measures from this moment.
                        AppOpenAdLoader.this.loadTime = new Date().getTime();
                    }
                });
            }
        }

        public void showAd(Activity activity, AdDismissListener listener) {
            // A second call while showing returns without notifying the listener.
            if (this.isShowing) {
                return;
            }
            if (!isAdAvailable()) {
                // The caller is told at once that no ad will appear, and a load is started for a
                // later attempt.
                listener.onDismissed();
                loadAd(activity);
                return;
            }

            this.appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal and failure both drop the used ad, clear the flag, notify, and
                    // preload the next one.
                    AppOpenAdLoader.this.appOpenAd = null;
                    AppOpenAdLoader.this.isShowing = false;
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    AppOpenAdLoader.this.appOpenAd = null;
                    AppOpenAdLoader.this.isShowing = false;
                    listener.onDismissed();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {}
            });

            // Set before show so any foreground event arriving during display returns early.
            this.isShowing = true;
            this.appOpenAd.show(activity);
        }

        public final boolean wasLoadedWithin(long hours) {
            // Example: hours 4 gives a limit of 14,400,000 ms; with loadTime still 0 the elapsed
            // time is far larger, so this returns false.
            return new Date().getTime() - this.loadTime < hours * 3600000;
        }
    }
}
