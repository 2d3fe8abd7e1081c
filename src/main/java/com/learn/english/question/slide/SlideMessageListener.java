/*
 * Declares the callbacks a slide uses to pass answer clicks, score changes, mistake reports, view
 * creation and share text to its host.
 */
package com.learn.english.question.slide;

public interface SlideMessageListener {
	public void onAnswerClicked(int answer);
	public boolean isTestOver();
	public void updateScoreOnCorrect();
	public int getUserAnswerForCurrentQuestion();
	public void updateScoreOnInCorrect();
	public void reportMistake();
	public void onViewCreated(int position);
	public void shareQuestion(String shareQuestionData);
	
}
