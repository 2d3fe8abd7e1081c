/*
 * Provides a ViewPager whose swiping and key paging stay off until setEnabled(true) is called.
 * init swaps the pager's private scroller for a SlideScroller through reflection. The enabled flag
 * is kept here rather than in the View's own enabled state.
 */
package com.learn.english.question.slide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class SlideViewer extends ViewPager {
	
	/**
	 * Starts false, so a new viewer ignores touches and keys until it is enabled.
	 */
	private boolean mEnabled = false;
	
	public SlideViewer(Context context) {
		super(context);
		init();
	}
	
	public SlideViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		// While disabled, key events such as arrow-key paging are reported as unhandled instead of
		// moving the pager.
		if (mEnabled) {
            return super.executeKeyEvent(event);
		}
		return false;
		
	}
	
	/**
	 * Both constructors call this, so every viewer gets the replacement scroller. If reflection
	 * fails, the error is printed and the pager keeps its stock scroller.
	 */
	public void init() {
		
		// Replaces ViewPager's private scroller with a SlideScroller using the same interpolator
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
			interpolatorField.setAccessible(true);
			
			// Passing the pager's own static interpolator keeps the scroll curve unchanged; only
			// the duration handling differs.
			SlideScroller scroller = new SlideScroller(getContext(), (Interpolator) interpolatorField.get(null));
			// This static write affects every SlideScroller. Setting it to 1 makes scroll
			// durations match the stock pager.
			SlideScroller.durationScale = 1;
			scrollerField.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isEnabled() {
		// Reports only the local flag, so callers see the paging state, not View's enabled state.
		return mEnabled;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mEnabled) {
            return super.onInterceptTouchEvent(ev);
		}
		return false;	
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mEnabled) {
            return super.onTouchEvent(ev);
		}
		return false;	
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// super.setEnabled is not called, so the view's standard enabled state is left as it was.
		mEnabled = enabled;
	}
}
