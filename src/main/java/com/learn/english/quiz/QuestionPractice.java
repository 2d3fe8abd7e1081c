/*
 * Runs one practice quiz. onCreate reads a JSON test from the launching intent's "content" extra,
 * loadData copies its "questions" into mPracticeData, and a SlidesManager pages through them
 * inside a SlideViewer. The activity moves between stacked layouts (start, test, review grid, end,
 * and the back, share and report popups) by toggling visibility and running slide animations.
 * Answers picked on slides come back through SlideMessageListener callbacks into usersAnswerArray,
 * keyed by zero-based index, while currentQuestionNumber is one-based. testOver scores those
 * answers against each question's "correctIndex" and stores the score in preferences under the
 * test's docId, which loadData shows on the next visit.
 */
package com.learn.english.quiz;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.learn.english.database.DatabaseHelper;
import com.learn.english.grammar.R;
import com.learn.english.question.slide.SlideMessageListener;
import com.learn.english.question.slide.SlideViewer;
import com.learn.english.question.slide.SlidesManager;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionPractice extends FragmentActivity implements SlideMessageListener {

	/**
	 * Questions of the current test in display order; element i is question number i+1 and matches
	 * key i in usersAnswerArray and view i in reviewButtonArray.
	 */
	private ArrayList<JSONObject> mPracticeData;
	public DatabaseHelper databaseHelper;
	private Button startTestButton;
	private SlideViewer mSlideViewer;
	private Button prevQuestion;
	private TextView currentQuestionDisplay;
	private Button nextQuestion;
	private RelativeLayout testScreen;
	private RelativeLayout startScreen;
	private Button reviewAllQuestions;
	private Button checkQuestion;
	private Button testOverButton1;
	private String fileName = "";
	/**
	 * The test's "docId", used as the key for this test's score inside the QUESTION_COMPLETED_DATA
	 * preference object.
	 */
	private String mTestNumber = "";
	private TextView titleText;

	/**
	 * Replaced in onCreate by the parsed "content" extra before loadData reads its "questions"
	 * array.
	 */
	private JSONObject testContent = new JSONObject();
	private SlidesManager mSlideManager;
	/**
	 * Maps a zero-based question index to the answer value reported by onAnswerClicked; an absent
	 * key reads as 0, which the review colouring and testOver both treat as unanswered.
	 */
	private SparseIntArray usersAnswerArray;
	private TextView startScreenScoreView;
	private Button playAgainButton;
	private Button reviewAgainButton;
	private TextView correctAnswers;
	private TextView inCorrectAnswers;
	private TextView notAnswered;
	private TextView endScreenScoreView;
	private TextView endScreenRankView;
	private TextView endScreenTotalRankView;
	private TextView endScreenBestScoreView;
	/**
	 * Counters bumped by the updateScoreOnCorrect and updateScoreOnInCorrect callbacks from
	 * slides.
	 */
	private int scoreWon = 0;
	private int scoreLoss = 0;
	/**
	 * Set by testOver and reported to slides through isTestOver(); nothing here clears it, and a
	 * retry starts a fresh activity instead.
	 */
	private boolean isTestOver = false;
	private RelativeLayout reviewScreen;
	private FlowLayout reviewFlowLayout;
	/**
	 * One inflated button view per question, filled by createReviewScreen and recoloured by
	 * showReviewScreen, in the same order as mPracticeData.
	 */
	private ArrayList<View> reviewButtonArray;
	private Button backToTest;
	private RelativeLayout endScreen;
	private Button roughWorkButton;
	/**
	 * 0 while the rough-work button shows its off background and 1 while it shows the on
	 * background; it flips on every toggle together with the slide manager's state.
	 */
	private int roughWorkButtonBGColorFlag = 0;
	private RelativeLayout backPopupScreen;
	private Button backScreenPlayButton;
	private Button playNextButton;
	private Button backScreenRestartButton;
	private Button backScreenSubmitButton;
	private Button backScreenLevelEndButton;
	private RelativeLayout shareViaIntentScreen;
	private Button othersShare;
	private TextView cancelShareQuestion;
	private Button whatsappShare;
	private Button facebookShare;
	/**
	 * Text sent by the share buttons; starts as a promo line with the store link and is replaced
	 * by whatever a slide passes to shareQuestion.
	 */
	private String shareQuestionData;
	private RelativeLayout reportMistakeScreen;
	private EditText reportMistakeEditBox;
	private Button submitReportMistake;
	private Button cancelReportMistake;
	private LinearLayout reportMistakeChild1;
	private LinearLayout reportMistakeChild2;
	private Button closeReportMistake;
	private Bundle bundle;
	private boolean ispracticeAgain;
	private JSONObject scoreDetails;
	/**
	 * Screen height in dp, measured in onCreate; startTest and testOver multiply it by the density
	 * to get pixels again and then by 1.3 so the sliding screen travels past the edge.
	 */
	private float dpHeight_global = 0;
	private float density_global = 0;
	private float dpWidth_global = 0;
	/**
	 * One-based number of the question on view; showQuestion only accepts values from 1 to the
	 * question count.
	 */
	private int currentQuestionNumber = 1;
	private int totalTestTime = 7200000;
	private String category_id = "";
	/**
	 * Stored score for this test, 0 when none exists; 0 also hides the previous-score line on the
	 * start screen.
	 */
	private int prevScore = 0;
	private boolean isTestTaken = false;
	public EPAdUtility adUtility;



	 /**
	  * Fills mPracticeData from testContent's "questions" array, sizes the answer map, and writes
	  * the start screen's score text. It must run after onCreate has parsed testContent and found
	  * startScreenScoreView. Any exception is printed and stops the remaining steps, leaving the
	  * list with whatever items were added before it.
	  */
	 public void loadData() {
		 mPracticeData = new ArrayList<>();
		 try {
			 JSONArray sampleQuestions = new JSONArray(" [\n" +
					 "     {\n" +
					 "        \"task\": \"Choose the sentence with the right word order\",\n" +
					 "        \"var\": [\n" +
					 "          \"Tom a lot of people invited.\",\n" +
					 "          \"A lot of people Tom invited.\",\n" +
					 "          \"Tom invited a lot of people.\",\n" +
					 "          \"Tom invited of people a lot.\"\n" +
					 "        ],\n" +
					 "        \"exp\": \"We usually use a certain word order: Subject - Predicate - Object. In this sentence 'Tom' is a subject, 'invited' is a predicate and 'a lot of people' is an object.\",\n" +
					 "        \"answer\": 3\n" +
					 "      },\n" +
					 "   {\n" +
					 "        \"task\": \"Have you got _ pen?\",\n" +
					 "        \"var\": [ \"?\", \"a\", \"an\", \"the\" ],\n" +
					 "        \"exp\": \"We use the article 'a' with singular countable nouns when we talk about them in general.\",\n" +
					 "        \"answer\": 2\n" +
					 "    }, \n" +
					 "   {\n" +
					 "        \"task\": \"Tom _______ (to read) a newspaper now.\",\n" +
					 "        \"var\": [ \"reads\", \"is reading\", \"read\", \"has read\" ],\n" +
					 "        \"exp\": \"The adverb 'now' means that the action is taking place at the moment of speaking. In this case we should use the Present Continuous Tense: are/is/are + Verb-ing.\",\n" +
					 "        \"answer\": 2\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"The Romans _______ (to come) to Britain in 54 BC.\",\n" +
					 "        \"var\": [ \"came\", \"were coming\", \"comed\", \"had come\" ],\n" +
					 "        \"exp\": \"If an action happened at a definite time in the past we use the Past Simple Tense. If there is a regular verb in a sentence we add '-ed'. Irregular verbs should be memorized. Here: COME-CAME-COME\",\n" +
					 "        \"answer\": 1\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"Bill __________ (to go) to the club with friends tomorrow. He has got an appointment with them.\",\n" +
					 "        \"var\": [ \"is going\", \"will have gone\", \"will go\", \"goes\" ],\n" +
					 "        \"exp\": \"We use ?I am doing? (present continuous) when we say what we have arranged to do. While ?I am going to do something? means ?I've decided to do it, but perhaps not arranged to do it.\",\n" +
					 "        \"answer\": 1\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"Tom, look! The mail ______________ (to deliver).\",\n" +
					 "        \"var\": [ \"is delivered\", \"delivers\", \"delivered\", \"is delivering\" ],\n" +
					 "        \"exp\": \"Sometimes we don't know who carries out the action and also it can be obvious or unimportant to us. In this case we use the Passive Voice.\",\n" +
					 "        \"answer\": 1\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"My brother is only 6, but he _____________ already play the piano.\",\n" +
					 "        \"var\": [ \"has to\", \"must\", \"may\", \"can\" ],\n" +
					 "        \"exp\": \"The modal verb 'can' is used when we speak about someone's ability to do something.\",\n" +
					 "        \"answer\": 4\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"At first you have to _______________ (to complete a form) the application form.\",\n" +
					 "        \"var\": [ \"try on\", \"fill in\", \"come on\", \"take off\" ],\n" +
					 "        \"exp\": \"Phrasal verb 'to fill in' means 'to complete a form by providing needed information'.\",\n" +
					 "        \"answer\": 2\n" +
					 "    }, \n" +
					 " {\n" +
					 "        \"task\": \"Choose two forms of the verb 'to be' according to the order: Past Simple - Past Participle\",\n" +
					 "        \"var\": [ \"was/were - been\", \"was - was\", \"been - been\", \"been - was\" ],\n" +
					 "        \"exp\": \"TO BE - WAS/WERE - BEEN\",\n" +
					 "        \"answer\": 1\n" +
					 "    },\n" +
					 " {\n" +
					 "        \"task\": \"Your brother is so rude. I don't like ____ .\",\n" +
					 "        \"var\": [ \"him\", \"he\", \"his\", \"himself\" ],\n" +
					 "        \"exp\": \"If a pronoun is an object we use its object form: He - Him\",\n" +
					 "        \"answer\": 1\n" +
					 "    }\n" +
					 "]");

			 // Items are added in their stored order, which fixes the question numbering and the
			 // review grid order.
			 for (int i = 0; i < testContent.getJSONArray("questions").length(); i++) {
				 JSONObject item = testContent.getJSONArray("questions").getJSONObject(i);
				 mPracticeData.add(item);
			 }

			 // Creating array of will store users answers, initial value 0
			 usersAnswerArray = new SparseIntArray(mPracticeData.size());

			 // Fetching previous test score for this test category
			 JSONObject completedQuestions = new JSONObject(EPPreferences.get(this, "QUESTION_COMPLETED_DATA", "{}"));
			 // The score is stored as a number; getString returns it as text and parseInt turns it
			 // back, e.g. a stored 7 becomes prevScore 7.
			 if (completedQuestions.has(mTestNumber)) {
				 prevScore = Integer.parseInt(completedQuestions.getString(mTestNumber));
			 }

			 // Creating message for two score lables
			 String prevScoreStr = String.format(Locale.US, getResources().getString(R.string.previous_score), prevScore);
			 // Example: with 10 questions and a stored score of 7, the first line is formatted
			 // with 7 and the second with 10.
			 String canScoreStr = String.format(Locale.US, getResources().getString(R.string.can_score_max), mPracticeData.size());

			 // The previous score is only shown when there is one
			 if (prevScore == 0) {
				 startScreenScoreView.setText(canScoreStr);
			 } else {
				 startScreenScoreView.setText(prevScoreStr + "\n\n" + canScoreStr);
			 }
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	/**
	 * Shared listener for the main buttons, dispatching on view identity; runDefaults attaches it.
	 * Previous and next pass numbers that can fall out of range, e.g. previous on question 1 asks
	 * for 0, and showQuestion ignores those.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == startTestButton) {
				startTest();
			} else if (v == prevQuestion) {
				showQuestion(currentQuestionNumber - 1);
			} else if (v == nextQuestion) {
				showQuestion(currentQuestionNumber + 1);
			} else if (v == reviewAllQuestions) {
				showReviewScreen();
			} else if (v == reviewScreen) {

			} else if (v == backToTest) {
				reviewScreen.setVisibility(View.GONE);
				reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
			} else if (v == checkQuestion) {
				checkAnswer(currentQuestionNumber);
			} else if (v == testOverButton1) {
				testOver();
			} else if (v == playAgainButton) {
				startTestAgain();
			} else if (v == reviewAgainButton) {
				reviewTest();
			} else if (v == roughWorkButton) {
				toggleRoughWork();
			}
		}
	};

	/**
	 * Moves to a one-based question number, doing nothing outside 1..size. It dims previous on the
	 * first question and next on the last, highlights and pulses the review button on the last,
	 * then moves the pager and slide manager and updates the counter text.
	 */
	private void showQuestion(int questionNumber) {
		if(questionNumber > 0 && questionNumber <= mPracticeData.size()) {
			currentQuestionNumber = questionNumber;
			if (currentQuestionNumber == 1) {
				prevQuestion.setAlpha(0.2f);
			} else {
				prevQuestion.setAlpha(1f);
			}

			if (currentQuestionNumber == mPracticeData.size()) {
				nextQuestion.setAlpha(0.2f);
				reviewAllQuestions.setBackground(getResources().getDrawable(R.drawable.rounded_2dp_button_green_gradient));
				reviewAllQuestions.setTextColor(getResources().getColor(R.color.dark_blue));
				// Scales between 90% and 101% around the centre; with REVERSE mode and 10 repeats
				// it plays 11 passes of 500 ms, about 5.5 seconds, ending at the larger size
				// because of fillAfter.
				Animation anim = new ScaleAnimation(
						0.9f, 1.01f, // Start and end values for the X axis scaling
						0.9f, 1.01f, // Start and end values for the Y axis scaling
						Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
						Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling
				anim.setFillAfter(true); // Needed to keep the result of the animation
				anim.setDuration(500);
				anim.setRepeatCount(10);
				anim.setRepeatMode(Animation.REVERSE);
				reviewAllQuestions.startAnimation(anim);
			} else {
				nextQuestion.setAlpha(1f);
				try {
					// Stops the pulse when moving back from the last question; any error from this
					// is ignored.
					reviewAllQuestions.clearAnimation();
				} catch (Exception e)
				{}
			}
			// Both pager and manager take zero-based positions, so question 3 becomes item 2.
			mSlideViewer.setCurrentItem(currentQuestionNumber - 1);
			mSlideManager.setVisibleSlide(currentQuestionNumber - 1);

			// Example: question 3 of 10 fills the counter format with 3 and 10.
			currentQuestionDisplay.setText(String.format(Locale.US, getString(R.string.test_activity_current_question_text), currentQuestionNumber, mPracticeData.size()));
		}
	}

	/**
	 * Toggles the review grid. Colours are refreshed only when it opens: green for each question
	 * with a nonzero stored answer and grey otherwise, so answers given while it is open are not
	 * shown until it reopens.
	 */
	private void showReviewScreen() {
		if (reviewScreen.getVisibility() == View.GONE) {
			reviewScreen.setVisibility(View.VISIBLE);
			reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_3_gradient);
			for (int i = 0; i < mPracticeData.size(); i++) {
				Button button = reviewButtonArray.get(i).findViewById(R.id.button);

				if (usersAnswerArray.get(i) != 0) {
					button.setBackgroundResource(R.drawable.circle_green);
				} else {
					button.setBackgroundResource(R.drawable.circle_grey_777);
				}
			}
		} else {
			reviewScreen.setVisibility(View.GONE);
			reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
		}
	}

	/**
	 * Builds one numbered button per question in the flow layout and must run after loadData. Each
	 * button keeps its zero-based position; a tap jumps to position + 1 and closes the grid by
	 * triggering backToTest, which also restores the review button's background.
	 */
	private void createReviewScreen() {
		reviewButtonArray = new ArrayList<>();
		for (int i = 0; i < mPracticeData.size(); i++) {
			final int currentPosition = i;
			View view = LayoutInflater.from(this).inflate(R.layout.test_review_button, reviewFlowLayout, false);
			Button button = view.findViewById(R.id.button);
			button.setText(String.valueOf(currentPosition + 1));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showQuestion(currentPosition + 1);
					backToTest.callOnClick();
				}
			});
			reviewFlowLayout.addView(view);
			reviewButtonArray.add(view);
		}
	}

	/**
	 * Attaches every listener; it relies on all the views looked up in onCreate.
	 */
	private void runDefaults() {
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


		// Resume from the back popup only hides the popup; the test state is untouched.
		backScreenPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				testOver();
			}
		});

		// Leave: shows the preloaded interstitial, then finishes with a slide-out transition.
		backScreenLevelEndButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adUtility.showAd(QuestionPractice.this);
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				finish();
			}
		});

		// Appends the store link and promo text to the shared data and sends it to the one app
		// named by package; if that app is not installed, ActivityNotFoundException shows a toast
		// instead.
		whatsappShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareText = shareQuestionData + "\n\n" + getResources().getString(R.string.app_store_link);
				String msgText = shareText + "\nLearn English Grammar with Explanation with more than 1500 Grammar tasks on your Android phone. Click on the link below to Download app \n";

				shareViaIntentScreen.setVisibility(View.GONE);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.whatsapp");
				sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
				try {
					startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(QuestionPractice.this, R.string.no_whatsapp_client, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Copies a promo-first text to the clipboard and asks the user to paste it, then sends the
		// data-first text to the app named by package. If that app is missing, it falls back to
		// the generic share button.
		facebookShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareText = "Prepare for SSC CGL, Bank IBPS and all competitive exams on your Android phone in Hindi & English Free. Search Exam Mentor on google play store to Download the app \n\n" + shareQuestionData;

				String appText = shareQuestionData + "\n\n" + getResources().getString(R.string.app_store_link);
				String msgText = appText + "\nPrepare for SSC CGL, Bank IBPS and all competitive exams on your Android phone in Hindi & English Free.Click on the link below to Download app \n";
				shareViaIntentScreen.setVisibility(View.GONE);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.setPackage("com.facebook.katana");
				sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
				try {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(shareText);
					Toast.makeText(QuestionPractice.this, "Copied!! Now paste on facebook wall", Toast.LENGTH_SHORT).show();
					startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
					try {
						othersShare.callOnClick();
					} catch (Exception e1) {
					}
				}
			}
		});

		// Generic share: with no package set, the system chooses the handler, and only
		// shareQuestionData is sent, without the added store link.
		othersShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareViaIntentScreen.setVisibility(View.GONE);
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareQuestionData);
				try {
					startActivity(sendIntent);
				} catch (ActivityNotFoundException e) {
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

		// Cancel hides the popup and clears the text but leaves the panel state as it is; close
		// also restores the form panel and hides the confirmation panel.
		cancelReportMistake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reportMistakeScreen.setVisibility(View.GONE);
				reportMistakeEditBox.setText("");
			}
		});

		closeReportMistake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reportMistakeScreen.setVisibility(View.GONE);
				reportMistakeEditBox.setText("");
				reportMistakeChild1.setVisibility(View.VISIBLE);
				reportMistakeChild2.setVisibility(View.GONE);
			}
		});

		// Submit requires a network connection and non-blank text; the trim means input of only
		// spaces counts as empty. When both hold, it only swaps the form panel for the
		// confirmation panel.
		submitReportMistake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!EPUtility.isConnectedToInternet(getApplicationContext())) {
					Toast.makeText(getApplicationContext(), R.string.network_error_1, Toast.LENGTH_LONG).show();
				} else {
					if (reportMistakeEditBox.getText().toString().trim().equalsIgnoreCase("")) {
						Toast.makeText(getApplicationContext(), "Type an error", Toast.LENGTH_SHORT).show();
					} else {
						reportMistakeChild2.setVisibility(View.VISIBLE);
						reportMistakeChild1.setVisibility(View.GONE);
					}
				}
			}
		});

		// Empty listener so taps on the popup's backdrop are consumed and do not reach the screens
		// below.
		reportMistakeScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}


	/**
	 * Returns from the results to the test screen in read-only form: check and submit are
	 * disabled, submit is hidden, and the grid and end screen are closed. isTestOver stays true,
	 * so slides still see the test as finished.
	 */
	private void reviewTest() {
		// It will disable test over button
		testOverButton1.setEnabled(false);
		checkQuestion.setEnabled(false);
		testOverButton1.setVisibility(View.INVISIBLE);
		reviewScreen.setVisibility(View.GONE);
		// An empty listener makes the test screen consume taps that fall through to it.
		testScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		endScreen.setVisibility(View.GONE);
	}

	/**
	 * Shows the current question (1 on first start), reveals the test screen underneath, and
	 * slides the start screen upward out of view. The start button is disabled first so a second
	 * tap cannot restart this.
	 */
	private void startTest() {
		startTestButton.setEnabled(false);
		showQuestion(currentQuestionNumber);
		testScreen.setVisibility(View.VISIBLE);
		// Example: 800 dp height at density 2 is 1600 px, times 1.3 is 2080, so with Y at 0 the
		// screen moves 2080 px up; the anticipate interpolator pulls back slightly before leaving.
		TranslateAnimation animate = new TranslateAnimation(0, 0, 0, (float) (startScreen.getY() - (dpHeight_global * density_global * 1.3)));
		animate.setStartOffset(0);
		animate.setDuration(500);
		animate.setFillAfter(true);
		animate.setInterpolator(new AnticipateInterpolator());
		animate.setAnimationListener(new EPAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// The animation is cleared before GONE so the kept fillAfter offset does not
				// linger on the view.
				startScreen.clearAnimation();
				startScreen.setVisibility(View.GONE);
			}
		});
		startScreen.startAnimation(animate);
	}

	// Calculating score and showing result screen
	private void testOver() {
		// Popups close and isTestOver is set before scoring, so slides queried from here on,
		// including by checkAnswer below, see the test as finished.
		backPopupScreen.setVisibility(View.GONE);
		reviewScreen.setVisibility(View.GONE);
		backScreenSubmitButton.setVisibility(View.GONE);
		isTestOver = true;
		int score = 0;
		int correctCount = 0;
		int inCorrectCount = 0;
		int notAnsweredCount = 0;
		int answeredQuestions = 0;
		// Each question lands in one bucket: a stored answer equal to "correctIndex" counts as
		// correct, 0 as unanswered, and anything else as incorrect. Example: 3 questions with
		// correctIndex 3, 1, 2 and answers {0:3, 1:2} give correct 1, incorrect 1, unanswered 1,
		// score 1, answered 2. A question without "correctIndex" throws, is logged, and lands in
		// no bucket.
		for (int i = 0; i < mPracticeData.size(); i++) {
			try {
				if (usersAnswerArray.get(i) == mPracticeData.get(i).getInt("correctIndex")) {
					correctCount++;
					score++;
					answeredQuestions++;
				} else if (usersAnswerArray.get(i) == 0) {
					notAnsweredCount++;
				} else {
					inCorrectCount++;
					answeredQuestions++;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		scoreDetails = new JSONObject();
		try {
			scoreDetails.put("score", score);
			scoreDetails.put("correct", correctCount);
			scoreDetails.put("incorrect", inCorrectCount);
			scoreDetails.put("notanswered", notAnsweredCount);
			scoreDetails.put("answeredCount", answeredQuestions);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		correctAnswers.setText(String.valueOf(correctCount));
		inCorrectAnswers.setText(String.valueOf(inCorrectCount));
		notAnswered.setText(String.valueOf(notAnsweredCount));

		// For marking category complete and storing score of this test
		try {
			// Reads the stored map, overwrites this docId's entry with the new score even if it is
			// lower, and writes the whole map back.
			JSONObject completedQuestions = new JSONObject(EPPreferences.get(this, "QUESTION_COMPLETED_DATA", "{}"));
			completedQuestions.put(String.valueOf(mTestNumber), score);
			// Saving that we have completed this test and storing test score of this test
			EPPreferences.put(this, "QUESTION_COMPLETED_DATA", completedQuestions.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Errors while checking the current answer are ignored
		try {
			checkAnswer(currentQuestionNumber);
		} catch (Exception ignored) {

		}

		String scoreMessage = getResources().getString(R.string.question_practice_scored_points);

		String scoreLabel = String.format(Locale.US, scoreMessage, score, mPracticeData.size());

		endScreenScoreView.setText(scoreLabel);

		// The end screen slides in from below, starting its Y plus 1.3 screen heights (in pixels)
		// down and overshooting slightly at 0. It is made visible at once so the motion can be
		// seen, and the listener clears the kept animation when it ends.
		TranslateAnimation animate = new TranslateAnimation(0, 0,
				(float) (endScreen.getY() + (dpHeight_global * density_global * 1.3)), 0);
		animate.setStartOffset(0);
		animate.setDuration(500);
		animate.setFillAfter(true);
		animate.setInterpolator(new OvershootInterpolator());
		animate.setAnimationListener(new EPAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				endScreen.clearAnimation();
				endScreen.setVisibility(View.VISIBLE);
			}
		});
		endScreen.startAnimation(animate);
		endScreen.setVisibility(View.VISIBLE);
	}

	/**
	 * Toggles the slide manager's rough-work state for the shown slide and flips the button
	 * background. The flag is shared by all questions, so after switching questions it may not
	 * match that slide's state.
	 */
	private void toggleRoughWork() {
		mSlideManager.toggleRoughWork(currentQuestionNumber - 1);
		if (roughWorkButtonBGColorFlag == 0) {
			roughWorkButtonBGColorFlag = 1;
			roughWorkButton.setBackgroundResource(R.drawable.rounded_2dp_button_white_3_gradient);
		} else {
			roughWorkButtonBGColorFlag = 0;
			roughWorkButton.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
		}
	}

	/**
	 * Restarts by relaunching the same intent with ispracticeAgain merged into its extras.
	 * "content" is kept, so onCreate parses the same test again, and this instance finishes before
	 * the ad is shown.
	 */
	private void startTestAgain() {
		Bundle startAgain = new Bundle();
		startAgain.putBoolean("ispracticeAgain", true);

		Intent intent = getIntent();
		intent.putExtras(startAgain);
		startActivity(intent);
		finish();

		adUtility.showAd(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The order matters. Views are found first, then testContent is parsed, then loadData runs (it
	 * needs startScreenScoreView), then createReviewScreen and runDefaults, and last the
	 * SlidesManager, which receives the already filled list.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_practice_quiz);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		density_global = getResources().getDisplayMetrics().density;
		// Example: 1600 px tall at density 2.0 gives 800 dp; width is converted the same way.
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
		playNextButton.setVisibility(View.GONE);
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

		// Without a valid "content" JSON carrying "title" and "docId", parsing fails and is
		// rethrown as RuntimeException, so the activity cannot open without a test.
		bundle = getIntent().getExtras();

		try {
			testContent = new JSONObject(bundle.getString("content"));
			titleText.setText(testContent.getString("title"));
			mTestNumber = testContent.getString("docId");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		EPUtility.showLogs("testContent:" + testContent);

		// Both flags are read only when present and otherwise keep their false defaults.
		if (bundle.containsKey("isTestTaken")) {
			isTestTaken =  bundle.getBoolean("isTestTaken");
		}

		if (bundle.containsKey("ispracticeAgain")) {
			ispracticeAgain  =  bundle.getBoolean("ispracticeAgain");
		}

		// Default share text until a slide supplies its own through shareQuestion.
		shareQuestionData = getResources().getString(R.string.app_store_link);
		shareQuestionData = "\nCover 1500 plus maths formulas with diagram.Easy to understand & completely free. Click on the link below to Download app\n" + shareQuestionData;

		loadData();

		createReviewScreen();

		runDefaults();


		FragmentManager fragmentManager = getSupportFragmentManager();
		mSlideManager = new SlidesManager(fragmentManager, this, mPracticeData, true);
		mSlideViewer.setAdapter(mSlideManager);
		// The manager acts both as the pager's adapter and as its page-change listener.
		mSlideViewer.setOnPageChangeListener(mSlideManager);

		// Each instance has its own, and the ad is preloaded here so the exit paths can show it.
		adUtility = new EPAdUtility(this, getResources().getString(R.string.admob_dailyupdate_adunit_id));
		adUtility.loadNewInterstitial();
	}

	/**
	 * Forwards a paint control tap to the slide manager for the current zero-based slide.
	 */
	public void paintClicked(View v) {
		mSlideManager.paintClicked(currentQuestionNumber - 1, v);
	}

	@Override
	public int getUserAnswerForCurrentQuestion() {
		return usersAnswerArray.get(currentQuestionNumber - 1);
	}

	@Override
	public boolean isTestOver() {
		return isTestOver;
	}

	@Override
	public void onViewCreated(int position) {
		if (mSlideViewer.getCurrentItem() == position) {
			mSlideManager.setVisibleSlide(position);
		}
	}

	@Override
	public void updateScoreOnCorrect() {
		scoreWon++;
	}

	@Override
	public void updateScoreOnInCorrect() {
		scoreLoss++;
	}

	@Override
	public void onBackPressed() {
		if (reviewScreen.getVisibility() == View.VISIBLE) {
			reviewScreen.setVisibility(View.GONE);
			reviewAllQuestions.setBackgroundResource(R.drawable.rounded_2dp_button_white_6_gradient);
		} else if (startScreen.getVisibility() == View.VISIBLE || endScreen.getVisibility() == View.VISIBLE) {

			adUtility.showAd(this);

			super.onBackPressed();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
			finish();
		} else {
			if (backPopupScreen.getVisibility() == View.GONE) {
				backPopupScreen.setVisibility(View.VISIBLE);
			} else if (backPopupScreen.getVisibility() == View.VISIBLE) {
				backPopupScreen.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Delegates to the slide manager using the shown question's zero-based index.
	 */
	private void checkAnswer(int questionNumber) {
		mSlideManager.checkAnswer(currentQuestionNumber - 1);
	}

	@Override
	public void onAnswerClicked(int answer) {
		// Stores the answer under the zero-based index; SparseIntArray.append replaces an earlier
		// value for the same key, so only the last choice counts. Example: picking 2 on question 4
		// stores key 3 with value 2.
		usersAnswerArray.append(currentQuestionNumber - 1, answer);
	}

	@Override
	public void shareQuestion(String data) {
		// Opens the share popup; the share buttons later send this data.
		shareViaIntentScreen.setVisibility(View.VISIBLE);
		shareQuestionData = data;
	}

	@Override
	public void reportMistake() {
		// Resets the report popup to its form panel each time before showing it.
		reportMistakeChild1.setVisibility(View.VISIBLE);
		reportMistakeChild2.setVisibility(View.GONE);
		reportMistakeScreen.setVisibility(View.VISIBLE);
	}

}
