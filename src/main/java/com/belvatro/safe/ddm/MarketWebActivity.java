/*
 * Shows a market page in a WebView with back, forward, reload and close controls, a download-path
 * dialog and a receiver for DANGER_URL broadcasts. onCreate wires the views, listener objects,
 * JavaScript bridge and receiver, then loadIntentUrl picks the URL from the intent data or from
 * the extras openWebPage sets, falling back to a bundled asset page. Loading goes through
 * loadPage, which posts message 9 and schedules message 10 sixty seconds out on timeoutHandler;
 * showWebView and showErrorView cancel message 10 and refresh the navigation buttons. The static
 * getters and setters let the listener, client and handler classes built with this activity read
 * and change its private state.
 */
package com.belvatro.safe.ddm;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.io.File;

import unnamed.AppPaths;
import unnamed.ContextBound;
import unnamed.DebugLog;
import unnamed.DownloadPathDialog;
import unnamed.FileUtils;
import unnamed.JsChromeClient;
import unnamed.MarketWebForwardClickListener;
import unnamed.MarketWebClient;
import unnamed.MarketWebDangerReceiver;
import unnamed.MarketWebReloadClickListener;
import unnamed.MarketWebHandler;
import unnamed.MarketWebJsBridge;
import unnamed.MarketWebRetryClickListener;
import unnamed.MarketWebBrowseClickListener;
import unnamed.MarketWebBackClickListener;
import unnamed.MarketWebSaveClickListener;
import unnamed.MarketWebPathCancelClickListener;
import unnamed.MarketWebCloseClickListener;
import unnamed.MarketWebManagerClickListener;
import unnamed.MarketWebWirelessClickListener;
import unnamed.TrojanWarningDialog;
import unnamed.WebPageClient;

public class MarketWebActivity extends BaseActivity {

    private WebView webView;

    private ProgressBar progressBar;

    private TextView titleView;

    private String url;

    private String title;

    private View loadingView;

    private TextView backButton;

    private TextView forwardButton;

    private TextView refreshButton;

    private TextView closeButton;

    /**
     * Created lazily by setupPathDialog when nothing has set it through setDownTask; startNewTask
     * puts it into the NEW_TASK broadcast.
     */
    private DownTask downTask; // 下载信息

    private PdCheckUrl urlChecker; // url检测器

    private TrojanWarningDialog dangerDialog;

    private DownloadPathDialog pathDialog; // 路径选择对话框

    /**
     * Read from the setting_path preference, with AppPaths.APP_DIR as default, each time
     * setupPathDialog runs; exposed through getSettingPath.
     */
    private String settingPath;

    private String defaultPath;

    /**
     * Exposed to page JavaScript under the name jsWebviewService in onCreate.
     */
    private ContextBound jsBridge = null;
    
    private boolean pageLoaded = false;
    
    /**
     * Starts at 10, reset to 10 by showLoading and to 0 when a load ends in showWebView or
     * showErrorView; incrementProgress raises it by one per call.
     */
    private int loadProgress = 10;
    
    /**
     * Keeps startNewTask from calling showDialog(10) again while a request is pending; cleared in
     * onCreateDialog after the path dialog shows and in onPause.
     */
    private boolean dialogShowing = false;

    private Handler timeoutHandler = new MarketWebHandler(this);

    private BroadcastReceiver dangerReceiver = null;

    public static TextView getRefreshButton(MarketWebActivity market) {
        return market.refreshButton;
    }

    /**
     * Each setter returns the value it stores, so a caller can assign and use it in one
     * expression.
     */
    public static DownTask setDownTask(MarketWebActivity market, DownTask task) {
        market.downTask = task;
        return market.downTask;
    }

    public static TrojanWarningDialog setDangerDialog(MarketWebActivity market,
            TrojanWarningDialog dialog) {
        market.dangerDialog = dialog;
        return market.dangerDialog;
    }

    public static DownloadPathDialog setPathDialog(MarketWebActivity market,
            DownloadPathDialog dialog) {
        market.pathDialog = dialog;
        return market.pathDialog;
    }

