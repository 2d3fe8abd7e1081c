/*
 * A quiz slide fragment shows one multiple-choice question from a JSON object passed in its
 * arguments, with four or five option cards, and colours the cards green or red after grading the
 * choice. onCreateView parses the data and binds the views. setVisibility(true) then drives
 * onSlideVisible, which fills the texts, restores any stored answer and wires the listeners, so
 * views and data must exist before the slide is shown. Taps flow through onAnswerClicked to the
 * hosting activity's SlideMessageListener and into selectCard, which records the choice and calls
 * checkAnswer. A drawing pane for rough work, with brush, eraser and colour palette controls, sits
 * alongside the question.
 */
package com.learn.english.quiz.slide;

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

import com.learn.english.common.EPUtility;
import com.learn.english.common.views.DrawingView;
import com.learn.english.grammar.R;
import com.learn.english.question.slide.SlideMessageListener;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grading is one-shot per instance: the first checkAnswer call colours the cards and disables
 * them, and later calls change nothing.
 */
public class Slide1 extends CommonSlide {

    private boolean mIsVisible;
    /**
     * Taken from the hosting activity in onCreateView; stays null if the activity does not
     * implement SlideMessageListener, which is why most uses are null-checked.
     */
    private SlideMessageListener mMessageListener;
    private int mSlidePosition;
    /**
     * Question payload parsed from the "testData" argument; it is expected to hold "question",
     * "questionType", "options" (objects with "optionType" and "optionText") and "correctIndex".
     */
    private JSONObject mData;

    /**
     * One-based card number of the right option, read from "correctIndex", so it compares directly
     * with selectedCardNumber (1 to 5).
     */
    private int correctAnswer = 0;

    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout, shareQuestion, reportMistake;
    private TextView option1, option2, option3, option4, option5, questionText;
    private ImageView radioButtonOption1, radioButtonOption2, radioButtonOption3, radioButtonOption4, radioButtonOption5;

    private RelativeLayout roughWorkLayout;
    public LinearLayout colorPlate;
    private DrawingView drawView;
    private ImageButton currPaint, drawBtn, eraseBtn, colorChoose;
    private Button eraseAll;
    private float smallBrush, mediumBrush, largeBrush;

    private JSONArray optionArray;
    /**
     * Card number the user picked, 1 to 5; 0 means nothing is selected yet, as when the test ends
     * before any choice.
     */
    public int selectedCardNumber = 0;

    /**
     * Set to true by the first selectCard call and not cleared here, so the radio-button listener
     * acts only before any card has been selected on this instance.
     */
    private boolean mIsManualChecking;

    /**
     * Guards checkAnswer so card colours are applied and the layouts disabled only once.
     */
    private boolean isAnswerChecked = false;

    private boolean isTestOver = false;
    private String questionString;

