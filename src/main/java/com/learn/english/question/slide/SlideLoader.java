/*
 * Creates the fragment for one question: a quiz Slide when isTest is set, otherwise a Slide1. Each
 * gets a Bundle with the question JSON under "testData" and its index under "position", the keys
 * that Slide1.onCreateView reads back.
 */
package com.learn.english.question.slide;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlideLoader {
	
	protected Context mContext;
	private ArrayList<JSONObject> mPracticeData;
	
	public SlideLoader(Context context, ArrayList<JSONObject> practiceData) {
		mContext = context;
		mPracticeData = practiceData;
	}

	/**
	 * position must be a valid index into the list given to the constructor, or ArrayList.get
	 * throws.
	 */
	public CommonSlide getSlide(int position,boolean isTest) {

		if(isTest) {
			com.learn.english.quiz.slide.Slide slide = new com.learn.english.quiz.slide.Slide();
			Bundle slideData = new Bundle();
			// The question travels as a JSON string, which the slide parses again in onCreateView.
			slideData.putString("testData", mPracticeData.get(position).toString());
			slideData.putInt("position", position);
			slide.setArguments(slideData);
			return slide;
		}else{
			Slide1 slide = new Slide1();
			Bundle slideData = new Bundle();
			slideData.putString("testData", mPracticeData.get(position).toString());
			slideData.putInt("position", position);
			slide.setArguments(slideData);
			return slide;
		}
	}
}
