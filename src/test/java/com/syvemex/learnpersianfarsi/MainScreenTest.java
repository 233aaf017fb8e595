/*
 * Checks the main screen: the category grid shows eight entries, a tap on one starts
 * DetailActivity with that category's name and id, and the install button opens a store link.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.syvemex.learnpersianfarsi.activity.DetailActivity;
import com.syvemex.learnpersianfarsi.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreenTest extends AppTestBase {

    @Test
    public void showsTheCategoriesAndOpensOneOnTap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(8, activity.recyclerView.getAdapter().getItemCount());
        tap(activity.recyclerView, 1);
        // Child index 1 matches position 1 because the grid's first rows are laid out from the
        // top.
        TextView name = activity.recyclerView.getChildAt(1).findViewById(R.id.tv_main_item_name);
        assertEquals("Numbers", name.getText().toString());

        Intent intent = nextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Numbers", intent.getStringExtra("category_name"));
        // The id travels as a string, here "2" for position 1. start_from_lef_menu is -1 for a
        // category opened from the grid, unlike 0 for favourites from the drawer.
        assertEquals("2", intent.getStringExtra("category_id"));
        assertEquals(-1, intent.getIntExtra("start_from_lef_menu", 0));
    }

    @Test
    public void installButtonOpensTheStoreLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btn_install_now).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The install link targets another package, not this app's own id.
        assertEquals("market://details?id=com.example.learn.all_languages", intent.getDataString());
    }
}