    /**
     * Wires the rough-work controls; it runs on every onSlideVisible call, and each run replaces
     * the previous listeners rather than stacking them.
     */
    private void initializeRoughWorkButtons() {
        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // A new dialog is built on each tap; the three size buttons in the brush_chooser
                // layout share it and dismiss it once a size is chosen.
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Brush size:");
                brushDialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = brushDialog
                        .findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(false);
                        drawView.setBrushSize(smallBrush);
                        // Stores the size as the last drawing size so paintClicked can restore it
                        // after the eraser has been used.
                        drawView.setLastBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton mediumBtn = brushDialog
                        .findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(false);
                        drawView.setBrushSize(mediumBrush);
                        drawView.setLastBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });

                ImageButton largeBtn = brushDialog
                        .findViewById(R.id.large_brush);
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

        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Eraser size:");
                brushDialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = brushDialog
                        .findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The eraser sets only the current size and leaves the last brush size
                        // alone, so picking a colour afterwards returns to the earlier drawing
                        // size, not the eraser size.
                        drawView.setErase(true);
                        drawView.setBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });
                ImageButton mediumBtn = brushDialog
                        .findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        drawView.setErase(true);
                        drawView.setBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });

                ImageButton largeBtn = brushDialog
                        .findViewById(R.id.large_brush);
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

        eraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the whole drawing surface in one step, unlike the eraser, which removes
                // strokes only where the user paints.
                drawView.startNew();
            }
        });

        colorChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the palette; paintClicked also hides it once a colour is chosen.
                if(colorPlate.getVisibility() == View.GONE) {
                    colorPlate.setVisibility(View.VISIBLE);
                }
                else {
                    colorPlate.setVisibility(View.GONE);
                }

            }
        });

    }

    @Override
    public void paintClicked(int index, View view) {
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());
        //use chosen color
        if (view != currPaint) {
            ImageButton imgView = (ImageButton) view;
            String color = view.getTag().toString();
            drawView.setColor(color);
            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
            currPaint = (ImageButton) view;

        }
        colorPlate.setVisibility(View.GONE);
    }

    private void onRestoreSavedInstanceState() {
    }

    @Override
    public void toggleRoughWork(int pos) {
        if(roughWorkLayout.getVisibility() == View.VISIBLE) {
            roughWorkLayout.setVisibility(View.GONE);
        }
        else {
            roughWorkLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs each time the slide becomes visible. It resets all five radio marks to unchecked grey
     * before anything else, so a stored answer restored below is the only one marked.
     */
    private void onSlideVisible() {
        option1Layout.setOnClickListener(mClickListener);
        option2Layout.setOnClickListener(mClickListener);
        option3Layout.setOnClickListener(mClickListener);
        option4Layout.setOnClickListener(mClickListener);
        option5Layout.setOnClickListener(mClickListener);
        shareQuestion.setOnClickListener(mClickListener);
        reportMistake.setOnClickListener(mClickListener);
        radioButtonOption1.setOnClickListener(mCheckListener);
        radioButtonOption2.setOnClickListener(mCheckListener);
        radioButtonOption3.setOnClickListener(mCheckListener);
        radioButtonOption4.setOnClickListener(mCheckListener);
        radioButtonOption5.setOnClickListener(mCheckListener);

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

        try {
            questionString = mData.getString("question");
            // Copies the options into a fresh array so the shown order matches the JSON. Options
            // one to four are read without a length check: with fewer than four, getJSONObject
            // throws JSONException, the catch logs it, and the remaining texts stay unset.
            optionArray = new JSONArray();
            for (int i = 0; i < mData.getJSONArray("options").length(); i++) {
                optionArray.put(mData.getJSONArray("options").get(i));
            }
            // Read before the option texts, so a bad option entry further down still leaves the
            // correct index in place for grading.
            correctAnswer = mData.getInt("correctIndex");
            // Only options whose optionType is "text" (any case) get their label set; other types
            // leave the TextView as the layout defines it.
            if (optionArray.getJSONObject(0).getString("optionType").equalsIgnoreCase("text")) {
                option1.setText(optionArray.getJSONObject(0).getString("optionText"));
            }

            if (optionArray.getJSONObject(1).getString("optionType").equalsIgnoreCase("text")) {
                option2.setText(optionArray.getJSONObject(1).getString("optionText"));
            }

            if (optionArray.getJSONObject(2).getString("optionType").equalsIgnoreCase("text")) {
                option3.setText(optionArray.getJSONObject(2).getString("optionText"));
            }
            if (optionArray.getJSONObject(3).getString("optionType").equalsIgnoreCase("text")) {
                option4.setText(optionArray.getJSONObject(3).getString("optionText"));
            }
            // The fifth card is filled and later made visible only when exactly five options
            // exist; otherwise it keeps its layout visibility.
            if (optionArray.length() == 5) {
                if (optionArray.getJSONObject(4).getString("optionType").equalsIgnoreCase("text")) {
                    option5.setText(optionArray.getJSONObject(4).getString("optionText"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int selectedAnswer = 0;

        // 0 means no stored answer. Any other value is re-selected so the radio mark is restored
        // on revisit, and graded against correctIndex, which is read above.
        if(mMessageListener != null) selectedAnswer = mMessageListener.getUserAnswerForCurrentQuestion();

        // selectCard grades immediately, so on a revisit a stored answer is coloured right away
        // and the cards are locked.
        if(selectedAnswer != 0)
            selectCard(selectedAnswer);

        try {
            if (mData.getString("questionType").equalsIgnoreCase("text")) {
                questionText.setText(questionString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        option3Layout.setVisibility(View.VISIBLE);
        option4Layout.setVisibility(View.VISIBLE);
        if (optionArray.length() == 5) option5Layout.setVisibility(View.VISIBLE);
        // When the test is over, grading runs even with no selection. For example, with
        // selectedCardNumber 0 and correctAnswer 3, checkAnswer takes the incorrect branch, no
        // card turns red, and card three turns green.
        if(mMessageListener.isTestOver() ) {
            checkAnswer(0);
        }
        initializeRoughWorkButtons();
    }

    private void onSlideInvisible() {
        // Do Nothing
    }

    /**
     * Shared listener for the five option cards and the share and report buttons; the view
     * identity decides the action. Cards map to numbers 1 to 5.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if(view == option1Layout) {
                onAnswerClicked(1);
            } else if(view == option2Layout) {
                onAnswerClicked(2);
            } else if(view == option3Layout) {
                onAnswerClicked(3);
            } else if(view == option4Layout) {
                onAnswerClicked(4);
            } else if(view == option5Layout) {
                onAnswerClicked(5);
            } else if(view == shareQuestion) {
                shareQuestion();
            } else if(view == reportMistake) {
                if(mMessageListener != null) {
                    mMessageListener.reportMistake();
                }
            }
        }
    };

    /**
     * The listener is notified first so the host records the answer, and then the card is marked
     * and graded locally.
     */
    private void onAnswerClicked(int cardNumber) {
        if(mMessageListener != null) {
            mMessageListener.onAnswerClicked(cardNumber);
        }
        selectCard(cardNumber);
    }

    /**
     * Colours only the chosen card green; a selectedCardNumber of 0 colours nothing.
     */
    private void onCorrect() {
        if (selectedCardNumber == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (selectedCardNumber == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (selectedCardNumber == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (selectedCardNumber == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (selectedCardNumber == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }
    }

    /**
     * The chosen card turns red first, then the correct card turns green, so both show together.
     * For example, choosing 2 when correctAnswer is 4 gives card two red and card four green.
     */
    private void onInCorrect() {

        if (selectedCardNumber == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if (selectedCardNumber == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if (selectedCardNumber == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if (selectedCardNumber == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_red);
        } else if (selectedCardNumber == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_red);
        }

        if (correctAnswer == 1) {
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (correctAnswer == 2) {
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (correctAnswer == 3) {
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (correctAnswer == 4) {
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        } else if (correctAnswer == 5) {
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);
        }
    }


    /**
     * Clears all radio marks to unchecked grey, then marks only the chosen one white and checked
     * with the "checked" tag. Any number outside 1 to 5 leaves every mark cleared.
     */
    private void selectCard(int selectedNumber) {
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

        if (selectedNumber == 1) {
            radioButtonOption1.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption1.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption1.setTag("checked");
        } else if (selectedNumber == 2) {
            radioButtonOption2.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption2.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption2.setTag("checked");
        } else if (selectedNumber == 3) {
            radioButtonOption3.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption3.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption3.setTag("checked");
        } else if (selectedNumber == 4) {
            radioButtonOption4.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption4.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption4.setTag("checked");
        } else if (selectedNumber == 5) {
            radioButtonOption5.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption5.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption5.setTag("checked");
        }
        // Must be stored before checkAnswer, because grading compares correctAnswer with this
        // field rather than with the argument.
        selectedCardNumber = selectedNumber;
        checkAnswer(selectedNumber);
    }

    /**
     * Lets a tap on a radio icon act like a tap on its card. It acts only while mIsManualChecking
     * is false and the tapped view's tag is null or "checked".
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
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
     * Builds share text as "Question: ...", a blank line, "Options", then one numbered line per
     * option. Each option is appended in its JSON object form, so two options give "1) {...}" and
     * "2) {...}". If a JSON read fails, whatever was built so far is still passed to the listener.
     */
    private void shareQuestion() {
        String shareString = "";
        try {
            shareString = "Question: " + mData.getString("question");
            shareString += "\n\nOptions\n";
            for (int i = 0; i < mData.getJSONArray("options").length(); i++) {
                shareString += (i + 1) + ") " + mData.getJSONArray("options").get(i) + "\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(mMessageListener != null) mMessageListener.shareQuestion(shareString);
    }

    /**
     * Shuffles in place and returns the same array. Each pass swaps position i with a random j
     * from 0 to i. For example, with length 4 the first pass picks j from 0 to 3, and the final
     * pass at i 0 can only swap the first element with itself.
     */
    public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--)
        {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    @Override
    public void checkAnswer(int selectedAnswer) {
        if(!isAnswerChecked) {
            isAnswerChecked = true;
            if(correctAnswer == selectedCardNumber) {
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
    }

    /**
     * Forwards the score change to the host activity; the slide keeps no score of its own.
     */
    public void updateScoreOnCorrect() {
        mMessageListener.updateScoreOnCorrect();
    }

    public void updateScoreOnInCorrect() {
        mMessageListener.updateScoreOnInCorrect();
    }

    @Override
    public void pageScrollStateChanged() {
    }

    public boolean getVisiblity() {
        return mIsVisible;
    }


    @Override
    public void setVisibility(boolean isVisible) {
        mIsVisible = isVisible;
        if(mIsVisible) {
            onSlideVisible();
        } else {
            onSlideInvisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the slide layout without attaching it, as a fragment's onCreateView must, since
        // the container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_slide, container, false);

        try {
            // A failed cast is swallowed, so an activity without SlideMessageListener leaves
            // mMessageListener null, and the null-checked calls then do nothing.
            mMessageListener = (SlideMessageListener) getActivity();
        } catch (ClassCastException e) {
        }

        // Handle Saved Instance State
        if(savedInstanceState != null) {
            onRestoreSavedInstanceState();
        }

        final Bundle args = getArguments();
        // Position and question data are read only when "testData" is present; a JSON parse
        // failure is logged and leaves mData unset.
        if(args != null && args.containsKey("testData")) {
            mSlidePosition = args.getInt("position");
            try {
                mData = new JSONObject(args.getString("testData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        EPUtility.showLogs("mData:" + mData.toString());

        questionText = rootView.findViewById(R.id.questionText);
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
        shareQuestion = rootView.findViewById(R.id.shareQuestion);
        reportMistake = rootView.findViewById(R.id.reportMistake);

        roughWorkLayout = rootView.findViewById(R.id.roughWorkLayout);
        drawView = rootView.findViewById(R.id.drawing);
        //get the palette and first color button
        colorPlate = rootView.findViewById(R.id.colorPlate);
        colorPlate.setVisibility(View.GONE);
        LinearLayout paintLayout = rootView.findViewById(R.id.paint_colors);
        // The first child of the paint row is taken as the starting colour and drawn pressed, so
        // paintClicked has a current button to swap from.
        currPaint = (ImageButton) paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
        // Brush sizes come from integer resources and are kept as floats for the drawing view.
        // Medium is the starting size, and the last brush size is only set once the user picks a
        // size.
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);
        drawView.setBrushSize(mediumBrush);
        drawBtn = rootView.findViewById(R.id.draw_btn);
        eraseBtn = rootView.findViewById(R.id.erase_btn);
        eraseAll = rootView.findViewById(R.id.erase_all_btn);
        colorChoose = rootView.findViewById(R.id.colorChoose);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tells the host which slide position has finished creating its view; mSlidePosition keeps
        // its default 0 when no arguments were given.
        if(mMessageListener != null) mMessageListener.onViewCreated(mSlidePosition);
    }
}
