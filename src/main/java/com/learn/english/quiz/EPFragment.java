/*
 * Abstract Fragment base that requires subclasses to handle visibility changes and page
 * scroll-state changes.
 */
package com.learn.english.quiz;

import androidx.fragment.app.Fragment;

public abstract class EPFragment extends Fragment {

    public abstract void setVisibility(boolean isVisible);
    public abstract void pageScrollStateChanged();

}
