/*
 * Shows the phrase categories in a three-column grid and opens QuizActivity for the one tapped. A
 * background task reads each category's id, English name and thumbnail into MainItem objects and
 * sets the adapter when it is done. A RecyclerItemClickHelper turns taps into the quiz intent,
 * taking the category's id and name from the tapped row's text views.
 */
package com.syvemex.learnpersianfarsi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codepro.BaseActivity;
import codepro.MainItem;
import codepro.MainItemAdapter;
import codepro.PhraseDao;
import codepro.RecyclerItemClickHelper;

import com.syvemex.learnpersianfarsi.R;

import java.util.ArrayList;

/**
 * The categories to quiz on; a tap opens the quiz of that category.
 */
public class TestTopicActivity extends BaseActivity {
    public RecyclerView recyclerView;
    public PhraseDao dbHelper;
    public LoadCategoriesTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_topic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.item_nav_quiz_topic));

        dbHelper = new PhraseDao(this);
        recyclerView = findViewById(R.id.topic_recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, new RecyclerItemClickHelper.TopicClickListener() {
            @Override
            public void onTopicClick(View view, int position) {
                // The id and name come from the row's text views, not from the item list, so the
                // row layout must show both, and the id reaches QuizActivity as a string.
                TextView tvID = view.findViewById(R.id.tv_main_item_id);
                TextView tvName = view.findViewById(R.id.tv_main_item_name);

                Intent intent = new Intent(TestTopicActivity.this, QuizActivity.class);
                intent.putExtra("category_name", tvName.getText().toString());
                intent.putExtra("category_id", tvID.getText().toString());
                startActivity(intent);
                // Applied right after startActivity so that it is used for this transition.
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }));

        loadTask = new LoadCategoriesTask();
        loadTask.execute();
    }

    public class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<MainItem>> {

        @Override
        public ArrayList<MainItem> doInBackground(Void... voids) {
            ArrayList<MainItem> mainItems = new ArrayList<>();
            Cursor cursor = dbHelper.getCategories();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // MainItem takes name, id and icon name in that order, matching the english,
                    // _id and thumbnail columns.
                    mainItems.add(new MainItem(cursor.getString(cursor.getColumnIndex("english")),
                            cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("thumbnail"))));
                } while (cursor.moveToNext());
            }
            return mainItems;
        }

        @Override
        public void onPostExecute(ArrayList<MainItem> mainItems) {
            super.onPostExecute(mainItems);
            // Until this runs the grid has no rows, so taps find no child view and do nothing.
            recyclerView.setAdapter(new MainItemAdapter(TestTopicActivity.this, mainItems));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up arrow acts as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onPostExecute from setting an adapter after the screen is destroyed.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
