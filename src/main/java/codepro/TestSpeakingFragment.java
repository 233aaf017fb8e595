/*
 * Runs a speaking drill: a background task loads phrases from the database, either of one category
 * or all of them, and decodes their stored texts; then a phrase is picked at random and its
 * English and pronunciation are shown. The play button sounds the phrase, and the speak button
 * opens the system speech recogniser for Persian. Its result comes back in onActivityResult, where
 * it is checked against the phrase, the score is updated and a new random phrase is shown. words
 * and currentWord are shared by the task, the click handler and the result handler.
 */
package codepro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;

import java.util.ArrayList;
import java.util.Random;

/**
 * Shows a phrase at random; the user says it in Persian and the speech recogniser's text is
 * compared with the phrase's Persian script.
 */
public class TestSpeakingFragment extends Fragment implements View.OnClickListener {
    /**
     * onActivityResult checks this request code to know that the result comes from the recogniser.
     */
    public static final int REQUEST_SPEECH = 1;

    public TextView englishText, pronunciationText, resultText, scoreText;
    public PhraseDao dbHelper;
    public ArrayList<WordItem> words;
    public WordItem currentWord;
    public String categoryId;
    /**
     * Counts right answers for this fragment instance only; it is neither saved nor restored.
     */
    public int score = 0;
    public LoadWordsTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_speaking, container, false);
        englishText = view.findViewById(R.id.tv_speaking_en);
        pronunciationText = view.findViewById(R.id.tv_speaking_pronunciation);
        resultText = view.findViewById(R.id.tv_speaking_result);
        scoreText = view.findViewById(R.id.tv_speaking_score);
        Button playButton = view.findViewById(R.id.btn_speaking_play);
        playButton.setOnClickListener(this);
        Button speakButton = view.findViewById(R.id.btn_speaking_speak);
        speakButton.setOnClickListener(this);

        dbHelper = new PhraseDao(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("category_id");
        }
        loadTask = new LoadWordsTask();
        loadTask.execute();
        return view;
    }

    @Override
    public void onDestroy() {
        // A cancelled AsyncTask does not call onPostExecute, so the task does not touch the views
        // after the fragment is gone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Until the load finishes, or when it found no phrases, there is nothing to play or check.
        if (currentWord == null) {
            return;
        }
        if (view.getId() == R.id.btn_speaking_play) {
            AppController.getInstance().playSound(getActivity(), currentWord.getVoice());
        } else {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");
            try {
                // Devices without a speech recognition activity throw here; a toast says so
                // instead.
                startActivityForResult(intent, REQUEST_SPEECH);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), getString(R.string.speak_not_supported), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SPEECH || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // Punctuation, spaces and format characters such as the zero-width non-joiner are left out
        // of the comparison.
        String expected = currentWord.getTranslation().replaceAll("[\\p{P}\\s\\p{Cf}]", "");
        // A match with any of the recogniser's alternatives counts. For example, if the phrase is
        // "a b." and one result is "ab", both strip to "ab" and the answer is right.
        boolean right = false;
        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results != null) {
            for (String result : results) {
                right |= result.replaceAll("[\\p{P}\\s\\p{Cf}]", "").equals(expected);
            }
        }
        if (right) {
            score++;
            resultText.setText(getString(R.string.speak_right));
        } else {
            resultText.setText(getString(R.string.speak_wrong) + " " + currentWord.getTranslation());
        }
        scoreText.setText(getString(R.string.score_title) + " " + score);
        // A new phrase is drawn after every answer, right or wrong, and it may be the same one
        // again.
        showQuestion(words);
    }

    public class LoadWordsTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        @Override
        public ArrayList<WordItem> doInBackground(Void... voids) {
            ArrayList<WordItem> items = new ArrayList<>();
            // An empty category id loads all phrases, as in the reading and listening tabs.
            Cursor cursor = categoryId.equals("") ? dbHelper.getPhraseSummaries() : dbHelper.getPhrasesByCategory(categoryId);
            if (cursor != null && cursor.moveToFirst()) {
                DecodeUtil decodeUtil = new DecodeUtil();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String english = cursor.getString(cursor.getColumnIndex("english"));
                    // The two decoded columns go into WordItem in its constructor's order, Persian
                    // script before pronunciation, which is the reverse of the order they are read
                    // here.
                    String pronunciation = decodeUtil.decrypt(cursor.getString(cursor.getColumnIndex("trans_p_female")));
                    String persian = decodeUtil.decrypt(cursor.getString(cursor.getColumnIndex("trans_n_female")));
                    String voice = cursor.getString(cursor.getColumnIndex("voice"));
                    items.add(new WordItem(english, voice, persian, pronunciation, 1, id));
                } while (cursor.moveToNext());
            }
            return items;
        }

        @Override
        public void onPostExecute(ArrayList<WordItem> items) {
            super.onPostExecute(items);
            // This runs on the main thread, so words is set and the first phrase is shown before
            // any click can use them.
            words = items;
            showQuestion(words);
        }
    }

    public final void showQuestion(ArrayList<WordItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // nextInt(size) gives an index from 0 to size − 1; with three phrases it is 0, 1 or 2. The
        // result text from the previous answer is left as it is.
        currentWord = items.get(new Random().nextInt(items.size()));
        englishText.setText(currentWord.getEnglish());
        pronunciationText.setText(currentWord.getPronunciation());
    }
}
