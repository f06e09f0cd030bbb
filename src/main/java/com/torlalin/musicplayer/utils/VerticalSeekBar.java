/*
 * A seek bar drawn and touched vertically, with progress rising from bottom to top. Measuring and
 * sizing swap width and height, and drawing rotates the canvas, so the horizontal bar fills the
 * vertical space. Touch moves turn the finger's Y into progress and report it to the listener set
 * here. Each progress change calls onSizeChanged again so that the thumb is repositioned. Progress
 * can also be animated, and one ValueAnimator is reused between calls.
 */
package com.torlalin.musicplayer.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class VerticalSeekBar extends AppCompatSeekBar {

	/**
	 * Held here because onTouchEvent calls this listener itself, not through the base class.
	 */
	private OnSeekBarChangeListener seekListener;

	private ValueAnimator animator;

	private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setProgressAnimated(int progress, boolean animate) {
		if (!animate) {
			super.setProgress(progress);
			this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);
		}
		else {
			// Stops any run in progress; the animator is then restarted from the current progress.
			if (animator != null) {
				animator.cancel();
			}
			if (animator == null) {
				// Built once. Later calls only reset its start and end values, so the update
				// listener is added a single time.
				animator = ValueAnimator.ofInt(this.getProgress(), progress);
				animator.setInterpolator(INTERPOLATOR);
				animator.addUpdateListener(new SeekBarAnimationListener(this));
			}
			else {
				animator.setIntValues(this.getProgress(), progress);
			}
			animator.start();
		}
	}

	protected void onDraw(Canvas pCanvas) {
		pCanvas.rotate(-90);
		// After a -90 degree turn, shifting by the height brings the drawing back into view as a
		// bar that runs upward.
		pCanvas.translate(-getHeight(), 0);

		super.onDraw(pCanvas);
	}

	protected synchronized void onMeasure(int pWidthMeasureSpec, int pHeightMeasureSpec) {
		// The specs are passed swapped, so the parent's height limit sets the bar's length. The
		// measured sides are then swapped back.
		super.onMeasure(pHeightMeasureSpec, pWidthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Hands the size over with the sides swapped, so the base class lays out the track along
		// the view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (seekListener != null) {
					seekListener.onStartTrackingTouch(this);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (seekListener != null) {
					seekListener.onStopTrackingTouch(this);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Y is 0 at the top, so progress is flipped. With max 100, height 400 and Y 100,
				// the result is 100 - 25 = 75. A Y above the top or below the bottom is clamped to
				// max or 0.
				int newProgress = getMax() - (int) (getMax() * event.getY() / getHeight());
				if (newProgress > getMax()) {
					newProgress = getMax();
				}
				else if (newProgress < 0) {
					newProgress = 0;
				}

				super.setProgress(newProgress);
				// Refreshes the layout for the new progress so that the thumb follows the finger.
				this.onSizeChanged(this.getWidth(), this.getHeight(), 0, 0);

				if (seekListener != null) {
					seekListener.onProgressChanged(this, newProgress, true);
				}
				break;
			default: break;
		}
		// Touches are always consumed while enabled.
		return true;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		this.seekListener = l;
	}

	public void setProgress(int progress) {
		super.setProgress(progress);
		this.onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	public short bandIndex = 0;

}
