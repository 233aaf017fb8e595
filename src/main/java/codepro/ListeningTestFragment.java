/*
 * A listening quiz: phrases are loaded off the main thread, one phrase's audio is played, and four
 * buttons offer pronunciations, one of them right. onCreateView builds the views and a first timer
 * and starts WordLoadTask, whose onPostExecute hands the list to showQuestion. The start button
 * toggles isStopped and starts, pauses or resumes the AnswerTimer. Answer clicks go through
 * onClick to handleAnswer, which either scores and shows the next question or ends the game
 * through onFinish, which opens the game-over dialog. The methods share timer, isStopped,
 * remainingSeconds, correctAnswerIndex, score and words as mutable fields, all touched on the main
 * thread except words, which the load task fills in the background.
 */
package codepro;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.activity.MainActivity;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.syvemex.learnpersianfarsi.utils.DecodeUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

public class ListeningTestFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it; it is assigned from AppController.getInstance() in
     * onCreateView and used to play and stop the phrase audio.
     */
    public static AppController appController;
    public Button startButton, answerButton1, answerButton2, answerButton3, answerButton4;
    public TextView scoreView, timeView;
    /**
     * Each instance keeps its own, so two games never drive each other's views. Every path that
     * replaces it cancels the old one first, except resume, which relies on the stop branch having
     * cancelled it.
     */
    public AnswerTimer timer;
    /**
     * Read only by WordLoadTask, so it must be created in onCreateView before the task is
     * executed.
     */
    public PhraseDao wordDatabase;
    /**
     * Assigned inside doInBackground; restartGame and handleAnswer reuse this loaded list rather
     * than querying again.
     */
    public ArrayList<WordItem> words;
    /**
     * Voice value of the phrase being asked, passed to playSound; a fresh start press only starts
     * the countdown when it is non-null and non-empty.
     */
    public String currentWord;
    /**
     * Taken from the "category_id" argument; an empty string selects every phrase summary and
     * makes the home button go back instead of relaunching MainActivity.
     */
    public String categoryId;
    public HighScoreStore highScoreStore;

    /**
     * While true, answer clicks only show a toast and showQuestion fills the buttons without
     * starting the timer or the sound.
     */
    public boolean isStopped = true;

    /**
     * -1 means no countdown is in progress or paused. Any other value is the whole seconds left
     * from the last tick, which the start button uses to resume.
     */
    public long remainingSeconds = -1;

    /**
     * Index 0 to 3 of the button holding the right pronunciation, or -1 before a question is
     * shown.
     */
    public int correctAnswerIndex = -1;

    /**
     * Kept so an unfinished load can be cancelled when the view is rebuilt or destroyed.
     */
    public WordLoadTask loadTask;

    public int score = 0;

    /**
     * Mirrors setUserVisibleHint so onConfigurationChanged only restarts a game the user can see.
     */
    public boolean isVisibleToUser = false;

    @Override
    public void onDestroyView() {
        //Cancel timer
        if (timer != null) {
            // Stops pending ticks and onFinish, which would otherwise write to views that are
            // being torn down and open a dialog.
            timer.cancel();
        }
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Cancelling prevents onPostExecute from filling buttons of a destroyed view.
            loadTask.cancel(true);
        }
        if (appController != null) {
            appController.stopSound();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Resets the game state, then sets isStopped to false before showQuestion so that showQuestion
     * starts the new timer and plays the sound. Callers cancel the old timer first. If words is
     * null or holds five or fewer entries, no question is shown and nothing starts, though the
     * button reads stop.
     */
    public final void restartGame() {
        score = 0;
        remainingSeconds = -1;
        correctAnswerIndex = -1;
        // Start CountDownTimer for listening
        startButton.setText(getString(R.string.stop_title));
        isStopped = false;
        //Update UI
        scoreView.setText(getString(R.string.score_title));
        timeView.setText(getString(R.string.time_init));

        // Start CountDownTimer for each word
        timer = new AnswerTimer(10000, 1000);
        // Select a group of word randomly to show
        showQuestion(words);
    }

    public final void showGameOver() {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_game_over, null,
                false);
        dialog.setContentView(view);

        TextView tvScore = view.findViewById(R.id.dialog_score);
        tvScore.setText(getString(R.string.score_title) + " " + score);

        // Example: a stored high score of 7 and a score of 9 saves and shows 9; a stored 9 and a
        // score of 4 leaves the store alone and shows 9.
        int highScore = this.highScoreStore.getHighScore();
        if (highScore < score) {
            highScore = score;
            this.highScoreStore.saveHighScore(score);
        }
        String strHightScoreTitle = getString(R.string.dialog_high_score_title) + " " + highScore;
        TextView tvHighScore = view.findViewById(R.id.dialog_high_score);
        tvHighScore.setText(strHightScoreTitle);

        Button dialogRetryButton = view.findViewById(R.id.btn_dialog_retry);
        dialogRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The old countdown is cancelled before restartGame replaces the timer reference,
                // so it cannot later fire onFinish.
                cancelCountdown();
                restartGame();
            }
        });

        Button dialogHomeButton = view.findViewById(R.id.btn_dialog_home);
        dialogHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (categoryId.equals("")) {
                    getActivity().onBackPressed();
                } else {
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View view) {
        // Each answer button maps to a fixed index 0 to 3 compared with correctAnswerIndex.
        switch (view.getId()) {
            case R.id.btn_test_reading_answer_1:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click) ,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Check the answer
                    handleAnswer(correctAnswerIndex == 0);
                }
                break;
            case R.id.btn_test_reading_answer_2:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click) ,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Check the answer
                    handleAnswer(correctAnswerIndex == 1);
                }
                break;
            case R.id.btn_test_reading_answer_3:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click) ,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Check the answer
                    handleAnswer(correctAnswerIndex == 2);
                }
                break;
            case R.id.btn_test_reading_answer_4:
                if (isStopped) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click) ,Toast.LENGTH_SHORT).show();
                }
                else {
                    // Check the answer
                    handleAnswer(correctAnswerIndex == 3);
                }
                break;
            case R.id.btn_test_reading_start:
                if (isStopped) {
                    // Start CountDownTimer for listening
                    startButton.setText(getString(R.string.stop_title));
                    isStopped = false;
                    // -1 means the current question has not been timed yet, so the existing
                    // ten-second timer starts and the sound plays. After a game over this also
                    // runs, replaying the last question without resetting score.
                    if (remainingSeconds == -1) {
                        if (currentWord != null && !currentWord.equals("")) {
                            timer.start();
                            appController.playSound(getActivity(), currentWord);
                        }
                    } else {
                        if (timer != null) {
                            timer = null;
                        }
                        // Resume path: the remaining time becomes a new timer. Example: paused
                        // after a tick of 6999 ms gives remainingSeconds 6 and a 6000 ms timer.
                        // The sound is not replayed.
                        timer = new AnswerTimer(remainingSeconds*1000, 1000);
                        timer.start();
                    }
                }
                else {
                    startButton.setText(getString(R.string.start_title));
                    // remainingSeconds keeps the last tick value, which the next press uses to
                    // resume.
                    timer.cancel();
                    isStopped = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A running game is restarted from score zero rather than carried across the change.
        if (isVisibleToUser && !isStopped) {
            cancelCountdown();
            restartGame();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            this.isVisibleToUser = true;
        } else {
            this.isVisibleToUser = false;
        }
    }

    /**
     * Correct answers add one, replace the timer and show the next question; showQuestion starts
     * it because isStopped is still false. A wrong answer cancels the countdown and calls onFinish
     * directly, so it ends the game the same way a timeout does.
     */
    public final void handleAnswer(boolean isCorrect) {
        if (isCorrect) {
            score++;

            cancelCountdown();

            // Start CountDownTimer for the next word
            timer = new AnswerTimer(10000, 1000);

            // Select a group of word randomly to show
            showQuestion(words);

        } else { // Wrong answer then stop the game
            if (timer != null) {
                cancelCountdown();
                // cancel stops the scheduled finish, so this call is the only one and the dialog
                // opens once.
                timer.onFinish();
            }
        }
        // Runs in both branches; after a wrong answer onFinish has already written the same text.
        scoreView.setText(getString(R.string.score_title) + " " + score);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // categoryId and wordDatabase must be set before loadTask.execute, since doInBackground
        // reads both.
        View mView = inflater.inflate(R.layout.activity_test_listening, container, false);

        LinearLayout ll_reading_board = mView.findViewById(R.id.ll_toobar_test_reading);
        // The reading toolbar in this shared layout is hidden for the listening test.
        ll_reading_board.setVisibility(View.GONE);

        startButton = mView.findViewById(R.id.btn_test_reading_start);
        startButton.setOnClickListener(this);

        answerButton1 = mView.findViewById(R.id.btn_test_reading_answer_1);
        answerButton1.setOnClickListener(this);
        answerButton2 = mView.findViewById(R.id.btn_test_reading_answer_2);
        answerButton2.setOnClickListener(this);
        answerButton3 = mView.findViewById(R.id.btn_test_reading_answer_3);
        answerButton3.setOnClickListener(this);
        answerButton4 = mView.findViewById(R.id.btn_test_reading_answer_4);
        answerButton4.setOnClickListener(this);

        scoreView = mView.findViewById(R.id.tv_test_reading_score);
        timeView = mView.findViewById(R.id.tv_test_reading_time);

        timer = new AnswerTimer(10000, 1000);
        wordDatabase = new PhraseDao(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString("category_id");
        }

        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new WordLoadTask();
        loadTask.execute();

        highScoreStore = new HighScoreStore(this.getActivity());
        appController = AppController.getInstance();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        return mView;
    }

    /**
     * Reads either all phrase summaries or one category's phrases on a background thread. Two of
     * the text columns are passed through DecodeUtil.decrypt before use. It returns null when the
     * cursor is null or has no rows, in which case showQuestion does nothing.
     */
    public class WordLoadTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        @Override
        public ArrayList<WordItem> doInBackground(Void... voids) {
            words = new ArrayList<>();
            Cursor cursor;
            if (categoryId.equals("")) {
                cursor = wordDatabase.getPhraseSummaries();
            } else {
                cursor = wordDatabase.getPhrasesByCategory(categoryId);
            }

            if (cursor != null && cursor.moveToFirst()) {
                DecodeUtil util = new DecodeUtil();
                do {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String english = cursor.getString(cursor.getColumnIndex("english"));
                    String pronunciation = util.decrypt(cursor.getString(cursor.getColumnIndex("trans_p_female")));
                    String persian = util.decrypt(cursor.getString(cursor.getColumnIndex("trans_n_female")));
                    String voice = cursor.getString(cursor.getColumnIndex("voice"));

                    WordItem wordItem = new WordItem(english, voice, persian, pronunciation, 1, id);
                    words.add(wordItem);
                } while (cursor.moveToNext());
                cursor.close();

                return words;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        @Override
        public void onPostExecute(ArrayList<WordItem> items) {
            super.onPostExecute(items);
            // Runs on the main thread; isStopped is still true after the first load, so this only
            // fills the buttons and waits for the start button.
            showQuestion(items);
        }
    }

    /**
     * The correct phrase is at a random position and the three wrong choices are the entries at
     * position + 1, + 3 and + 5. nextInt(count - 5) gives 0 to count - 6, so position + 5 stays
     * inside the list. Example: with 8 words, position is 0, 1 or 2; at 2 the choices come from
     * indexes 3, 5 and 7.
     */
    public final void showQuestion(ArrayList<WordItem> words) {
        if (words != null) {
            int count = words.size();
            // The wrong choices read up to position + 5, so more than five words are needed.
            if (count > 5) {
                Random rand = new Random();
                // Get the random index
                int position = rand.nextInt(count - 5);

                currentWord = words.get(position).getVoice();
                // Wrong choices are taken from entries after the correct one
                String strPatternPronounce1 = words.get(position + 1).getPronunciation();
                String strPatternPronounce2 = words.get(position + 3).getPronunciation();
                String strPatternPronounce3 = words.get(position + 5).getPronunciation();

                // The right text goes on the chosen button and the three wrong choices fill the
                // other three in whichever order each case lists.
                correctAnswerIndex = rand.nextInt(4);
                switch (correctAnswerIndex) {
                    case 0:
                        answerButton1.setText(words.get(position).getPronunciation());
                        answerButton2.setText(strPatternPronounce1);
                        answerButton3.setText(strPatternPronounce2);
                        answerButton4.setText(strPatternPronounce3);
                        break;

                    case 1:
                        answerButton2.setText(words.get(position).getPronunciation());
                        answerButton1.setText(strPatternPronounce1);
                        answerButton3.setText(strPatternPronounce2);
                        answerButton4.setText(strPatternPronounce3);
                        break;

                    case 2:
                        answerButton3.setText(words.get(position).getPronunciation());
                        answerButton2.setText(strPatternPronounce1);
                        answerButton1.setText(strPatternPronounce2);
                        answerButton4.setText(strPatternPronounce3);
                        break;

                    case 3:
                        answerButton4.setText(words.get(position).getPronunciation());
                        answerButton2.setText(strPatternPronounce1);
                        answerButton3.setText(strPatternPronounce2);
                        answerButton1.setText(strPatternPronounce3);
                        break;

                    default:
                        break;
                }

                if (!isStopped) {
                    // Each question gets a fresh timer from the caller, so starting here begins
                    // its full ten seconds.
                    timer.start();
                    appController.playSound(getActivity(), currentWord);
                }
            }
        }
    }

    /**
     * Drives the per-question countdown; it writes remainingSeconds on each tick and ends the game
     * when time runs out.
     */
    public class AnswerTimer extends CountDownTimer {

        public AnswerTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            // Integer division drops the fraction. Example: l of 7400 gives 7 and the label
            // "00:07", while 10000 gives 10 and "00:10".
            remainingSeconds = l/1000;
            if (remainingSeconds < 10) {
                timeView.setText("00:0" + remainingSeconds);
            } else {
                timeView.setText("00:" + remainingSeconds);
            }
        }

        @Override
        public void onFinish() {
            String strText = getString(R.string.time_up);
            timeView.setText(strText);
            scoreView.setText(getString(R.string.score_title) + " " + score);
            // The game is over, so answers wait for the start button again.
            startButton.setText(getString(R.string.start_title));
            isStopped = true;
            // Reset so the next start press counts as a fresh start rather than a resume.
            remainingSeconds = -1;
            showGameOver();
        }
    }
}
