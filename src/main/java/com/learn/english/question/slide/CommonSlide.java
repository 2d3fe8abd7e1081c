/*
 * Abstract base fragment for quiz slides: each subclass must check answers, react to being shown
 * or hidden, handle palette color taps and toggle a rough-work panel.
 */
package com.learn.english.question.slide;

import android.view.View;

import com.learn.english.quiz.EPFragment;

import org.json.JSONObject;

public abstract class CommonSlide extends EPFragment {
    public CommonSlide(int position, JSONObject jsonObject) {
    }

    public CommonSlide() {
    }

    public abstract void checkAnswer(int selectedOption);
    @Override
    public abstract void setVisibility(boolean isVisible);
    public abstract void paintClicked(int index, View view);
    public abstract void toggleRoughWork(int position);
}
