/*
 * A switch whose own text follows its checked state. Every setChecked call also sets the shown
 * text to the on or off label, so the label matches even when the state is set in code.
 */
package com.torlalin.musicplayer.utils;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

public class EqSwitch extends SwitchCompat {
	
	public EqSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public EqSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EqSwitch(Context context) {
		super(context);
	}

	@Override
	public void setChecked(boolean pChecked) {
		super.setChecked(pChecked);

		if (pChecked) {
			this.setText(this.getTextOn());
		}
		else {
			this.setText(this.getTextOff());
		}
	}
}
