/*
 * An ImageView made square after normal measuring. Both sides are set to the measured width or to
 * the measured height, chosen by comparing the two raw measure-spec ints passed in. When the width
 * spec is not above the height spec the width is used, otherwise the height.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	
	@SuppressWarnings("unused")
	private Context context;
	
	public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public SquareImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Compares the encoded spec values as plain ints, mode bits included, not the sizes read
		// out of them.
		if (widthMeasureSpec <= heightMeasureSpec) {
			this.setMeasuredDimension(this.getMeasuredWidth(), this.getMeasuredWidth());
		}
		else {
			this.setMeasuredDimension(this.getMeasuredHeight(), this.getMeasuredHeight());
		}
	}
}
