/*
 * Builds the navigation drawer's list from two parallel arrays of title and icon resources and
 * reports taps by position to a listener that the host sets. setUp must be called before any tap,
 * because the tap handler closes the drawer through the layout and container view it stores. setUp
 * also adds a toggle to the toolbar.
 */
package com.syvemex.learnpersianfarsi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codepro.DrawerItem;
import codepro.NavDrawerAdapter;
import codepro.RecyclerItemClickHelper;

import com.syvemex.learnpersianfarsi.R;

import java.util.ArrayList;

/**
 * The navigation drawer: its rows are in the order that MainActivity.onItemClick handles them.
 */
public class FragmentDrawer extends Fragment {
    public static final int[] TITLES = {R.string.item_nav_favorite, R.string.item_nav_quiz_topic,
            R.string.item_nav_test_random, R.string.item_nav_test_test, R.string.item_nav_share,
            R.string.item_nav_rate, R.string.item_nav_more_apps};
    /**
     * Must have the same length and order as TITLES, because the loop indexes both arrays with the
     * same i.
     */
    public static final int[] ICONS = {R.drawable.ic_nav_favorite, R.drawable.ic_nav_quiz,
            R.drawable.ic_nav_random, R.drawable.ic_nav_vocab, R.drawable.ic_nav_share,
            R.drawable.ic_nav_rate, R.drawable.ic_nav_more};

    public interface DrawerItemListener {
        void onItemClick(View view, int position);
    }

    public DrawerItemListener itemListener;
    public DrawerLayout drawerLayout;
    public View containerView;

    public void setItemListener(DrawerItemListener listener) {
        itemListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        RecyclerView recyclerView = layout.findViewById(R.id.drawer_list);
        ArrayList<DrawerItem> items = new ArrayList<>();
        for (int i = 0; i < TITLES.length; i++) {
            // The row id is the index as text, for example "3" for the fourth title.
            items.add(new DrawerItem("" + i, getString(TITLES[i]), ICONS[i]));
        }
        recyclerView.setAdapter(new NavDrawerAdapter(getActivity(), items));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickHelper(getActivity(), new RecyclerItemClickHelper.TopicClickListener() {
            @Override
            public void onTopicClick(View view, int position) {
                // The drawer is closed before the listener runs, and the position passed on is the
                // index into TITLES.
                drawerLayout.closeDrawer(containerView);
                if (itemListener != null) {
                    itemListener.onItemClick(view, position);
                }
            }
        }));
        return layout;
    }

    /**
     * Puts the drawer toggle on the toolbar.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // closeDrawer needs the fragment's own view in the activity, found here by id, to know
        // which drawer to close.
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        final ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so that it runs after the current layout pass, when the drawer's
        // open or closed state is known, and it sets the toggle icon to match.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }
}
