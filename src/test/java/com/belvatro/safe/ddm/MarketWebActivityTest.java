/*
 * Exercises MarketWebActivity under Robolectric by calling the WebViewClient that the screen
 * installed on its WebView. open builds the screen from an intent with a URL and a title. load
 * replays onPageStarted, an optional onReceivedError and onPageFinished. follow asks
 * shouldOverrideUrlLoading about a link, and each helper idles the main looper so that posted UI
 * changes land before the assertions. The download tests go through openWithDownloads, which
 * starts StubServer, creates DownloadService and sets the download folder, the ask-path flag and
 * the network type. release closes the server and the download support only when that path ran.
 */
package com.belvatro.safe.ddm;

import static com.belvatro.safe.ddm.TestSupport.MARKET;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvatro.safe.ddm.download.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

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

import stubserver.StubServer;

/** The market web screen; the test plays the WebView's part by calling the clients the screen set. */
@RunWith(RobolectricTestRunner.class)
public class MarketWebActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mountStorage() {
        TestSupport.mountStorage();
    }

    @After
    public void release() {
        // Only openWithDownloads sets server, so tests that never started it skip closing it and
        // releasing downloads.
        if (server != null) {
            server.close();
            TestSupport.releaseDownloads();
        }
        DefaultPreferences.release(null);
    }

    /**
     * JUnit makes a new instance for every test, so this is null unless openWithDownloads ran in
     * the current test.
     */
    private StubServer server;

    /**
     * Starts the stand-in server and the download service as the system creates it, then opens the
     * market with the given ask-path setting on the given network.
     */
    private MarketWebActivity openWithDownloads(String askPath, int network) throws Exception {
        // Files are served from a fresh temporary store folder for this test.
        server = StubServer.start(folder.newFolder("store"));
        // Only create() is called on the service: no start command is sent and nothing binds to
        // it.
        Robolectric.buildService(DownloadService.class).create();
        // setting_path is the folder downloads go to; default_path "1" makes an apk link open the
        // path dialog, as the first download test shows.
        DefaultPreferences.getPreferences().setAttribute("setting_path", folder.newFolder("downloads").getPath());
        DefaultPreferences.getPreferences().setAttribute("default_path", askPath);
        // The network type, together with setting_3g, decides whether a download asks for
        // confirmation first.
        TestSupport.setNetwork(network);
        return open(MARKET);
    }

    /** Plays a followed link: asks the screen's client whether it takes the link over. */
    private static boolean follow(MarketWebActivity activity, String link) {
        // True means the screen takes the link over itself, as it does for apk links; false leaves
        // the WebView to load it.
        boolean handled = shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), link);
        // Runs whatever the client posted, such as a dialog or a queued download, before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    private static MarketWebActivity open(String url) {
        // The screen reads both extras: the URL to load and the title shown in the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketWebActivity.class)
                .putExtra("com.belvatro.safe.market.url", url).putExtra("com.belvatro.safe.market.title", "安智市场");
        return Robolectric.buildActivity(MarketWebActivity.class, intent).setup().get();
    }

    private static WebView web(MarketWebActivity activity) {
        return (WebView) activity.findViewById(R.id.web_web);
    }

    /** Plays a whole page load: started, then finished, with an error between when failing. */
    private static void load(MarketWebActivity activity, String url, boolean failing) {
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        client.onPageStarted(web(activity), url, null);
        // One second of simulated time between start and finish lets the progress bar advance; the
        // first test needs progress above 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (failing) {
            // The error arrives between start and finish, as it would for a refused connection.
            client.onReceivedError(web(activity), WebViewClient.ERROR_CONNECT, "refused", url);
        }
        client.onPageFinished(web(activity), url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMarketLoadsWithItsTitleAndProgressAndAFailedPageCanBeReloaded() {
        MarketWebActivity activity = open(MARKET);
        assertEquals(MARKET, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals("安智市场", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        // A started page shows the progress bar, and one second later its progress is above 10.
        shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), MARKET, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_progress_bar).getVisibility());
        assertTrue(((ProgressBar) activity.findViewById(R.id.web_progress_bar)).getProgress() > 10);

        // A failed load shows the failure panel and hides the progress bar.
        load(activity, MARKET, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.web_fail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.web_progress_bar).getVisibility());

        // A reload followed by a clean load hides the failure panel again.
        activity.findViewById(R.id.web_reload_btn).performClick();
        load(activity, MARKET, false);
        assertEquals(View.GONE, activity.findViewById(R.id.web_fail).getVisibility());

        // The ACTION_VIEW data URI takes priority over the url extra, so top.html loads rather
        // than MARKET.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET + "top.html")).putExtra("com.belvatro.safe.market.url", MARKET);
        MarketWebActivity byData = Robolectric.buildActivity(MarketWebActivity.class, link).setup().get();
        assertEquals(MARKET + "top.html", shadowOf(web(byData)).getLastLoadedUrl());
        // With no URL at all, the screen falls back to the bundled about page.
        MarketWebActivity about = Robolectric.buildActivity(MarketWebActivity.class).setup().get();
        assertEquals("file:///android_asset/about.html", shadowOf(web(about)).getLastLoadedUrl());
    }

    @Test
    public void toolbarFollowsTheHistoryAndOpensWirelessSettingsAndTheManager() {
        MarketWebActivity activity = open(MARKET);
        // The shadow WebView keeps its own history list, so the test pushes entries by hand to
        // make back and forward reflect the visits.
        shadowOf(web(activity)).pushEntryToHistory(MARKET);
        load(activity, MARKET, false);
        // With only one history entry, neither back nor forward is enabled.
        assertFalse(activity.findViewById(R.id.web_back_btn).isEnabled());
        assertFalse(activity.findViewById(R.id.web_forward_btn).isEnabled());

        String list = MARKET + "list.html";
        // A plain page link is not taken over, so the WebView would load it.
        assertFalse(follow(activity, list));
        shadowOf(web(activity)).pushEntryToHistory(list);
        load(activity, list, false);
        assertTrue(activity.findViewById(R.id.web_back_btn).isEnabled());
        // Back returns to MARKET and enables forward, and forward then moves to list.html again.
        activity.findViewById(R.id.web_back_btn).performClick();
        load(activity, MARKET, false);
        assertEquals(MARKET, web(activity).getUrl());
        assertTrue(activity.findViewById(R.id.web_forward_btn).isEnabled());
        activity.findViewById(R.id.web_forward_btn).performClick();
        assertEquals(list, web(activity).getUrl());

        // The applications button loads the market's starting URL again.
        activity.findViewById(R.id.web_application_btn).performClick();
        assertEquals(MARKET, shadowOf(web(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.web_wireless).performClick();
        assertEquals("android.settings.WIRELESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.web_close_btn).performClick();
        // Runs 300 ms of what the close button posted before the manager intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(ManagerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.right_menu_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anApkLinkAsksForThePathAndThenDownloadsThere() throws Exception {
        // With askPath "1" on Wi-Fi, the apk link is taken over and the path dialog opens.
        MarketWebActivity activity = openWithDownloads("1", ConnectivityManager.TYPE_WIFI);
        assertTrue(follow(activity, MARKET + "sample.apk"));
        Dialog pathDialog = ShadowDialog.getLatestDialog();
        assertTrue(pathDialog.isShowing());

        // The dialog's browse entry starts FileBrowserActivity, whose result comes back with
        // result code 1 and the chosen folder in setting_path, the same way the browser returns
        // it.
        pathDialog.findViewById(R.id.tv_file_browser).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileBrowserActivity.class.getName(), browse.getComponent().getClassName());
        File chosen = folder.newFolder("chosen");
        shadowOf(activity).receiveResult(browse, 1, new Intent().putExtra("setting_path", chosen.getPath()));
        // Confirming stores the chosen folder as setting_path and keeps default_path at 1.
        pathDialog.findViewById(R.id.b_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(chosen.getPath(), DefaultPreferences.getPreferences().getAttribute("setting_path", ""));
        assertEquals("1", DefaultPreferences.getPreferences().getAttribute("default_path", ""));

        File file = new File(chosen, "sample.apk");
        // The download finishes asynchronously, so the test polls until the file reaches the
        // served file's length and then compares the bytes.
        StartApp.waitFor(() -> file.length() == new File(StubServer.FILES, "sample.apk").length());
        assertArrayEquals(Files.readAllBytes(new File(StubServer.FILES, "sample.apk").toPath()), Files.readAllBytes(file.toPath()));
    }

    @Test
    public void onMobileDataThe3gSettingDecidesWhetherToAskFirst() throws Exception {
        MarketWebActivity activity = openWithDownloads("0", ConnectivityManager.TYPE_MOBILE);
        follow(activity, MARKET + "sample.apk");
        // default_path is "0", yet on mobile data a dialog appears and no task is queued until OK
        // is tapped.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, TestSupport.queue().getTasks().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TestSupport.queue().getTasks().size());

        // With setting_3g at 0, the next apk link queues a second task at once; ShadowDialog.reset
        // clears the old dialog so that any new one would show up.
        DefaultPreferences.getPreferences().setAttribute("setting_3g", "0");
        ShadowDialog.reset();
        follow(activity, MARKET + "big.apk");
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(2, TestSupport.queue().getTasks().size());
    }

    @Test
    public void aDangerousLinkShowsTheTrojanWarningOverThePage() throws Exception {
        MarketWebActivity activity = openWithDownloads("0", ConnectivityManager.TYPE_WIFI);
        follow(activity, "http://trojan.example/pay.apk");
        // The warning arrives asynchronously, so the test polls for a dialog that is showing.
        StartApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ed_content);
        // The message must contain the trojan warning word, and the page behind it must stay open.
        assertTrue(message.getText().toString().contains("木马"));
        assertFalse(activity.isFinishing());
    }
}
