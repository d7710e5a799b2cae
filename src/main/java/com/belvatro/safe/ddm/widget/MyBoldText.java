/*
 * TextView that draws its text with a synthetic bold stroke by setting the paint's fake-bold flag.
 * Only the two-argument constructor, which XML inflation uses, applies it.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyBoldText extends TextView {
   
    public MyBoldText(Context context) {
        super(context);
    }

    public MyBoldText(Context context, AttributeSet attrs) {
        super(context, attrs);        
        makeBold();
    }

    public MyBoldText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Sets the flag on the view's own Paint; views built with the other constructors need this
     * called explicitly.
     */
    public void makeBold() {
        Paint paint = getPaint();
        paint.setFakeBoldText(true);
    }
}
