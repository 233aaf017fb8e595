/*
 * Drives DetailActivity's phrase list and MainActivity's search. openList builds DetailActivity
 * from the same three extras that the main screen and drawer send, and tests then read rows
 * through text, tap them or long-press them. The favourite test shares data across activities: a
 * heart set in one list is read back by a favourites list opened afterwards. Sound is checked
 * through AppController's static mediaPlayer, which the shared setup gives a 5000 ms length.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import codepro.PhraseAdapter;
import codepro.PhraseDao;
import codepro.SearchFragment;
import codepro.WordItem;

import com.syvemex.learnpersianfarsi.activity.DetailActivity;
import com.syvemex.learnpersianfarsi.activity.MainActivity;
import com.syvemex.learnpersianfarsi.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PhraseListTest extends AppTestBase {

    /**
     * fromMenu is -1 for a category list and 0 for the favourites list, which is opened with an
     * empty category id.
     */
    private static ActivityController<DetailActivity> openList(String name, String categoryId, int fromMenu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("category_name", name).putExtra("category_id", categoryId)
                .putExtra("start_from_lef_menu", fromMenu);
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        // idle after setup lets the list load and lay out its rows, so findViewByPosition can find
        // them.
        idle();
        return controller;
    }

    /**
     * The row at position must be laid out, or findViewByPosition returns null and this throws.
     */
    private static String text(RecyclerView list, int position, int viewId) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void categoryListShowsItsPhrasesAndUpGoesBack() {
        DetailActivity activity = openList("Greetings", "1", -1).get();
        assertEquals("Greetings", activity.getSupportActionBar().getTitle());
        // Greetings holds ten phrases. Row 0 shows its English, Persian and spelled forms in three
        // separate views.
        assertEquals(10, activity.adapter.getItemCount());
        assertEquals("Hello", text(activity.recyclerView, 0, R.id.tv_item_detail));
        assertEquals("سلام", text(activity.recyclerView, 0, R.id.tv_item_detail_chinese));
        assertEquals("salâm", text(activity.recyclerView, 0, R.id.tv_item_detail_spell));

        // clickMenuItem with android.R.id.home acts as the toolbar's up arrow, which finishes the
        // activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapPlaysThePhraseSoundAndClosingStopsIt() {
        ActivityController<DetailActivity> controller = openList("Greetings", "1", -1);
        RecyclerView list = controller.get().recyclerView;
        // The row spans the list's width, so the point tap picks in the row's middle lies inside
        // it.
        assertEquals(list.getWidth(), list.getLayoutManager().findViewByPosition(2).getWidth());
        tap(list, 2);
        // The player stays playing after the tap because the setup gives every sound 5000 ms.
        assertTrue(AppController.mediaPlayer.isPlaying());
        // Row 2's voice view holds phrase_03. The names count from 1, while positions count from
        // 0.
        assertEquals("phrase_03", text(controller.get().recyclerView, 2, R.id.tv_item_detail_voice));

        // Pausing, stopping and destroying the activity is expected to release the player and set
        // the static field to null.
        controller.pause().stop().destroy();
        assertNull(AppController.mediaPlayer);

        // An unknown sound name leaves no player behind.
        AppController.getInstance().playSound(RuntimeEnvironment.getApplication(), "no_such_sound");
        assertNull(AppController.mediaPlayer);
    }

    @Test
    public void heartTogglesTheFavouriteThatTheFavouritesListShows() {
        DetailActivity activity = openList("Numbers", "2", -1).get();
        ImageView heart = activity.recyclerView.getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_item_detail);
        // The click sets the shown phrase's favourite to 1 and swaps in the active icon. idle runs
        // whatever the click posted.
        heart.performClick();
        idle();
        assertEquals(1, activity.adapter.phrases.get(1).getFavorite());
        assertEquals(R.drawable.ic_action_favorite_active, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // A second activity opened afterwards lists just the phrase marked above. This shows the
        // mark was stored, not only held by the first adapter.
        DetailActivity favourites = openList("Favourites", "", 0).get();
        assertEquals(1, favourites.adapter.getItemCount());
        assertEquals("Two", favourites.adapter.phrases.get(0).getEnglish());

        heart = favourites.recyclerView.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_item_detail);
        // Unmarking is checked by opening a fresh favourites list, which is then empty.
        heart.performClick();
        idle();
        assertEquals(R.drawable.ic_action_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(0, openList("Favourites", "", 0).get().adapter.getItemCount());
    }

    @Test
    public void longPressCopiesThePickedText() {
        DetailActivity activity = openList("Greetings", "1", -1).get();
        // A long press opens a dialog with three texts to copy. Item 1 is the Persian.
        activity.recyclerView.getLayoutManager().findViewByPosition(0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(3, dialog.getListView().getAdapter().getCount());

        // Picking position 1 copies the Persian both to the clipboard and into a toast.
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("سلام", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("سلام", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Alternates a real 10 ms sleep with main-looper idling thirty times, about 300 ms in all.
     * This lets search work done off the main thread finish and post its results.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Reads filteredPhrases, the adapter's list after the query, in its shown order.
     */
    private static ArrayList<String> english(PhraseAdapter adapter) {
        ArrayList<String> texts = new ArrayList<>();
        for (WordItem item : adapter.filteredPhrases) {
            texts.add(item.getEnglish());
        }
        return texts;
    }

    @Test
    public void searchFiltersByEnglishWithPrefixMatchesFirst() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        MenuItem item = activity.toolbar.getMenu().findItem(R.id.action_search);
        // The search view is only reachable through the expanded menu item.
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();

        // "y" matches 21 phrases by their English. You're welcome comes first because it begins
        // with the query.
        searchView.setQuery("y", false);
        settle();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertEquals(21, fragment.adapter.getItemCount());
        assertEquals("You're welcome", english(fragment.adapter).get(0));
        Cursor[] loaded = new Cursor[1];
        // Swaps in a PhraseDao that keeps the cursor getAllPhrases hands out. After running the
        // load task, the test can check that the task closed the cursor it opened.
        fragment.dbHelper = new PhraseDao(activity) {
            @Override
            public Cursor getAllPhrases() {
                return loaded[0] = super.getAllPhrases();
            }
        };
        // Called directly, doInBackground runs on the test thread.
        fragment.loadTask.doInBackground();
        assertTrue(loaded[0].isClosed());

        searchView.setQuery("you", false);
        settle();
        ArrayList<String> found = english(fragment.adapter);
        // "you" matches 7 phrases. You're welcome, which starts with it, comes before How are
        // you?, which only contains it.
        assertEquals(7, found.size());
        assertEquals("You're welcome", found.get(0));
        assertEquals("How are you?", found.get(1));

        searchView.setQuery("youzzz", false);
        settle();
        // A query that matches nothing leaves the count at 7.
        assertEquals(7, fragment.adapter.getItemCount());

        // Collapsing the search removes SearchFragment and shows the category grid again.
        item.collapseActionView();
        idle();
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof SearchFragment);
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
    }
}
