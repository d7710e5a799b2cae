/*
 * Checks SettingActivity under Robolectric by finding each row by its title text in the two
 * settings containers and tapping it as a user would. It then reads the toggle state and icons,
 * stored preferences, broadcasts, started intents, dialogs and toasts. The path test also drives
 * FileBrowserActivity and hands its result back to the settings screen. The feedback test starts
 * StubServer to receive a comment, then sends again after closing the server to see the failure.
 * Storage is mounted before each test, and preferences are released after it.
 */
package com.belvatro.safe.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatro.safe.ddm.widget.SettingItemView;
import com.belvatro.safe.ddm.widget.SettingToggleView;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import unnamed.UserHabitStats;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application context, used to seed preferences and habit data before the screen opens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        TestSupport.mountStorage();
    }

    @After
    public void release() {
        DefaultPreferences.release(null);
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** The row of the given title in the settings containers. */
    private static View row(SettingActivity activity, int title) {
        // Searches setting_container first and then setting_container_2, returning the first child
        // whose item_title equals the title string.
        String text = activity.getString(title);
        for (int container : new int[] {R.id.setting_container, R.id.setting_container_2}) {
            ViewGroup group = (ViewGroup) activity.findViewById(container);
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView rowTitle = (TextView) group.getChildAt(i).findViewById(R.id.item_title);
                if (text.equals(rowTitle.getText().toString())) {
                    return group.getChildAt(i);
                }
            }
        }
        // An unknown title fails the test instead of returning null.
        throw new AssertionError("no row " + text);
    }

    /** Taps a row as the user does: on its inner view, which holds the listener. */
    private static void tap(View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
        // Runs what the click posted, so the toggle state and stored values are up to date when
        // the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(View toggleRow) {
        // The resource id the background was created from tells the on icon from the off icon.
        return shadowOf(toggleRow.findViewById(R.id.item_toggle).getBackground()).getCreatedFromResId();
    }

    @Test
    public void togglesFlipOncePerTapPersistTheirKeysAndUserExperienceStopsRecording() throws Exception {
        // default_path starts at "0" so that one tap must turn it to "1"; habit recording starts
        // on so that the last toggle turns it off.
        DefaultPreferences.getPreferences(context).setAttribute("default_path", "0");
        DefaultPreferences.getPreferences(context).setUserHabitOpen(context, true);
        SettingActivity activity = open();
        int[] titles = {R.string.multiple_task, R.string.setting_auto_install, R.string.setting_default_path,
                R.string.setting_auto_start, R.string.setting_user_exp};
        // Titles and keys are paired by index, and each key is used as the assertion message so a
        // failure names its preference.
        String[] keys = {"com.belvatro.safe.dmm.multiple", "setting_auto_install", "default_path", "setting_3g", "setting_user_exp"};
        for (int i = 0; i < titles.length; i++) {
            View toggle = row(activity, titles[i]);
            boolean wasOn = ((SettingToggleView) toggle).isChecked();
            tap(toggle);
            // Each tap must flip the checked state exactly once and swap the icon to match the new
            // state.
            assertEquals(keys[i], !wasOn, ((SettingToggleView) toggle).isChecked());
            assertEquals(keys[i], wasOn ? R.drawable.setting_toggle_off : R.drawable.setting_toggle_on, icon(toggle));
        }
        assertEquals("1", DefaultPreferences.getPreferences().getAttribute("default_path", ""));
        // Flipping the multiple-task toggle also sends a broadcast whose action is that key.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.belvatro.safe.dmm.multiple".equals(sent.getAction())));

        // The user-experience toggle, tapped last, has switched habit recording off.
        assertFalse(DefaultPreferences.getPreferences().isUserHabitOpen(context));
        // Waits until no thread of class HabitRecordThread is alive, so an earlier record cannot
        // write after the data is cleared.
        StartApp.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getClass().getSimpleName().equals("HabitRecordThread")));
        UserHabitStats.saveHabitData(context, "");
        UserHabitStats.recordHabit(context, "D_SET");
        // With recording off, the cleared data is still empty after 300 ms.
        Thread.sleep(300);
        assertEquals("", UserHabitStats.getHabitData(context));
        // Tapping the row again turns recording back on, and the next record appears as D_SET=1.
        tap(row(activity, R.string.setting_user_exp));
        assertTrue(DefaultPreferences.getPreferences().isUserHabitOpen(context));
        UserHabitStats.recordHabit(context, "D_SET");
        StartApp.waitFor(() -> UserHabitStats.getHabitData(context).contains("D_SET=1"));
    }

    @Test
    public void thePathRowBrowsesFoldersAndStoresTheChosenOne() throws Exception {
        // The stored folder holds two subfolders and one file.
        File stored = folder.newFolder("downloads");
        new File(stored, "apps").mkdir();
        new File(stored, "games").mkdir();
        new File(stored, "notes.txt").createNewFile();
        DefaultPreferences.getPreferences(context).setAttribute("setting_path", stored.getPath());
        SettingActivity activity = open();
        TextView value = (TextView) row(activity, R.string.setting_path).findViewById(R.id.item_desc);
        // Compares only a 16-character prefix, so the shown value need not hold the whole path.
        assertTrue(value.getText().toString().startsWith(stored.getPath().substring(0, 16)));

        tap(row(activity, R.string.setting_path));
        Intent browse = shadowOf(activity).getNextStartedActivity();
        // Tapping the path row starts the browser with the current folder in setting_path.
        assertEquals(stored.getPath(), browse.getStringExtra("setting_path"));
        FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) browser.findViewById(R.id.file_list);
        // Only the two folders are listed; notes.txt is left out.
        assertEquals(2, list.getAdapter().getCount());
        // Tapping list_empty moves the browser up to the parent folder, the temporary folder's
        // root.
        browser.findViewById(R.id.list_empty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder.getRoot().getPath(), ((TextView) browser.findViewById(R.id.filebrowser_path)).getText().toString());
        // The parent listing's order is not relied on, so the test searches for the index of
        // downloads and clicks it to go back down.
        int downloads = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((File) list.getAdapter().getItem(i)).getName().equals("downloads")) {
                downloads = i;
            }
        }
        list.performItemClick(null, downloads, downloads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored.getPath(), ((TextView) browser.findViewById(R.id.filebrowser_path)).getText().toString());
        // Entry 0 is one of the two subfolders; the test checks only that the chosen folder's
        // parent is stored.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // On this screen backButton returns result code 1 with the current folder, while
        // confirmButton further down closes with RESULT_CANCELED and no data.
        browser.findViewById(R.id.backButton).performClick();
        assertEquals(1, shadowOf(browser).getResultCode());
        String chosen = shadowOf(browser).getResultIntent().getStringExtra("setting_path");
        assertEquals(stored.getPath(), new File(chosen).getParent());

        // Handing that result back stores the path and updates the value shown in the row.
        shadowOf(activity).receiveResult(browse, 1, shadowOf(browser).getResultIntent());
        assertEquals(chosen, DefaultPreferences.getPreferences().getAttribute("setting_path", ""));
        assertTrue(value.getText().toString().startsWith(chosen.substring(0, 16)));

        // A path that names a file rather than a folder is refused with a toast, and the stored
        // path stays as it was.
        shadowOf(activity).receiveResult(browse, 1, new Intent().putExtra("setting_path", new File(stored, "notes.txt").getPath()));
        assertEquals(activity.getString(R.string.reject_path_alert_message), ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, DefaultPreferences.getPreferences().getAttribute("setting_path", ""));

        FileBrowserActivity leaving = Robolectric.buildActivity(FileBrowserActivity.class, browse).setup().get();
        leaving.findViewById(R.id.confirmButton).performClick();
        assertTrue(leaving.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(leaving).getResultCode());
        assertNull(shadowOf(leaving).getResultIntent());
    }

    @Test
    public void shareAboutAndTheTitleDoWhatTheySay() {
        SettingActivity activity = open();
        // The share row starts a chooser around an intent whose text is the share message followed
        // by an http link.
        tap(row(activity, R.string.setting_friend));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_msg) + "http://"));

        tap(row(activity, R.string.setting_about));
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The about dialog shows the version string formatted with 1.0.
        assertEquals(activity.getString(R.string.version, "1.0"),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        activity.findViewById(R.id.tab_title).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackIsSavedSentAndRefusedWhenEmptyOrUndelivered() throws Exception {
        // The contact and text saved earlier must be filled into the feedback dialog when it
        // opens.
        DefaultPreferences.getPreferences(context).saveCommentTitle(context, "qq 12345");
        DefaultPreferences.getPreferences(context).saveCommentText(context, "下载很快");
        SettingActivity activity = open();
        tap(row(activity, R.string.setting_comment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText title = (EditText) dialog.findViewById(R.id.ed_contact);
        EditText text = (EditText) dialog.findViewById(R.id.ed_content);
        assertEquals("qq 12345", title.getText().toString());
        assertEquals("下载很快", text.getText().toString());

        text.setText("");
        dialog.findViewById(R.id.b_ok).performClick();
        // Empty content is refused with a toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        text.setText("希望支持更多市场");
        // Cancel closes the dialog but keeps the edited text as the saved draft.
        dialog.findViewById(R.id.b_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("希望支持更多市场", DefaultPreferences.getPreferences().getCommentText(activity));

        File store = folder.newFolder("store");
        // With the server running, OK sends the draft and the thanks toast appears.
        try (StubServer server = StubServer.start(store)) {
            tap(row(activity, R.string.setting_comment));
            dialog.findViewById(R.id.b_ok).performClick();
            StartApp.waitFor(() -> "感谢你提出的宝贵意见。".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The server's comments.jsonl holds one JSON object, with the draft as Content and the
        // earlier contact as Contact.
        JSONObject comment = new JSONObject(TestSupport.read(new File(store, "comments.jsonl")).trim());
        assertEquals("希望支持更多市场", comment.getString("Content"));
        assertEquals("qq 12345", comment.getString("Contact"));

        // The try block has closed the server, so the same send now fails and the failure toast
        // appears.
        dialog.findViewById(R.id.b_ok).performClick();
        StartApp.waitFor(() -> "意见反馈失败，请稍后再试。".equals(ShadowToast.getTextOfLatestToast()));
    }
}
