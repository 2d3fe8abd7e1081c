/*
 * Shows one multiple-choice question parsed from a JSON string passed in the "content" extra,
 * using its "task", "var", "exp" and "answer" keys. onCreate binds the views and parses the extra.
 * It closes the screen if the JSON cannot be parsed or lacks "answer"; otherwise onSlideVisible
 * fills the question and up to five option rows. A tap on a row and a state change on a radio
 * button both go through onAnswerClicked to selectCard. selectCard checks the matching button and
 * calls checkAnswer, which colours the rows against correctAnswer and locks further input. An
 * interstitial ad is loaded on create and shown on back.
 */
package com.learn.english.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.learn.english.admobs.EPAdUtility;
import com.learn.english.grammar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuizActivity extends Activity {
    public EPAdUtility adUtility;
    /**
     * 1-based row number of the right option, read from "answer". It stays 0 until onSlideVisible
     * sets it, and while it is 0 no row counts as correct.
     */
    private int correctAnswer=0;

    private float dpHeight_Global=0, dpWidth_Global=0, density_Global=0;
    private String htmlContent = "";
    private JSONObject mData;

    private ScrollView scrollView;
    private LinearLayout nativeAdLayout;
    private TextView questionText;
    private ImageView questionImage;
    private LinearLayout option1Layout, option2Layout,option3Layout, option4Layout,option5Layout;
    private RadioButton radioButtonOption1, radioButtonOption2,radioButtonOption3, radioButtonOption4,radioButtonOption5;
    private TextView option1, option2, option3, option4,option5;
    private TextView explainationView;

    //another layout container (linear layout)
    private LinearLayout progressBar;

    //Other Parameters
    private String questionString;
    /**
     * Starts empty, so if "task" is missing and parsing stops before the array is rebuilt, the
     * length checks in onSlideVisible see 0 and hide rows 3 and 4.
     */
    private JSONArray optionArray = new JSONArray();

    /**
     * Maps a tap on a whole option row to its 1-based choice number; taps on any other view are
     * ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view==option1Layout)
            {
                onAnswerClicked(1);
            }
            else if(view==option2Layout)
            {
                onAnswerClicked(2);
            }
            else if(view==option3Layout)
            {
                onAnswerClicked(3);
            }
            else if(view==option4Layout)
            {
                onAnswerClicked(4);
            }
            else if(view==option5Layout)
            {
                onAnswerClicked(5);
            }
        }
    };

    /**
     * Treats any checked-state change of a radio button as choosing that row. isChecked is not
     * consulted, so an uncheck that reaches this listener also reports the choice.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(compoundButton == radioButtonOption1)
            {
                onAnswerClicked(1);
            }
            else if(compoundButton == radioButtonOption2)
            {
                onAnswerClicked(2);
            }
            else if(compoundButton == radioButtonOption3)
            {
                onAnswerClicked(3);
            }
            else if(compoundButton == radioButtonOption4)
            {
                onAnswerClicked(4);
            }
            else if(compoundButton == radioButtonOption5)
            {
                onAnswerClicked(5);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_activity);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        // Converts pixel sizes to dp by dividing by density; for example, 1080 px wide at density
        // 3.0 gives 360 dp.
        density_Global = getResources().getDisplayMetrics().density;
        dpHeight_Global = outMetrics.heightPixels / density_Global;
        dpWidth_Global  = outMetrics.widthPixels / density_Global;

        scrollView = findViewById(R.id.scrollView);
        questionText = findViewById(R.id.questionText);
        questionImage = findViewById(R.id.questionImage);
        option1Layout = findViewById(R.id.option1Layout);
        option2Layout = findViewById(R.id.option2Layout);
        option3Layout = findViewById(R.id.option3Layout);
        option4Layout = findViewById(R.id.option4Layout);
        option5Layout = findViewById(R.id.option5Layout);

        radioButtonOption1 = findViewById(R.id.radioButtonOption1);
        radioButtonOption2 = findViewById(R.id.radioButtonOption2);
        radioButtonOption3 = findViewById(R.id.radioButtonOption3);
        radioButtonOption4 = findViewById(R.id.radioButtonOption4);
        radioButtonOption5 = findViewById(R.id.radioButtonOption5);

        option1 = findViewById(R.id.option1);
        option2 = findViewById(R.id.option2);
        option3 = findViewById(R.id.option3);
        option4 = findViewById(R.id.option4);
        option5 = findViewById(R.id.option5);

        explainationView = findViewById(R.id.explainationView);
        nativeAdLayout = findViewById(R.id.nativeAdLayout);

        findViewById(R.id.backIcon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        /** Handling intent extras */
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            htmlContent = extras.getString("content");

            try {
                // Malformed text throws JSONException before the assignment, leaving mData null so
                // the check below closes the activity.
                mData = new JSONObject(htmlContent);
                // Taking minimum necessary data.

                if (!mData.has("answer")) {
                    // Without "answer" there is nothing to compare a choice with, so the screen
                    // closes before any view is wired. The return stops onCreate from continuing
                    // after finish.
                    finish();
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without extras, or with content that is not JSON, there is no question to show.
        if (mData == null) {
            finish();
            return;
        }

        // Must run only after mData is known to be non-null, because every value it shows is read
        // from mData.
        onSlideVisible();
        // onBackPressed uses it.
        adUtility = new EPAdUtility(this, getResources().getString(R.string.admob_dailyupdate_adunit_id));
        adUtility.loadNewInterstitial();

    }

    private void onAnswerClicked(int choice)
    {
        selectCard(choice);
    }

    /**
     * To show correct highlight
     */
    private void onCorrect(int choice)
    {
        // Paints only the chosen row green; because of the else-if chain, a choice outside 1 to 5
        // changes nothing.
        if (choice == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);

        else if (choice == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);

        else if (choice == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);

        else if (choice == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (choice == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);

    }

    /**
     * To show incorrect highlight
     */
    private void onInCorrect(int choice)
    {

        // Paints the chosen row red, then paints the correct row green. For example, choice 2 with
        // correctAnswer 4 leaves row 2 red and row 4 green. If "answer" is outside 1 to 5, no row
        // turns green.
        if (choice == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (choice == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (choice == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (choice == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (choice == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (correctAnswer == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);

        if (correctAnswer == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);

        if (correctAnswer == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);

        if (correctAnswer == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);

        if (correctAnswer == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);

    }

    /**
     * Wires both listeners to all five rows, clears the radio buttons and fills the question,
     * option texts and explanation from mData.
     */
    private void onSlideVisible()
    {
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

        try
        {
            questionString = mData.getString("task");
            optionArray = new JSONArray();
            // Copies each element of "var" in order, so row n shows var[n-1] and "answer" refers
            // to these row numbers; for example, answer 3 marks the third element as correct.
            for(int i=0; i < mData.getJSONArray("var").length(); i++)
            {
                optionArray.put(mData.getJSONArray("var").get(i));
            }
            explainationView.setText("Explanation:\n"+mData.getString("exp"));

            correctAnswer = mData.getInt("answer");

            // Rows 1 and 2 read indexes 0 and 1 without a length check. With fewer than two
            // options, getString throws and the catch skips the rest of this block.
            option1.setText(optionArray.getString(0));
            option2.setText(optionArray.getString(1));
            if(optionArray.length()>=3)
                option3.setText(optionArray.getString(2));
            if(optionArray.length()>=4)
                option4.setText(optionArray.getString(3));
            if(optionArray.length()==5)
                option5.setText(optionArray.getString(4));

            questionImage.setVisibility(View.GONE);

        }
        catch (JSONException e)
        {
            // A missing key or a wrong type ends the block at that point; the text and visibility
            // steps below still run with whatever optionArray and questionString hold.
            e.printStackTrace();
        }

        // If "task" was missing, questionString is still null, and string concatenation shows it
        // as "null".
        questionText.setText("Q: "+questionString);

        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        // With 4 options, rows 3 and 4 show; row 5 is touched only when the count is exactly 5, so
        // otherwise it keeps its existing visibility.
        option3Layout.setVisibility(optionArray.length()>=3 ? View.VISIBLE : View.GONE);
        option4Layout.setVisibility(optionArray.length()>=4 ? View.VISIBLE : View.GONE);
        // Rows 3 to 5 depend on the option count, and only an exact count of 5 shows the fifth.
        // Rows 1 and 2 are always shown.
        if(optionArray.length()==5)
            option5Layout.setVisibility(View.VISIBLE);

    }

    /**
     * Unchecks every button first so that only the chosen one ends up checked, then checks it and
     * scores the choice. Each setChecked that changes a button's state can call mCheckListener,
     * which routes back here.
     */
    private void selectCard(int choice)
    {
        //RESET ALL
        radioButtonOption1.setChecked(false);
        radioButtonOption2.setChecked(false);
        radioButtonOption3.setChecked(false);
        radioButtonOption4.setChecked(false);
        radioButtonOption5.setChecked(false);

        if(choice == 1)
            radioButtonOption1.setChecked(true);
        else if(choice == 2)
            radioButtonOption2.setChecked(true);
        else if(choice == 3)
            radioButtonOption3.setChecked(true);
        else if(choice == 4)
            radioButtonOption4.setChecked(true);
        else if(choice == 5)
            radioButtonOption5.setChecked(true);


        checkAnswer(choice);

    }

    /**
     * Colours the rows, disables the option rows and radio buttons so later taps on them are
     * ignored, then reveals the explanation and the ad area.
     */
    public void checkAnswer(int choice)
    {
        //Check answers
        if(correctAnswer == choice)
        {
            onCorrect(choice);
        }
        else
        {
            onInCorrect(choice);
        }
        //After answering, lockdown options
        option1Layout.setEnabled(false);
        option2Layout.setEnabled(false);
        option3Layout.setEnabled(false);
        option4Layout.setEnabled(false);
        option5Layout.setEnabled(false);
        radioButtonOption1.setEnabled(false);
        radioButtonOption2.setEnabled(false);
        radioButtonOption3.setEnabled(false);
        radioButtonOption4.setEnabled(false);
        radioButtonOption5.setEnabled(false);

        // reveal explanation and other layouts
        explainationView.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);


        // Posts the scroll 100 ms later so that the newly shown explanation and ad area are laid
        // out before the view scrolls 250 px down. The no-argument Handler binds to the calling
        // thread's looper, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollBy(0,250);
            }
        },100);
    }

    @Override
    public void onBackPressed() {
        // Shows the interstitial loaded in onCreate before the activity finishes, then applies the
        // left_in/right_out transition.
        adUtility.showAd(DailyQuizActivity.this);
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in,R.anim.right_out);
    }
}
