/*
 * Lists phrases in a RecyclerView. A background task reads either the favourite phrases or the
 * phrases of the category named in the intent, decodes their stored texts and hands the list,
 * together with the database helper, to a PhraseAdapter. The screen also shows a banner ad and
 * animates the exit on back or Up. On destroy it cancels a load that is still running and lets the
 * adapter release its controller.
 */
package com.syvemex.learnpersianfarsi.activity;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codepro.BaseActivity;
import codepro.PhraseAdapter;
import codepro.PhraseDao;
import codepro.WordItem;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * The phrases of one category, or the favourites when started from the drawer's first entry.
 */
public class DetailActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public PhraseAdapter adapter;
    public PhraseDao dbHelper;
    public LoadPhrasesTask loadTask;
    public String categoryId;
    public int startFromLeftMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
        categoryId = getIntent().getStringExtra("category_id");
        // This key must match the one the starting screen uses; when it is absent the value is -1,
        // so the category in category_id is loaded.
        startFromLeftMenu = getIntent().getIntExtra("start_from_lef_menu", -1);

        recyclerView = findViewById(R.id.detail_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dbHelper = new PhraseDao(this);
        loadTask = new LoadPhrasesTask();
        loadTask.execute();

        // The banner is bound only after the layout is set, because the AdView is found in that
        // layout.
        AppController.getInstance().showBannerAd(this, (AdView) findViewById(R.id.adView_detail));
    }

    public class LoadPhrasesTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        @Override
        public ArrayList<WordItem> doInBackground(Void... voids) {
            // 0: started from the drawer's favourites entry; otherwise the category's phrases.
            Cursor c = startFromLeftMenu == 0 ? dbHelper.getFavoritePhrases() : dbHelper.getPhrasesByCategory(categoryId);
            ArrayList<WordItem> wordItems = new ArrayList<>();
            if (c != null && c.moveToFirst()) {
                DecodeUtil decodeUtil = new DecodeUtil();
                do {
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String english = c.getString(c.getColumnIndex("english"));
                    String transScript = decodeUtil.decrypt(c.getString(c.getColumnIndex("trans_p_female")));
                    String persianTransScript = decodeUtil.decrypt(c.getString(c.getColumnIndex("trans_n_female")));
                    String voice = c.getString(c.getColumnIndex("voice"));
                    // Unlike the speaking test, this reads the stored favourite flag, so each item
                    // carries its saved state.
                    int fav = c.getInt(c.getColumnIndex("favorite"));
                    wordItems.add(new WordItem(english, voice, persianTransScript, transScript, fav, id));
                } while (c.moveToNext());
            }
            return wordItems;
        }

        @Override
        public void onPostExecute(ArrayList<WordItem> wordItems) {
            super.onPostExecute(wordItems);
            // The adapter exists only after loading ends, which is why onDestroy checks it for
            // null.
            adapter = new PhraseAdapter(wordItems, DetailActivity.this, dbHelper);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This is called after super, so the transition applies to this activity's finish.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow is treated as back, so it gets the same exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // A cancelled task skips onPostExecute, so no adapter is built for a destroyed screen.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (adapter != null) {
            adapter.releaseController();
        }
        super.onDestroy();
    }
}
