/*
 * Runs a timed multiple-choice reading quiz. A background task loads phrases from PhraseDao, and
 * showQuestion picks one phrase, shows its English and translation, and offers four pronunciation
 * choices. Each correct tap adds a point and restarts a ten-second GameTimer with a new question.
 * A wrong tap or an expired clock ends the round through GameTimer.onFinish, which may save a new
 * high score and opens a retry-or-leave dialog. The click handler, the timer callbacks and
 * showQuestion share idle, secondsLeft, correctAnswer and score, and onCreateView must run first
 * because it binds the views and creates the first timer.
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

/**
 * Acts as the click listener for the start button and all four answer buttons, so onClick tells
 * them apart by view id.
 */
public class TestReadingFragment extends Fragment implements View.OnClickListener {

    public Button startButton;
    public Button answerButton1;
    public Button answerButton2;
    public Button answerButton3;
    public Button answerButton4;
    public TextView scoreText;
    public TextView  timeText;
    public TextView questionEnText;
    public TextView  questionPersianText;
    /**
     * Zero-based index (0 to 3) of the button holding the right pronunciation, set by
     * showQuestion; -1 before any question, so no button matches it.
     */
    public int correctAnswer = -1;
    public int score = 0;
    /**
     * Each instance keeps its own countdown and seconds left, so two games never drive each other's
     * views. onDestroy cancels the timer so it does not keep updating views after the fragment is
     * gone.
     */
    public GameTimer timer;
    /**
     * True while the clock is stopped; in that state answer taps only show a toast, and
     * showQuestion does not start the timer.
     */
    public boolean idle = true;
    /**
     * Whole seconds left at the last tick; -1 marks a fresh round, so pressing start runs the
     * prepared full timer instead of resuming.
     */
    public long secondsLeft = -1;
    public HighScoreStore highScoreStore;
    /**
     * Mirrors setUserVisibleHint so that a configuration change restarts only the round the user
     * is looking at.
     */
    public boolean userVisible = false;

    public PhraseDao dbHelper;
    /**
     * Filled by LoadQuestionsTask and reused by resetGame and checkAnswer to draw every later
     * question.
     */
    public ArrayList<WordItem> questions;
    public LoadQuestionsTask loadTask;
    /**
     * An empty string loads all phrase summaries and makes the dialog's home button go back; any
     * other value filters by category and restarts MainActivity instead.
     */
    public String categoryId;

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        // A cancelled AsyncTask skips onPostExecute, so a late load cannot call showQuestion on
        // views that are gone.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Callers cancel the old timer first; with idle set false here, showQuestion starts the new
     * timer at once, so the round begins without pressing start.
     */
    public final void resetGame() {
        score = 0;
        secondsLeft = -1;
        correctAnswer = -1;
        startButton.setText(getString(R.string.stop_title));
        idle = false;
        scoreText.setText(getString(R.string.score_title));
        timeText.setText(getString(R.string.time_init));
        // 10000 ms with 1000 ms ticks gives ten seconds per question and one time update per
        // second.
        timer = new GameTimer(10000, 1000);
        showQuestion(questions);
    }

