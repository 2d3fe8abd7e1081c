/*
 * Displays one multiple-choice question with four or five options, plus a rough-work drawing
 * panel, inside a fragment. onCreateView parses the question JSON from the "testData" argument,
 * casts the host activity to SlideMessageListener and binds every view. Nothing is filled in until
 * setVisibility(true) runs onSlideVisible, which attaches listeners, restores the answer the host
 * remembers, writes the texts and wires the drawing buttons. Taps on a row or radio icon go
 * through onAnswerClicked, which tells the host and then repaints the selection in selectCard.
 * setVisibility must come after onCreateView, since the views are null before it.
 */
package com.learn.english.question.slide;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.learn.english.common.views.DrawingView;
import com.learn.english.grammar.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slide extends CommonSlide {

    private TextView questionText;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private String questionString;
    /**
     * Read from the "answer" key each time the slide becomes visible; stays 0 until then.
     */
    private int correctAnswer = 0;
    private LinearLayout option1Layout;
    private LinearLayout option2Layout;
    private LinearLayout option3Layout;
    private LinearLayout option4Layout;
    private LinearLayout option5Layout;
    private ImageView radioButtonOption1;
    private ImageView radioButtonOption2;
    private ImageView radioButtonOption3;
    private ImageView radioButtonOption4;
    private ImageView radioButtonOption5;
    private RelativeLayout roughWorkLayout;
    /**
     * Option number last painted as selected by selectCard; 0 means nothing selected yet.
     */
    public int selectedCardNumber = 0;
    private boolean isAnswerChecked = false;
    /**
     * Last value passed to setVisibility; false until the first call.
     */
    private boolean mIsVisible;
    /**
     * Parsed question with keys "task", "var" and "answer"; stays null if the argument is missing
     * or cannot be parsed.
     */
    private JSONObject mData;
    /**
     * Rebuilt from "var" on every showing; entry i is the text for option i+1.
     */
    private JSONArray optionArray;
    /**
     * Host activity; null when it does not implement the interface.
     */
    private SlideMessageListener mMessageListener;
    private int mSlidePosition;
    private boolean isTestOver = false;

    private DrawingView drawView;
    private ImageButton currPaint, drawBtn, eraseBtn;
    public LinearLayout colorPlate;
    private Button eraseAll;
    private ImageButton colorChoose;
    /**
     * Widths loaded from integer resources in onCreateView and shared by the brush and eraser
     * dialogs.
     */
    private float smallBrush, mediumBrush, largeBrush;

    /**
     * True only while selectCard runs, so mCheckListener ignores icon clicks during that window.
     */
    private boolean mIsManualChecking;

    /**
     * First resets all five radio icons to unchecked grey and all five rows to the plain outline,
     * then marks only the row for answerNumber with a white checked icon, a "checked" tag and a
     * yellow background. A number outside 1-5 leaves every row plain but is still stored in
     * selectedCardNumber. Example: selectCard(1) then selectCard(3) leaves row 1 outlined and row
     * 3 yellow.
     */
    private void selectCard(int answerNumber) {

        mIsManualChecking = true;

        radioButtonOption1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption5.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);

        radioButtonOption1.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption2.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption3.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption4.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption5.setColorFilter(getResources().getColor(R.color.grey_bbb));

        option1Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option2Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option3Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option4Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option5Layout.setBackgroundResource(R.drawable.options_layout_outline);

        if (answerNumber == 1) {
            radioButtonOption1.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption1.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption1.setTag("checked");
            option1Layout.setBackgroundResource(R.drawable.options_layout_yellow);
        } else if (answerNumber == 2) {
            radioButtonOption2.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption2.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption2.setTag("checked");
            option2Layout.setBackgroundResource(R.drawable.options_layout_yellow);
        } else if (answerNumber == 3) {
            radioButtonOption3.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption3.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption3.setTag("checked");
            option3Layout.setBackgroundResource(R.drawable.options_layout_yellow);
        } else if (answerNumber == 4) {
            radioButtonOption4.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption4.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption4.setTag("checked");
            option4Layout.setBackgroundResource(R.drawable.options_layout_yellow);
        } else if (answerNumber == 5) {
            radioButtonOption5.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption5.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption5.setTag("checked");
            option5Layout.setBackgroundResource(R.drawable.options_layout_yellow);
        }

        selectedCardNumber = answerNumber;

        mIsManualChecking = false;
    }

    /**
     * Empty here; onSlideVisible calls it with 0 once the host reports the test is over.
     */
    @Override
    public void checkAnswer(int selectedOption) {
    }

    /**
     * Forwards to the host; relies on the listener having been found in onCreateView.
     */
    public void updateScoreOnCorrect() {
        mMessageListener.updateScoreOnCorrect();
    }

    /**
     * Forwards to the host with the same reliance on the listener as updateScoreOnCorrect.
     */
    public void updateScoreOnInCorrect() {
        mMessageListener.updateScoreOnInCorrect();
    }

    /**
     * Records the flag, then runs the show or hide hook; showing touches the views, so it needs
     * onCreateView to have run first.
     */
    @Override
    public void setVisibility(boolean isVisible) {
        mIsVisible = isVisible;
        if(isVisible) {
            onSlideVisible();
        } else {
            onSlideInvisible();
        }
    }

    /**
     * Returns the stored flag only; it does not query the view's actual visibility.
     */
    public boolean getVisiblity() {
        return mIsVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_series_slide, container, false);
        // A missing "testData" key or unparsable JSON only logs, leaving mData null, which
        // onSlideVisible later reads.
        Bundle bundle = getArguments();
        if(null != bundle) {
            if (bundle.containsKey("testData")) {
                try {
                    mData = new JSONObject(bundle.getString("testData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The cast fails when the activity does not implement SlideMessageListener;
        // mMessageListener then stays null and the null-checked calls are skipped.
        try {
            mMessageListener = (SlideMessageListener) getActivity();
        } catch (ClassCastException castException) {
            //Hosting activity does not implement SlideMessageListener
        }

        // Runs only when recreated from saved state; the restore hook is empty, and the chosen
        // answer is fetched from the host on each showing instead.
        if (null != savedInstanceState) {
            onRestoreSavedInstanceState();
        }

        questionText = view.findViewById(R.id.questionText);
        option1Layout = view.findViewById(R.id.option1Layout);
        option2Layout = view.findViewById(R.id.option2Layout);
        option3Layout = view.findViewById(R.id.option3Layout);
        option4Layout = view.findViewById(R.id.option4Layout);
        option5Layout = view.findViewById(R.id.option5Layout);

        radioButtonOption1 = view.findViewById(R.id.radioButtonOption1);
        radioButtonOption2 = view.findViewById(R.id.radioButtonOption2);
        radioButtonOption3 = view.findViewById(R.id.radioButtonOption3);
        radioButtonOption4 = view.findViewById(R.id.radioButtonOption4);
        radioButtonOption5 = view.findViewById(R.id.radioButtonOption5);

        option1 = view.findViewById(R.id.option1);
        option2 = view.findViewById(R.id.option2);
        option3 = view.findViewById(R.id.option3);
        option4 = view.findViewById(R.id.option4);
        option5 = view.findViewById(R.id.option5);
        roughWorkLayout = view.findViewById(R.id.roughWorkLayout);

        // Rough work stuff
        drawView = view.findViewById(R.id.drawing);

        //get the palette and first color button
        colorPlate = view.findViewById(R.id.colorPlate);
        // Palette starts hidden; colorChoose toggles it and paintClicked hides it again.
        colorPlate.setVisibility(View.GONE);
        LinearLayout paintLayout = view.findViewById(R.id.paint_colors);
        // The first swatch in paint_colors becomes the current color and is drawn pressed, so
        // paintClicked always has a previous button to unmark.
        currPaint = (ImageButton)paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        //sizes from integer resources
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);
        // Drawing starts at the medium width.
        drawView.setBrushSize(mediumBrush);

        // Rough work stuff
        eraseBtn = view.findViewById(R.id.erase_btn);
        colorChoose = view.findViewById(R.id.colorChoose);
        drawBtn = view.findViewById(R.id.draw_btn);
        eraseAll = view.findViewById(R.id.erase_all_btn);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tells the host which slide position finished building its view; skipped when there is no
        // listener.
        if(mMessageListener != null) {
            mMessageListener.onViewCreated(mSlidePosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing of the slide's own is added to the bundle.
        super.onSaveInstanceState(outState);
    }

    private void onRestoreSavedInstanceState() {

    }

    /**
     * Rebuilds the display each time the slide is shown, so a slide shown again reflects the
     * host's current answer.
     */
    private void onSlideVisible() {
        // Row taps and icon taps use separate listeners; the icon one adds tag and re-entry
        // checks.
        option1Layout.setOnClickListener(mClickListener);
        option2Layout.setOnClickListener(mClickListener);
        option3Layout.setOnClickListener(mClickListener);
        option4Layout.setOnClickListener(mClickListener);
        option5Layout.setOnClickListener(mClickListener);

        radioButtonOption1.setOnClickListener(mCheckListener);
        radioButtonOption2.setOnClickListener(mCheckListener);
        radioButtonOption3.setOnClickListener(mCheckListener);
        radioButtonOption4.setOnClickListener(mCheckListener);
        radioButtonOption5.setOnClickListener(mCheckListener);

        // Icons are reset before the answer is restored; row backgrounds are reset only inside
        // selectCard.
        radioButtonOption1.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption2.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption3.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption4.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);
        radioButtonOption5.setImageResource(R.drawable.ic_radio_button_unchecked_black_24dp);

        radioButtonOption1.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption2.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption3.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption4.setColorFilter(getResources().getColor(R.color.grey_bbb));
        radioButtonOption5.setColorFilter(getResources().getColor(R.color.grey_bbb));

        //Restore the user's answer already given for the current question
        int userAnswer = 0;
        if(mMessageListener != null) {
            userAnswer = mMessageListener.getUserAnswerForCurrentQuestion();
        }
        // 0 from the host means no answer yet, so no row is marked.
        if(userAnswer != 0) {
            selectCard(userAnswer);
        }
        // Needs mData to be set; a missing key or fewer than four options throws JSONException,
        // which is logged and stops filling the remaining texts.
        try {
            questionString = mData.getString("task");

            // A fresh array on each showing, because put appends and reusing the old one would
            // stack duplicate options.
            optionArray = new JSONArray();

            for (int i = 0; i < mData.getJSONArray("var").length(); i++) {
                optionArray.put(mData.getJSONArray("var").get(i));
            }
            correctAnswer = mData.getInt("answer");

            option1.setText(optionArray.getString(0));
            option2.setText(optionArray.getString(1));
            option3.setText(optionArray.getString(2));
            option4.setText(optionArray.getString(3));
            // The fifth option is filled only when there are exactly five; otherwise its text is
            // left untouched.
            if (optionArray.length() == 5) {
                option5.setText(optionArray.getString(4));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        questionText.setText(questionString);
        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        option3Layout.setVisibility(View.VISIBLE);
        option4Layout.setVisibility(View.VISIBLE);
        // Likewise the fifth row is made visible only for five options; with four it is not shown
        // by this code.
        if (optionArray.length() == 5) {
            option5Layout.setVisibility(View.VISIBLE);
        }
        // After the test ends, checkAnswer(0) runs on every showing.
        if (mMessageListener.isTestOver()) {
            checkAnswer(0);
        }

        // Re-attaching on each showing replaces the previous listeners rather than adding more.
        initializeRoughWorkButtons();
    }

    private void onSlideInvisible() {
    }

    /**
     * Shuffles in place and returns the same array. Each step swaps position i with a random j in
     * 0..i; for length 3, i=2 picks j from {0,1,2}, i=1 from {0,1}, and i=0 always swaps with
     * itself.
     */
    public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException
    {
        // Implementing Fisher-Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--)
        {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            // put with an index replaces the element there, so these two calls complete the swap
            // using the saved object.
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    @Override
    public void pageScrollStateChanged() {

    }

    @Override
    public void paintClicked(int index, View view) {
        // Leaves eraser mode and restores the last drawing width, so picking a color after erasing
        // resumes drawing at the size last chosen in the brush dialog.
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());
        //the color chosen
        if(view != currPaint){
            ImageButton imgView = (ImageButton)view;
            String color = view.getTag().toString();
            drawView.setColor(color);
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
            currPaint = (ImageButton)view;
        }
        colorPlate.setVisibility(View.GONE);
    }

    @Override
    public void toggleRoughWork(int position) {
        // The position argument is not used; the panel simply flips between visible and gone.
        if (roughWorkLayout.getVisibility() == View.VISIBLE) {
            roughWorkLayout.setVisibility(View.GONE);
        } else {
            roughWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps each row to its option number 1-5; any other view is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == option1Layout) {
                onAnswerClicked(1);
            } else if (view == option2Layout) {
                onAnswerClicked(2);
            } else if (view == option3Layout) {
                onAnswerClicked(3);
            } else if (view == option4Layout) {
                onAnswerClicked(4);
            } else if (view == option5Layout) {
                onAnswerClicked(5);
            }
        }
    };

    /**
     * The host is told first, then the row is repainted; without a listener the choice is only
     * shown, not reported.
     */
    private void onAnswerClicked(int answer) {
        if (mMessageListener != null) {
            mMessageListener.onAnswerClicked(answer);
        }
        selectCard(answer);
    }

    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Acts only outside selectCard and only on an icon whose tag is unset or "checked",
            // the tag selectCard writes.
            if (!mIsManualChecking && (view.getTag() == null || view.getTag().toString().equalsIgnoreCase("checked"))) {
                if (view == radioButtonOption1) {
                    onAnswerClicked(1);
                } else if (view == radioButtonOption2) {
                    onAnswerClicked(2);
                } else if (view == radioButtonOption3) {
                    onAnswerClicked(3);
                } else if (view == radioButtonOption4) {
                    onAnswerClicked(4);
                } else if (view == radioButtonOption5) {
                    onAnswerClicked(5);
                }
            }
        }
    };

    /**
     * Builds the size dialogs on each tap, so every dialog is new and dismissed after one choice.
     */
    private void initializeRoughWorkButtons() {
        // Each brush size turns the eraser off, sets the width and records it as the last brush
        // size, which paintClicked reads back.
        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Brush size:");
                brushDialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(false);
                        drawView.setBrushSize(smallBrush);
                        drawView.setLastBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(false);
                        drawView.setBrushSize(mediumBrush);
                        drawView.setLastBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
                largeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(false);
                        drawView.setBrushSize(largeBrush);
                        drawView.setLastBrushSize(largeBrush);
                        brushDialog.dismiss();
                    }
                });
                brushDialog.show();
            }
        });
        //switch to erase - choose size
        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Eraser size:");
                brushDialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(true);
                        drawView.setBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(true);
                        drawView.setBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
                largeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(true);
                        drawView.setBrushSize(largeBrush);
                        brushDialog.dismiss();
                    }
                });
                brushDialog.show();
            }
        });
        //clear the drawing
        eraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawView.startNew();
            }
        });
        // Toggles the palette between gone and visible; a swatch tap in paintClicked also hides
        // it.
        colorChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (colorPlate.getVisibility() == View.GONE) {
                    colorPlate.setVisibility(View.VISIBLE);
                } else {
                    colorPlate.setVisibility(View.GONE);
                }
            }
        });
    }

}
