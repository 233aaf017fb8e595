/*
 * Builds and runs a 20-question vocabulary quiz from the phrase database. LoadWordsTask reads
 * every phrase on a worker thread, decodes its Persian and pronunciation columns and records row
 * positions in indices, then starts BuildQuestionsTask. That task shuffles the positions, builds
 * the questions and numbered tab titles, and finally attaches a QuestionPagerAdapter. Fragments
 * report each chosen answer through onAnswerSelected; onFinish reads stored marks from
 * HighScoreStore, writes the totals onto every question and broadcasts a request to show results.
 * Both callbacks assume the questions have already been built.
 */
package com.syvemex.learnpersianfarsi.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import codepro.BaseActivity;
import codepro.HighScoreStore;
import codepro.PhraseDao;
import codepro.QuestionPagerAdapter;
import codepro.TestFragment;
import codepro.TestQuestion;
import codepro.WordItem;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class TestActivity extends BaseActivity implements TestFragment.FinishListener, TestFragment.AnswerListener {
    public ProgressBar progressBar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public Toolbar toolbar;

    public PhraseDao dbHelper;
    public LoadWordsTask wordsTask;
    public BuildQuestionsTask buildTask;
    /**
     * Row positions into the word list; filled by LoadWordsTask, shuffled by BuildQuestionsTask,
     * which takes the first 20 as the quiz's target words.
     */
    public ArrayList<Integer> indices;
    /**
     * Rebuilt on the worker thread by BuildQuestionsTask and read later by the pager adapter,
     * onAnswerSelected and onFinish.
     */
    public ArrayList<TestQuestion> questions;
    /**
     * Tab titles "1" to "20", built together with questions so titles and pages line up.
     */
    public ArrayList<String> numbers;
    public QuestionPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        dbHelper = new PhraseDao(this);

        // --------------  TOOLBAR  --------------------------
        toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.test_progressbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.item_nav_test_test));

        // ----------------  VIEWPAGER  -------------------
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // -------------  LOAD WORDS & BUILD TEST
        if (wordsTask != null && wordsTask.getStatus() != AsyncTask.Status.FINISHED) {
            wordsTask.cancel(true);
        }
        // Only the word load is started here; the question build is chained from its
        // onPostExecute, so the two tasks always run in order.
        wordsTask = new LoadWordsTask();
        wordsTask.execute();

        // Keep all 20 question pages in memory
        viewPager.setOffscreenPageLimit(20);

        AppController.getInstance().showBannerAd(this, (AdView) findViewById(R.id.adView_test));
    }

    @Override
    public void onDestroy() {
        if (wordsTask != null && wordsTask.getStatus() != AsyncTask.Status.FINISHED) {
            wordsTask.cancel(true);
        }

        if (buildTask != null && buildTask.getStatus() != AsyncTask.Status.FINISHED) {
            buildTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFinish() {
        if (viewPager != null) {
            String markCorrect = "markCorrect: ";
            String markEmpty = "markEmpty: ";
            int mCorrect = 0;
            int mEmpty = 0;
            // Marks are looked up under the question's index as a string, "0" to "19", matching
            // the positions of questions.
            HighScoreStore store = new HighScoreStore(this);
            // Stored mark per question: 1 counts as correct, -1 (the default) as empty
            for (int i = 0; i < questions.size(); i++) {
                int tempMark = store.getInt("" + i, -1);
                if (tempMark == 1) {
                    mCorrect += tempMark;
                } else if (tempMark == -1) {
                    // Each empty question adds -1, so three unanswered questions give mEmpty = -3;
                    // marks other than 1 and -1 are counted in neither total.
                    mEmpty += tempMark;
                }
            }

            // Every question receives the same totals, so any result page can show the overall
            // score.
            for (int i = 0; i < questions.size(); i++) {
                questions.get(i).setMarkCorrect(mCorrect);
                questions.get(i).setMarkEmpty(mEmpty);
            }
            markCorrect += mCorrect;
            markEmpty += mEmpty;

            // The pager returns to the first page and is told its data changed before the
            // broadcast, so fragments can redraw in result mode.
            viewPager.setCurrentItem(0);
            pagerAdapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.setAction("com.syvemex.learnpersianfarsi.fragment.ACTION_SHOW_RESULT");
            sendBroadcast(intent);
            getSupportActionBar().setTitle(getString(R.string.result));
        }
    }

    @Override
    public void onAnswerSelected(int position, int answer) {
        // position is the question's page index; this requires BuildQuestionsTask to have filled
        // questions.
        questions.get(position).setSelectedAnswer(answer);
    }

    public class LoadWordsTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        public ArrayList<WordItem> doInBackground(Void... voids) {
            ArrayList<WordItem> words = new ArrayList<>();
            // indices is reassigned here on the worker thread and later shuffled by
            // BuildQuestionsTask, so it must not be read while this task runs.
            indices = new ArrayList<>();

            Cursor cursor = dbHelper.getPhraseSummaries();
            if (cursor != null && cursor.moveToFirst()) {
                DecodeUtil decodeUtil = new DecodeUtil();
                int limit = 0;
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String enText = cursor.getString(cursor.getColumnIndex("english"));
                    // The pronunciation and Persian columns are stored encoded and are decoded
                    // with DecodeUtil before being kept in the WordItem.
                    String pronunciation = decodeUtil.decrypt(cursor.getString(cursor.getColumnIndex("trans_p_female")));
                    String persian = decodeUtil.decrypt(cursor.getString(cursor.getColumnIndex("trans_n_female")));
                    String voiceUrl = cursor.getString(cursor.getColumnIndex("voice"));
                    WordItem item = new WordItem(enText, voiceUrl, persian, pronunciation, 1, id);
                    words.add(item);

                    // limit counts rows from 0, so only the first 900 row positions can become
                    // quiz targets, even if the table has more rows.
                    int index = limit++;
                    if (index < 900) {
                        indices.add(index);
                    }
                } while (cursor.moveToNext());
                cursor.close();
                return words;
            }
            // Returns null when there are no rows, and onPostExecute then builds no test.
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<WordItem> words) {
            super.onPostExecute(words);

            if (words != null && words.size() > 0) {
                // Build test
                if (buildTask != null && buildTask.getStatus() != AsyncTask.Status.FINISHED) {
                    buildTask.cancel(true);
                }
                buildTask = new BuildQuestionsTask();
                buildTask.execute(words);
            }
        }
    }

    public class BuildQuestionsTask extends AsyncTask<ArrayList<WordItem>, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public Void doInBackground(ArrayList<WordItem>... arrayLists) {
            questions = new ArrayList<>();
            // Shuffling makes the first 20 positions a random set of distinct target words for
            // this run.
            Collections.shuffle(indices);
            numbers = new ArrayList<>();

            ArrayList<WordItem> words = arrayLists[0];
            // Exactly 20 questions are built, so indices must hold at least 20 positions.
            for (int i = 0; i < 20; i++) {
                numbers.add("" + (i + 1));
                String question = "";
                String correctAnswer = "";
                String a1 = "";
                String a2 = "";
                String a3 = "";
                String a4 = "";
                int temp = indices.get(i);

                // Wrong options are taken at fixed offsets from half the word index; an offset that
                // lands on the word itself (index 18, 58 or 78) takes the word before it
                int half = indices.get(i) / 2;
                // For temp 100, half is 50 and the wrong options come from rows 59, 79 and 89, so
                // the word list must reach index half + 39.
                int i1 = half + 9 == temp ? temp - 1 : half + 9;
                int i2 = half + 29 == temp ? temp - 1 : half + 29;
                int i3 = half + 39 == temp ? temp - 1 : half + 39;

                Random random = new Random();

                // rand picks which of the four slots holds the target word: 0 puts it in a1, 1 in
                // a2, 2 in a3 and 3 in a4.
                int rand = random.nextInt(4);
                int rand2 = random.nextInt(20);

                // rand2 is drawn again for each question, so each one independently has a 1 in 20
                // chance of the reversed form, where the prompt is the translation and the four
                // options are English texts.
                if (i == rand2) {
                    question = words.get(temp).getTranslation();
                    correctAnswer = words.get(temp).getPronunciation();

                    switch (rand) {
                        case 0:
                            a1 = words.get(temp).getEnglish();
                            a2 = words.get(i1).getEnglish();
                            a3 = words.get(i2).getEnglish();
                            a4 = words.get(i3).getEnglish();
                            break;
                        case 1:
                            a1 = words.get(i1).getEnglish();
                            a2 = words.get(temp).getEnglish();
                            a3 = words.get(i2).getEnglish();
                            a4 = words.get(i3).getEnglish();
                            break;
                        case 2:
                            a1 = words.get(i2).getEnglish();
                            a2 = words.get(i1).getEnglish();
                            a3 = words.get(temp).getEnglish();
                            a4 = words.get(i3).getEnglish();
                            break;
                        case 3:
                            a1 = words.get(i3).getEnglish();
                            a2 = words.get(i1).getEnglish();
                            a3 = words.get(i2).getEnglish();
                            a4 = words.get(temp).getEnglish();
                            break;
                        default:
                            break;
                    }
                } else {
                    // In the usual form the prompt is English, correctAnswer is the translation
                    // and the four options are pronunciations.
                    question = words.get(temp).getEnglish();
                    correctAnswer = words.get(temp).getTranslation();

                    switch (rand) {
                        case 0:
                            a1 = words.get(temp).getPronunciation();
                            a2 = words.get(i1).getPronunciation();
                            a3 = words.get(i2).getPronunciation();
                            a4 = words.get(i3).getPronunciation();
                            break;
                        case 1:
                            a1 = words.get(i1).getPronunciation();
                            a2 = words.get(temp).getPronunciation();
                            a3 = words.get(i2).getPronunciation();
                            a4 = words.get(i3).getPronunciation();
                            break;
                        case 2:
                            a1 = words.get(i2).getPronunciation();
                            a2 = words.get(i1).getPronunciation();
                            a3 = words.get(temp).getPronunciation();
                            a4 = words.get(i3).getPronunciation();
                            break;
                        case 3:
                            a1 = words.get(i3).getPronunciation();
                            a2 = words.get(i1).getPronunciation();
                            a3 = words.get(i2).getPronunciation();
                            a4 = words.get(temp).getPronunciation();
                            break;
                        default:
                            break;
                    }
                }
                // rand is passed along, so the question records which slot holds the target word.
                TestQuestion q = new TestQuestion(question, correctAnswer, a1, a2, a3, a4, rand, -1, 0, 0);
                questions.add(q);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter is built on the main thread, once questions and numbers are complete,
            // before the tabs are tied to the pager.
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), numbers, questions);

            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);

            progressBar.setVisibility(View.GONE);
        }
    }
}