    public final void showGameOverDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.AppCompatAlertDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.dialog_game_over, null, false);
        dialog.setContentView(dialogView);

        TextView scoreText = (TextView) dialogView.findViewById(R.id.dialog_score);
        scoreText.setText(getString(R.string.score_title) + " " + score);

        // The stored best is only overwritten when beaten: stored 7 and score 9 saves and shows 9,
        // while score 5 shows 7 and saves nothing.
        int highScore = highScoreStore.getHighScore();
        if (highScore < score) {
            highScore = score;
            highScoreStore.saveHighScore(highScore);
        }
        String strDisplayHighScore = getString(R.string.dialog_high_score_title) + " " + highScore;
        TextView highScoreText = (TextView) dialogView.findViewById(R.id.dialog_high_score);
        highScoreText.setText(strDisplayHighScore);

        Button retryButton = (Button) dialogView.findViewById(R.id.btn_dialog_retry);
        Button homeButton = (Button) dialogView.findViewById(R.id.btn_dialog_home);

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                stopTimer();
                resetGame();
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // With no category the activity handles back; otherwise MainActivity is started
                // with CLEAR_TOP, which removes the activities above an existing MainActivity.
                if(categoryId.equals("")){
                    getActivity().onBackPressed();
                } else{
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_test_reading_start:
                // The start button toggles between running and paused; pausing cancels the timer
                // but leaves secondsLeft at the last tick.
                if (idle) {
                    startButton.setText(getString(R.string.stop_title));
                    idle = false;
                    // A cancelled CountDownTimer restarts from its full length, so a paused round
                    // resumes with a new timer for the remaining time: a pause at tick 6 builds
                    // GameTimer(6000, 1000).
                    if (secondsLeft == -1) {
                        timer.start();
                    } else {
                        if (timer != null) {
                            timer = null;
                        }
                        timer = new GameTimer(secondsLeft * 1000, 1000);
                        timer.start();
                    }
                } else {
                    startButton.setText(getString(R.string.start_title));
                    timer.cancel();
                    idle = true;
                }
                break;
            case R.id.btn_test_reading_answer_1:
                if (idle) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    // Each answer button compares its own fixed index with correctAnswer, so
                    // button 1 is right only when correctAnswer is 0.
                    checkAnswer(correctAnswer == 0);
                }
                break;
            case R.id.btn_test_reading_answer_2:
                if (idle) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctAnswer == 1);
                }
                break;
            case R.id.btn_test_reading_answer_3:
                if (idle) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctAnswer == 2);
                }
                break;
            case R.id.btn_test_reading_answer_4:
                if (idle) {
                    Toast.makeText(getActivity(), getString(R.string.btn_start_not_click), Toast.LENGTH_SHORT).show();
                } else {
                    checkAnswer(correctAnswer == 3);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotating or otherwise reconfiguring during a running round in the visible page starts a
        // new round, with the score back at zero.
        if (userVisible) {
            if (!idle) {
                stopTimer();
                resetGame();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
        } else {
            userVisible = false;
        }
    }

    // Check user's answers
    public final void checkAnswer(boolean answer) {
        // A right answer cancels the running clock and gives the next question a fresh ten
        // seconds. A wrong one cancels the clock and calls onFinish directly, so it ends the round
        // exactly as a timeout does, dialog included.
        if (answer) {
            score++;
            stopTimer();
            timer = new GameTimer(10000, 1000);
            showQuestion(questions);
        } else {
            stopTimer();
            timer.onFinish();
        }
        // The score label is refreshed after both branches, so after a wrong answer it repeats
        // what onFinish already wrote.
        scoreText.setText(getString(R.string.score_title) + " " + score);
    }

    /**
     * Inner class so the callbacks can write the fragment's views and its idle, secondsLeft and
     * score fields directly.
     */
    public class GameTimer extends CountDownTimer {

        public GameTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeText.setText(getString(R.string.time_up));
            scoreText.setText(getString(R.string.score_title) + " " + score);
            startButton.setText(getString(R.string.start_title));
            // The round is over, so answers wait for the start button again.
            idle = true;
            secondsLeft = -1;
            showGameOverDialog();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 6400 ms gives 6 and shows "00:06", while 10000
            // ms gives 10 and shows "00:10".
            secondsLeft = (millisUntilFinished / 1000);
            if (secondsLeft < 10) {
                timeText.setText("00:0" + secondsLeft);
            } else {
                timeText.setText("00:" + secondsLeft);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_test_reading, container, false);
        LinearLayout ll_toobar_test_reading=(LinearLayout)view.findViewById(R.id.ll_toobar_test_reading);
        ll_toobar_test_reading.setVisibility(View.GONE);

        startButton = (Button) view.findViewById(R.id.btn_test_reading_start);
        startButton.setOnClickListener(this);
        answerButton1 = (Button) view.findViewById(R.id.btn_test_reading_answer_1);
        answerButton1.setOnClickListener(this);
        answerButton2 = (Button) view.findViewById(R.id.btn_test_reading_answer_2);
        answerButton2.setOnClickListener(this);
        answerButton3 = (Button) view.findViewById(R.id.btn_test_reading_answer_3);
        answerButton3.setOnClickListener(this);
        answerButton4 = (Button) view.findViewById(R.id.btn_test_reading_answer_4);
        answerButton4.setOnClickListener(this);
        scoreText = (TextView) view.findViewById(R.id.tv_test_reading_score);
        timeText = (TextView) view.findViewById(R.id.tv_test_reading_time);
        questionEnText = (TextView) view.findViewById(R.id.tv_test_reading_ques_en);
        questionPersianText = view.findViewById(R.id.tv_test_reading_ques_chinese);
        // Created but not started; the first press of start runs it, because secondsLeft is still
        // -1.
        timer = new GameTimer(10000, 1000);

        dbHelper = new PhraseDao(getActivity());

        Bundle b = getArguments();
        if (b != null) {
            categoryId = b.getString("category_id");
        }
        // Any load still running from an earlier view is cancelled before a new one starts, so two
        // tasks never fill questions at once.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = new LoadQuestionsTask();
        loadTask.execute();
        highScoreStore = new HighScoreStore(getActivity());


        // Obtain the FirebaseAnalytics instance.
        AppController.getInstance();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        return view;
    }

    public class LoadQuestionsTask extends AsyncTask<Void, Void, ArrayList<WordItem>> {

        @Override
        public ArrayList<WordItem> doInBackground(Void... params) {
            int id;
            String english;
            String persian, pronunciation;

            // The shared field is replaced before the rows are read, so the list is the same one
            // the returned value points to.
            questions = new ArrayList<>();


            Cursor data;
            if (categoryId.equals("")) {
                data = dbHelper.getPhraseSummaries();
            } else {
                data = dbHelper.getPhrasesByCategory(categoryId);
            }
            if (data != null) {
                if (data.moveToFirst()) {
                    DecodeUtil decodeUtil=new DecodeUtil();
                    do {
                        id = data.getInt(data.getColumnIndex("_id"));
                        english = data.getString(data.getColumnIndex("english"));
                        pronunciation = data.getString(data.getColumnIndex("trans_p_female"));
                        pronunciation=decodeUtil.decrypt(pronunciation);
                        persian = decodeUtil.decrypt(data.getString(data.getColumnIndex("trans_n_female")));
                        WordItem item = new WordItem(english, "", persian, pronunciation, 1,id);
                        questions.add(item);


                    } while (data.moveToNext());
                    // The cursor is closed on both the filled and the empty path before returning.
                    data.close();
                    return questions;
                } else {
                    data.close();
                    return null;
                }
            } else {
                return null;
            }

        }

        @Override
        public void onPostExecute(ArrayList<WordItem> items) {
            super.onPostExecute(items);
            showQuestion(items);
        }
    }

    /**
     * Method to show the question on screen
     */
    public final void showQuestion(ArrayList<WordItem> items) {
        // A null list counts as size 0, so loading failures return early here.
        int size = items == null ? 0 : items.size();
        // the question and its wrong answers use indices up to randomIndex + 5
        if (size <= 5) {
            return;
        } else {
            String solveEng, solvePersian;
            int randomIndex;
            String answer1, answer2, answer3;
            int randomAnswerPos;
            Random random = new Random();
            // nextInt(size - 5) yields 0 to size - 6; with 20 items the question index is 0 to 14,
            // so the farthest wrong answer, at index + 5, is at most 19.
            randomIndex = random.nextInt(size - 5);
            solveEng = items.get(randomIndex).getEnglish();
            solvePersian= items.get(randomIndex).getTranslation();
            // Wrong answers come from the items one, three and five places after the question, so
            // which phrases they are depends on the list order.
            answer1 = items.get(randomIndex + 1).getPronunciation();
            answer2 = items.get(randomIndex + 3).getPronunciation();
            answer3 = items.get(randomIndex + 5).getPronunciation();

            questionEnText.setText(solveEng);
            questionPersianText.setText(solvePersian);
            // The right pronunciation goes to the button at this index; each case fills the other
            // three buttons with the wrong answers in a set order.
            correctAnswer = randomAnswerPos = random.nextInt(4);
            switch (randomAnswerPos) {
                case 0:
                    answerButton1.setText(items.get(randomIndex).getPronunciation());
                    answerButton2.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 1:
                    answerButton2.setText(items.get(randomIndex).getPronunciation());
                    answerButton1.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 2:
                    answerButton3.setText(items.get(randomIndex).getPronunciation());
                    answerButton2.setText(answer1);
                    answerButton1.setText(answer2);
                    answerButton4.setText(answer3);
                    break;
                case 3:
                    answerButton4.setText(items.get(randomIndex).getPronunciation());
                    answerButton2.setText(answer1);
                    answerButton3.setText(answer2);
                    answerButton1.setText(answer3);
                    break;
            }
            // Keeps question loading from starting the clock while paused or before the first
            // start; a running round gets its timer started here.
            if (!idle) {
                timer.start();
            }
        }
    }
}
