/*
 * Shows one multiple-choice question as a fragment page, built from a JSON object passed in the
 * arguments under "testData", with four or five options that are each text or an image loaded
 * through Glide. onCreateView must run first: it parses the data, finds the host activity's
 * SlideMessageListener and binds every view, but fills nothing in. setVisibility(true) then fills
 * the question and options, wires the listeners and restores the answer the listener remembers.
 * Tapping an option card or its radio icon goes through onAnswerClicked, which tells the listener
 * and highlights the card. checkAnswer colours the cards green or red, shows the explanation and
 * locks input. A rough-work drawing pad, with brush and eraser size dialogs and a colour palette,
 * shares the page.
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

import com.bumptech.glide.Glide;
import com.learn.english.common.EPUtility;
import com.learn.english.common.views.DrawingView;
import com.learn.english.grammar.R;
import com.learn.english.question.slide.SlideMessageListener;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Slide extends CommonSlide {
    private LinearLayout option1Layout, option2Layout, option3Layout, option4Layout, option5Layout;
    private ImageView radioButtonOption1, radioButtonOption2, radioButtonOption3, radioButtonOption4, radioButtonOption5;
    private TextView option1,option2,option3,option4,option5,questionText;
    private ImageView explainationImage,questionImage,option1Image,option2Image,option3Image,option4Image,option5Image;
    private TextView explainationText;

    /**
     * Option number from "correctIndex". onInCorrect maps it to cards 1 to 5, so it is treated as
     * 1-based; 0 matches no card.
     */
    private int correctAnswer = 0;
    /**
     * Card chosen by the user, 1 to 5, or 0 while nothing is chosen; it is written only at the end
     * of selectCard.
     */
    public int selectedCardNumber = 0;
    private boolean isAnswerChecked = false;
    private boolean mIsVisible;
    private String questionString;
    private JSONArray optionArray;
    private JSONObject mData;
    private SlideMessageListener mMessageListener;
    /**
     * True only while selectCard runs; mCheckListener ignores clicks while it is set.
     */
    private boolean mIsManualChecking;
    /**
     * Taken from the "position" argument and reported to the listener in onViewCreated.
     */
    private int mSlidePosition;
	private boolean isTestOver = false;

    private LinearLayout explainationLayout;
    private RelativeLayout roughWorkLayout;

    private DrawingView drawView;
	public LinearLayout colorPlate;
	//current color
	private ImageButton currPaint, drawBtn, eraseBtn, colorChoose;
	private Button eraseAll;
	/**
	 * Stroke widths read from integer resources, shared by the draw and eraser size dialogs.
	 */
	private float smallBrush, mediumBrush, largeBrush;

    /**
     * Returns the flag last passed to setVisibility, not the Android view visibility.
     */
    public boolean getVisiblity(){
        return mIsVisible;
    }

    /**
     * Maps a tapped option card to its 1-based number by comparing view identity; any other view
     * is ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == option1Layout){
                onAnswerClicked(1);
            } else if (v == option2Layout){
                onAnswerClicked(2);
            } else if (v == option3Layout){
                onAnswerClicked(3);
            } else if (v == option4Layout){
                onAnswerClicked(4);
            } else if (v == option5Layout){
                onAnswerClicked(5);
            }
        }
    };

    /**
     * Same mapping for the radio icons. It acts only when a radio has no tag or its tag equals
     * "checked", ignoring case, and selectCard is what sets that tag on the chosen radio.
     */
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsManualChecking){
                return;
            }
            if (v.getTag()==null||v.getTag().toString().equalsIgnoreCase("checked")){
                if (v == radioButtonOption1){
                    onAnswerClicked(1);
                } else if (v == radioButtonOption2){
                    onAnswerClicked(2);
                } else if (v == radioButtonOption3){
                    onAnswerClicked(3);
                } else if (v == radioButtonOption4){
                    onAnswerClicked(4);
                } else if (v == radioButtonOption5){
                    onAnswerClicked(5);
                }
            }

        }
    };

    /**
     * Notifies the listener before updating the highlight, so the host records the answer first. A
     * null listener only skips the notification.
     */
    private void onAnswerClicked(int cardNumber) {
        if (mMessageListener != null) {
            mMessageListener.onAnswerClicked(cardNumber);
        }
        selectCard(cardNumber);
    }

    /**
     * Rebuilds the whole page each time it becomes visible, so a revisited slide starts from
     * unchecked grey radios and then reapplies the stored answer. The data needs at least four
     * options: getJSONObject(3) on a shorter array throws JSONException, which is caught, and the
     * remaining options stay unfilled.
     */
    private void onSlideVisible() {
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

        // A stored answer of 0 means the user has not answered this question, so no card is
        // selected.
        int userAnswer = 0;
        if (mMessageListener != null) {
            userAnswer = mMessageListener.getUserAnswerForCurrentQuestion();
        }
        if (userAnswer != 0)
            selectCard(userAnswer);


        try {
            questionString = mData.getString("question");
            // Options are copied one by one into a fresh array, so optionArray never shares an
            // instance with mData.
            optionArray = new JSONArray();

                for (int i=0;i<mData.getJSONArray("options").length();i++){
                    optionArray.put(mData.getJSONArray("options").get(i));
                }
                correctAnswer = mData.getInt("correctIndex");

            // An "optionType" of "text", in any case, puts "optionText" in the label. Any other
            // type treats "optionText" as an image source for Glide and hides the label.
            if (optionArray.getJSONObject(0).getString("optionType").equalsIgnoreCase("text")){
                option1.setText(optionArray.getJSONObject(0).getString("optionText"));
            } else {
                option1.setVisibility(View.GONE);
                option1Image.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(optionArray.getJSONObject(0).getString("optionText")).into(option1Image);
            }


            if (optionArray.getJSONObject(1).getString("optionType").equalsIgnoreCase("text")){
                option2.setText(optionArray.getJSONObject(1).getString("optionText"));
            } else {
                option2.setVisibility(View.GONE);
                option2Image.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(optionArray.getJSONObject(1).getString("optionText")).into(option2Image);
            }

            if (optionArray.getJSONObject(2).getString("optionType").equalsIgnoreCase("text")){
                option3.setText(optionArray.getJSONObject(2).getString("optionText"));
            } else {
                option3.setVisibility(View.GONE);
                option3Image.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(optionArray.getJSONObject(2).getString("optionText")).into(option3Image);
            }

            if (optionArray.getJSONObject(3).getString("optionType").equalsIgnoreCase("text")){
                option4.setText(optionArray.getJSONObject(3).getString("optionText"));
            } else {
                option4.setVisibility(View.GONE);
                option4Image.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(optionArray.getJSONObject(3).getString("optionText")).into(option4Image);
            }

            // Fifth option only when the question has five options
            if (optionArray.length() == 5){
                if (optionArray.getJSONObject(4).getString("optionType").equalsIgnoreCase("text")){
                    option5.setText(optionArray.getJSONObject(4).getString("optionText"));
                } else {
                    option5.setVisibility(View.GONE);
                    option5Image.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(optionArray.getJSONObject(4).getString("optionText")).into(option5Image);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        try{
            // The same text-or-image rule applies to the question, with "questionType" choosing
            // and "question" holding either the text or the image source.
            if (mData.getString("questionType").equalsIgnoreCase("text")){
                questionText.setText(questionString);
            } else {
                questionText.setVisibility(View.GONE);
                questionImage.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(questionString).into(questionImage);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Cards one to four are always shown. The fifth is shown only when the array has exactly
        // five entries, matching the fill step above.
        option1Layout.setVisibility(View.VISIBLE);
        option2Layout.setVisibility(View.VISIBLE);
        option3Layout.setVisibility(View.VISIBLE);
        option4Layout.setVisibility(View.VISIBLE);
        if (optionArray.length() == 5){
            option5Layout.setVisibility(View.VISIBLE);

        }
		
		
		// Once the listener reports the test as over, the result is shown at once and input is
		// locked. This call assumes the host activity implements SlideMessageListener.
		if (mMessageListener.isTestOver()) {
            checkAnswer(0);
        }

		
		//setting up roughnoting button containers on visible
		initializeRoughWorkButtons();
    }

	/**
	 * Called by the host to signal page visibility. True triggers the full fill in onSlideVisible;
	 * false currently does nothing.
	 */
	@Override
	public void setVisibility(boolean isVisible) {
		mIsVisible = isVisible;
        if (isVisible)
            onSlideVisible();
        else onSlideInvisible();
	}

	/**
	 * Only parses arguments and binds views. Content is filled later by setVisibility(true), which
	 * requires "testData" to have parsed into mData here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_test_series_slide, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSlidePosition = bundle.getInt("position");
            if (bundle.containsKey("testData")){
                try {
                    // On a parse error mData stays null; the error is only printed.
                    mData = new JSONObject(bundle.getString("testData"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // A host that does not implement SlideMessageListener leaves mMessageListener null,
            // and the cast failure is swallowed.
            mMessageListener = (SlideMessageListener) getActivity();
        } catch (ClassCastException e) {
            // host activity does not listen for slide messages
        }

        if (savedInstanceState != null) {
            onRestoreSavedInstanceState();
        }

        questionText = view.findViewById(R.id.questionText);
        questionImage = view.findViewById(R.id.questionImage);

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
        option1Image = view.findViewById(R.id.option1Image);
        option2 = view.findViewById(R.id.option2);
        option2Image = view.findViewById(R.id.option2Image);
        option3 = view.findViewById(R.id.option3);
        option3Image = view.findViewById(R.id.option3Image);
        option4 = view.findViewById(R.id.option4);
        option4Image = view.findViewById(R.id.option4Image);
        option5 = view.findViewById(R.id.option5);
        option5Image = view.findViewById(R.id.option5Image);


        explainationLayout = view.findViewById(R.id.explainationLayout);
        explainationText = view.findViewById(R.id.explainationText);
        explainationImage = view.findViewById(R.id.explainationImage);

        /*------------ROUGH WORK---------*/
        roughWorkLayout = view.findViewById(R.id.roughWorkLayout);
        drawView = view.findViewById(R.id.drawing);
        //get the palette and first color button
        colorPlate = view.findViewById(R.id.colorPlate);

        // The palette starts hidden; colorChoose toggles it.
        colorPlate.setVisibility(View.GONE);
        LinearLayout paintLayout = view.findViewById(R.id.paint_colors);
        // The first swatch in paint_colors is the initial current paint and is drawn as pressed.
        // paintClicked compares later taps against it.
        currPaint = (ImageButton) paintLayout.getChildAt(0);
        currPaint.setImageDrawable(getResources().getDrawable(R.drawable.paint_pressed));

        // Integer resources are widened to float, because DrawingView takes float brush sizes.
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);

        //set initial size
        drawView.setBrushSize(mediumBrush);

        eraseBtn = view.findViewById(R.id.erase_btn);
        colorChoose = view.findViewById(R.id.colorChoose);
        drawBtn = view.findViewById(R.id.draw_btn);
        eraseAll = view.findViewById(R.id.erase_all_btn);

		/*----------ROUGH WORK ENDS--------*/

		return view;
	}


    private void onSlideInvisible() {
    }

    /**
     * Only the selected card turns green. With selectedCardNumber 0 nothing changes.
     */
    private void onCorrect() {
        //show green layout here
        if (selectedCardNumber == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (selectedCardNumber == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (selectedCardNumber == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (selectedCardNumber == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (selectedCardNumber == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);

    }

    /**
     * Paints the chosen card red and then the correct card green. For example, a choice of 2 with
     * correctIndex 4 gives card 2 red and card 4 green. With no choice (0) only the correct card
     * is marked.
     */
    private void onInCorrect() {
        if (selectedCardNumber == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_red);
        else if (selectedCardNumber == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_red);
        else if (selectedCardNumber == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_red);
        else if (selectedCardNumber == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_red);
        else if (selectedCardNumber == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_red);

        if (correctAnswer == 1)
            option1Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (correctAnswer == 2)
            option2Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (correctAnswer == 3)
            option3Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (correctAnswer == 4)
            option4Layout.setBackgroundResource(R.drawable.options_layout_green);
        else if (correctAnswer == 5)
            option5Layout.setBackgroundResource(R.drawable.options_layout_green);

    }

    /**
     * The argument is not read; the comparison uses selectedCardNumber. If both values are 0, the
     * answer counts as correct, and onCorrect colours nothing.
     */
    @Override
    public void checkAnswer(int selectedOption) {
        EPUtility.showLogs("checkAnswer");
        if (correctAnswer == selectedCardNumber) {
            // Show green layout
            onCorrect();

        } else {
            // Show red layout of the selected and green layout on the correct one
            onInCorrect();
        }
        // Show explanation
        try {
            // The explanation appears only when the "explaination" key exists and is non-empty.
            // "explainationType" then chooses text or a Glide image, in the same way as options.
            if (mData.has("explaination") && !mData.getString("explaination").equalsIgnoreCase("")){
                explainationLayout.setVisibility(View.VISIBLE);
                if (mData.getString("explainationType").equalsIgnoreCase("text")){
                    explainationText.setText(mData.getString("explaination"));
                } else {
                    explainationText.setVisibility(View.GONE);
                    explainationImage.setVisibility(View.VISIBLE);
                    Glide.with(getActivity()).load(mData.getString("explaination")).into(explainationImage);
                }
            }

        } catch (JSONException e) {
			// A JSON error here is rethrown unchecked, for example when "explaination" is present
			// but "explainationType" is missing.
			throw new RuntimeException(e);
        }
        // Disable user to click on cards or radios again

        option1Layout.setEnabled(false);
        // Disabled views receive no clicks, so neither mClickListener nor mCheckListener can
        // change the answer after checking.
        option2Layout.setEnabled(false);
        option3Layout.setEnabled(false);
        option4Layout.setEnabled(false);
        option5Layout.setEnabled(false);
        radioButtonOption1.setEnabled(false);
        radioButtonOption2.setEnabled(false);
        radioButtonOption3.setEnabled(false);
        radioButtonOption4.setEnabled(false);
        radioButtonOption5.setEnabled(false);

    }

    private void onRestoreSavedInstanceState() {
    }

    /**
     * Resets all five radios and cards to the unselected look, then marks only the requested card:
     * white checked icon, "checked" tag and yellow background. A number outside 1 to 5, such as 0,
     * leaves every card reset but is still stored in selectedCardNumber.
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

        option1Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option2Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option3Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option4Layout.setBackgroundResource(R.drawable.options_layout_outline);
        option5Layout.setBackgroundResource(R.drawable.options_layout_outline);

		if (cardNumber == 1) {
            radioButtonOption1.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption1.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption1.setTag("checked");
			option1Layout.setBackgroundResource(R.drawable.options_layout_yellow);

		} else if (cardNumber == 2) {
            radioButtonOption2.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption2.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption2.setTag("checked");

			option2Layout.setBackgroundResource(R.drawable.options_layout_yellow);

		} else if (cardNumber == 3) {
            radioButtonOption3.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption3.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption3.setTag("checked");

            option3Layout.setBackgroundResource(R.drawable.options_layout_yellow);

		} else if (cardNumber == 4) {
			radioButtonOption4.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption4.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption4.setTag("checked");

            option4Layout.setBackgroundResource(R.drawable.options_layout_yellow);

		} else if (cardNumber == 5) {
            radioButtonOption5.setImageResource(R.drawable.ic_radio_button_checked_black_24dp);
            radioButtonOption5.setColorFilter(getResources().getColor(R.color.white));
            radioButtonOption5.setTag("checked");

            option5Layout.setBackgroundResource(R.drawable.options_layout_yellow);

		}

		selectedCardNumber = cardNumber;
        mIsManualChecking = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

	/**
	 * In-place Fisher–Yates shuffle that returns the same array instance. For length 3, i=2 swaps
	 * slot 2 with a random slot 0 to 2, then i=1 swaps slot 1 with slot 0 or 1. At i=0, nextInt(1)
	 * is always 0, so the last pass swaps a slot with itself.
	 */
	public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
		// Implementing Fisher–Yates shuffle
		Random random = new Random();
		for (int i = array.length() - 1; i >= 0; i--)
		{
			int j = random.nextInt(i + 1);
			// Simple swap
			Object object = array.get(j);
			array.put(j, array.get(i));
			array.put(i, object);
		}
		return array;
	}

    /**
     * Forwards to the host listener without a null check, so it needs a host that implements
     * SlideMessageListener.
     */
    public void updateScoreOnCorrect() {
        mMessageListener.updateScoreOnCorrect();
    }

    public void updateScoreOnInCorrect() {
        mMessageListener.updateScoreOnInCorrect();
    }

    /**
     * Tells the host which page position now has a view, using the position read in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMessageListener != null) {
            mMessageListener.onViewCreated(mSlidePosition);
        }
    }


    @Override
    public void pageScrollStateChanged() {

    }

	/*---------ROUGH WORK FUNCTION------*/

	@Override
	public void paintClicked(int index, View view){


        //set erase false
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());

        if (view!=currPaint) {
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
     * The slidePosition argument is not read; each call simply flips the rough-work pad between
     * visible and gone.
     */
    @Override
    public void toggleRoughWork(int slidePosition) {

        if (roughWorkLayout.getVisibility() == View.VISIBLE) {
            roughWorkLayout.setVisibility(View.GONE);
        } else {
            roughWorkLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each tap on the draw or eraser button builds a new size dialog from brush_chooser. Draw
     * sizes set both the brush size and the last brush size. Eraser sizes set only the brush size,
     * so paintClicked can return to the earlier drawing width.
     */
    private void initializeRoughWorkButtons(){
        drawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //listen for clicks on the draw button
                //choose the brush size and switch back to drawing
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Brush size:");
                brushDialog.setContentView(R.layout.brush_chooser);

                final ImageButton smlBtn = brushDialog.findViewById(R.id.small_brush);
                smlBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(false);
                        drawView.setBrushSize(smallBrush);
                        drawView.setLastBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });

                final ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(false);
                        drawView.setBrushSize(mediumBrush);
                        drawView.setLastBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });

                final ImageButton lrgBtn = brushDialog.findViewById(R.id.large_brush);
                lrgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            public void onClick(View v) {
                //switch to erase - choose size
                final Dialog brushDialog = new Dialog(getActivity());
                brushDialog.setTitle("Eraser size:");
                brushDialog.setContentView(R.layout.brush_chooser);
                //listen for clicks on size buttons
                ImageButton smallBtn = brushDialog.findViewById(R.id.small_brush);
                smallBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(true);
                        drawView.setBrushSize(smallBrush);
                        brushDialog.dismiss();
                    }
                });

                ImageButton mediumBtn = brushDialog.findViewById(R.id.medium_brush);
                mediumBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawView.setErase(true);
                        drawView.setBrushSize(mediumBrush);
                        brushDialog.dismiss();
                    }
                });

                ImageButton largeBtn = brushDialog.findViewById(R.id.large_brush);
                largeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
            public void onClick(View v) {
                // Clears the whole drawing through DrawingView.startNew, whichever mode is active.
                drawView.startNew();
            }
        });


        colorChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //show color palette

                if (colorPlate.getVisibility() == View.GONE) {
                    colorPlate.setVisibility(View.VISIBLE);
                } else {
                    colorPlate.setVisibility(View.GONE);
                }


            }
        });

    }
	/*---------X--ROUGH WORK FUNCTION---X---*/

}
