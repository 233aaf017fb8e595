/*
 * Shows one four-choice quiz question in a fragment, filled from its argument bundle, and records
 * each answer the user picks. onAttach takes the host context as both listener types. onCreateView
 * builds the view, writes an initial mark for the question, draws true and false icons for an
 * answer already given, and registers a broadcast receiver. Each radio click passes the chosen
 * index to the host and saves a 1 or 0 mark under the question's position. A result broadcast
 * fills in the correct, empty and wrong counts and turns the finish button into a retry button,
 * whose next click restarts TestActivity instead of calling the host's finish callback.
 */
package codepro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.syvemex.learnpersianfarsi.R;
import com.syvemex.learnpersianfarsi.activity.TestActivity;
import com.syvemex.learnpersianfarsi.utils.AppController;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Answers are indexed 0 to 3 throughout, matching rb_answer1 to rb_answer4 and iv_answer1 to
 * iv_answer4; the fragment is its own click listener for the four radio buttons and the finish
 * button.
 */
public class TestFragment extends Fragment implements View.OnClickListener{
    public TextView questionTextEn;
    public TextView questionTextPersian;
    public RadioButton answerRadio1;
    public RadioButton answerRadio2;
    public RadioButton answerRadio3;
    public RadioButton answerRadio4;
    public ImageView answerIcon1;
    public ImageView answerIcon2;
    public ImageView answerIcon3;
    public ImageView answerIcon4;
    /**
     * Labels for the result counts; they are filled only when the result broadcast arrives.
     */
    public TextView trueCountText, falseCountText, emptyCountText;
    public Button finishButton;
    /**
     * Set from the host context in onAttach; callers still check them for null before use.
     */
    public FinishListener finishListener;
    public AnswerListener answerListener;
    /**
     * Created in onCreateView and closed in onDestroyView or before a retry restarts the test;
     * clicks write marks through it, so it must exist before any click is handled.
     */
    public HighScoreStore answerStore;
    /**
     * Question index from the arguments; its decimal string is the key marks are saved under, and
     * 19 is treated as the final question.
     */
    public int position ;
    /**
     * Index 0 to 3 of the correct answer, read from the arguments.
     */
    public int correctRow;
    /**
     * Index 0 to 3 of the chosen answer, with -1 meaning none; replaced by the argument value and
     * again by each click.
     */
    public int selectedAnswer = -1;
    /**
     * Counts shown by the result broadcast; they are set only from the arguments, so they reflect
     * the bundle given at creation and not clicks made afterwards.
     */
    public int correctMark;
    public int emptyMark;
    /**
     * Card shown for position 19 and when results are shown, and hidden for every other position.
     */
    public CardView row2Card;
    public void setSubtitle(String subtitle) {
    }

    /**
     * Implemented by the host; called from the finish button while it still shows its finish
     * label.
     */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Implemented by the host; receives the question position and the 0-to-3 answer index on every
     * radio click, before the mark is saved.
     */
    public interface AnswerListener {
        void onAnswerSelected(int position,int userAnswer);
    }


    /**
     * Registered at the end of onCreateView and unregistered in onDestroyView, so it only updates
     * views that exist; its action string must match the one in registerResultReceiver.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // show the result and finish button text
            if ("com.syvemex.learnpersianfarsi.fragment.ACTION_SHOW_RESULT".equals(action)) {
                String correctText = getString(R.string.correct)+ " "+String.valueOf(correctMark);
                String emptyText = getString(R.string.empty)+ " "+String.valueOf(emptyMark);
                // The wrong count is what remains of 20 questions: with correctMark 12 and
                // emptyMark 3 it shows 20 - (12 + 3) = 5.
                String falseText = getString(R.string.failed)+ " "+String.valueOf(20-(correctMark+emptyMark));

                trueCountText.setText(correctText);
                emptyCountText.setText(emptyText);
                falseCountText.setText(falseText);
                // Changing the label is what switches the button's next click from calling
                // onFinish to restarting the test, because onClick compares this text.
                finishButton.setText(getString(R.string.btn_retry_title));
                row2Card.setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so a recreated view does not leave an extra
        // receiver attached to the activity.
        unregisterResultReceiver();
        // Closes the store opened in onCreateView before the view goes away.
        answerStore.close();
        super.onDestroyView();
    }

    /**
     * Listens on the host activity for the result action; getActivity must be non-null, so this is
     * only valid while attached. Registration is skipped if the field was set to null.
     */
    public final void registerResultReceiver() {
        if (resultReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.syvemex.learnpersianfarsi.fragment.ACTION_SHOW_RESULT");
            getActivity().registerReceiver(resultReceiver, intentFilter);
        }
    }

    /**
     * Must follow a matching register call, since Android throws IllegalArgumentException when
     * unregistering a receiver that is not registered.
     */
    public final void unregisterResultReceiver() {
        if (resultReceiver != null) {
            getActivity().unregisterReceiver(resultReceiver);
        }
    }


