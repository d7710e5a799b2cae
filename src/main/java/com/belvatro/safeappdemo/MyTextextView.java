/*
 * A TextView whose three-argument constructor draws its text in fake bold through the paint; the
 * one- and two-argument constructors keep normal weight unless setBoldText is called.
 */
package com.belvatro.safeappdemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextextView extends TextView {

	public MyTextextView(Context context) {
		super(context);
	}

	public MyTextextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBoldText(true);
	}

	public void setBoldText(boolean isBold) {
		getPaint().setFakeBoldText(isBold);
	}

}