    /**
     * Null or empty URLs are ignored. Removing message 10 before re-posting keeps one pending
     * message per load, so an earlier page's 60-second message cannot arrive during a later load.
     */
    private void loadPage(WebView webView, String url) {
        if (url == null || url.equals("")) {
            return;
        }

        timeoutHandler.removeMessages(10);
        timeoutHandler.sendEmptyMessageDelayed(10, 60 * 1000);
        
        timeoutHandler.sendEmptyMessage(9);
        this.webView.loadUrl(url);
    }

    public static boolean setDialogShowing (MarketWebActivity market, boolean showing) {
        market.dialogShowing = showing;
        return market.dialogShowing;
    }

    public static int getProgressValue(MarketWebActivity market) {
        return market.loadProgress;
    }

    /**
     * Stops any load in progress, hides the failure view and shows the progress bar before handing
     * the URL to loadPage; with a null or empty URL loadPage returns at once and the bar stays
     * visible.
     */
    private void showLoading(String url) {
        webView.stopLoading();
        loadingView.setVisibility(View.GONE);
        loadProgress = 10;
        progressBar.setVisibility(View.VISIBLE);
        loadPage(webView, url);
    }

    public static boolean setPageLoaded(MarketWebActivity market, boolean pageLoaded) {
        market.pageLoaded = pageLoaded;
        return market.pageLoaded;
    }
    
    public static int incrementProgress(MarketWebActivity market) {
        market.loadProgress++;
        return market.loadProgress;
    }
    
    public static ProgressBar getProgressBar(MarketWebActivity market) {
        return market.progressBar;
    }

    public static DownloadPathDialog getPathDialog(MarketWebActivity market) {
        return market.pathDialog;
    }

    public static TextView getCloseButton(MarketWebActivity market) {
        return market.closeButton;
    }

    public static TrojanWarningDialog getDangerDialog(MarketWebActivity market) {
        return market.dangerDialog;
    }

    public static Handler getTimeoutHandler(MarketWebActivity market) {
        return market.timeoutHandler;
    }

    public static PdCheckUrl getUrlChecker(MarketWebActivity market) {
        return market.urlChecker;
    }

    public static DownTask getDownTask(MarketWebActivity market) {
        return market.downTask;
    }

    public static boolean isPageLoaded(MarketWebActivity market) {
        return market.pageLoaded;
    }

    public static WebView getWebView(MarketWebActivity market) {
        return market.webView;
    }

    public static String getLogTag() {
        return TAG;
    }

    public static String getSettingPath(MarketWebActivity market) {
        return market.settingPath;
    }

    /**
     * The intent's data URI wins; the url and title extras are read only when it is blank. With no
     * URL at all it loads the bundled about.html and sends message 1 with arg1 0 instead of going
     * through loadPage, and returns before setTitleText, so the title view keeps its layout text.
     */
    private void loadIntentUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getDataString();
            if (FileUtils.isBlank(url)) {
                url = intent.getStringExtra("com.belvatro.safe.market.url");
                title = intent.getStringExtra("com.belvatro.safe.market.title");
            }

            if (FileUtils.isBlank(url))
            {
                // load default html
                webView.loadUrl("file:///android_asset/about.html");

                Message msg = Message.obtain();
                msg.arg1 = 0;
                msg.what = 1;
                timeoutHandler.sendMessage(msg);
                return;
            }

