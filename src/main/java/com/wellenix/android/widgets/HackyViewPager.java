/*
 * Adds nothing to ViewPager: its only constructor is the one layout inflation calls, and it just
 * forwards the context and attributes.
 */
package com.wellenix.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** The photo preview's pager. */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
