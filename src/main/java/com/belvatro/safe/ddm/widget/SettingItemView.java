/*
 * Settings row that inflates ddm_setting_item_text, shows a title and a value, and routes clicks
 * through its inner root view. setKey stores a preferences key and shows the string saved under it
 * in DefaultPreferences, with "" passed as the default. setValueText instead shows a shortened
 * text without saving it.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.R;

import unnamed.EmptyClickListener;
import unnamed.SettingItemClickWrapper;
import unnamed.FileUtils;

public class SettingItemView extends LinearLayout {
    private View rootView;

    private TextView titleView;

    private TextView valueView;

    /**
     * refreshValue runs only from setKey, so no stored value is shown until a key is set.
     */
    private String key = "";

    public SettingItemView(Context context) {
        super(context);
        initView(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void refreshValue() {
        String value = DefaultPreferences.getPreferences().getAttribute(key,
                "");
        valueView.setText(value);
    }

    /**
     * Runs from both constructors. Inflating with a null parent drops the layout root's size
     * params, so addView supplies full width and wrapped height; the EmptyClickListener stays
     * until setOnClickListener replaces it.
     */
    private void initView(Context context) {
        // 加载布局文件到自己内部
        rootView = LayoutInflater.from(context).inflate(
                R.layout.ddm_setting_item_text, null);
        titleView = (TextView) rootView.findViewById(R.id.item_title);

        valueView = (TextView) rootView.findViewById(R.id.item_desc);
        // 手动设置一个点击监听
        rootView.setOnClickListener(new EmptyClickListener(this));
        // 将布局文件设置到自己内部
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Text that FileUtils.isBlank judges blank is shown as given. Other text is trimmed and, if
     * longer than 16 characters, cut to its first 16 plus "...", so a 20-character value shows as
     * 19 characters.
     */
    public void setValueText(String text) {
        if (!FileUtils.isBlank(text)) {
            text = text.trim();
            if (text.length() > 16) {
                text = text.substring(0, 16) + "...";
            }
        }
        valueView.setText(text);
    }
    

    /**
     * 
     * @param minWidth
     *           in px
     */
    public void setTitleMinWidth(int minWidth) {
        titleView.setMinWidth(minWidth);
    }
    public void setKey(String key) {
        this.key = key;
        refreshValue();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Attaches to the inflated root rather than to this layout, replacing the listener set in
        // initView; the wrapper receives both this view and the caller's listener.
        rootView.setOnClickListener(new SettingItemClickWrapper(this, l));
    }
}