    /**
     * Dispatches by view id; the four answer cases differ only in the index they select and the
     * buttons they uncheck.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_answer1:
                // Unchecking the other three keeps a single answer checked.
                answerRadio2.setChecked(false);
                answerRadio3.setChecked(false);
                answerRadio4.setChecked(false);
                // Index 0 stands for the first answer button.
                selectedAnswer = 0;
                // The host hears of the choice first; the mark is written afterwards.
                if(answerListener != null){
                    answerListener.onAnswerSelected(position,selectedAnswer);
                }
                // Saves 1 for a correct pick and 0 otherwise under the position's string key,
                // overwriting the earlier mark; for example, position 4 with correctRow 2 and this
                // pick 0 stores 0 under "4".
                if(correctRow == selectedAnswer){
                    answerStore.saveMark(String.valueOf(position),1);
                }else{
                    answerStore.saveMark(String.valueOf(position),0);
                }


                break;
            case R.id.rb_answer2:
                answerRadio1.setChecked(false);
                answerRadio3.setChecked(false);
                answerRadio4.setChecked(false);
                selectedAnswer = 1;
                if(answerListener != null ){
                    answerListener.onAnswerSelected(position,selectedAnswer);
                }
                if(correctRow == selectedAnswer){
                    answerStore.saveMark(String.valueOf(position),1);
                }else{
                    answerStore.saveMark(String.valueOf(position),0);
                }

                break;
            case R.id.rb_answer3:
                answerRadio2.setChecked(false);
                answerRadio1.setChecked(false);
                answerRadio4.setChecked(false);
                selectedAnswer = 2;
                if(answerListener != null){
                    answerListener.onAnswerSelected(position,selectedAnswer);
                }
                if(correctRow == selectedAnswer){
                    answerStore.saveMark(String.valueOf(position),1);
                }else{
                    answerStore.saveMark(String.valueOf(position),0);
                }

                break;
            case R.id.rb_answer4:
                answerRadio2.setChecked(false);
                answerRadio3.setChecked(false);
                answerRadio1.setChecked(false);
                selectedAnswer = 3;
                if(answerListener != null){
                    answerListener.onAnswerSelected(position,selectedAnswer);
                }
                if(correctRow == selectedAnswer){
                    answerStore.saveMark(String.valueOf(position),1);
                }else{
                    answerStore.saveMark(String.valueOf(position),0);
                }


                break;
            // The button has two roles, and its current label chooses between them.
            case R.id.btn_finish:
                // Any label other than the finish string restarts the test; the code only ever
                // sets the retry title, either for an answered last question or from the result
                // broadcast.
                if(finishButton.getText().toString().equals(getString(R.string.btn_finish))){
                    if(finishListener != null){
                        finishListener.onFinish();
                    }
                }else{
                    // Closes the store before starting a fresh TestActivity.
                    answerStore.close();
                    Intent intent = new Intent(getActivity(), TestActivity.class);
                    // CLEAR_TOP with NEW_TASK brings an existing TestActivity to the top and
                    // finishes the activities above it, instead of stacking another instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }
                break;
        }
    }

    /**
     * Casts the host to both listener types, so a host that does not implement FinishListener and
     * AnswerListener makes attaching throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        finishListener = (FinishListener) context;
        answerListener = (AnswerListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate our UI from its XML layout description.
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        // Opened before the arguments are read, so clicks and onDestroyView find a store.
        answerStore = new HighScoreStore(getActivity());
        questionTextEn = (TextView) view.findViewById(R.id.tv_test_reading_ques_en);
        questionTextPersian = view.findViewById(R.id.tv_test_reading_ques_chinese);
        finishButton = (Button) view.findViewById(R.id.btn_finish);
        // All five click targets are handled in onClick by view id.
        finishButton.setOnClickListener(this);

        answerRadio1 = (RadioButton) view.findViewById(R.id.rb_answer1);
        answerRadio1.setOnClickListener(this);
        answerRadio2 = (RadioButton) view.findViewById(R.id.rb_answer2);
        answerRadio2.setOnClickListener(this);
        answerRadio3 = (RadioButton) view.findViewById(R.id.rb_answer3);
        answerRadio3.setOnClickListener(this);
        answerRadio4 = (RadioButton) view.findViewById(R.id.rb_answer4);
        answerRadio4.setOnClickListener(this);

        answerIcon1 = (ImageView) view.findViewById(R.id.iv_answer1);
        answerIcon2 = (ImageView)view.findViewById(R.id.iv_answer2);
        answerIcon3 = (ImageView)view.findViewById(R.id.iv_answer3);
        answerIcon4 = (ImageView)view.findViewById(R.id.iv_answer4);




        trueCountText = (TextView) view.findViewById(R.id.tv_true);
        falseCountText = (TextView) view.findViewById(R.id.tv_false);
        emptyCountText = (TextView) view.findViewById(R.id.tv_empty);

        row2Card = (CardView)view.findViewById(R.id.cardview_row2);

        // Both results are discarded; only the side effects of obtaining these instances matter
        // here.
        AppController.getInstance();
        FirebaseAnalytics.getInstance(getActivity());

        //get extraData
        Bundle data = getArguments();
        // Without arguments the views keep their layout text and nothing is saved; position,
        // correctRow and the marks stay 0, and selectedAnswer stays -1.
        if (data != null) {
            position = data.getInt("position");
            // Bundle.getInt returns 0 for a missing key, so an unanswered question must be passed
            // as -1 explicitly, or it reads as answer 0.
            selectedAnswer = data.getInt("row_user_selected");
            correctRow = data.getInt("row_true");
            HighScoreStore mark = new HighScoreStore(getActivity());
            // The store records -1 for an unanswered question under this question's position, and
            // otherwise 1 or 0 as a click does. A later click overwrites it under the same key.
            mark.saveMark(String.valueOf(position),
                    selectedAnswer == -1 ? -1 : (correctRow == selectedAnswer ? 1 : 0));

            // Two question lines and four answer texts; getString yields null for a missing key,
            // which a TextView shows as empty.
            String questionRow1 = data.getString("ques_row1");
            String questionRow2 = data.getString("ques_row2");
            String answer1 = data.getString("answer1");
            String answer2 = data.getString("answer2");
            String answer3 = data.getString("answer3");
            String answer4 = data.getString("answer4");

            questionTextEn.setText(questionRow1);
            questionTextPersian.setText(questionRow2);
            answerRadio1.setText(answer1);
            answerRadio2.setText(answer2);
            answerRadio3.setText(answer3);
            answerRadio4.setText(answer4);

            // Only position 19 shows the card; given the total of 20 used in the result count,
            // that is the last question when positions count from 0.
            if(position == 19){
                row2Card.setVisibility(View.VISIBLE);
            }else{
                row2Card.setVisibility(View.GONE);
            }

            correctMark = data.getInt("mark_correct");
            // The argument is negated before use: a mark_empty of -3 gives an emptyMark of 3,
            // which the result broadcast prints and subtracts from 20.
            emptyMark = -1*data.getInt("mark_empty");

            // Icons and the retry label are applied only when an answer was already given; for -1
            // the icons keep their layout state.
            if(selectedAnswer != -1){

                // An answered last question switches straight to the retry label, so the finish
                // callback is not offered again.
                if(position == 19){
                    finishButton.setText(getString(R.string.btn_retry_title));
                }

                // mark the correct row and, if different, the user's wrong pick
                switch (correctRow){
                    // Each outer case is the correct index: that icon gets ic_true, the picked
                    // icon gets ic_false if it differs, and the rest are hidden. For example,
                    // correctRow 0 with pick 2 shows true on the first icon and false on the
                    // third.
                    case 0:
                        switch (selectedAnswer){
                            case 0:
                                answerIcon1.setImageResource(R.drawable.ic_true);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerIcon2.setImageResource(R.drawable.ic_false);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon1.setImageResource(R.drawable.ic_true);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerIcon3.setImageResource(R.drawable.ic_false);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon1.setImageResource(R.drawable.ic_true);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerIcon4.setImageResource(R.drawable.ic_false);
                                answerIcon4.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon1.setImageResource(R.drawable.ic_true);
                                answerIcon1.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    case 1:

                        switch (selectedAnswer) {
                            case 0:
                                answerIcon1.setImageResource(R.drawable.ic_false);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon2.setImageResource(R.drawable.ic_true);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerIcon2.setImageResource(R.drawable.ic_true);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerIcon3.setImageResource(R.drawable.ic_false);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon2.setImageResource(R.drawable.ic_true);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerIcon4.setImageResource(R.drawable.ic_false);
                                answerIcon4.setVisibility(View.VISIBLE);
                                answerIcon2.setImageResource(R.drawable.ic_true);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    case 2:
                        switch (selectedAnswer) {
                            case 0:
                                answerIcon1.setImageResource(R.drawable.ic_false);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setImageResource(R.drawable.ic_true);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                answerIcon2.setImageResource(R.drawable.ic_false);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon3.setImageResource(R.drawable.ic_true);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                answerIcon3.setImageResource(R.drawable.ic_true);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                answerIcon4.setImageResource(R.drawable.ic_false);
                                answerIcon4.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setImageResource(R.drawable.ic_true);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                    case 3:
                        switch (selectedAnswer) {
                            case 0:
                                answerIcon1.setImageResource(R.drawable.ic_false);
                                answerIcon1.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setImageResource(R.drawable.ic_true);
                                answerIcon4.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                answerIcon2.setImageResource(R.drawable.ic_false);
                                answerIcon2.setVisibility(View.VISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon4.setImageResource(R.drawable.ic_true);
                                answerIcon4.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                answerIcon3.setImageResource(R.drawable.ic_false);
                                answerIcon3.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                answerIcon4.setImageResource(R.drawable.ic_true);
                                answerIcon4.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                answerIcon4.setImageResource(R.drawable.ic_true);
                                answerIcon4.setVisibility(View.VISIBLE);
                                answerIcon2.setVisibility(View.INVISIBLE);
                                answerIcon3.setVisibility(View.INVISIBLE);
                                answerIcon1.setVisibility(View.INVISIBLE);
                                break;
                        }
                        break;
                }
            }


        }


        // Registered on every view creation; onDestroyView unregisters it, which keeps one
        // registration per live view.
        registerResultReceiver();

        return view;
    }
}