            loadPage(webView, url);
        }

        setTitleText(title);
    }

    /**
     * Reuses any existing downTask and pathDialog, fills name and parent path from the task,
     * reloads both path preferences and re-attaches the browse, save and cancel listeners on each
     * call. It returns true in every case, so the check in onCreateDialog always passes.
     */
    private boolean setupPathDialog() {
        if (downTask == null) {
            downTask = new DownTask();
        }

        if (pathDialog == null) {
            pathDialog = new DownloadPathDialog(this);
        }

        DebugLog.log(TAG, " nnnnnnnnnnnnnnn getPath:"
                + downTask.getPath());

        pathDialog.setNameText(downTask.getName());
        pathDialog.setPathText(downTask.getParentPath());

        settingPath = DefaultPreferences.getPreferences(this).getAttribute(
                "setting_path", AppPaths.APP_DIR);

        defaultPath = DefaultPreferences.getPreferences(this).getAttribute(
                "default_path", "");

        pathDialog.resetPath();
        pathDialog.setBrowseListener(new MarketWebBrowseClickListener(this));
        pathDialog.setConfirmButton(R.string.ddm_confirm,
                new MarketWebSaveClickListener(this));
        pathDialog.setCancelButton(R.string.ddm_cancel, new MarketWebPathCancelClickListener(this));

        return true;
    }

    @Override
    public Handler getHandler() {
        return this.timeoutHandler;
    }

    @Override
    public void dismissDialog(DialogInterface dialog, int id, boolean cancelled) {
        // Dialog 9 confirmed (not cancelled) stops loading and finishes; dialog 21 confirmed
        // starts the download through startNewTask. Every id is then passed on to the base class.
        switch (id) {
        case 9: {
            if (!cancelled) {
                webView.stopLoading();
                finish();
            }
        }
            break;
        case 21: {
            if (!cancelled) {
                startNewTask();
            }
        }
            break;
        default:
            break;
        }

        super.dismissDialog(dialog, id, cancelled);
    }

    public void setTitleText(String text) {
        if (!FileUtils.isBlank(text)) {
            titleView.setText(text);
        }
    }

    /**
     * The default_path preference is parsed as an int flag with 0 as fallback: 1 opens path dialog
     * 10 once, guarded by dialogShowing; any other value cancels message 5 and broadcasts NEW_TASK
     * with downTask in a bundle.
     */
    public void startNewTask() {
        String path = DefaultPreferences.getPreferences(this).getAttribute("default_path","");

        int saveMode = FileUtils.parseIntOrDefault(path, 0);
        DebugLog.log("test", ">>>>>>>>>>>flag : " + saveMode);

        if (saveMode == 1) {
            if(!dialogShowing) {
                dialogShowing = true;
                showDialog(10);
            }
        } else {
            timeoutHandler.removeMessages(5);

            Intent intent = new Intent("com.belvatro.safe.dmm.NEW_TASK");
            Bundle bundle = new Bundle();
            bundle.putParcelable("BUNDLE.TASKS", downTask);
            intent.putExtra("CREATE_TASK.BUNDLE", bundle);
            sendBroadcast(intent);
        }
    }

    /**
     * Runs after each load ends: tags the reload button "1" with its load background, and enables
     * each arrow only when the WebView can move that way, choosing the enabled or disabled
     * drawable to match.
     */
    protected void updateNavButtons() {

        refreshButton.setBackgroundResource(R.drawable.ddm_button_load);

        refreshButton.setTag("1");
        forwardButton
                .setBackgroundResource(webView.canGoForward() ? R.drawable.ddm_back
                        : R.drawable.ddm_back_disable);
        forwardButton.setEnabled(webView.canGoForward());

        backButton.setEnabled(webView.canGoBack());
        backButton
                .setBackgroundResource(webView.canGoBack() ? R.drawable.ddm_forward
                        : R.drawable.ddm_forward_disable);

    }

    public void goForward() {
        webView.stopLoading();
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    /**
     * Loading is stopped only when there is history to go back to; goForward stops loading either
     * way.
     */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        }
    }

    public void reload() {
        showLoading(webView.getUrl());
    }

    public void showErrorView() {
        timeoutHandler.removeMessages(10);
        webView.stopLoading();
        progressBar.setVisibility(View.GONE);
        loadProgress = 0;
        loadingView.setVisibility(View.VISIBLE);
        
        updateNavButtons();
    }

    public void showWebView() {
        timeoutHandler.removeMessages(10);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadProgress = 0;
        loadingView.setVisibility(View.GONE);

        updateNavButtons();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Reloads the intent URL only when it differs from what the WebView shows; a null url also
     * reaches showLoading, where loadPage ignores it.
     */
    public void retryLoad() {
        if (url == null || !url.equals(webView.getUrl())) {
            showLoading(url);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request 0 with result 1 carries a setting_path extra; the path dialog text changes only
        // when it names an existing directory, otherwise the dialog keeps its previous path.
        switch (requestCode) {
        case 0: {
            if (resultCode == 1) {
                String directory = data.getStringExtra("setting_path");
                if (!FileUtils.isBlank(directory)) {
                    File dir = new File(directory);
                    if (dir.exists() && dir.isDirectory()) {
                        pathDialog.setPathText(directory);
                    }
                }
            }
        }
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ddm_market_web);

        urlChecker = new PdCheckUrl(this);
        jsBridge = new MarketWebJsBridge(this, this);

        webView = (WebView) findViewById(R.id.web_web);

        progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
        titleView = (TextView) findViewById(R.id.web_title);
        loadingView = findViewById(R.id.web_fail);

        findViewById(R.id.web_wireless)
                .setOnClickListener(new MarketWebWirelessClickListener(this));

        WebSettings settings = webView.getSettings();
        // JavaScript is needed for the jsWebviewService bridge registered below to be callable
        // from pages.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        webView.setWebChromeClient(new JsChromeClient());

        WebPageClient client = new WebPageClient();
        webView.setWebViewClient(client);
        webView.addJavascriptInterface(jsBridge, "jsWebviewService");
        
        // Page events from WebPageClient are forwarded to MarketWebClient, which holds this
        // activity.
        client.setListener(new MarketWebClient(this));

        backButton = (TextView) findViewById(R.id.web_back_btn);
        backButton.setOnClickListener(new MarketWebBackClickListener(this));

        forwardButton = (TextView) findViewById(R.id.web_forward_btn);
        forwardButton
                .setOnClickListener(new MarketWebForwardClickListener(this));

        refreshButton = (TextView) findViewById(R.id.web_reload_btn);
        refreshButton
                .setOnClickListener(new MarketWebReloadClickListener(this));

        findViewById(R.id.web_application_btn)
                .setOnClickListener(new MarketWebRetryClickListener(this));

        findViewById(R.id.right_menu_btn).setOnClickListener(
                new MarketWebCloseClickListener(this));

        closeButton = (TextView) findViewById(R.id.web_close_btn);
        closeButton
                .setOnClickListener(new MarketWebManagerClickListener(this));

        // Both arrows start disabled until updateNavButtons runs when the first load ends.
        forwardButton.setEnabled(false);
        backButton.setEnabled(false);

        // Registered here and unregistered in onDestroy, so the two must stay paired.
        dangerReceiver = new MarketWebDangerReceiver(this, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belvatro.safe.ddm.DANGER_URL");
        registerReceiver(dangerReceiver, filter);

        // Runs last so every view, client and the bridge exist before the first page starts
        // loading.
        loadIntentUrl();
    }

    protected Dialog onCreateDialog(int id) {
        DebugLog.log(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>> onCreateDialog" + id);
        switch (id) {
        // Shows pathDialog directly and clears dialogShowing, then still returns whatever the base
        // class returns for this id.
        case 10: {
            if (setupPathDialog()) {
                pathDialog.show();
                dialogShowing = false;
            }
        }
            break;
        default:
            break;
        }

        return super.onCreateDialog(id);
    }

    protected void onDestroy() {
        unregisterReceiver(dangerReceiver);
        // Passing true also removes the WebView's cached files on disk, not just the in-memory
        // cache.
        webView.clearCache(true);
        webView.freeMemory();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in page history when possible, otherwise
        // finishes; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                goBack();
            } else {
                closeActivity();
            }
        }

        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        // Dismisses any open danger warning and clears dialogShowing so a later startNewTask can
        // open the path dialog again.
        if (dangerDialog != null) {
            dangerDialog.dismiss();
        }
        
        dialogShowing = false;
        
        super.onPause();
    }

    private static final String TAG = MarketWebActivity.class.getSimpleName();
}
