/*
 * Acts as the app's Application object: at startup it installs multidex, starts Crashlytics and
 * publishes itself in a static field so screens can reach shared helpers through getInstance. One
 * static MediaPlayer is shared, so a new sound always stops and releases the previous one first.
 * Interstitial ads follow an order: initAds creates the ad and loads the first one,
 * showInterstitialAd shows it only once loaded, and closing it loads the next. The remaining
 * helpers start store, share and chooser activities from the application context with
 * FLAG_ACTIVITY_NEW_TASK, or slide a child layout in and out.
 */
package com.syvemex.learnpersianfarsi.utils;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.syvemex.learnpersianfarsi.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {

    /**
     * At most one player is held; playSound replaces it and stopSound clears it to null.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    public static AppController instance;
    /**
     * Null until initAds runs; showInterstitialAd checks for that, but requestAd uses it directly.
     */
    public InterstitialAd interstitialAd;

    /**
     * Called by the listener set in initAds, so a fresh ad starts loading as soon as the shown one
     * is closed.
     */
    public static void reloadAd(AppController appController) {
        appController.requestAd();
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // from the start.
        MultiDex.install(this);

    }

    /**
     * Show slide down animation
     */
    public void showLayoutSlideDown(Context context, View view) {


        // Both slide helpers expect the passed view to contain a RelativeLayout with the id
        // rl_hide.
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_hide);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);

        /*set slide down animation*/
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout becomes visible only once the slide-down animation has finished.
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(animation);
    }

    /**
     * stop and release the media player
     */
    public void stopSound() {

        // Any player left, playing, paused or finished, is stopped and released; with none this
        // is a no-op.
        if (mediaPlayer != null) {
            try {
                // Any failure is printed rather than passed to the caller, and the field is
                // cleared either way, so the next playSound starts from no player.
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }

    /**
     * request interstitial ad
     */
    public final void requestAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Needs initAds to have run first, because interstitialAd is only created there.
        interstitialAd.loadAd(adRequest);
    }

    /**
     * open the developer's page in the play store
     */
    public void openDeveloperPage() {

        try {
            // The market scheme opens the store app; the catch below falls back to the web store
            // when nothing handles it.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleDevStudio"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } catch (ActivityNotFoundException anfe) {
            // Used when no app handles the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleDevStudio")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    /**
     * show interstitial ad
     */
    public void showInterstitialAd() {

        // A call made before initAds, or before a load completes, shows nothing and is not retried
        // later.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is started before the instance is published, so later failures in the
        // app are reported.
        Fabric.with(this, new Crashlytics());
        instance = this;
    }

    /**
     * Show slide up animation
     */
    public void hideLayoutSlideUp(Context context, View view) {

        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_hide);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);

        /*set slide up animation*/
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the hidden layout no longer takes up space.
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layout.startAnimation(animation);
    }

    /**
     * open application rating page
     */
    public void rateApp() {

        try {
            // The store link is built from this app's own package name, so it points at whatever
            // app runs the code.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // Same details page as a web URL, for devices with no app that handles the market
            // scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    /**
     * play sound
     */
    public void playSound(Context context, String soundname) {

        // Stopping first keeps only one sound playing and frees the old player.
        stopSound();
        // getIdentifier returns 0 when no raw resource has that name; for example, playSound(ctx,
        // "hello") plays res/raw/hello if it exists, and otherwise plays nothing and leaves
        // mediaPlayer null.
        int sound = getResources().getIdentifier(soundname, "raw", context.getPackageName());
        if (sound != 0) {
            mediaPlayer = MediaPlayer.create(context, sound);
            mediaPlayer.start();
        }
    }

    /**
     * open share dialog to share this app
     */
    public void shareApp(Context context) {

        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Download app at: https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.setType("text/plain");
        // The chooser is started from the caller's context, and its title comes from the share
        // menu string.
        context.startActivity(Intent.createChooser(sharingIntent, getString(R.string.item_nav_share)));

    }

    /**
     * check whether internet connection is available or not
     */
    public boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when there is no default network, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    /**
     * initialize interstitial ad
     */
    public void initAds(String ad_id) {

        // Each call replaces the ad object and its listener; the ad unit id must be set before any
        // load.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ad_id);
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                reloadAd(AppController.this);
            }
        });

        // Starts the first load right away, so an ad may be ready by the time showInterstitialAd
        // is called.
        requestAd();

    }

    /**
     * show banner ad
     */
    public void showBannerAd(Context context, AdView adView) {

        // When offline, the banner is hidden instead of left empty.
        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            // MobileAds.initialize runs on every banner request, just before the load.
            MobileAds.initialize(context);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

    }

}
