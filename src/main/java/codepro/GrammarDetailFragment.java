/*
 * Shows one grammar entry as HTML. onCreateView takes the entry id from the fragment arguments,
 * fetches its content through a PhraseDao it creates, and loads the first row into the WebView.
 * onDestroyView closes that DAO and sets the action bar title back to the item_nav_grammer string.
 */
package codepro;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.syvemex.learnpersianfarsi.R;

public class GrammarDetailFragment extends Fragment {

    public PhraseDao database;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (database != null) {
            database.close();
        }
        // Any failure here, such as a host that is not a BaseActivity or that has no action bar,
        // is caught and ignored, so teardown does not crash.
        try {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.getSupportActionBar().setTitle(getString(R.string.item_nav_grammer));
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grammer_detail, container, false);
        WebView webView = (WebView) rootView.findViewById(R.id.webview);
        Bundle args = getArguments();
        if (args != null) {
            // database is set only when arguments exist, which is why onDestroyView checks it for
            // null.
            database = new PhraseDao(getActivity());
            // The id arrives as a String, so Integer.parseInt throws NumberFormatException if
            // grammer_id is absent or not numeric.
            String id = args.getString("grammer_id");
            String title = args.getString("grammer_title");
            Cursor cursor = database.getNptContent(Integer.parseInt(id));
            if (cursor != null && cursor.moveToFirst()) {
                webView.loadDataWithBaseURL(null, cursor.getString(cursor.getColumnIndex("content")), "text/html", "UTF-8", null);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return rootView;
    }

}
