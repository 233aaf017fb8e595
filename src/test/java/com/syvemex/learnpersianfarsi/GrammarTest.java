/*
 * Builds the grammar list from the titles PhraseDao returns, checks one bound row, then shows that
 * entry in GrammarDetailFragment inside MainActivity and removes it again.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import codepro.GrammarAdapter;
import codepro.GrammarDetailFragment;
import codepro.GrammarItem;
import codepro.PhraseDao;

import com.syvemex.learnpersianfarsi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class GrammarTest extends AppTestBase {

    @Test
    public void listsTheTitlesAndShowsAnEntrysContent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<GrammarItem> items = new ArrayList<>();
        // Column 0 of each title row is read as the id and column 1 as the title. The data holds
        // four entries.
        Cursor cursor = new PhraseDao(activity).getNptTitles();
        while (cursor.moveToNext()) {
            items.add(new GrammarItem(cursor.getInt(0), cursor.getString(1)));
        }
        GrammarAdapter adapter = new GrammarAdapter(activity, items);
        assertEquals(4, adapter.getItemCount());
        GrammarAdapter.GrammarViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        // Position 1 is the second entry, whose numeric id is shown as the text "2".
        adapter.onBindViewHolder(row, 1);
        assertEquals("2", row.tvId.getText().toString());
        assertEquals("The verb \"to be\"", row.tvName.getText().toString());

        GrammarDetailFragment detail = new GrammarDetailFragment();
        Bundle args = new Bundle();
        // The fragment gets the id and title as string arguments under these keys. The HTML it
        // loads starts with the title as an h3 heading.
        args.putString("grammer_id", "2");
        args.putString("grammer_title", "The verb \"to be\"");
        detail.setArguments(args);
        // commitNow runs the replace at once, so getView is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_body, detail).commitNow();
        WebView webView = detail.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.startsWith("<h3>The verb \"to be\"</h3>"));

        // After the fragment is removed, the action bar title is expected to read Grammar.
        activity.getSupportFragmentManager().beginTransaction().remove(detail).commitNow();
        assertEquals("Grammar", activity.getSupportActionBar().getTitle());
    }
}
