/*
 * Runs the app's home screen: a three-column grid of phrase categories, a left navigation drawer
 * and a toolbar search. onCreate wires the drawer, grid and ads, then starts LoadCategoriesTask,
 * which reads categories through queryItems on a worker thread and attaches a MainItemAdapter on
 * the main thread. Tapping a grid cell or a drawer entry starts another activity and then shows an
 * interstitial ad through the shared AppController. Typing in the search box swaps a
 * SearchFragment into container_body on the back stack, and collapsing the search view pops it
 * again through onBackPressed.
 */
package com.syvemex.learnpersianfarsi.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import codepro.BaseActivity;
import codepro.MainItem;
import codepro.MainItemAdapter;
import codepro.PhraseDao;
import codepro.RecyclerItemClickHelper;
import codepro.SearchFragment;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.customview.MyRecyclerView;
import com.syvemex.learnpersianfarsi.fragment.FragmentDrawer;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements FragmentDrawer.DrawerItemListener {
    public static final String TAG = MainActivity.class.getName();
    public Toolbar toolbar;
    public MyRecyclerView recyclerView;
    public MainItemAdapter adapter;

    // Left drawer menu
    public FragmentDrawer drawerFragment;
    public DrawerLayout drawerLayout;
    /**
     * Created in onCreate before the load task starts, because queryItems reads categories through
     * it on the worker thread.
     */
    public PhraseDao dbHelper;

    /**
     * Kept so onDestroy can cancel a load that is still running.
     */
    public LoadCategoriesTask loadTask;
    /**
     * Assigned near the end of onCreate, after the click listeners that use it are registered;
     * this works because those listeners can only fire after onCreate returns.
     */
    public AppController appController;

    //   ----------------------------   LIFECYCLE

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FirebaseAnalytics.getInstance(this);

        // ----- TOP TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        setSupportActionBar(toolbar);

        // -------------    Navigation drawer   ---------------------------
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp attaches the drawer fragment to the layout and toolbar, and setItemListener routes
        // drawer taps to onItemClick below.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        drawerFragment.setItemListener(this);

        // ---------------  DB HELPER (GET PHRASES)  -------------------------------------
        dbHelper = new PhraseDao(this);

        // ------------- RECYCLER VIEW  ----------------------------------------------------
        recyclerView = findViewById(R.id.main_recyclerview);
        recyclerView.setHasFixedSize(true);
        // The 3 is the column count, so the categories fill the grid row by row in threes.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // ------------- RECYCLER VIEW CLICK  ----------------------------------------------------
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(this, new RecyclerItemClickHelper.TopicClickListener() {
            @Override
            public void onTopicClick(View view, int position) {
                // The category id and name are read back from the tapped cell's own TextViews
                // rather than from the adapter, so the item layout must keep both views filled
                // with the id and English name.
                TextView tvID = view.findViewById(R.id.tv_main_item_id);
                TextView tvName = view.findViewById(R.id.tv_main_item_name);

                Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                intent.putExtra("category_name", tvName.getText().toString());
                intent.putExtra("category_id", tvID.getText().toString());
                // -1 marks a start from the grid; the drawer's favourites entry passes its
                // position, 0, under the same key.
                intent.putExtra("start_from_lef_menu", -1);
                startActivity(intent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                appController.showInterstitialAd();
            }
        }));

     // -------------------- LOAD CATEGORIES ------------------------------------

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        // A new task is needed on each start because an AsyncTask instance can be executed only
        // once.
        loadTask = new LoadCategoriesTask();
        loadTask.execute();

        // -----------------  INIT ADS -------------------------
        appController = AppController.getInstance();
        // Ads are initialised here with the interstitial id, before any click handler can call
        // showInterstitialAd.
        appController.initAds(getString(R.string.interstitial_detail_uid));

        Button btnInstallOtherApp = findViewById(R.id.btn_install_now);
        btnInstallOtherApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.learn.all_languages"));
                startActivity(openLinkIntent);
            }
        });
    }

    // ----------------- LOAD CATEGORY FROM LOCAL DB ------------------
    public class LoadCategoriesTask extends AsyncTask<Void, Void, ArrayList<MainItem>> {

        @Override
        public ArrayList<MainItem> doInBackground(Void... voids) {
            // queryItems is called here, so the database read runs off the main thread.
            return queryItems();
        }

        @Override
        public void onPostExecute(ArrayList<MainItem> mainItems) {
            super.onPostExecute(mainItems);
            // An empty result leaves the grid without an adapter, so it simply shows nothing.
            if (mainItems != null && mainItems.size() > 0) {
                adapter = new MainItemAdapter(MainActivity.this, mainItems);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The cast assumes the search menu item's action view is the appcompat SearchView.
            final SearchView semaSearchView = (SearchView) searchItem.getActionView();

            semaSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    // An empty query does nothing, so clearing the box leaves the current search
                    // results on screen until the view collapses.
                    if (s.length() > 0) {
                        // -----------  SEARCH MODE
                        FragmentManager f = getSupportFragmentManager();
                        Fragment tempFrag = f.findFragmentById(R.id.container_body);
                        // An existing SearchFragment is filtered in place; otherwise a new one is
                        // created with the first query passed as its search_word argument.
                        if (tempFrag instanceof SearchFragment) {
                            ((SearchFragment) tempFrag).filterList(s);
                        } else {
                            tempFrag = new SearchFragment();
                            FragmentTransaction fragmentTransaction = f.beginTransaction();
                            Bundle b = new Bundle();
                            b.putString("search_word", s);
                            tempFrag.setArguments(b);
                            fragmentTransaction.replace(R.id.container_body, tempFrag);
                            // Adding to the back stack lets a later back press or search collapse
                            // return to the category grid.
                            fragmentTransaction.addToBackStack(TAG);
                            fragmentTransaction.commit();
                        }
                    }
                    // Returning false leaves the SearchView's own handling of the text in place.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Submitting iconifies and collapses the search view, and the collapse then
                    // runs onMenuItemActionCollapse, which leaves search mode.
                    if (!semaSearchView.isIconified()) {
                        semaSearchView.setIconified(true);
                    }
                    searchItem.collapseActionView();
                    return false;
                }
            });

            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem menuItem) {
                    return true;  // Return true to expand action view
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                    // Leave search mode when the search view collapses
                    Fragment tmp = getSupportFragmentManager().findFragmentById(R.id.container_body);
                    if (tmp instanceof SearchFragment) {
                        // The back press pops the SearchFragment transaction added above; if the
                        // drawer is open, onBackPressed closes the drawer instead.
                        onBackPressed();
                    }
                    return true;  // Return true to collapse action view
                }
            });
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press first, so back closes it rather than leaving the
        // screen or popping a fragment.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancelling with an interrupt means onPostExecute is skipped, so the task never sets
            // an adapter on a destroyed activity.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item is consumed here; its behaviour comes from the listeners set up in
        // onCreateOptionsMenu.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final ArrayList<MainItem> queryItems() {
        ArrayList<MainItem> mainItems = new ArrayList<>();
        Cursor cursor = dbHelper.getCategories();
        // A null or empty cursor gives an empty list, which LoadCategoriesTask then ignores.
        if(cursor != null && cursor.moveToFirst()){
            do{
                // Each row supplies _id, english and thumbnail, which become the MainItem's id,
                // display name and thumbnail URL.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("english"));
                String thumb_url = cursor.getString(cursor.getColumnIndex("thumbnail"));

                MainItem item = new MainItem(name, id, thumb_url);
                mainItems.add(item);

            }while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return mainItems;
    }

    /**
     * Handles the navigation drawer item clicks: favorites, tests,
     * sharing and rating the app and opening the developer page.
     */
    @Override
    public void onItemClick(View view, int position) {
        // display view for selected nav drawer item

        switch (position) {
            // Positions follow the order of the drawer items: 0 favourites, 1 quiz topics, 2
            // random test, 3 vocabulary test, 4 share, 5 rate, 6 developer page.
            case 0:
                // favourite word
                Intent detailIntent = new Intent(MainActivity.this, DetailActivity.class);
                detailIntent.putExtra("category_name", getString(R.string.item_nav_favorite));
                // Favourites reuse DetailActivity with an empty category id and
                // start_from_lef_menu set to 0, unlike grid taps, which pass a real id and -1.
                detailIntent.putExtra("category_id", "");
                detailIntent.putExtra("start_from_lef_menu", position);
                startActivity(detailIntent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                appController.showInterstitialAd();

                break;
            case 1:
                // quiz topic
                Intent quizTopicIntent = new Intent(MainActivity.this, TestTopicActivity.class);
                startActivity(quizTopicIntent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                appController.showInterstitialAd();
                break;
            case 2:
                // Start random test
                Intent testIntent = new Intent(MainActivity.this, QuizActivity.class);
                testIntent.putExtra("category_name", getString(R.string.item_nav_test_random));
                // The random test opens QuizActivity with an empty category id, and each of its
                // pages receives that value.
                testIntent.putExtra("category_id", "");
                startActivity(testIntent);

                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                appController.showInterstitialAd();
                break;
            case 3:
                // Start vocab test
                Intent vocabIntent = new Intent(MainActivity.this, TestActivity.class);
                startActivity(vocabIntent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                appController.showInterstitialAd();
                break;
            case 4:
                // Share app
                AppController.getInstance().shareApp(this);
                break;
            case 5:
                // Rate app
                AppController.getInstance().rateApp();
                break;

            case 6:
                // Developer page
                AppController.getInstance().openDeveloperPage();
                break;
            // Any other position is ignored.
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        // Only delegates; the grid is loaded once in onCreate and is not refreshed on resume.
        super.onResume();
    }
}
