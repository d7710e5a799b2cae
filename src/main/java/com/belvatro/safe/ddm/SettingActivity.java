/*
 * Builds a settings screen by filling two SettingContainerLayout containers with item and toggle
 * rows, each given a key, a title and a click listener object constructed with this activity. In
 * onCreate, updateChecker is created and wired to uiHandler. checkUpdate, triggerCheckUpdate and
 * sendUpdateMessage all call updateChecker, so they must not run before onCreate. The static
 * accessors read and write private fields for callers that hold an activity reference. The
 * download folder row changes only when an activity result with request code 0 and result code 1
 * returns an existing directory, which is saved in preferences under "setting_path" and shown on
 * the row.
 */
package com.belvatro.safe.ddm;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.belvatro.safe.ddm.widget.SettingContainerLayout;
import com.belvatro.safe.ddm.widget.SettingItemView;
import com.belvatro.safe.ddm.widget.SettingToggleView;

import java.io.File;

import unnamed.AppPaths;
import unnamed.DebugLog;
import unnamed.FileUtils;
import unnamed.InputDialog;
import unnamed.MessageDialog;
import unnamed.Setting3GTipClickListener;
import unnamed.SettingAutoInstallClickListener;
import unnamed.SettingCommentListener;
import unnamed.SettingCommentSaveClickListener;
import unnamed.SettingCommentSubmitClickListener;
import unnamed.SettingFinishClickListener;
import unnamed.SettingFriendClickListener;
import unnamed.SettingHandler;
import unnamed.SettingMultipleTasksClickListener;
import unnamed.SettingNewTaskClickListener;
import unnamed.SettingPathClickListener;
import unnamed.SettingAboutClickListener;
import unnamed.SettingUpdateClickListener;
import unnamed.SettingUserHabitClickListener;
import unnamed.UpdateChecker;
import unnamed.UpdateInfo;
import unnamed.VersionDialog;

public class SettingActivity extends BaseActivity {

    private static String lastPath = null;
    private static int flag = 0;

    /**
     * Kept as a field, unlike the other toggles, so getUserExpToggle can hand it out; it stays
     * null until onCreate assigns it.
     */
    private SettingToggleView userExpToggle;
    /**
     * Kept as a field so onActivityResult can show a newly accepted folder on the same row that
     * onCreate built.
     */
    private SettingItemView pathItemView;
    /**
     * Created on the first showAboutDialog call and reused on later calls.
     */
    private VersionDialog versionDialog;
    /**
     * Created on the first showCommentDialog call and reused; its texts and buttons are reset on
     * every show.
     */
    private InputDialog commentDialog;
    /**
     * Only assigned through setUpdateDialog and only read through getUpdateDialog; this class
     * never creates it.
     */
    private MessageDialog updateDialog;
    /**
     * Null until onCreate, so every method that calls it depends on onCreate having run.
     */
    UpdateChecker updateChecker = null;

    public static SettingToggleView getUserExpToggle(SettingActivity activity) {
        return activity.userExpToggle;
    }

    /**
     * Stores the dialog and returns that same field, so a caller can assign and use the dialog in
     * one expression.
     */
    public static MessageDialog setUpdateDialog(SettingActivity activity,
            MessageDialog dialog) {
        activity.updateDialog = dialog;
        return activity.updateDialog;
    }

    /**
     * Static route into the private checkUpdate, with the same rule that onCreate must already
     * have run.
     */
    public static void triggerCheckUpdate(SettingActivity activity) {
        activity.checkUpdate();
    }

    public static MessageDialog getUpdateDialog(SettingActivity activity) {
        return activity.updateDialog;
    }

    public static InputDialog getCommentDialog(SettingActivity activity) {
        return activity.commentDialog;
    }

