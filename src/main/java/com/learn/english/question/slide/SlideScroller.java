/*
 * Wraps the platform Scroller so that every programmatic scroll runs for its requested duration
 * multiplied by a single static factor. Because the factor is static, it applies to every instance
 * at once.
 */
package com.learn.english.question.slide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class SlideScroller extends Scroller {
	
	/**
	 * This is shared by all SlideScroller instances, and SlideViewer.init resets it to 1 whenever
	 * a viewer is built.
	 */
	public static double durationScale = 3.0;
	
	public SlideScroller(Context context) {
		super(context);
	}
	
	public SlideScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}
	
	public SlideScroller(Context context, Interpolator interpolator, boolean flywheel) {
		super(context, interpolator, flywheel);
	}
	
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		// With the default factor of 3.0, a 250 ms request runs for 750 ms. After SlideViewer sets
		// the factor to 1, the duration passes through unchanged.
		super.startScroll(startX, startY, dx, dy, (int) (duration * durationScale));
	}
}
