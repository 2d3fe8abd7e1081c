/*
 * Shows one multiple-choice quiz question that arrives as JSON text and grades a single answer.
 * onCreate reads the "content" extra and keeps it only when it parses and has an "answer" key;
 * otherwise it closes the screen. onSlideVisible then fills the question, two to five option cards
 * and the explanation from the "task", "var", "exp" and "answer" keys. A tap on a card or on its
 * radio button goes through onAnswerClicked and selectCard to checkAnswer, which colours the
 * chosen and correct cards, locks every card and shows the explanation and native ad. Leaving the
 * screen shows an interstitial prepared at the end of onCreate.
 */
package com.learn.english.article;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.learn.english.admobs.EPAdUtility;
import com.learn.english.grammar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyQuizActivity extends Activity  {

    private ImageView questionImage;
    private TextView questionText;
    private LinearLayout nativeAdLayout;

    private JSONObject mData;
    /**
     * Copy of the question's "var" entries; its length, expected to be 2 to 5, decides which
     * option cards are filled and shown.
     */
    private JSONArray optionArray = new JSONArray();
    /**
     * Read from "task"; stays null if that key cannot be read.
     */
    private String questionString;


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
    private TextView explainationView;

    private LinearLayout progressBar;


    /**
     * 1-based number of the correct option, on the same scale as the numbers onAnswerClicked
     * receives (card 1 is 1); stays 0 if "answer" cannot be read, so no choice is then graded
     * correct.
     */
    private int correctAnswer = 0;
    /**
     * Screen size in dp and the density factor, filled once in onCreate.
     */
    private float dpHeight_Global = 0;
    private float dpWidth_Global = 0;
    private float density_Global = 0;

    private RadioButton radioButtonOption1;
    private RadioButton radioButtonOption2;
    private RadioButton radioButtonOption3;
    private RadioButton radioButtonOption4;
    private RadioButton radioButtonOption5;

    /**
     * Raw JSON text of the question, taken from the "content" extra.
     */
    private String htmlContent = "";

    /**
     * Created at the end of onCreate; onBackPressed calls showAd on it.
     */
    public EPAdUtility adUtility;

    private ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_activity);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        density_Global  = getResources().getDisplayMetrics().density;
        // Pixels divided by density give dp: a 1920 px tall screen at density 3.0 gives 640 dp.
        dpHeight_Global = outMetrics.heightPixels / density_Global;
        dpWidth_Global  = outMetrics.widthPixels / density_Global;

        scrollView =findViewById(R.id.scrollView);

        questionText =findViewById(R.id.questionText);
        questionImage =findViewById(R.id.questionImage);

        option1Layout =findViewById(R.id.option1Layout);
        option2Layout =findViewById(R.id.option2Layout);
        option3Layout =findViewById(R.id.option3Layout);
        option4Layout =findViewById(R.id.option4Layout);
        option5Layout =findViewById(R.id.option5Layout);

        radioButtonOption1 = findViewById(R.id.radioButtonOption1);
        radioButtonOption2 = findViewById(R.id.radioButtonOption2);
        radioButtonOption3 = findViewById(R.id.radioButtonOption3);
        radioButtonOption4 = findViewById(R.id.radioButtonOption4);
        radioButtonOption5 = findViewById(R.id.radioButtonOption5);



        option1=findViewById(R.id.option1);
        option2=findViewById(R.id.option2);
        option3=findViewById(R.id.option3);
        option4=findViewById(R.id.option4);
        option5=findViewById(R.id.option5);
        explainationView=findViewById(R.id.explainationView);

        nativeAdLayout =findViewById(R.id.nativeAdLayout);


        View backIcon = findViewById(R.id.backIcon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The ad view is built and requested here, but checkAnswer is what sets nativeAdLayout
        // visible.
        loadAdmobNativeAd();





        Bundle extras = getIntent().getExtras();
        if( extras!=null ) {
            htmlContent  = extras.getString("content");
            try {
                mData = new JSONObject(htmlContent);
                // A parsed object without "answer" cannot be graded, so the screen closes before
                // any listener or ad utility is set up.
                if(!mData.has("answer"))
                {
                    finish();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Opened without extras or with content that is not JSON: there is no question to show
        if (mData == null) {
            finish();
            return;
        }

        // Must run after mData is set, because it reads every part of the question from it.
        onSlideVisible();

        // Created only on the path that shows a question; the interstitial is loaded now so it can
        // be shown when the user leaves.
        adUtility = new EPAdUtility(this, getResources().getString(R.string.admob_dailyupdate_adunit_id));
        adUtility.loadNewInterstitial();
    }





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

        // CompoundButton calls its listener only when the checked state actually changes, so
        // clearing a button that is already unchecked does not count as an answer.
        radioButtonOption1.setChecked(false);
        radioButtonOption2.setChecked(false);
        radioButtonOption3.setChecked(false);
        radioButtonOption4.setChecked(false);
        radioButtonOption5.setChecked(false);

        // A missing key, a non-numeric "answer" or fewer than two options throws JSONException,
        // which is caught; the steps after the failing one are skipped and those views keep their
        // layout text.
        try {

            questionString = mData.getString("task");
            optionArray = new JSONArray();

            // Copies each entry of "var" in order, so option card n shows entry n-1 of the array.
            for(int j = 0; j < mData.getJSONArray("var").length(); j++)
            {
                optionArray.put(mData.getJSONArray("var").get(j));
            }

            explainationView.setText("Explanation:\n"+mData.getString("exp"));

            // Read before the option texts, so a question with too few options still keeps its
            // correct answer number.
            correctAnswer   = mData.getInt("answer");
            option1.setText(optionArray.getString(0));
            option2.setText(optionArray.getString(1));
            // Optional texts are set only when the array has that many entries, so getString never
            // reads past the end for options 3 to 5.
            if(optionArray.length() >= 3) { option3.setText(optionArray.getString(2)); }
            if(optionArray.length() >= 4) { option4.setText(optionArray.getString(3)); }
            // Entries beyond the fifth are ignored; with six or more, card 5 is neither filled nor
            // made visible.
            if(optionArray.length() == 5) { option5.setText(optionArray.getString(4)); }

            questionImage.setVisibility(View.GONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // If "task" could not be read, questionString is still null and string concatenation shows
        // "Q: null".
        questionText.setText("Q: " + questionString);
        // Cards 1 and 2 are always shown, cards 3 and 4 when the question has that many options;
        // card 5 only when there are exactly five options.
        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        option3Layout.setVisibility(optionArray.length() >= 3 ? View.VISIBLE : View.GONE);
        option4Layout.setVisibility(optionArray.length() >= 4 ? View.VISIBLE : View.GONE);
        if(optionArray.length() == 5) {
            option5Layout.setVisibility(View.VISIBLE);
        }


    }




    /**
     * Maps the tapped card to its 1-based option number by comparing view identity.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v == option1Layout) {
                onAnswerClicked(1);
            } else if(v == option2Layout) {
                onAnswerClicked(2);
            } else if(v == option3Layout) {
                onAnswerClicked(3);
            } else if(v == option4Layout) {
                onAnswerClicked(4);
            } else if(v == option5Layout) {
                onAnswerClicked(5);
            }
        }
    };


    /**
     * Single entry point shared by card taps and radio-button changes.
     */
    private void onAnswerClicked(int answerNumber)
    {
        selectCard(answerNumber);
    }


    /**
     * Runs on every checked-state change, whether isChecked is true or false, and maps the button
     * to its option number the same way mClickListener maps cards.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView == radioButtonOption1) {
                onAnswerClicked(1);
            } else if(buttonView == radioButtonOption2) {
                onAnswerClicked(2);
            } else if(buttonView == radioButtonOption3) {
                onAnswerClicked(3);
            } else if(buttonView == radioButtonOption4) {
                onAnswerClicked(4);
            } else if(buttonView == radioButtonOption5) {
                onAnswerClicked(5);
            }
        }
    };


    /**
     * Clears all five radio buttons and then checks only the chosen one, so at most one stays
     * checked; a number outside 1 to 5 leaves all cleared but is still graded, e.g. 7 never equals
     * an answer of 1 to 5 and goes to onInCorrect.
     */
    private void selectCard(final int optionNumber)
    {


        radioButtonOption1.setChecked(false);
        radioButtonOption2.setChecked(false);
        radioButtonOption3.setChecked(false);
        radioButtonOption4.setChecked(false);
        radioButtonOption5.setChecked(false);





        if(optionNumber == 1) {
            radioButtonOption1.setChecked(true);
        } else if(optionNumber == 2) {
            radioButtonOption2.setChecked(true);
        } else if(optionNumber == 3) {
            radioButtonOption3.setChecked(true);
        } else if(optionNumber == 4) {
            radioButtonOption4.setChecked(true);
        } else if(optionNumber == 5) {
            radioButtonOption5.setChecked(true);
        }


        checkAnswer(optionNumber);



    }













    /**
     * Colours the cards, then disables them and their radio buttons so the answer cannot be changed,
     * and reveals the explanation and ad.
     */
    public void checkAnswer(int optionNumber)
    {
        // Worked case: with correctAnswer 3, a tap on card 2 gives onInCorrect(2), turning card 2
        // red and card 3 green; a tap on card 3 gives onCorrect(3), turning only card 3 green.
        if(correctAnswer == optionNumber) {
            onCorrect(optionNumber);
        } else {
            onInCorrect(optionNumber);
        }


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

        explainationView.setVisibility(View.VISIBLE);
        nativeAdLayout.setVisibility(View.VISIBLE);

        // Scroll down a bit so the explanation comes into view
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread because the Handler was created there; 250 is in pixels,
                // not dp, and smoothScrollBy stops at the end of the content.
                scrollView.smoothScrollBy(0, 250);
            }
        }, 100);

    }


    /**
     * Turns only the chosen card green; checkAnswer calls it only when optionNumber equals
     * correctAnswer, so that card is the correct one.
     */
    private void onCorrect(int optionNumber)
    {
        if(optionNumber == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(optionNumber == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(optionNumber == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(optionNumber == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(optionNumber == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }
    }

    /**
     * The chosen card turns red first, then the correct card turns green; the two never coincide
     * because an equal number goes to onCorrect.
     */
    private void onInCorrect(int optionNumber)
    {
        if(optionNumber == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if(optionNumber == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if(optionNumber == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if(optionNumber == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if(optionNumber == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_red);
        }


        // With correctAnswer 0 or outside 1 to 5, no card turns green here, so only the red card
        // is marked.
        if(correctAnswer == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(correctAnswer == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(correctAnswer == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(correctAnswer == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if(correctAnswer == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }

    }



    /**
     * Inflating against nativeAdLayout with attachToRoot false gives the ad card layout params
     * from that container, and addView then attaches it.
     */
    private void loadAdmobNativeAd()
    {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.admob_native_ad, nativeAdLayout, false);
        NativeExpressAdView adView = rootview.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
        nativeAdLayout.addView(rootview);

        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }
    @Override
    public void onBackPressed()
    {
        // Also reached from the back icon; the interstitial is shown before super.onBackPressed
        // finishes the activity, and the transition set afterwards applies the left_in and
        // right_out animations to this exit.
        adUtility.showAd();
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }
}
