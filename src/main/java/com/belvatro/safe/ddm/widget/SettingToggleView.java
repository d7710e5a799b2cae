/*
 * Settings row with a title and an on/off image whose state lives in DefaultPreferences under a
 * key. setKey reads the stored string and picks the on or off drawable. switchValue flips the
 * state, writing "1" for on and "" for off, and updates the drawable at once. The static toggle
 * lets other classes trigger the private switchValue, and clicks land on the inflated root view.
 */
package com.belvatro.safe.ddm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.R;

import unnamed.SettingToggleClickListener;
import unnamed.SettingToggleClickWrapper;
import unnamed.DebugLog;
import unnamed.FileUtils;

public class SettingToggleView extends LinearLayout {
    private View rootView;

    private TextView titleView;

    private ImageView toggleView;

    /**
     * isChecked and switchValue read and write under whatever key is current, including the
     * initial empty string.
     */
    private String key = "";

    /**
     * Cached only by refreshState, so getValue returns the string read at the last setKey;
     * switchValue does not update it.
     */
    private String value = "";

    public SettingToggleView(Context context) {
        super(context);
        initView(context);
    }

    public SettingToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflated without a parent, so addView supplies full-width, wrap-height params; the
     * SettingToggleClickListener set here is replaced if setOnClickListener is called.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(
                R.layout.ddm_setting_item_toggle, null);
        titleView = (TextView) rootView.findViewById(R.id.item_title);

        toggleView = (ImageView) rootView.findViewById(R.id.item_toggle);
        rootView.setOnClickListener(new SettingToggleClickListener(this));
        addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void toggle(SettingToggleView view) {
        view.switchValue();
    }

    /**
     * Shows off when the stored value is blank or parseIntOrDefault gives 0 for it, with 0 also
     * passed as the fallback; for example "1" shows on and "0" shows off.
     */
    private void refreshState() {
        value = DefaultPreferences.getPreferences().getAttribute(key, "");
        DebugLog.log("test", "default path>>>>>>>>>>>>>:" + value);
        if (FileUtils.isBlank(value)
                || FileUtils.parseIntOrDefault(value, 0) == 0) {
            toggleView.setBackgroundResource(R.drawable.setting_toggle_off);

        } else {
            toggleView.setBackgroundResource(R.drawable.setting_toggle_on);
        }
    }

    /**
     * Reads preferences afresh on each call instead of using the cached value, so it reflects
     * switchValue writes at once.
     */
    public boolean isChecked() {
        return FileUtils.parseIntOrDefault(DefaultPreferences.getPreferences().getAttribute(key, ""), 0) != 0;
    }

    private void switchValue() {
        // Read as refreshState reads it: an on value is cleared to an empty string, and a blank
        // or 0 value becomes "1".
        if (!isChecked()) {
            DefaultPreferences.getPreferences().setAttribute(key, "1");
            toggleView.setBackgroundResource(R.drawable.setting_toggle_on);
        } else {
            DefaultPreferences.getPreferences().setAttribute(key, "");
            toggleView
                    .setBackgroundResource(R.drawable.setting_toggle_off);
        }
    }

    public String getValue() {
        return value;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setKey(String key) {
        this.key = key;
        refreshState();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Replaces the toggle listener from initView on the inflated root; the wrapper receives
        // both this view and the caller's listener.
        rootView.setOnClickListener(new SettingToggleClickWrapper(this, l));
    }
}
