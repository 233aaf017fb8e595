/*
 * Turns a list of TestQuestion objects into pager pages, building a fresh TestFragment for each
 * position from a Bundle that copies the question's texts, right row, picked answer and marks. The
 * lists are the caller's own, so a change to a question shows only once notifyDataSetChanged makes
 * the pager call getItem again.
 */
package codepro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One TestFragment a question, with the tab titles given.
 */
public class QuestionPagerAdapter extends FragmentStatePagerAdapter {
    public final ArrayList<String> titles;
    public final ArrayList<TestQuestion> questions;

    /**
     * titles must hold at least as many entries as questions, since getPageTitle indexes it by the
     * same position.
     */
    public QuestionPagerAdapter(FragmentManager manager, ArrayList<String> titles, ArrayList<TestQuestion> questions) {
        super(manager);
        this.titles = titles;
        this.questions = questions;
    }

    @Override
    public Fragment getItem(int position) {
        TestQuestion question = questions.get(position);
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The picked answer and the marks are read when the page is built, so a rebuilt page
        // carries the question's current state.
        args.putInt("row_user_selected", question.getSelectedAnswer());
        args.putInt("row_true", question.getCorrectRow());
        args.putString("ques_row1", question.getQuestion());
        args.putString("ques_row2", question.getCorrectAnswer());
        args.putString("answer1", question.getAnswer1());
        args.putString("answer2", question.getAnswer2());
        args.putString("answer3", question.getAnswer3());
        args.putString("answer4", question.getAnswer4());
        args.putInt("mark_correct", question.getMarkCorrect());
        args.putInt("mark_empty", question.getMarkEmpty());
        Fragment fragment = new TestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Every page is built anew on notifyDataSetChanged, so the finished test shows its review.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