    /**
     * Reads this app's own package name and version, then asks updateChecker to check.
     * updateChecker is only assigned in onCreate, so this must not run earlier. If the package
     * lookup fails, the trace is printed and no check is made.
     */
    private void checkUpdate() {
        try {

            UpdateInfo updateInfo = new UpdateInfo();
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            updateInfo.packageName = this.getPackageName();
            updateInfo.versionName = packageInfo.versionName;
            updateInfo.versionCode = packageInfo.versionCode;

            updateChecker.checkUpdate(updateInfo, false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created when the field is initialised, before onCreate, so the same instance is both handed
     * to updateChecker and returned by getHandler.
     */
    Handler uiHandler = new SettingHandler(this);

    @Override
    public Handler getHandler() {
        return uiHandler;
    }

    /**
     * Passes content first and title second to submitFeedback, the reverse of this method's
     * parameter order.
     */
    public void sendUpdateMessage(String title, String content) {
        updateChecker.submitFeedback(content, title);
    }

    public void showAboutDialog() {
        if (versionDialog == null) {
            versionDialog = new VersionDialog(this);
        }
        versionDialog.show();
    }

    public void showCommentDialog() {
        if (commentDialog == null) {
            commentDialog = new InputDialog(this);
        }
        // Both inputs are reloaded from the stored comment title and text on every show, so the
        // dialog opens with the last stored values.
        commentDialog.setInputText(DefaultPreferences.getPreferences(this)
                .getCommentTitle(this));
        commentDialog.setSecondInputText(DefaultPreferences.getPreferences(
                this).getCommentText(this));
        // The confirm button submits and the cancel button saves; new listener objects are
        // attached each time the dialog is shown.
        commentDialog
                .setConfirmButton(0, new SettingCommentSubmitClickListener(
                        SettingActivity.this));
        commentDialog.setCancelButton(0, new SettingCommentSaveClickListener(
                SettingActivity.this));
        commentDialog.show();
    }

    /**
     * Sends plain text made of the share_msg string followed directly by a fixed link, with the
     * app name as subject, through a chooser titled by the shareit string.
     */
    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(
                R.string.share_msg)
                + "http://m.vendor.example/wap/?m=Soft&a=info&id=274");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.shareit)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Only request code 0 is handled here; every other request code goes straight to super.
        switch (requestCode) {
        case 0:
            // Any result code other than 1 is ignored with no toast.
            if (resultCode == 1) {
                String path = data.getStringExtra("setting_path");
                boolean accept = true;
                // A blank path, a path that does not exist, or one that is not a directory leaves
                // accept false. For example, a path naming a file shows the rejection toast and
                // stores nothing. Only a path that passes is stored and shown.
                if (!FileUtils.isBlank(path)) {
                    File file = new File(path);

                    if (file.exists() && file.isDirectory()) {
                        DefaultPreferences.getPreferences(this).setAttribute(
                                "setting_path", path);

                        pathItemView.setValueText(path);
                    } else {
                        accept = false;
                    }
                } else {
                    accept = false;
                }

                if (!accept) {
                    Toast.makeText(this, R.string.reject_path_alert_message,
                            Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }

        // Called for every request code after the local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must provide setting_container, setting_container_2 and tab_title, because
        // each is looked up and used without a null check.
        setContentView(R.layout.stting_activity);

        // The checker gets the handler that was created at field initialisation, the same instance
        // that getHandler returns.
        updateChecker = new UpdateChecker(this);
        updateChecker.setHandler(uiHandler);

        SettingContainerLayout container = (SettingContainerLayout) findViewById(R.id.setting_container);

        // download folder
        pathItemView = new SettingItemView(this);
        pathItemView.setKey("setting_path");
        pathItemView.setTitle(R.string.setting_path);
        pathItemView.setTitleMinWidth(120);
        // Shows the stored folder, or AppPaths.STORAGE_PATH when nothing has been stored yet.
        String value = DefaultPreferences.getPreferences(this).getAttribute(
                "setting_path", AppPaths.STORAGE_PATH);
        pathItemView.setValueText(value);
        pathItemView.setOnClickListener(new SettingPathClickListener(this));
        // Rows appear in the order of the addView calls, so moving a block moves its row on
        // screen.
        container.addView(pathItemView);

        // one or several downloads at a time
        SettingToggleView multipleToggle = new SettingToggleView(this);
        multipleToggle.setKey("com.belvatro.safe.dmm.multiple");
        multipleToggle.setTitle(R.string.multiple_task);
        multipleToggle
                .setOnClickListener(new SettingMultipleTasksClickListener(this));

        container.addView(multipleToggle);

        // auto install
        SettingToggleView autoInstallToggle = new SettingToggleView(this);
        autoInstallToggle.setKey("setting_auto_install");
        autoInstallToggle.setTitle(R.string.setting_auto_install);

        container.addView(autoInstallToggle);

        autoInstallToggle
                .setOnClickListener(new SettingAutoInstallClickListener(this));

        SettingToggleView newTaskToggle = new SettingToggleView(this);
        newTaskToggle.setKey("default_path");
        newTaskToggle.setTitle(R.string.setting_default_path);

        container.addView(newTaskToggle);

        newTaskToggle
                .setOnClickListener(new SettingNewTaskClickListener(this));

        SettingToggleView mobileDataTipToggle = new SettingToggleView(this);
        mobileDataTipToggle.setKey("setting_3g");
        mobileDataTipToggle.setTitle(R.string.setting_auto_start);

        container.addView(mobileDataTipToggle);

        mobileDataTipToggle
                .setOnClickListener(new Setting3GTipClickListener(this));

        // The second container holds the user-experience toggle followed by the friend, comment,
        // update and about rows.
        SettingContainerLayout container2 = (SettingContainerLayout) findViewById(R.id.setting_container_2);

        // Assigned to the field rather than a local, which is what lets getUserExpToggle return
        // it.
        userExpToggle = new SettingToggleView(this);
        userExpToggle.setKey("setting_user_exp");
        userExpToggle.setTitle(R.string.setting_user_exp);
        userExpToggle
                .setOnClickListener(new SettingUserHabitClickListener(this));
        container2.addView(userExpToggle);

        SettingItemView friendItemView = new SettingItemView(this);
        friendItemView.setKey("setting_friend");
        friendItemView.setTitle(R.string.setting_friend);
        friendItemView.setOnClickListener(new SettingFriendClickListener(this));
        container2.addView(friendItemView);

        SettingItemView commentItemView = new SettingItemView(this);
        commentItemView.setKey("setting_comment");
        commentItemView.setTitle(R.string.setting_comment);
        commentItemView.setOnClickListener(new SettingCommentListener(this));
        container2.addView(commentItemView);

        SettingItemView updateItemView = new SettingItemView(this);
        updateItemView.setKey("setting_check_update");
        updateItemView.setTitle(R.string.setting_update);
        updateItemView
                .setOnClickListener(new SettingUpdateClickListener(this));
        container2.addView(updateItemView);

        SettingItemView aboutItemView = new SettingItemView(this);
        aboutItemView.setKey("setting_about_ddm");
        aboutItemView.setTitle(R.string.setting_about);

        aboutItemView.setOnClickListener(new SettingAboutClickListener(this));

        container2.addView(aboutItemView);

        // A click on the title bar is routed to SettingFinishClickListener.
        findViewById(R.id.tab_title).setOnClickListener(
                new SettingFinishClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Logs under the tag "BaseActivity" even though this runs in SettingActivity.
        DebugLog.log("BaseActivity", ">>>>>>>>>>>>>>>>>>>>>>>>> onCreateDialog" + id);
        Dialog ret = null;
        switch (id) {
        // For id 20, the about dialog is shown directly through showAboutDialog and ret stays
        // null; every other id is delegated to super.
        case 20:
            showAboutDialog();
            break;
        default:
            ret = super.onCreateDialog(id);
            break;
        }
        return ret;
    }
}
