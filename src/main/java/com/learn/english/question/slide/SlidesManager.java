/*
 * Supplies slide fragments to a ViewPager from a list of JSON objects, building each page through
 * SlideLoader. mSlides mirrors which page fragments are currently alive: instantiateItem fills a
 * slot and destroyItem clears it. checkAnswer, paintClicked, toggleRoughWork and setVisibleSlide
 * forward to the live slide at an index. The page-change callbacks are left empty.
 */
package com.learn.english.question.slide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SlidesManager extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{
	
	private SlideLoader mSlideLoader;
	private Context mContext;
	private int mSlideCount;
	private boolean isTest;
	/**
	 * Holds one slot per page. A slot is null until that page is instantiated and again after it
	 * is destroyed.
	 */
	private CommonSlide[] mSlides;
	
	public SlidesManager(FragmentManager fm, Context context, ArrayList<JSONObject> slides, boolean isTest) {
		super(fm);
		this.isTest = isTest;
		mSlideCount = slides.size();
		mSlides = new CommonSlide[mSlideCount];
		mContext = context;
		// The page count is fixed here from the list size; later changes to the list do not change
		// getCount.
		mSlideLoader = new SlideLoader(mContext, slides);
		
	}
	
	public void checkAnswer(int index) {
		// Throws NullPointerException if the page at index is not currently instantiated, for
		// example when it lies outside the pager's retained range.
		mSlides[index].checkAnswer(index);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Clearing the slot first means setVisibleSlide and the forwarding methods never reach a
		// fragment the adapter has released.
		mSlides[position] = null;
		super.destroyItem(container, position, object);
	}
	
	@Override
	public int getCount() {
		return mSlideCount;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		try {
			// If the fragment is not a CommonSlide, the cast fails, the error is printed and the
			// slot stays null.
			mSlides[position] = (CommonSlide) object;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		
	}
	
	public void paintClicked(int index, View v) {
		// The index is passed twice: once to pick the slide and once to the slide itself.
		mSlides[index].paintClicked(index, v);
	}
	
	/**
	 * Hides every other live slide, then shows the requested one.
	 */
	public void setVisibleSlide(int index) {
		
		try {
			CommonSlide slide;
            for (int i = 0; i < mSlideCount; i++) {
            	slide = mSlides[i];
            	if (slide != null && (i != index)) {
            		slide.setVisibility(false);
            	}
            }
            // If the slot at index is null or out of range, the resulting exception is caught
            // below. The other slides have already been hidden by then.
            mSlides[index].setVisibility(true);
            
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void toggleRoughWork(int index) {
		mSlides[index].toggleRoughWork(index);
	}
	
	@Override
	public CommonSlide getItem(int position) {
		// Creates a fresh fragment each time the adapter asks; the isTest flag given at
		// construction picks the test or practice variant.
		return mSlideLoader.getSlide(position, isTest);
	}
	
}
