/*
 * Runs one grammar level as a practice test. It reads the level's questions from a JSON file in
 * app storage, shows them one per slide, records the option chosen for each question, then scores
 * the test and saves the result. SlidesManager owns the slides and calls back into this activity
 * through SlideMessageListener for answers, score counts, sharing and mistake reports. The start,
 * test, review, end, back-popup, share and report screens are overlays in one layout, switched by
 * visibility. onCreate must load the data before it builds the review grid and the slide adapter,
 * because both are sized from mPracticeData.
 */
package com.learn.english.question;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.learn.english.admobs.EPAdUtility;
import com.learn.english.common.EPAnimationListener;
import com.learn.english.common.EPUtility;
import com.learn.english.common.preferences.EPPreferences;
import com.learn.english.common.views.FlowLayout;
import com.learn.english.question.slide.SlideViewer;
import com.learn.english.database.DatabaseHelper;
import com.learn.english.grammar.R;
import com.learn.english.question.slide.SlideMessageListener;
import com.learn.english.question.slide.SlidesManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the host screen and the SlideMessageListener for its slides. Question numbers shown
 * to the user and kept in currentQuestionNumber start at 1. The answer store, the slide manager
 * and the review buttons all use zero-based indexes, so every call into them subtracts one.
 */
public class QuestionPractice extends FragmentActivity implements SlideMessageListener {
    private String fileName="";
    public DatabaseHelper databaseHelper;
    /**
     * The level being played, starting at 1, taken from the launching intent. It selects the entry
     * in the JSON "data" array and is the key under which the score is saved.
     */
    private int mTestNumber = 1;
    private Bundle bundle;
    private int scoreWon = 0;
    private int scoreLoss = 0;
    private boolean isTestOver = false;
    /**
     * Tracks which background the rough-work button shows: 0 means the normal gradient and 1 means
     * the highlighted one. toggleRoughWork flips it on each press.
     */
    private int roughWorkButtonBGColorFlag = 0;
    /**
     * Screen height in dp. Multiplying it back by density_global gives the height in pixels, which
     * the start and end slide animations use as their travel distance.
     */
    private float dpHeight_global = 0;
    private float density_global = 0;
    private float dpWidth_global = 0;
    /**
     * The question on screen, starting at 1. It changes only through showQuestion, which keeps it
     * between 1 and the question count.
     */
    private int currentQuestionNumber = 1;
    /**
     * 2*60*60*1000 = 7,200,000, which is two hours counted in milliseconds.
     */
    private int totalTestTime = 2*60*60*1000;
    private ArrayList<JSONObject> mPracticeData;
    /**
     * Maps a zero-based question index to the chosen option. SparseIntArray.get returns 0 for a
     * missing key, so 0 reads as "not answered" in the review grid and in testOver.
     */
    private SparseIntArray usersAnswerArray;
    private String category_id = "";
    /**
     * The score saved for this level on an earlier run, or 0 when none is stored. loadData uses it
     * to pick the text shown on the start screen.
     */
    private int prevScore = 0;
    private JSONObject scoreDetails;
    private boolean isTestTaken = false;
    /**
     * Text for the share buttons. It holds a promotional line plus the store link until
     * shareQuestion replaces it with the current question's text.
     */
    private String shareQuestionData;

    private RelativeLayout startScreen;
    private Button startTestButton;
    private RelativeLayout testScreen;
    private TextView currentQuestionDisplay;
    private Button prevQuestion;
    private Button nextQuestion;
    private TextView titleText;
    private Button reviewAllQuestions;
    private TextView startScreenScoreView;
    private Button playAgainButton, playNextButton;
    private Button reviewAgainButton;
    private Button roughWorkButton;
    private TextView correctAnswers;
    private TextView inCorrectAnswers;
    private TextView notAnswered;
    private TextView endScreenScoreView;
    private TextView endScreenRankView;
    private TextView endScreenTotalRankView;
    private TextView endScreenBestScoreView;
    private RelativeLayout reviewScreen;
    private FlowLayout reviewFlowLayout;
    private Button checkQuestion;
    private Button testOverButton1;
    private Button backToTest;
    private RelativeLayout endScreen;
    private RelativeLayout backPopupScreen;
    private Button backScreenPlayButton;
    private Button backScreenRestartButton;
    private Button backScreenSubmitButton;
    private Button backScreenLevelEndButton;
    private RelativeLayout shareViaIntentScreen;
    private Button whatsappShare;
    private Button facebookShare;
    private Button othersShare;
    private TextView cancelShareQuestion;
    private RelativeLayout reportMistakeScreen;
    private EditText reportMistakeEditBox;
    private Button submitReportMistake;
    private Button cancelReportMistake;


