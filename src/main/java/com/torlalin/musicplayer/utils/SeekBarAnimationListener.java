/*
 * Each animation frame sets the animated value as the seek bar's progress, then calls its
 * onSizeChanged with its current size. The animator must produce Integer values.
 */
package com.torlalin.musicplayer.utils;

import android.animation.ValueAnimator;

final class SeekBarAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final VerticalSeekBar seekBar;

    SeekBarAnimationListener(VerticalSeekBar bar) {
        seekBar = bar;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.seekBar.setProgress((Integer)animation.getAnimatedValue());
        this.seekBar.onSizeChanged(this.seekBar.getWidth(), this.seekBar.getHeight(), 0, 0);
    }
}
