package codepro;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;

import java.util.ArrayList;

/**
 * This fragment loads every phrase on a background task and shows them in a list, filtered by the
 * latest search text once the load finishes.
 */
public class SearchFragment extends Fragment {
    public RecyclerView recyclerView;
    public PhraseAdapter adapter;
    public PhraseDao dbHelper;
    public LoadItemsTask loadTask;
    public String searchWord;

    /**
     * The text is kept, so a filter call made before the load finishes is applied once the list
     * is ready.
     */
    public void filterList(String text) {
        searchWord = text.toString();
        if (adapter != null) {
            adapter.getFilter().filter(searchWord);
        }
    }

    @Override
    public void onDestroyView() {
        // This cancels any task that is still running and then closes the database, so a worker
        // that fails on the closed database is already cancelled and its error is dropped.
        super.onDestroyView();
        // A task that has already passed onPostExecute is left alone. Cancelling with true
        // interrupts the worker, so a query in progress may stop early.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.detail_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new dao is created every time the view is built. Any earlier one is simply replaced,
        // and only the latest is closed in onDestroyView.
        dbHelper = new PhraseDao(getActivity());

        ArrayList<WordItem> wordItems = new ArrayList<>();

        // This key must be present in the arguments bundle. The loaded list is filtered by it.
        searchWord = getArguments().getString("search_word");
        // A previous load is cancelled before starting another, so two tasks never both set the
        // adapter on this list.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }

        loadTask = new LoadItemsTask();

        loadTask.execute();

        return root;
    }

    /**
     * As an inner class, the task holds a reference to the fragment. It reads dbHelper on the
     * worker thread and writes adapter and recyclerView on the main thread.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        public LoadItemsTask() {}

        @Override
        public ArrayList<WordItem> doInBackground(Void... voids) {
            // A null cursor, or one with no rows, gives an empty list rather than an error.
            Cursor c = dbHelper.getAllPhrases();
            ArrayList<WordItem> wordItems = new ArrayList<>();

            if (c != null && c.moveToFirst()) {
                DecodeUtil decodeUtil = new DecodeUtil();
                do {
                    // Each column is looked up by name. If a named column is missing,
                    // getColumnIndex returns -1 and the following get call throws.
                    int id = c.getInt(c.getColumnIndex("_id"));
                    String english = c.getString(c.getColumnIndex("english"));
                    // Only the two trans_ columns go through decrypt. english and voice are used
                    // as stored.
                    String transScript = decodeUtil.decrypt(c.getString(c.getColumnIndex("trans_p_female")));
                    String persianTransScript = decodeUtil.decrypt(c.getString(c.getColumnIndex("trans_n_female")));
                    String voice = c.getString(c.getColumnIndex("voice"));
                    int fav = c.getInt(c.getColumnIndex("favorite"));

                    // The constructor takes the two decoded strings in the order persian, then
                    // trans. This is the reverse of the order in which they are read above.
                    WordItem wordItem = new WordItem(english, voice, persianTransScript, transScript, fav, id);
                    wordItems.add(wordItem);
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
            return wordItems;
        }

        @Override
        public void onPostExecute(ArrayList<WordItem> wordItems) {
            super.onPostExecute(wordItems);
            // If the fragment has already detached by now, getActivity() may not return a usable
            // context. The adapter is given the same dbHelper, which onDestroyView closes.
            adapter = new PhraseAdapter(wordItems, getActivity(), dbHelper);
            recyclerView.setAdapter(adapter);
            adapter.getFilter().filter(searchWord);
        }
    }
}