    /**
     * One inflated review button per question, in question order. showReviewScreen indexes it in
     * step with usersAnswerArray.
     */
    private ArrayList<View> reviewButtonArray;
    private SlideViewer mSlideViewer;
    private SlidesManager mSlideManager;
    private boolean ispracticeAgain;

    /**
     * Each QuestionPractice has its own, so a finished one is not kept alive by it.
     */
    public EPAdUtility adUtility;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_practice);

        // Reads the real pixel size of the default display. Dividing by density turns it into dp.
        // For example, 1920 px at density 3 gives 640 dp.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        density_global = getResources().getDisplayMetrics().density;
        dpHeight_global = outMetrics.heightPixels / density_global;
        dpWidth_global = outMetrics.widthPixels / density_global;

        databaseHelper = DatabaseHelper.getDatabaseHelper(this);

        startScreen = findViewById(R.id.startScreen);
        startTestButton = findViewById(R.id.startTestButton);
        testScreen = findViewById(R.id.testScreen);
        currentQuestionDisplay = findViewById(R.id.currentQuestionDisplay);
        mSlideViewer = findViewById(R.id.pager);
        prevQuestion = findViewById(R.id.prevQuestion);
        reviewAllQuestions = findViewById(R.id.reviewAllQuestions);
        checkQuestion = findViewById(R.id.checkQuestion);
        nextQuestion = findViewById(R.id.nextQuestion);
        testOverButton1 = findViewById(R.id.testOverButton1);
        titleText = findViewById(R.id.titleText);
        startScreenScoreView = findViewById(R.id.startScreenScoreView);
        playAgainButton = findViewById(R.id.playAgainButton);
        playNextButton = findViewById(R.id.playNextButton);
        reviewAgainButton = findViewById(R.id.reviewAgainButton);
        roughWorkButton = findViewById(R.id.roughWorkButton);
        correctAnswers = findViewById(R.id.correctAnswers);
        inCorrectAnswers = findViewById(R.id.inCorrectAnswers);
        notAnswered = findViewById(R.id.notAnswered);
        endScreenScoreView = findViewById(R.id.endScreenScoreView);
        endScreenRankView = findViewById(R.id.endScreenRankView);
        endScreenTotalRankView = findViewById(R.id.endScreenTotalRankView);
        endScreenBestScoreView = findViewById(R.id.endScreenBestScoreView);
        reviewScreen = findViewById(R.id.reviewScreen);
        reviewFlowLayout = findViewById(R.id.reviewFlowLayout);
        backToTest = findViewById(R.id.backToTest);
        endScreen = findViewById(R.id.endScreen);
        backPopupScreen = findViewById(R.id.backPopupScreen);
        backScreenPlayButton = findViewById(R.id.backScreenPlayButton);
        backScreenRestartButton = findViewById(R.id.backScreenRestartButton);
        backScreenSubmitButton = findViewById(R.id.backScreenSubmitButton);
        backScreenLevelEndButton = findViewById(R.id.backScreenLevelEndButton);
        shareViaIntentScreen = findViewById(R.id.shareViaIntentScreen);
        whatsappShare = findViewById(R.id.whatsappShare);
        facebookShare = findViewById(R.id.facebookShare);
        othersShare = findViewById(R.id.othersShare);
        cancelShareQuestion = findViewById(R.id.cancelShareQuestion);
        reportMistakeScreen = findViewById(R.id.reportMistakeScreen);
        reportMistakeEditBox = findViewById(R.id.reportMistakeEditBox);
        submitReportMistake = findViewById(R.id.submitReportMistake);
        cancelReportMistake = findViewById(R.id.cancelReportMistake);
        reportMistakeChild1 = findViewById(R.id.reportMistakeChild1);
        reportMistakeChild2 = findViewById(R.id.reportMistakeChild2);
        closeReportMistake = findViewById(R.id.closeReportMistake);
        cancelShareQuestion.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // getIntent().getExtras() can be null if the activity is started with no extras, and then
        // the next line would throw. Bundle.getInt returns 0 when the key is absent. loadData(0)
        // would then ask for JSON index -1, which fails and ends the activity through its catch
        // block.
        bundle = getIntent().getExtras();

        //Get data from intent
        mTestNumber = bundle.getInt("mTestNumber");
        titleText.setText("Grammar Level "+mTestNumber);

        if(bundle.containsKey("isTestTaken")) {
            isTestTaken = bundle.getBoolean("isTestTaken");
        }
        if(bundle.containsKey("ispracticeAgain")) {
            ispracticeAgain = bundle.getBoolean("ispracticeAgain");
        }
        // The store link is read first and then placed after the promotional sentence, so the
        // default share text ends with the link.
        shareQuestionData = this.getResources().getString(R.string.app_store_link);
        shareQuestionData = "\nLearn English Grammar with Explanation with more than 1500 Grammar tasks on your Android phone. " +
                "Click on the link below to Download app\n"+shareQuestionData;
        //Load data from the grammar file
        loadData(mTestNumber);

        createReviewScreen();

        //Attach click listeners
        runDefaults();

        FragmentManager fragmentManager = getSupportFragmentManager();
        mSlideManager = new SlidesManager(fragmentManager, this, mPracticeData, false);
        mSlideViewer.setAdapter(mSlideManager);

        // The manager is both the adapter and the page-change listener, so swipes reach it
        // directly. The button paths go through showQuestion instead.
        mSlideViewer.setOnPageChangeListener(mSlideManager);

        // The interstitial is requested up front, so it may be ready by the time showAd is called
        // on leaving, restarting or moving to the next level.
        adUtility = new EPAdUtility(this,getResources().getString(R.string.admob_dailyupdate_adunit_id));
        adUtility.loadNewInterstitial();
    }

    /**
     * Builds one numbered round button per question inside the flow layout. A tap jumps to that
     * question, then closes the review overlay by firing backToTest's click. That works because
     * runDefaults has attached mClickListener to backToTest by the time any tap can arrive.
     */
    private void createReviewScreen() {
        reviewButtonArray = new ArrayList<>();
        for (int i = 0; i < mPracticeData.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.test_review_button, reviewFlowLayout, false);
            Button button = view.findViewById(R.id.button);
            button.setText(String.valueOf(i + 1));
            // The loop variable is copied into a final local so each anonymous listener keeps its
            // own index. Button "3" holds index 2 and calls showQuestion(3).
            final int index = i;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuestion(index + 1);
                    backToTest.callOnClick();
                }
            });
            reviewFlowLayout.addView(view);
            reviewButtonArray.add(view);
        }
    }

    /**
     * Resets mPracticeData on each call. On any read or parse failure the stack trace is printed,
     * the user is told, and the activity finishes.
     */
    public void loadData(Integer testNumber) {
        mPracticeData = new ArrayList<>();

        try {
            String dataString = EPUtility.readFile(this, this.getFilesDir()+"/Grammar/grammar.json");
            JSONObject grammarJson = new JSONObject(dataString);
            // Level N is element N-1 of the top-level "data" array, and its questions are that
            // element's "TestData" array. A level number past the end of the array throws here and
            // lands in the catch block.
            JSONArray practiceData = grammarJson.getJSONArray("data").getJSONObject(testNumber-1).getJSONArray("TestData");

            for(int i = 0; i < practiceData.length(); i++) {
                JSONObject jsonObject  = practiceData.getJSONObject(i);
                mPracticeData.add(jsonObject);
            }

            // Check if user has taken the test previously.
            usersAnswerArray = new SparseIntArray(mPracticeData.size());
            // Saved scores live in one preference string holding a JSON object keyed by level
            // number. A missing preference falls back to "{}", so a first run sees no entries.
            JSONObject completedData = new JSONObject(EPPreferences.get(QuestionPractice.this,
                    "QUESTION_COMPLETED_DATA","{}"));

            // A stored score exists when this level was completed before.
            if (completedData.has(String.valueOf(mTestNumber))) {
                // testOver stores the score as a JSON number. getString turns a number into its
                // text, so a stored 7 reads back as "7" and parses to 7.
                prevScore = Integer.parseInt(completedData.getString(String.valueOf(mTestNumber)));
            }

            String prevScoreStr = String.format(Locale.US,
                    getResources().getString(R.string.previous_score),prevScore
            );
            String canScoreStr = String.format(Locale.US,
                    getResources().getString(R.string.can_score_max),mPracticeData.size()
            );

            // A saved score of 0 looks the same as no saved score, so both show only the
            // maximum-score line.
            if(prevScore == 0){
                startScreenScoreView.setText(canScoreStr);
            }
            else {
                startScreenScoreView.setText(prevScoreStr+"\n\n"+canScoreStr);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // No usable level, for example one past the last: say so and close instead of showing it empty
            Toast.makeText(this, "This level could not be loaded", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The only way currentQuestionNumber changes. A number below 1 or above the question count is
     * ignored, which makes Prev on question 1 and Next on the last question do nothing. The method
     * also updates the arrow dimming, the review-button pulse, the pager position and the "x of y"
     * label.
     */
    private void showQuestion(final int questionNumber) {
        if((questionNumber <= 0) || questionNumber > mPracticeData.size()){
            return;
        }
        currentQuestionNumber = questionNumber;

        if(currentQuestionNumber == 1){
            prevQuestion.setAlpha(0.2f);
        }
        else
        {
            prevQuestion.setAlpha(1);
        }

        if(currentQuestionNumber == mPracticeData.size()){
            nextQuestion.setAlpha(0.2f);
            // On the last question the review button pulses, scaling from 1 to 1.05 around its
            // centre. With 10 repeats in reverse mode it plays 11 times of 500 ms each, about 5.5
            // s, and ends on the enlarged pass. setFillAfter keeps that last frame.
            Animation anim = new ScaleAnimation(
                    1f, 1.05f, // fromX, toX
                    1f, 1.05f, // fromY, toY
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(500);
            anim.setRepeatCount(10);
            anim.setRepeatMode(Animation.REVERSE);
            reviewAllQuestions.startAnimation(anim);
        }
        else
        {
            nextQuestion.setAlpha(1);
            try{
                // Leaving the last question stops the pulse, so the review button returns to its
                // normal size.
                reviewAllQuestions.clearAnimation();
            }catch (Exception e){}
        }
        mSlideViewer.setCurrentItem(currentQuestionNumber - 1);
        // Setting the pager item alone is not enough. The manager is also told which slide is
        // visible, and the same zero-based index is passed to both.
        mSlideManager.setVisibleSlide(currentQuestionNumber - 1);
        currentQuestionDisplay.setText(String.format(Locale.US,
                getString(R.string.test_activity_current_question_text), currentQuestionNumber, mPracticeData.size()));
    }

    @Override
    public int getUserAnswerForCurrentQuestion() {
        // Returns 0 when the current question has no stored answer.
        return usersAnswerArray.get(currentQuestionNumber - 1);
    }

    @Override
    public void onAnswerClicked(int answer) {
        // append writes the answer for the current zero-based index and replaces any earlier
        // choice for that question.
        usersAnswerArray.append(currentQuestionNumber - 1, answer);
    }

    @Override
    public void updateScoreOnCorrect() {
        // These counters are bumped by the slides as answers are checked. testOver computes its
        // own totals from usersAnswerArray instead of reading them.
        scoreWon += 1;
    }

    @Override
    public void updateScoreOnInCorrect() {
        scoreLoss += 1;
    }

    @Override
    public boolean isTestOver() {
        return isTestOver;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onViewCreated(int position) {
        // A slide may be built while another page is on screen. Only the one at the pager's
        // current position is marked visible, so a slide prepared in the background does not take
        // over.
        int currentPosition = mSlideViewer.getCurrentItem();
        if(currentPosition == position) {
            mSlideManager.setVisibleSlide(position);
        }
    }

    public void paintClicked(View view) {
        // Drawing actions from the layout are sent to the slide of the question on screen.
        mSlideManager.paintClicked(currentQuestionNumber - 1, view);
    }

    @Override
    public void reportMistake() {
        // Opening the dialog always starts on the input panel (child 1), even if the "sent" panel
        // (child 2) was left showing earlier.
        reportMistakeChild1.setVisibility(View.VISIBLE);
        reportMistakeChild2.setVisibility(View.GONE);
        reportMistakeScreen.setVisibility(View.VISIBLE);
    }

    @Override
    public void shareQuestion(String shareQuestionData) {
        shareViaIntentScreen.setVisibility(View.VISIBLE);
        // The slide supplies its own share text, which replaces the default promotional text for
        // all three share buttons.
        this.shareQuestionData = shareQuestionData;
    }

    /**
     * Toggles the review overlay and swaps the review button's background to match. Each time it
     * opens, every button is recoloured from usersAnswerArray: green for a non-zero stored answer,
     * grey otherwise. This loop assumes reviewButtonArray has one entry per question, as
     * createReviewScreen builds it.
     */
    private void showReviewScreen() {
        if (reviewScreen.getVisibility() == View.GONE) {
            reviewScreen.setVisibility(View.VISIBLE);
            reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_3_gradient);
            for (int i = 0; i < mPracticeData.size(); i++) {

                View view = reviewButtonArray.get(i).findViewById(R.id.button);
                if (usersAnswerArray.get(i) != 0) {
                        view.setBackgroundResource(R.drawable.circle_green);
                } else {
                    view.setBackgroundResource(R.drawable.circle_grey_777);
                }
            }
        } else {
            reviewScreen.setVisibility(View.GONE);
            reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
        }
    }

    /**
     * Returns from the end screen to the slides with isTestOver still true. The submit and check
     * buttons are disabled and submit is hidden, so the finished test cannot be scored again.
     */
    private void reviewTest() {
        testOverButton1.setEnabled(false);
        checkQuestion.setEnabled(false);
        testOverButton1.setVisibility(View.INVISIBLE);
        reviewScreen.setVisibility(View.GONE);
        // The empty listener makes the test screen take taps itself, so they do not fall through
        // to the hidden layers beneath it.
        testScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        endScreen.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // Back is handled in priority order. An open review overlay is closed first. On the start
        // or end screen the activity leaves with an ad and a slide-out transition. During the
        // test, back toggles the confirmation popup instead of leaving.
        if((reviewScreen.getVisibility() == View.VISIBLE)){
            reviewScreen.setVisibility(View.GONE);
            reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
        }
        else
        if((startScreen.getVisibility() == View.VISIBLE) || (endScreen.getVisibility() == View.VISIBLE)){
            //Show an ad before leaving
            adUtility.showAd(QuestionPractice.this);
            super.onBackPressed();
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
            // finish() is called after super.onBackPressed(), which normally finishes the activity
            // already. overridePendingTransition sits between them so the exit uses the left-in
            // and right-out animations.
            finish();
        }
        else
        if(backPopupScreen.getVisibility() == View.GONE){
            backPopupScreen.setVisibility(View.VISIBLE);
        }
        else
        if(backPopupScreen.getVisibility() == View.VISIBLE){
            backPopupScreen.setVisibility(View.GONE);
        }
    }

    private LinearLayout reportMistakeChild1;
    private LinearLayout reportMistakeChild2;
    private Button closeReportMistake;
    /**
     * Attaches the handlers. Buttons that need activity-level logic share mClickListener, and the
     * rest get small inline listeners. It must run after the views are looked up in onCreate.
     */
    private void runDefaults(){
        startTestButton.setOnClickListener(mClickListener);
        prevQuestion.setOnClickListener(mClickListener);
        nextQuestion.setOnClickListener(mClickListener);
        reviewAllQuestions.setOnClickListener(mClickListener);
        checkQuestion.setOnClickListener(mClickListener);
        reviewScreen.setOnClickListener(mClickListener);
        backToTest.setOnClickListener(mClickListener);
        testOverButton1.setOnClickListener(mClickListener);
        playAgainButton.setOnClickListener(mClickListener);
        reviewAgainButton.setOnClickListener(mClickListener);
        roughWorkButton.setOnClickListener(mClickListener);
        backScreenPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Continue" on the back popup just hides it, and the test stays where it was.
                backPopupScreen.setVisibility(View.GONE);
            }
        });
        backScreenRestartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTestAgain();
            }
        });
        backScreenSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Submit" on the back popup scores the test the same way as the test-over button
                // does.
                testOver();
            }
        });

        backScreenLevelEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adUtility.showAd(QuestionPractice.this);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
            }
        });
        playNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relaunches this activity for the next level. The stored extras bundle gets
                // mTestNumber+1 and is put back on the same intent. If no level exists at that
                // number, the new instance's loadData shows a toast and closes.
                Intent intent = getIntent();
                bundle.putInt("mTestNumber", mTestNumber + 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                adUtility.showAd(QuestionPractice.this);
            }
        });

        whatsappShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WhatsApp text is the share text, a blank line, the store link, and then the
                // promotional sentence. With the default share text, the link and the promotion
                // therefore appear twice.
                String data = shareQuestionData + "\n\n" + getResources().getString(R.string.app_store_link);
                String promotion = "\nLearn English Grammar with Explanation with more than 1500 Grammar tasks on your Android phone. " +
                        "Click on the link below to Download app \n";
                data = data + promotion;
                shareViaIntentScreen.setVisibility(View.GONE);

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // Setting a package sends the intent only to that app. If it is not installed,
                // startActivity throws ActivityNotFoundException and the toast below is shown.
                share.setPackage("com.whatsapp");

                share.putExtra(android.content.Intent.EXTRA_TEXT, data);
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(QuestionPractice.this, R.string.no_whatsapp_client, Toast.LENGTH_SHORT).show();
                }
            }
        });

        facebookShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clipboardText goes to the clipboard and the user is told to paste it, separate
                // from EXTRA_TEXT.
                String clipboardText = "Prepare for SSC CGL, Bank IBPS and all competitive exams on your Android phone in Hindi & English Free. Search Exam Mentor Hub on google play store to Download the app \n\n"+ shareQuestionData;
                String data = shareQuestionData + "\n\n" + getResources().getString(R.string.app_store_link);
                String promotion = "\nPrepare for SSC CGL, Bank IBPS and all competitive exams on your Android phone in Hindi & English Free." +
                        "Click on the link below to Download app \n";
                data = data + promotion;
                shareViaIntentScreen.setVisibility(View.GONE);

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.setPackage("com.facebook.katana");

                share.putExtra(android.content.Intent.EXTRA_TEXT, data);
                try {
                    // The clipboard is filled and the toast shown before the launch attempt, so
                    // the text is on the clipboard even when the app is missing. In that case the
                    // catch falls back to the generic share button.
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(QuestionPractice.CLIPBOARD_SERVICE);  // Gets a handle to the clipboard service.
                    clipboard.setText(clipboardText);
                    Toast.makeText(QuestionPractice.this,"Copied!! Now paste on facebook wall",Toast.LENGTH_SHORT).show();
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    try {
                        othersShare.callOnClick();
                    }
                    catch (Exception e) {}
                }
            }
        });

        othersShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaIntentScreen.setVisibility(View.GONE);

                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                // No target package is set, so any app that accepts plain text can take it. Only
                // the bare share text is sent, without the extra link or promotion.
                share.setType("text/plain");

                share.putExtra(android.content.Intent.EXTRA_TEXT, shareQuestionData);
                try {
                    startActivity(share);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(QuestionPractice.this, R.string.no_whatsapp_client, Toast.LENGTH_SHORT).show();
                }
            }
        });


        cancelShareQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareViaIntentScreen.setVisibility(View.GONE);
            }
        });

        cancelReportMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMistakeScreen.setVisibility(View.GONE);
                // Cancelling clears the typed text, so the next report starts empty.
                reportMistakeEditBox.setText("");
            }
        });

        closeReportMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMistakeScreen.setVisibility(View.GONE);
                reportMistakeEditBox.setText("");
                // Closing resets the panels to input-first, in the same way reportMistake does on
                // open.
                reportMistakeChild1.setVisibility(View.VISIBLE);
                reportMistakeChild2.setVisibility(View.GONE);
            }
        });

        submitReportMistake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two checks run before the report counts as sent: the device must be online, and
                // the trimmed text must not be empty. Text made only of spaces trims to "" and is
                // rejected. On success the dialog only switches to its second panel.
                if(!EPUtility.isConnectedToInternet(getApplicationContext())) {
                    Toast.makeText(getApplicationContext(),R.string.network_error_1,Toast.LENGTH_LONG).show();
                    return;
                }
                String msg = reportMistakeEditBox.getText().toString().trim();
                if(msg.equalsIgnoreCase("")) {
                    Toast.makeText(getApplicationContext(),"Type an error",Toast.LENGTH_SHORT).show();
                    return;
                }

                reportMistakeChild2.setVisibility(View.VISIBLE);
                reportMistakeChild1.setVisibility(View.GONE);
            }
        });

        // The empty listener makes the dialog background take taps, so they do not reach the test
        // screen behind it.
        reportMistakeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * One listener serves many buttons. It picks the action by comparing the clicked view's
     * identity with each field. A view that matches none of them, such as reviewScreen, is
     * ignored, which swallows taps on the overlay background.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == startTestButton) {
                startTest();
            }else if (v == prevQuestion) {
                showQuestion(currentQuestionNumber - 1);
            }else if (v == nextQuestion) {
                showQuestion(currentQuestionNumber + 1);
            }else if (v == reviewAllQuestions) {
                showReviewScreen();
            }else if (v == reviewScreen) {
                // Eating click
            }else if (v == backToTest) {
                reviewScreen.setVisibility(View.GONE);
                reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
            }else if (v == checkQuestion) {
                checkAnswer(currentQuestionNumber);
            }else if (v == testOverButton1) {
                testOver();
            }else if (v == playAgainButton) {
                startTestAgain();
            }else if (v == reviewAgainButton) {
                reviewTest();
            }else if (v == roughWorkButton) {
                toggleRoughWork();
            }
        }
    };

    private void toggleRoughWork(){
        // The rough-work overlay is toggled on the current question's slide, and the flag then
        // swaps the button background between the two gradients.
        mSlideManager.toggleRoughWork(currentQuestionNumber - 1);
        if(roughWorkButtonBGColorFlag == 0){
            roughWorkButtonBGColorFlag = 1;
            roughWorkButton.setBackgroundResource(R.drawable.rounded_2dp_button_white_3_gradient);
        }else{
            roughWorkButtonBGColorFlag = 0;
            roughWorkButton.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
        }
    }

    private void startTestAgain() {
        // The fresh bundle holds only ispracticeAgain. putExtras adds it to the intent's existing
        // extras, so mTestNumber carries over and the same level restarts.
        Bundle bundle = new Bundle();
        bundle.putBoolean("ispracticeAgain", true);
        Intent intent = getIntent();
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        adUtility.showAd(QuestionPractice.this);
    }

    private void startTest(){
        // The start button is disabled first, so a second tap during the 500 ms animation cannot
        // start the test twice.
        startTestButton.setEnabled(false);
        showQuestion(currentQuestionNumber);
        testScreen.setVisibility(View.VISIBLE);
        // dpHeight_global*density_global is the screen height in pixels, so the start screen moves
        // from its own Y up by 1.3 screen heights, fully off the top. For example, Y 0 on a 2000
        // px screen gives -2600. AnticipateInterpolator pulls it back slightly before it flies up.
        Animation animation = new TranslateAnimation(0, 0, 0, (float) (startScreen.getY() - (dpHeight_global*density_global*1.3)));
        animation.setStartOffset(0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new AnticipateInterpolator());
        animation.setAnimationListener(new EPAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before hiding the view drops the held end frame, so the
                // view is simply gone and not parked off screen.
                startScreen.clearAnimation();
                startScreen.setVisibility(View.GONE);
            }
        });
        startScreen.startAnimation(animation);
    }

    /**
     * Ends the test. It closes the overlays, sets isTestOver for the slides, and tallies every
     * question against its JSON "answer". It then saves the score for this level, checks the
     * current slide, and slides the end screen in with the totals.
     */
    private void testOver () {
        backPopupScreen.setVisibility(View.GONE);
        reviewScreen.setVisibility(View.GONE);
        isTestOver = true;
        int score = 0;
        int correct = 0;
        int answered = 0;
        int inCorrect = 0;
        int notAnswered = 0;

        for(int i = 0; i < mPracticeData.size(); i++) {
            try {
                // The match is tested before the zero test. A stored answer equal to "answer"
                // counts as correct, another 0 counts as not answered, and any other value counts
                // as incorrect. score always equals correct, and answered equals correct plus
                // incorrect.
                if(usersAnswerArray.get(i) == mPracticeData.get(i).getInt("answer")) {
                    correct++;
                    score++;
                    answered++;
                }
                else if(usersAnswerArray.get(i) == 0) {
                    notAnswered++;
                }
                else{
                    inCorrect++;
                    answered++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        scoreDetails = new JSONObject();
        try {
            scoreDetails.put("score", score);
            scoreDetails.put("correct", correct);
            scoreDetails.put("incorrect", inCorrect);
            scoreDetails.put("notanswered", notAnswered);
            scoreDetails.put("answeredCount", answered);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        correctAnswers.setText(String.valueOf(correct));
        inCorrectAnswers.setText(String.valueOf(inCorrect));
        this.notAnswered.setText(String.valueOf(notAnswered));

        // save the score of this level
        try {
            // The level's entry is overwritten with this run's score, whether it is higher or
            // lower than the saved one. Other levels' entries in the same JSON object are kept.
            JSONObject completedData = new JSONObject(EPPreferences.get(QuestionPractice.this,
                "QUESTION_COMPLETED_DATA","{}"));
            completedData.put(String.valueOf(mTestNumber), score);
            EPPreferences.put(QuestionPractice.this,"QUESTION_COMPLETED_DATA",completedData.toString());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }

        try {
            // Checking the current slide is wrapped so a failure there cannot stop the end screen
            // from being shown.
            checkAnswer(currentQuestionNumber);
        }
        catch (Exception e){}

        // show test score
        String scoreFormatStr = getResources().getString(R.string.question_practice_scored_points);
        String scoreText = String.format(Locale.US, scoreFormatStr, score, mPracticeData.size());
        endScreenScoreView.setText(scoreText);

        // show test end animation
        Animation animation = new TranslateAnimation(0, 0, (float)(endScreen.getY() + (dpHeight_global*density_global*1.3)), 0);
        animation.setStartOffset(0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setAnimationListener(new EPAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                endScreen.clearAnimation();
                endScreen.setVisibility(View.VISIBLE);
            }
        });
        endScreen.startAnimation(animation);
        // Visibility is set right away so the view is drawn while it animates. The end listener
        // only clears the held frame.
        endScreen.setVisibility(View.VISIBLE);
    }

    private void checkAnswer (int questionNum) {
        // The check always uses currentQuestionNumber, converted to a zero-based index. Both
        // callers pass that same number as questionNum.
        mSlideManager.checkAnswer(currentQuestionNumber - 1);
    }
}
