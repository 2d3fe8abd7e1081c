/*
 * Shows one multiple-choice question with four or five options, read from a JSON object in the
 * fragment arguments, along with a drawing pad for rough work. onCreateView parses the arguments
 * and binds the views, and setVisibility(true) then fills in the texts, wires the click listeners
 * and restores any answer the host activity reports for this question. Tapping an option goes
 * through onAnswerClicked to the host and then to selectCard, which marks the radio icon and calls
 * checkAnswer. checkAnswer grades only once: it colours the options and disables the rows. The
 * host activity, when it implements SlideMessageListener, receives answers, share text, mistake
 * reports and score updates.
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

public class Slide1 extends CommonSlide {

    /**
     * Radio icons for the five options; selectCard gives the chosen one the tag "checked".
     */
    private ImageView radioButtonOption1, radioButtonOption2, radioButtonOption3, radioButtonOption4, radioButtonOption5;

    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout;
    private TextView option1, option2, option3, option4, option5, questionText;
    private LinearLayout shareQuestion, reportMistake;

    private RelativeLayout roughWorkLayout;
    public LinearLayout colorPlate;
    private ImageButton currPaint, eraseBtn, colorChoose, drawBtn;
    private float smallBrush, mediumBrush, largeBrush;
    private DrawingView drawView;
    private Button eraseAll;
    /**
     * correctAnswer is the 1-based option index read from the JSON key "answer"; mSlidePosition
     * comes from the "position" argument.
     */
    private int mSlidePosition, correctAnswer = 0;
    /**
     * 0 means no option has been chosen, and 1 to 5 name an option row; checkAnswer compares this
     * value with correctAnswer.
     */
    public int selectedCardNumber = 0;
    private JSONObject mData;
    private String questionString;
    private JSONArray optionArray;
    private SlideMessageListener mMessageListener;
    /**
     * isAnswerChecked latches after the first grading, so later checkAnswer calls do nothing.
     * mIsManualChecking is set by selectCard and stops the radio-icon listener from acting again.
     */
    private boolean mIsVisible, isAnswerChecked = false, isTestOver = false, mIsManualChecking;

    /**
     * Maps a tap on an option row to its 1-based number for onAnswerClicked, and routes the share
     * and report rows to their handlers.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == option1Layout) {
                onAnswerClicked(1);
            } else if (v == option2Layout) {
                onAnswerClicked(2);
            } else if (v == option3Layout) {
                onAnswerClicked(3);
            } else if (v == option4Layout) {
                onAnswerClicked(4);
            } else if (v == option5Layout) {
                onAnswerClicked(5);
            } else if (v == shareQuestion) {
                shareQuestion();
            } else if (v == reportMistake) {
                // With no listener (the activity does not implement SlideMessageListener), a
                // report tap has no effect.
                if (mMessageListener != null) {
                    mMessageListener.reportMistake();
                }
            }
        }
    };

    /**
     * Handles taps on the radio icons themselves rather than on the rows, using the same 1-based
     * numbering.
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Once selectCard has run, this flag is true and icon taps are ignored; row taps still
            // get through until checkAnswer disables the rows.
            if (!mIsManualChecking) {
                if (v.getTag() == null || v.getTag().toString().equalsIgnoreCase("checked")) {
                    if (v == radioButtonOption1) {
                        onAnswerClicked(1);
                    } else if (v == radioButtonOption2) {
                        onAnswerClicked(2);
                    } else if (v == radioButtonOption3) {
                        onAnswerClicked(3);
                    } else if (v == radioButtonOption4) {
                        onAnswerClicked(4);
                    } else if (v == radioButtonOption5) {
                        onAnswerClicked(5);
                    }
                }

            }
        }


    };

    /**
     * Registers the handlers for the draw, erase, clear and colour buttons of the rough-work pad;
     * onSlideVisible calls it on each showing, and each setOnClickListener replaces the previous
     * handler.
     */
    private void initializeRoughWorkButtons() {

        // The draw dialog sets both the current and the last brush size, so paintClicked can
        // return to this size after the eraser was used.
        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle("Brush size:");
                dialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = dialog.findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(false);
                        drawView.setBrushSize(smallBrush);
                        drawView.setLastBrushSize(smallBrush);
                        dialog.dismiss();
                    }
                });
                ImageButton mediumBtn = dialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(false);
                        drawView.setBrushSize(mediumBrush);
                        drawView.setLastBrushSize(mediumBrush);
                        dialog.dismiss();
                    }
                });
                ImageButton largeBtn = dialog.findViewById(R.id.large_brush);
                largeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(false);
                        drawView.setBrushSize(largeBrush);
                        drawView.setLastBrushSize(largeBrush);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // The eraser dialog changes only the current size, which leaves the last brush size
        // holding the drawing size for paintClicked to restore.
        eraseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getActivity());
                dialog.setTitle("Eraser size:");
                dialog.setContentView(R.layout.brush_chooser);
                ImageButton smallBtn = dialog.findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(true);
                        drawView.setBrushSize(smallBrush);
                        dialog.dismiss();
                    }
                });
                ImageButton mediumBtn = dialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(true);
                        drawView.setBrushSize(mediumBrush);
                        dialog.dismiss();
                    }
                });
                ImageButton largeBtn = dialog.findViewById(R.id.large_brush);
                largeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(true);
                        drawView.setBrushSize(largeBrush);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        eraseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawView.startNew();
            }
        });
        colorChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The palette toggles here, and paintClicked hides it again after a colour is
                // picked.
                if (colorPlate.getVisibility() == LinearLayout.GONE) {
                    colorPlate.setVisibility(LinearLayout.VISIBLE);
                } else
                    colorPlate.setVisibility(LinearLayout.GONE);
            }
        });
    }


    /**
     * Reports the choice to the host first, then marks and grades it. onSlideVisible calls
     * selectCard directly, so a restored answer is not reported to the host a second time.
     */
    private void onAnswerClicked(int cardNumber) {

        if (mMessageListener != null)
            mMessageListener.onAnswerClicked(cardNumber);

        selectCard(cardNumber);
    }


    /**
     * Resets all five icons to unchecked grey, then marks the chosen one with a white checked icon
     * and the "checked" tag. A number outside 1 to 5 leaves every icon unchecked but is still
     * stored and graded.
     */
    private void selectCard(int cardNumber) {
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

        if (cardNumber == 1) {
            radioButtonOption1
                    .setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption1.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption1.setTag("checked");
        } else if (cardNumber == 2) {
            radioButtonOption2
                    .setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption2.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption2.setTag("checked");
        } else if (cardNumber == 3) {
            radioButtonOption3
                    .setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption3.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption3.setTag("checked");
        } else if (cardNumber == 4) {
            radioButtonOption4
                    .setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption4.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption4.setTag("checked");
        } else if (cardNumber == 5) {
            radioButtonOption5
                    .setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption5.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption5.setTag("checked");
        }

        // Stored before grading because checkAnswer reads this field, not its argument.
        selectedCardNumber = cardNumber;
        checkAnswer(cardNumber);
    }

    /**
     * Builds plain share text. With task "Pick one" and var ["a","b"], the result is "Question:
     * Pick one\n\nOptions\n1) a\n2) b\n". On a JSONException, whatever text was built so far,
     * possibly empty, is still handed to the listener.
     */
    private void shareQuestion() {

        String shareString = "";
        try {
            shareString = "Question: " + mData.getString("task");
            shareString = shareString + "\n\nOptions\n";
            for (int i = 0; i < mData.getJSONArray("var").length(); i++) {
                shareString = shareString + (i + 1) + ") " + mData.getJSONArray("var").get(i) + "\n";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (mMessageListener != null) {
            mMessageListener.shareQuestion(shareString);
        }
    }

    /**
     * Returns the flag last stored by setVisibility.
     */
    public boolean getVisiblity() {
        return mIsVisible;
    }

    /**
     * Stores the flag and routes to onSlideVisible or onSlideInvisible; all of the slide's setup
     * happens on the visible path.
     */
    @Override
    public void setVisibility(boolean isVisible) {

        mIsVisible = isVisible;

        if (isVisible) {
            onSlideVisible();
        } else {
            onSlideInvisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onRestoreSavedInstanceState() {
    }

    /**
     * Runs every time the slide becomes visible. It re-binds the listeners, resets the radio icons
     * to unchecked grey and reloads the question, options and answer from mData.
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
            questionString = mData.getString("task");
            // A fresh array on each showing keeps repeated visits from appending the options
            // twice.
            optionArray = new JSONArray();

            for (int i = 0; i < mData.getJSONArray("var").length(); i++)
                optionArray.put(mData.getJSONArray("var").get(i));

            // The answer must be loaded before the restore below, because selectCard grades at
            // once and would otherwise compare against the default 0.
            correctAnswer = mData.getInt("answer");
            // The first four options are set unconditionally. With fewer than four entries,
            // getString throws a JSONException, which is caught and skips the rest of this block.
            option1.setText(optionArray.getString(0));
            option2.setText(optionArray.getString(1));
            option3.setText(optionArray.getString(2));
            option4.setText(optionArray.getString(3));

            // The fifth text is filled only when there are exactly five options.
            if (optionArray.length() == 5)
                option5.setText(optionArray.getString(4));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 0 stands for no stored answer, the same meaning as selectedCardNumber's default.
        int userAnswerMarked = 0;
        if (mMessageListener != null) {
            userAnswerMarked = mMessageListener.getUserAnswerForCurrentQuestion();

        }

        if (userAnswerMarked != 0) {
            selectCard(userAnswerMarked);
        }

        questionText.setText(questionString);

        option1Layout.setVisibility(LinearLayout.VISIBLE);
        option2Layout.setVisibility(LinearLayout.VISIBLE);
        option3Layout.setVisibility(LinearLayout.VISIBLE);
        option4Layout.setVisibility(LinearLayout.VISIBLE);

        // The fifth row is made visible only for five options; otherwise it keeps whatever
        // visibility the layout gave it.
        if (optionArray.length() == 5) {
            option5Layout.setVisibility(LinearLayout.VISIBLE);
        }

        // When the test is over, the question is graded with the current selection. If it was
        // already graded, checkAnswer does nothing. With nothing selected, selectedCardNumber is
        // 0, so unless the answer is 0 the correct row is shown green and no row red.
        if (mMessageListener.isTestOver()) {
            checkAnswer(0);
        }
        initializeRoughWorkButtons();
    }

    /**
     * Grades at most once per slide, comparing the stored selectedCardNumber with correctAnswer;
     * the argument is not read. For example, with answer 3 and option 2 selected, onInCorrect
     * turns row 2 red and row 3 green.
     */
    @Override
    public void checkAnswer(int cardNumber) {
        if (!isAnswerChecked) {
            isAnswerChecked = true;
            if (correctAnswer == selectedCardNumber) {
                onCorrect();
            } else {
                onInCorrect();
            }
            // Disabled rows no longer receive taps, so the graded choice cannot be changed through
            // them.
            option1Layout.setEnabled(false);
            option2Layout.setEnabled(false);
            option3Layout.setEnabled(false);
            option4Layout.setEnabled(false);
            option5Layout.setEnabled(false);
        }
    }

    /**
     * Only the selected row turns green; the other rows keep their backgrounds.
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
     * The selected row is painted red first and the correct row green after, so each shows its own
     * colour when they differ.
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

    private void onSlideInvisible() {
    }

    /**
     * Tells the host which position this slide's view belongs to.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (mMessageListener != null)
            mMessageListener.onViewCreated(mSlidePosition);
    }

    @Override
    public void pageScrollStateChanged() {

    }

    /**
     * Inflates the slide, connects to the host activity, parses the question arguments and looks
     * up every view the other methods use. The question texts are only filled later, in
     * onSlideVisible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_slide, container,
                false);

        try {
            // If the activity does not implement the interface, the ClassCastException is
            // swallowed and mMessageListener stays null.
            mMessageListener = (SlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            // Activity doesn't implement SlideMessageListener. No callbacks
            // needed.
        }

        if (savedInstanceState != null) {
            onRestoreSavedInstanceState();
        }

        Bundle args = getArguments();
        // Both "position" and "testData" are read only when "testData" is present. A parse failure
        // leaves mData unset.
        if (args != null && args.containsKey("testData")) {
            mSlidePosition = args.getInt("position");
            try {
                mData = new JSONObject(args.getString("testData"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        questionText = rootView.findViewById(R.id.questionText);
        option1Layout = rootView.findViewById(R.id.option1Layout);
        option2Layout = rootView.findViewById(R.id.option2Layout);
        option3Layout = rootView.findViewById(R.id.option3Layout);
        option4Layout = rootView.findViewById(R.id.option4Layout);
        option5Layout = rootView.findViewById(R.id.option5Layout);

        radioButtonOption1 = rootView
                .findViewById(R.id.radioButtonOption1);
        radioButtonOption2 = rootView
                .findViewById(R.id.radioButtonOption2);
        radioButtonOption3 = rootView
                .findViewById(R.id.radioButtonOption3);
        radioButtonOption4 = rootView
                .findViewById(R.id.radioButtonOption4);
        radioButtonOption5 = rootView
                .findViewById(R.id.radioButtonOption5);
        option1 = rootView.findViewById(R.id.option1);
        option2 = rootView.findViewById(R.id.option2);
        option3 = rootView.findViewById(R.id.option3);
        option4 = rootView.findViewById(R.id.option4);
        option5 = rootView.findViewById(R.id.option5);
        shareQuestion = rootView.findViewById(R.id.shareQuestion);
        reportMistake = rootView.findViewById(R.id.reportMistake);
        roughWorkLayout = rootView.findViewById(R.id.roughWorkLayout);
        drawView = rootView.findViewById(R.id.drawing);
        colorPlate = rootView.findViewById(R.id.colorPlate);
        // The palette stays hidden until the colour button is pressed.
        colorPlate.setVisibility(View.GONE);
        //get the palette and first color button
        LinearLayout paintLayout = rootView.findViewById(R.id.paint_colors);
        // The first child of paint_colors starts as the selected swatch; paintClicked moves this
        // highlight.
        currPaint = (ImageButton) paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        //sizes from integer resources
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);
        // The medium size is the starting brush.
        drawView.setBrushSize(mediumBrush);
        eraseBtn = rootView.findViewById(R.id.erase_btn);
        colorChoose = rootView.findViewById(R.id.colorChoose);
        drawBtn = rootView.findViewById(R.id.draw_btn);
        eraseAll = rootView.findViewById(R.id.erase_all_btn);
        return rootView;
    }

    /**
     * Shuffles the given array in place and returns the same instance. For a 3-element array, i=2
     * swaps index 2 with a random index from 0 to 2, i=1 swaps index 1 with index 0 or 1, and i=0
     * swaps index 0 with itself.
     */
    public static JSONArray shuffleJsonArray(JSONArray array)
            throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    /**
     * Leaves eraser mode and restores the last drawing size. When a different swatch is tapped,
     * its tag string is passed to drawView.setColor, the pressed drawable moves from the old
     * swatch to the new one, and currPaint records it. The palette closes in both cases.
     */
    @Override
    public void paintClicked(int index, View view) {
        //use chosen color
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());

        if (view != currPaint) {
            //update color
            ImageButton imgView = (ImageButton) view;
            String color = view.getTag().toString();
            drawView.setColor(color);

            imgView.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));
            currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint));
            currPaint = (ImageButton) view;

        }
        colorPlate.setVisibility(View.GONE);
    }

    /**
     * Toggles the rough-work pad. The position argument is not read.
     */
    @Override
    public void toggleRoughWork(int position) {
        if (roughWorkLayout.getVisibility() == View.VISIBLE) {
            roughWorkLayout.setVisibility(View.GONE);

        } else {
            roughWorkLayout.setVisibility(View.VISIBLE);

        }
    }


    /**
     * Both score methods forward straight to the host listener.
     */
    public void updateScoreOnCorrect() {
        mMessageListener.updateScoreOnCorrect();
    }

    public void updateScoreOnInCorrect() {
        mMessageListener.updateScoreOnInCorrect();
    }
}
