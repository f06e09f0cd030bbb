/*
 * A ListView that makes the protected computeVerticalScrollOffset public, so other code can read
 * how far the list has scrolled.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ParallaxListView extends ListView {
	
	public ParallaxListView(Context context) {
		super(context);
	}
	
	public ParallaxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ParallaxListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getVerticalScrollOffset() {
		return computeVerticalScrollOffset();
	}

}
