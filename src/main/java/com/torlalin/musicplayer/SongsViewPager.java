/*
 * A ViewPager that attaches a SongsPageChangeListener to itself when it is built, so its
 * pageChangeListeners receive page events; its fields are set from outside and take effect when
 * populate() runs.
 */
package com.torlalin.musicplayer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.List;

/**
 * The now-playing song pager. PagerSetupTask sets its transformer and listeners through the
 * fields below; populate() installs the transformer.
 */
public class SongsViewPager extends ViewPager {

    ViewPageTransformer pageTransformer;
    /**
     * 1 draws the pages in order, 2 in reverse.
     */
    int drawingOrder;
    List<PresetListener> pageChangeListeners;

    public SongsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SongsPageChangeListener(this));
    }

    final void setChildrenDrawingOrderEnabledCompat(boolean enable) {
        setChildrenDrawingOrderEnabled(enable);
    }

    final void populate() {
        // Any drawingOrder other than 2, including the default 0, passes false for the reverse
        // drawing order.
        super.setPageTransformer(drawingOrder == 2, pageTransformer);
    }
}
