/*
 * Shows one multiple-choice question held in a JSONObject under the keys "task", "var", "exp" and
 * "answer", with up to five options, each a row plus a radio button. Tapping a row or checking a
 * radio button goes through onAnswerClicked, which reports the 1-based choice to the host
 * QuestionPractice activity and then marks it locally in selectCard. checkAnswer compares
 * selectedCardNumber with the parsed correctAnswer, colours the rows and reveals the explanation.
 * The host must be a QuestionPractice, and onSlideVisible must run after onCreateView, since it
 * fills views found there.
 */
package com.learn.english.quiz;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.learn.english.grammar.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFragment extends Fragment {
    private ScrollView scrollView;
    private TextView questionText;
    private TextView explainationView;
    private String questionString;
    private ImageView questionImage;
    private RadioButton radioButtonOption1;
    private RadioButton radioButtonOption2;
    private RadioButton radioButtonOption3;
    private RadioButton radioButtonOption4;
    private RadioButton radioButtonOption5;
    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private LinearLayout option3Layout;
    private LinearLayout option4Layout;
    private LinearLayout option5Layout;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private LinearLayout nativeAdLayout;
    private TextView answerText;
    private JSONArray optionArray;
    private String imageName;
    /**
     * Set true only while selectCard is changing the radio buttons, so that mCheckListener ignores
     * those changes.
     */
    private boolean mIsManualChecking;
    /**
     * 1-based number of the right option, read from "answer"; it stays 0 until onSlideVisible
     * parses the data.
     */
    private int correctAnswer = 0;
    /**
     * 1-based number of the chosen option; 0 means nothing is chosen.
     */
    public int selectedCardNumber = 0;
    /**
     * Position and data are kept across recreation under the bundle keys "position" and "data".
     */
    private int mSlidePosition;
    private JSONObject mData;
    /**
     * Ensures the colouring and the disabling in checkAnswer happen at most once for this
     * fragment.
     */
    private boolean isAnswerChecked = false;
    private boolean isTestOver = false;
    ///////////////////////////////////////////////////////////////////////////
    // Lifecycle                                                             //
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

            // attachToRoot is false because the fragment framework adds the returned view to the
            // parent itself.
            View rootView = inflater.inflate(R.layout.question_fragment_slide, parent, false);
            scrollView = rootView.findViewById(R.id.scrollView);
            questionText = rootView.findViewById(R.id.questionText);
            questionImage = rootView.findViewById(R.id.questionImage);
            option1Layout = rootView.findViewById(R.id.option1Layout);
            option2Layout = rootView.findViewById(R.id.option2Layout);
            option3Layout = rootView.findViewById(R.id.option3Layout);
            option4Layout = rootView.findViewById(R.id.option4Layout);
            option5Layout = rootView.findViewById(R.id.option5Layout);
            radioButtonOption1 = rootView.findViewById(R.id.radioButtonOption1);
            radioButtonOption2 = rootView.findViewById(R.id.radioButtonOption2);
            radioButtonOption3 = rootView.findViewById(R.id.radioButtonOption3);
            radioButtonOption4 = rootView.findViewById(R.id.radioButtonOption4);
            radioButtonOption5 = rootView.findViewById(R.id.radioButtonOption5);
            option1 = rootView.findViewById(R.id.option1);
            option2 = rootView.findViewById(R.id.option2);
            option3 = rootView.findViewById(R.id.option3);
            option4 = rootView.findViewById(R.id.option4);
            option5 = rootView.findViewById(R.id.option5);
            explainationView = rootView.findViewById(R.id.explainationView);
            nativeAdLayout = rootView.findViewById(R.id.nativeAdLayout);
            return rootView;
    }
    /**
     * Reads the same two keys that onSaveInstanceState writes. If the stored string does not
     * parse, the JSONException is printed and mData keeps its earlier value.
     */
    public void onRestoreSavedState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        this.mSlidePosition = savedState.getInt("position");
        try {
            this.mData = new JSONObject(savedState.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Display display = this.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        onTaskSlideResumed();
    }
    private void onTaskSlideResumed() {

    }
    /**
     * mData must already be set, by the two-argument constructor or by onRestoreSavedState,
     * because its text form is what gets saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", this.mSlidePosition);
        outState.putString("data", mData.toString());
    }
    public boolean getVisiblity() {
        if (this.mIsVisible)
            return true;
        else
            return false;
    }
    public QuestionFragment(int slidePosition, JSONObject data) {
        mData = data;
        mSlidePosition = slidePosition;
    }
    /**
     * Leaves mData null, so onRestoreSavedState has to supply the data before onSlideVisible reads
     * it.
     */
    public QuestionFragment(){

    }
    /**
     * Listeners are attached again on every call. The radio buttons are cleared first; those
     * unchecks reach mCheckListener with isChecked false and are ignored. Any answer the activity
     * already holds for this question is then put back.
     */
    public void onSlideVisible() {
        option1Layout.setOnClickListener(mClickListener);
        option2Layout.setOnClickListener(mClickListener);
        option3Layout.setOnClickListener(mClickListener);
        option4Layout.setOnClickListener(mClickListener);
        option5Layout.setOnClickListener(mClickListener);
        radioButtonOption1.setOnCheckedChangeListener(mCheckListener);
        radioButtonOption2.setOnCheckedChangeListener(mCheckListener);
        radioButtonOption3.setOnCheckedChangeListener(mCheckListener);
        radioButtonOption4.setOnCheckedChangeListener(mCheckListener);
        radioButtonOption5.setOnCheckedChangeListener(mCheckListener);
        radioButtonOption1.setChecked(false);
        radioButtonOption2.setChecked(false);
        radioButtonOption3.setChecked(false);
        radioButtonOption4.setChecked(false);
        radioButtonOption5.setChecked(false);
        // Stays 0, meaning no earlier answer, when the fragment is detached from its activity.
        int savedAnswer = 0;
        if(getActivity() != null){
            savedAnswer = ((QuestionPractice) getActivity()).getUserAnswerForCurrentQuestion();
        }
        if(savedAnswer != 0){
            selectCard(savedAnswer);
        }
        try {
            questionString = this.mData.getString("task");
            // The options are copied one by one into a new JSONArray on each call, and "var" is
            // looked up again on every pass of the loop.
            optionArray = new JSONArray();
            for(int i=0; i<this.mData.getJSONArray("var").length(); i++){
                optionArray.put(this.mData.getJSONArray("var").get(i));
            }
            explainationView.setText("Explanation:\n"+this.mData.getString("exp"));
            correctAnswer = this.mData.getInt("answer");
            // Options one and two are always read. With fewer than two, getString throws, the
            // catch below prints it, and the rest of the try block, including hiding the image, is
            // skipped. With three options, only option3 gets new text, and option4 and option5
            // keep whatever they showed before.
            option1.setText(optionArray.getString(0));
            option2.setText(optionArray.getString(1));

            if(optionArray.length() >= 3){
                option3.setText(optionArray.getString(2));
            }
            if(optionArray.length() >= 4){
                option4.setText(optionArray.getString(3));
            }
            if(optionArray.length() == 5){
                option5.setText(optionArray.getString(4));
            }
            questionImage.setVisibility(ImageView.GONE);
        }catch (JSONException e){
            e.printStackTrace();
        }
        questionText.setText(questionString);
        // Rows one to four are made visible whatever the option count; row five only when there
        // are exactly five options.
        option1Layout.setVisibility(LinearLayout.VISIBLE);
        option2Layout.setVisibility(LinearLayout.VISIBLE);
        option3Layout.setVisibility(LinearLayout.VISIBLE);
        option4Layout.setVisibility(LinearLayout.VISIBLE);

        if(optionArray.length() == 5){
            option5Layout.setVisibility(LinearLayout.VISIBLE);
        }
        // Once the activity reports the test as over, the result is shown straight away; the 0
        // passed in is not read.
        if(((QuestionPractice)getActivity()).isTestOver()){
            checkAnswer(0);
        }
    }

    /**
     * The selectedOption argument is not read; the result always comes from selectedCardNumber. With no
     * selection (0) the answer counts as incorrect, and only the correct option is marked.
     * Colouring and disabling happen once per fragment, but the explanation, the ad area and the
     * scroll are repeated on every call.
     */
    public void checkAnswer(int selectedOption){
        if(!isAnswerChecked) {
            isAnswerChecked = true;
            // Example: with correctAnswer 3, choosing 3 turns row 3 green, while choosing 2 turns
            // row 2 red and row 3 green.
            if (correctAnswer == selectedCardNumber) {
                onCorrect();
            } else {
                onInCorrect();
            }
            option1Layout.setEnabled(false);
            option2Layout.setEnabled(false);
            option3Layout.setEnabled(false);
            option4Layout.setEnabled(false);
            option5Layout.setEnabled(false);
        }
        explainationView.setVisibility(TextView.VISIBLE);
        nativeAdLayout.setVisibility(LinearLayout.VISIBLE);

        // The scroll of 250 pixels is posted 100 ms later on this thread's looper, after the
        // explanation and ad area made visible above have had a chance to lay out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                    scrollView.smoothScrollBy(0, 250);
            }
        }, 100L);

    }
    /**
     * The activity is told first, and selectCard then updates the buttons. The flag set in
     * selectCard keeps that setChecked(true) from coming back through mCheckListener and reporting
     * the same answer twice.
     */
    private void onAnswerClicked(int selectedOption){
        if(getActivity() != null) {
            ((QuestionPractice) getActivity()).onAnswerClicked(selectedOption);
        }
        selectCard(selectedOption);
    }
    /**
     * Only runs when the selection equals the correct answer, so colouring just the selected row
     * also marks the right one.
     */
    private void onCorrect(){
        if(this.selectedCardNumber == 1){
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.selectedCardNumber == 2){
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.selectedCardNumber == 3){
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.selectedCardNumber == 4){
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.selectedCardNumber == 5){
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }
    }
    /**
     * Scoring is left to the activity; checkAnswer in this class does not call either score
     * method.
     */
    public void updateScoreOnCorrect(){
        ((QuestionPractice) getActivity()).updateScoreOnCorrect();
    }
    /**
     * The selected row turns red first and the correct row green second. With no selection (0)
     * only the green step changes anything.
     */
    private void onInCorrect(){
        if(this.selectedCardNumber == 1){
            option1Layout.setBackgroundResource(R.drawable.options_layout_red);
        }else if(this.selectedCardNumber == 2){
            option2Layout.setBackgroundResource(R.drawable.options_layout_red);
        }else if(this.selectedCardNumber == 3){
            option3Layout.setBackgroundResource(R.drawable.options_layout_red);
        }else if(this.selectedCardNumber == 4){
            option4Layout.setBackgroundResource(R.drawable.options_layout_red);
        }else if(this.selectedCardNumber == 5){
            option5Layout.setBackgroundResource(R.drawable.options_layout_red);
        }
        if(this.correctAnswer == 1){
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.correctAnswer == 2){
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.correctAnswer == 3){
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.correctAnswer == 4){
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        }else if(this.correctAnswer == 5){
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }
    }
    public void updateScoreOnInCorrect(){
        ((QuestionPractice) getActivity()).updateScoreOnInCorrect();
    }
    /**
     * Every button is cleared before one is checked, so at most one stays checked. A value outside
     * 1 to 5, such as 0, leaves all of them unchecked but is still stored as the selection.
     */
    private void selectCard(int selectedOption){
        mIsManualChecking = true;
        radioButtonOption1.setChecked(false);
        radioButtonOption2.setChecked(false);
        radioButtonOption3.setChecked(false);
        radioButtonOption4.setChecked(false);
        radioButtonOption5.setChecked(false);
        if(selectedOption == 1){
            radioButtonOption1.setChecked(true);
        }else if(selectedOption == 2){
            radioButtonOption2.setChecked(true);
        }else if(selectedOption == 3){
            radioButtonOption3.setChecked(true);
        }else if(selectedOption == 4){
            radioButtonOption4.setChecked(true);
        }else if(selectedOption == 5){
            radioButtonOption5.setChecked(true);
        }
        this.selectedCardNumber = selectedOption;
        mIsManualChecking = false;
    }
    private void loadAdmobNativeAd(){

    }
    /**
     * Fisher–Yates shuffle in place: for each index i from the end, a random j in 0..i is swapped
     * with i using put(index, value), which replaces the entry. For length 3, i=2 picks j from
     * 0..2 and i=1 picks j from 0..1, while i=0 can only swap with itself. The same array instance
     * is returned.
     */
    public static JSONArray shuffleJsonArray(JSONArray array) throws JSONException {
        Random rand = new Random();
        for (int i = array.length() - 1; i >= 0; i--)
        {
            int j = rand.nextInt(i + 1);
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }
    ///////////////////////////////////////////////////////////////////////////
    // Listeners                                                             //
    ///////////////////////////////////////////////////////////////////////////
    private boolean mIsVisible;
    private void onTaskSlideHidden() {

    }
    /**
     * Maps the clicked row to its option number by identity. Rows disabled in checkAnswer no
     * longer get clicks, so they stop changing the answer.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view == option1Layout){
                onAnswerClicked(1);
            }else if(view == option2Layout){
                onAnswerClicked(2);
            }else if(view == option3Layout){
                onAnswerClicked(3);
            }else if(view == option4Layout){
                onAnswerClicked(4);
            }else if(view == option5Layout){
                onAnswerClicked(5);
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Programmatic changes made inside selectCard are ignored here. Unchecks (isChecked false) are
            // ignored too, so only a user checking a button counts as an answer.
            if(!mIsManualChecking){
                if(isChecked) {
                    if(compoundButton == radioButtonOption1){
                        onAnswerClicked(1);
                    }else if(compoundButton == radioButtonOption2){
                        onAnswerClicked(2);
                    }else if(compoundButton == radioButtonOption3){
                        onAnswerClicked(3);
                    }else if(compoundButton == radioButtonOption4){
                        onAnswerClicked(4);
                    }else if(compoundButton == radioButtonOption5){
                        onAnswerClicked(5);
                    }
                }
            }
        }
    };
    /**
     * Dims a view to 70% opacity while it is pressed or the finger moves, and restores full
     * opacity on any other action. Returning false lets the event go on to click handling.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                    || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                view.setAlpha(0.7f);
            } else {
                view.setAlpha(1.0f);
            }
            return false;
        }
    };
}
