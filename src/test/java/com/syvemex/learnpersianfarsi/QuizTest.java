/*
 * Covers the quiz screens. TestTopicActivity picks a category, and QuizActivity shows it in three
 * tabs (reading, listening and speaking) through a TestPagerAdapter. openQuiz stores the activity
 * and adapter in fields the tests share. The fragment each getItem returns already has its buttons
 * and score views, which the tests press and read. Countdowns move only when waitSeconds advances
 * the main looper, and the reading game runs for ten seconds. The high score in the end dialog
 * carries over from one game to the next.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import codepro.ListeningTestFragment;
import codepro.PhraseDao;
import codepro.TestPagerAdapter;
import codepro.TestReadingFragment;
import codepro.TestSpeakingFragment;
import codepro.WordItem;

import com.syvemex.learnpersianfarsi.activity.MainActivity;
import com.syvemex.learnpersianfarsi.activity.QuizActivity;
import com.syvemex.learnpersianfarsi.activity.TestTopicActivity;
import com.syvemex.learnpersianfarsi.utils.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class QuizTest extends AppTestBase {
    private QuizActivity activity;
    private TestPagerAdapter pages;

    /**
     * Each call replaces activity and pages, so a test that opens two quizzes keeps the first
     * one's fragments only in its own locals.
     */
    private void openQuiz(String name, String categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("category_name", name).putExtra("category_id", categoryId);
        activity = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        idle();
        pages = (TestPagerAdapter) ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter();
    }

    /**
     * Advances the main looper's clock, for example 10.5 seconds to 10500 ms, and runs the timers
     * due in that span.
     */
    private static void waitSeconds(double seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Slots 0 to 3 map to answerButton1 to answerButton4, the same numbering correctAnswer uses.
     */
    private static Button answer(TestReadingFragment game, int slot) {
        return Arrays.asList(game.answerButton1, game.answerButton2, game.answerButton3, game.answerButton4).get(slot);
    }

    @Test
    public void topicOpensItsQuizWithThreeTabs() {
        TestTopicActivity topics = Robolectric.buildActivity(TestTopicActivity.class).setup().get();
        idle();
        // Eight topics, the same count as the main screen. Position 2 is Food and Drink with id
        // "3".
        assertEquals(8, topics.recyclerView.getAdapter().getItemCount());
        tap(topics.recyclerView, 2);
        Intent intent = nextStartedActivity();
        assertEquals(QuizActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Food and Drink", intent.getStringExtra("category_name"));
        assertEquals("3", intent.getStringExtra("category_id"));

        openQuiz("Food and Drink", "3");
        assertEquals("Food and Drink", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Reading", "Listening", "Speaking"),
                Arrays.asList(pages.getPageTitle(0), pages.getPageTitle(1), pages.getPageTitle(2)));
        // This category's reading tab holds ten questions.
        assertEquals(10, ((TestReadingFragment) pages.getItem(0)).questions.size());
    }

    @Test
    public void readingScoresRightAnswersEndsOnAWrongOneAndKeepsTheHighScore() {
        openQuiz("Random test", "");
        TestReadingFragment game = (TestReadingFragment) pages.getItem(0);
        // With an empty category id, the random quiz draws 80 questions from the whole data.
        assertEquals(80, game.questions.size());
        // Answers before Start are refused with a toast and score nothing.
        answer(game, 0).performClick();
        assertEquals("Press Start first", ShadowToast.getTextOfLatestToast());

        game.startButton.performClick();
        String question = game.questionEnText.getText().toString();
        // correctAnswer is the slot of the right button. Each right answer adds one point and
        // moves to a new question.
        answer(game, game.correctAnswer).performClick();
        assertEquals("Score: 1", game.scoreText.getText().toString());
        answer(game, game.correctAnswer).performClick();
        // (correctAnswer + 1) % 4 always names a wrong slot; for 3 it wraps to 0. A wrong answer
        // ends the game and opens the score dialog, here with 2 points, which become the high
        // score.
        answer(game, (game.correctAnswer + 1) % 4).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Score: 2", text(dialog, R.id.dialog_score));
        assertEquals("High score: 2", text(dialog, R.id.dialog_high_score));
        assertNotEquals("", question);

        dialog.findViewById(R.id.btn_dialog_retry).performClick();
        // Retry resets the score text to the bare label "Score:" with no number.
        assertEquals("Score:", game.scoreText.getText().toString());
        answer(game, (game.correctAnswer + 1) % 4).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Score: 0", text(dialog, R.id.dialog_score));
        // A later game that scores 0 leaves the high score at 2.
        assertEquals("High score: 2", text(dialog, R.id.dialog_high_score));

        dialog.findViewById(R.id.btn_dialog_home).performClick();
        // Home from this quiz finishes QuizActivity. The next test shows that a topic quiz starts
        // MainActivity instead.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void readingEndsWhenTimeIsUpAndHomeLeavesATopicForTheMainScreen() {
        openQuiz("Greetings", "1");
        TestReadingFragment game = (TestReadingFragment) pages.getItem(0);
        game.startButton.performClick();
        // 10.5 seconds runs past the ten-second countdown, so the time text reads Time up! and the
        // score dialog is showing.
        waitSeconds(10.5);
        assertEquals("Time up!", game.timeText.getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Closing the dialog with back leaves the game stopped: answers are refused and the score
        // stays 0 until Start, which turns the button into Stop.
        dialog.onBackPressed();
        answer(game, game.correctAnswer).performClick();
        assertEquals("Press Start first", ShadowToast.getTextOfLatestToast());
        assertEquals("Score: 0", game.scoreText.getText().toString());
        game.startButton.performClick();
        assertEquals("Stop", game.startButton.getText().toString());

        dialog.findViewById(R.id.btn_dialog_home).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingStopPausesTheCountdownAndStartResumesIt() {
        openQuiz("Greetings", "1");
        TestReadingFragment game = (TestReadingFragment) pages.getItem(0);
        // A second quiz whose clock is never started. Its 00:10 at the end shows that each game
        // keeps its own countdown.
        openQuiz("Numbers", "2");
        TestReadingFragment other = (TestReadingFragment) pages.getItem(0);
        game.startButton.performClick();
        waitSeconds(3.5);
        // After 3.5 seconds of a ten-second countdown, the display reads 00:07.
        assertEquals("00:07", game.timeText.getText().toString());
        game.startButton.performClick();
        assertEquals("Start", game.startButton.getText().toString());
        // While stopped, 20 seconds pass with no change, so Stop pauses the countdown rather than
        // ending it.
        waitSeconds(20);
        assertEquals("00:07", game.timeText.getText().toString());

        game.startButton.performClick();
        waitSeconds(2.5);
        // Resuming for 2.5 seconds moves the display from 00:07 to 00:05, so the remaining time
        // was kept. Five more seconds then run it out.
        assertEquals("00:05", game.timeText.getText().toString());
        waitSeconds(5);
        assertEquals("Time up!", game.timeText.getText().toString());
        assertEquals("00:10", other.timeText.getText().toString());
    }

    @Test
    public void listeningPlaysThePhraseAndScoresTheRightPronunciation() {
        openQuiz("Greetings", "1");
        ListeningTestFragment game = (ListeningTestFragment) pages.getItem(1);
        game.startButton.performClick();
        // Start plays a phrase at once. currentWord holds the voice name that was played.
        assertTrue(AppController.mediaPlayer.isPlaying());
        String played = game.currentWord;
        // correctAnswerIndex picks the button that shows the pronunciation of the phrase whose
        // voice was played.
        Button right = Arrays.asList(game.answerButton1, game.answerButton2, game.answerButton3, game.answerButton4)
                .get(game.correctAnswerIndex);
        for (WordItem word : game.words) {
            if (word.getVoice().equals(played)) {
                assertEquals(word.getPronunciation(), right.getText().toString());
            }
        }
        right.performClick();
        assertEquals("Score: 1", game.scoreView.getText().toString());

        // Any button other than the right one is wrong; button 2 is used when the right one is
        // button 1.
        Button wrong = game.correctAnswerIndex == 0 ? game.answerButton2 : game.answerButton1;
        wrong.performClick();
        // Once a wrong answer's dialog is closed with back, the game is stopped: Start shows again
        // and further answers only raise the toast.
        ShadowDialog.getLatestDialog().onBackPressed();
        wrong.performClick();
        assertEquals("Press Start first", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", game.startButton.getText().toString());
    }

    @Test
    public void listeningWaitsWhenATopicHasFiveOrFewerPhrases() {
        // Deleting Greetings rows with _id above 5 leaves five phrases. With that few, Start plays
        // nothing and currentWord stays null.
        new PhraseDao(RuntimeEnvironment.getApplication()).helper.getWritableDatabase()
                .delete("phrase", "category_id = ? AND _id > ?", new String[]{"1", "5"});
        openQuiz("Greetings", "1");
        ListeningTestFragment game = (ListeningTestFragment) pages.getItem(1);
        assertEquals(5, game.words.size());
        game.startButton.performClick();
        assertNull(game.currentWord);
    }

    @Test
    public void speakingComparesWhatTheRecogniserHeardWithThePersian() {
        openQuiz("Greetings", "1");
        TestSpeakingFragment game = (TestSpeakingFragment) pages.getItem(2);
        // A phrase is chosen when the tab is created, and its English and pronunciation show
        // before any button is pressed.
        assertEquals(game.currentWord.getEnglish(), game.englishText.getText().toString());
        assertEquals(game.currentWord.getPronunciation(), game.pronunciationText.getText().toString());

        game.getView().findViewById(R.id.btn_speaking_play).performClick();
        assertTrue(AppController.mediaPlayer.isPlaying());

        String persian = game.currentWord.getTranslation();
        game.getView().findViewById(R.id.btn_speaking_speak).performClick();
        // Speak starts a speech recogniser for a result and asks for the language tag fa.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
        assertEquals("fa", request.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // Each recognised text is compared in turn. The first, نه, does not match, while the
        // second, the Persian with a trailing ؟, still counts as right.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("نه", persian + "؟"))));
        assertEquals("Right!", game.resultText.getText().toString());
        assertEquals("Score: 1", game.scoreText.getText().toString());

        // Picks a phrase whose Persian holds a zero-width non-joiner (U+200C). The recognised
        // answer below, written with a plain space, still scores.
        for (WordItem word : game.words) {
            if (word.getTranslation().contains("\u200c")) {
                game.currentWord = word;
            }
        }
        game.getView().findViewById(R.id.btn_speaking_speak).performClick();
        request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("خواهش می کنم"))));
        assertEquals("Score: 2", game.scoreText.getText().toString());

        persian = game.currentWord.getTranslation();
        game.getView().findViewById(R.id.btn_speaking_speak).performClick();
        request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        // A wrong answer shows the right Persian and leaves the score as it was. words is not
        // emptied by the round.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("نه"))));
        assertEquals("Not quite. It is: " + persian, game.resultText.getText().toString());
        assertEquals("Score: 2", game.scoreText.getText().toString());
        assertFalse(game.words.isEmpty());
    }
}
