/*
 * An empty LinearLayout subclass; its only constructor is protected and adds nothing.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class MyImageButton extends LinearLayout {

    protected MyImageButton(Context context) {
        super(context);
    }
}
