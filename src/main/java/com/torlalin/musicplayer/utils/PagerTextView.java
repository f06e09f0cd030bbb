/*
 * A TextView that reports it can never scroll horizontally in either direction. A parent that
 * checks child scrollability before taking a horizontal drag therefore never defers to it.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PagerTextView extends TextView{
	public PagerTextView(Context context) {
		super(context);
	}

	public PagerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return false;
	}
}
