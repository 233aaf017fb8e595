/*
 * Tests AppController under Robolectric: the slide animations of the layout with id rl_hide, the
 * release of the shared media player, showing or hiding a banner by network state, and decrypt
 * leaving plain text as it is. Time is moved forward with the main looper's shadow so that the
 * animations end inside the test.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.syvemex.learnpersianfarsi.activity.MainActivity;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

public class AppControllerTest extends AppTestBase {

    @Test
    public void slideDownShowsTheLayoutAndSlideUpHidesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        RelativeLayout layout = new RelativeLayout(activity);
        layout.setId(R.id.rl_hide);
        layout.setVisibility(View.INVISIBLE);
        parent.addView(layout);
        // The layout is attached to a live activity so that the controller's animations can run on
        // it.
        activity.addContentView(parent, new FrameLayout.LayoutParams(100, 100));

        AppController.getInstance().showLayoutSlideDown(activity, parent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, layout.getVisibility());

        AppController.getInstance().hideLayoutSlideUp(activity, parent);
        // Right after the call the layout is still visible; it becomes GONE only once the slide-up
        // has run.
        assertEquals(View.VISIBLE, layout.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, layout.getVisibility());
    }

    @Test
    public void stopSoundStopsAndReleasesThePlayingSound() {
        AppController controller = AppController.getInstance();
        controller.playSound(controller, "phrase_01");
        // The player is kept before stopSound sets the static field to null, so its state can
        // still be checked afterwards.
        MediaPlayer player = AppController.mediaPlayer;
        controller.stopSound();
        assertNull(AppController.mediaPlayer);
        // END is the state ShadowMediaPlayer gives a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void bannerShowsWithANetworkAndHidesWithout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView banner = new AdView(activity, null);
        AppController.getInstance().showBannerAd(activity, banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Having no active network stands for being offline, and the same banner must then be
        // hidden.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppController.getInstance().showBannerAd(activity, banner);
        assertEquals(View.GONE, banner.getVisibility());
        // Nothing is asserted here; the call only has to complete without a network.
        AppController.getInstance().showInterstitialAd();
    }

    @Test
    public void decryptReturnsStoredPlainTextUnchanged() {
        DecodeUtil util = new DecodeUtil();
        assertEquals("", util.stringFromJNI());
        // Persian script, Latin text with a diacritic and a text in the Base64 alphabet all come
        // back unchanged.
        assertEquals("حال شما چطور است؟", util.decrypt("حال شما چطور است؟"));
        assertEquals("salâm", util.decrypt("salâm"));
        assertEquals("panj", util.decrypt("panj"));
        assertEquals("AAAAAAAAAAAAAAAAAAAAAA==", util.decrypt("AAAAAAAAAAAAAAAAAAAAAA=="));
    }
}
