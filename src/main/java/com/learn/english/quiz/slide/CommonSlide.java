/*
 * Abstract quiz slide that extends the question-package slide and adds abstract hooks for painting
 * clicks, toggling rough work and checking a selected answer.
 */
package com.learn.english.quiz.slide;

import android.view.View;

import org.json.JSONObject;

public abstract class CommonSlide extends com.learn.english.question.slide.CommonSlide {

    public CommonSlide() {
    }

    /**
     * Neither argument is stored or read here.
     */
    public CommonSlide(int position, final JSONObject jsonObject) {

    }

    @Override
    public abstract void setVisibility(boolean isVisible);

    public abstract void paintClicked(final int index, final View view);

    public abstract void toggleRoughWork(final int position);

    public abstract void checkAnswer(final int selectedOption);
}
