/*
 * An ImageView that is always square, matching its height to its width. It measures normally
 * first, then sets both sides to the measured width. In a 200-pixel-wide grid cell that gives 200
 * by 200, whatever height the drawable or layout asked for.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareGridImageView extends ImageView {
	
	@SuppressWarnings("unused")
	private Context context;

	public SquareGridImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SquareGridImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SquareGridImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The second argument is the width on purpose, which makes the height equal to the width.
		this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
	}
}
