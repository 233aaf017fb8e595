/*
 * Checks the main screen's navigation drawer. Each test starts from a fresh MainActivity with the
 * drawer already open, taps rows of the drawer list through the shared tap helper, and reads the
 * intent each tap started through nextStartedActivity. Tapping an entry is expected to close the
 * drawer, and drawerOpen settles the slide before it reports that. The last test registers a
 * browser for two web pages so the rate and developer entries take their browser path.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.activity.DetailActivity;
import com.syvemex.learnpersianfarsi.activity.MainActivity;
import com.syvemex.learnpersianfarsi.activity.QuizActivity;
import com.syvemex.learnpersianfarsi.activity.TestActivity;
import com.syvemex.learnpersianfarsi.activity.TestTopicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class DrawerTest extends AppTestBase {
    /**
     * Reassigned by openTheDrawer before each test, together with rows.
     */
    private MainActivity activity;
    private RecyclerView rows;

    @Before
    public void openTheDrawer() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing false opens the drawer without animation, so it counts as open at once, which
        // the first assertion of drawerShowsSevenEntriesAndBackClosesIt relies on.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        idle();
        rows = activity.findViewById(R.id.drawer_list);
    }

    /** Runs the drawer's slide to its end, as the frames drawn after a close would. */
    private boolean drawerOpen() {
        // Idling for a second lets the slide run past its end. computeScroll then applies the drag
        // helper's last position, and the closing idle runs what that posts. Without these steps
        // isDrawerOpen could report a half-finished slide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.drawerLayout.computeScroll();
        idle();
        return activity.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * the intent from its own tap.
     */
    private Intent tapEntry(int position) {
        tap(rows, position);
        return nextStartedActivity();
    }

    @Test
    public void drawerShowsSevenEntriesAndBackClosesIt() {
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Seven rows: positions 0 to 3 open favourites, topic tests, the random quiz and the test
        // screen, and 4 to 6 share, rate and open the developer page, as the other tests tap them.
        assertEquals(7, rows.getAdapter().getItemCount());
        // findViewByPosition returns null for a row that is not laid out, so this depends on the
        // drawer being open and idled.
        TextView title = rows.getLayoutManager().findViewByPosition(3).findViewById(R.id.tv_nav_title);
        assertEquals("Vocabulary test", title.getText().toString());

        // Back with the drawer open closes the drawer only; the isFinishing check shows the
        // activity stays.
        activity.onBackPressed();
        idle();
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void entriesOpenFavouritesQuizzesAndTest() {
        Intent favourites = tapEntry(0);
        assertEquals(DetailActivity.class.getName(), favourites.getComponent().getClassName());
        // Favourites open in DetailActivity with start_from_lef_menu 0 and an empty category_id,
        // while a category tapped on the main screen passes -1 and its own id.
        assertEquals(0, favourites.getIntExtra("start_from_lef_menu", -1));
        assertEquals("", favourites.getStringExtra("category_id"));
        // Tapping an entry also closes the drawer.
        assertFalse(drawerOpen());

        assertEquals(TestTopicActivity.class.getName(), tapEntry(1).getComponent().getClassName());
        Intent random = tapEntry(2);
        assertEquals(QuizActivity.class.getName(), random.getComponent().getClassName());
        // The random quiz also gets an empty category_id; QuizTest shows that QuizActivity then
        // draws questions from the whole data.
        assertEquals("", random.getStringExtra("category_id"));
        assertEquals(TestActivity.class.getName(), tapEntry(3).getComponent().getClassName());
    }

    @Test
    public void entriesShareRateAndOpenTheDeveloperPage() {
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text ends with the
        // app's store id.
        Intent chooser = tapEntry(4);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.syvemex.learnpersianfarsi"));

        // With activity checks off, Robolectric records any started intent, so the market: links
        // are what the app starts.
        assertEquals("market://details?id=com.syvemex.learnpersianfarsi", tapEntry(5).getDataString());
        assertEquals("market://search?q=pub:SampleDevStudio", tapEntry(6).getDataString());
    }

    @Test
    public void rateAndDeveloperPageFallBackToTheBrowserWithoutAStoreApp() {
        // checkActivities(true) makes startActivity fail for intents that no registered activity
        // resolves. The market: links therefore fail, and only the two web pages registered below
        // can be started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "browser";
        info.activityInfo.name = "Browser";
        // Each page is registered for ACTION_VIEW with its own URI. The assertions expect the app
        // to fall back to exactly these strings.
        String[] pages = {"http://play.google.com/store/apps/details?id=com.syvemex.learnpersianfarsi",
                "http://play.google.com/store/search?q=pub:SampleDevStudio"};
        for (String page : pages) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), info);
        }

        assertEquals(pages[0], tapEntry(5).getDataString());
        assertEquals(pages[1], tapEntry(6).getDataString());
    }
}
