/*
 * Vertical LinearLayout for stacking rows: both constructors fix the orientation, and the
 * one-argument addView gives each child full width and its own height.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SettingContainerLayout extends LinearLayout {

    public SettingContainerLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public SettingContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Called by both constructors, so views built in code or inflated from XML are vertical.
     */
    private void initLayout(Context context) {
        // 支持垂直排列
        setOrientation(VERTICAL);
    }

    // 子视图以宽度充满、高度自适应的参数添加到内部
    @Override
    public void addView(View child) {
        // Only this one-argument form forces these params; the other addView overloads are not
        // overridden.
        addView(child, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
