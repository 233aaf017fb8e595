/*
 * Robolectric tests drive TestActivity through a vocabulary quiz. One test checks that twenty
 * questions and tabs are built and that each marked answer matches the phrase table, then rebuilds
 * from chosen indices to check that no wrong option repeats the right one. The other test answers
 * two pages, presses finish, and checks the result counts, the stored scores, the review marks and
 * the retry intent. Shared helpers open the activity and index its fragments by position.
 */
package com.syvemex.learnpersianfarsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import codepro.HighScoreStore;
import codepro.PhraseDao;
import codepro.TestFragment;
import codepro.TestQuestion;
import codepro.WordItem;

import com.syvemex.learnpersianfarsi.activity.TestActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VocabularyTestTest extends AppTestBase {

    /**
     * Runs the activity through its start-up lifecycle, then idle() from AppTestBase runs pending
     * work so the questions and pages exist before any assertion.
     */
    private static TestActivity openTest() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Every fragment in the manager is cast to TestFragment and keyed by its position field; if
     * two fragments share a position, only the last one seen is kept.
     */
    private static Map<Integer, TestFragment> pages(TestActivity activity) {
        Map<Integer, TestFragment> pages = new HashMap<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.put(((TestFragment) fragment).position, (TestFragment) fragment);
        }
        return pages;
    }

    @Test
    public void buildsTwentyQuestionsEachWithItsRightAnswer() {
        TestActivity activity = openTest();
        Map<String, String> answerOf = new HashMap<>();
        Cursor c = new PhraseDao(activity).getAllPhrases();
        while (c.moveToNext()) {
            // Each question may run in either direction, so the map holds two expectations per
            // row: english maps to trans_p_female, and trans_n_female maps back to english.
            answerOf.put(c.getString(c.getColumnIndex("english")), c.getString(c.getColumnIndex("trans_p_female")));
            answerOf.put(c.getString(c.getColumnIndex("trans_n_female")), c.getString(c.getColumnIndex("english")));
        }
        assertEquals("Vocabulary test", activity.getSupportActionBar().getTitle());
        assertEquals(20, activity.questions.size());
        assertEquals(20, activity.tabLayout.getTabCount());
        // Tab labels count from 1, so the tab at index 19 reads "20".
        assertEquals("20", activity.tabLayout.getTabAt(19).getText().toString());
        for (TestQuestion q : activity.questions) {
            String[] answers = {q.getAnswer1(), q.getAnswer2(), q.getAnswer3(), q.getAnswer4()};
            // correctRow is a 0-based index into the four answers, so it can select directly from
            // this array.
            assertEquals(answerOf.get(q.getQuestion()), answers[q.getCorrectRow()]);
        }
        TestFragment first = pages(activity).get(0);
        assertEquals(activity.questions.get(0).getQuestion(), first.questionTextEn.getText().toString());
        assertEquals(activity.questions.get(0).getAnswer4(), first.answerRadio4.getText().toString());

        // the words whose wrong options would land on themselves
        ArrayList<WordItem> words = activity.wordsTask.doInBackground();
        // The list starts with 18, 58 and 78, then the loop appends 0, 1, 2 and so on until it
        // holds 20 entries, so i runs from 0 to 16. Both tasks' doInBackground are called directly
        // on the test thread.
        activity.indices = new ArrayList<>(Arrays.asList(18, 58, 78));
        for (int i = 0; activity.indices.size() < 20; i++) {
            activity.indices.add(i);
        }
        activity.buildTask.doInBackground(words);
        for (TestQuestion q : activity.questions) {
            List<String> answers = Arrays.asList(q.getAnswer1(), q.getAnswer2(), q.getAnswer3(), q.getAnswer4());
            // A frequency of 1 means that no wrong option has the same text as the right answer.
            assertEquals(1, Collections.frequency(answers, answers.get(q.getCorrectRow())));
        }
    }

    @Test
    public void finishCountsTheAnswersShowsTheReviewAndRetryStartsAgain() {
        TestActivity activity = openTest();
        Map<Integer, TestFragment> pages = pages(activity);
        TestFragment right = pages.get(0);
        TestFragment wrong = pages.get(1);
        int rightRow = right.correctRow;
        int wrongRow = wrong.correctRow;
        // Picks a row that differs from the second page's correct row: 3 if that row is 2,
        // otherwise 2.
        int pickedRow = wrongRow == 2 ? 3 : 2;
        radio(right, rightRow).performClick();
        radio(wrong, pickedRow).performClick();
        assertEquals(pickedRow, activity.questions.get(1).getSelectedAnswer());

        assertFalse(right.finishButton.isShown());
        // While the test is in progress, only the last page shows the finish button.
        assertTrue(pages.get(19).finishButton.isShown());
        pages.get(19).finishButton.performClick();
        idle();
        assertEquals("Result", activity.getSupportActionBar().getTitle());
        // The pages are read again because the fragments may have changed after finishing.
        pages = pages(activity);
        TestFragment last = pages.get(19);
        assertEquals("Correct: 1", last.trueCountText.getText().toString());
        // Of the 20 questions, one was answered right, one wrong, and the other 18 were left
        // empty.
        assertEquals("Empty: 18", last.emptyCountText.getText().toString());
        assertEquals("Failed: 1", last.falseCountText.getText().toString());
        assertEquals("Retry", last.finishButton.getText().toString());
        HighScoreStore marks = new HighScoreStore(activity);
        // The default of -1 makes a missing key fail the assertion rather than pass as zero.
        assertEquals(1, marks.getInt("0", -1));
        assertEquals(0, marks.getInt("1", -1));
        // After finishing, each page shows the review state, here checked on page 5.
        assertEquals(View.VISIBLE, pages.get(5).row2Card.getVisibility());
        assertEquals("Retry", pages.get(5).finishButton.getText().toString());

        assertMark(pages.get(0), rightRow, R.drawable.ic_true);
        // The wrong page marks its correct row true and the picked row false, while the unanswered
        // page 2 shows no icon.
        assertMark(pages.get(1), wrongRow, R.drawable.ic_true);
        assertMark(pages.get(1), pickedRow, R.drawable.ic_false);
        assertEquals(View.INVISIBLE, icon(pages.get(2), 0).getVisibility());

        pages.get(3).finishButton.performClick();
        Intent again = nextStartedActivity();
        assertEquals(TestActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The row must be between 0 and 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    private static View radio(TestFragment page, int row) {
        return new View[]{page.answerRadio1, page.answerRadio2, page.answerRadio3, page.answerRadio4}[row];
    }

    private static ImageView icon(TestFragment page, int row) {
        return new ImageView[]{page.answerIcon1, page.answerIcon2, page.answerIcon3, page.answerIcon4}[row];
    }

    private static void assertMark(TestFragment page, int row, int drawable) {
        assertEquals(View.VISIBLE, icon(page, row).getVisibility());
        // Robolectric's shadow reports the resource id the drawable was created from.
        assertEquals(drawable, shadowOf(icon(page, row).getDrawable()).getCreatedFromResId());
    }
}
