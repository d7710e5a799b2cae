/*
 * Downloads an update APK on a worker thread and reports progress to the UI through UpdateHandler.
 * startDownload shows a spinner dialog, creates the handler on the calling thread and starts
 * UpdateDownloadThread with the URL. downloadApk streams the file to path plus a fixed name.
 * Unless silent is set, it posts status 0 (started), 1 (each chunk) and 2 (finished). The handler
 * reads totalBytes, downloadedBytes, savePath and progressDialog straight from this object, so
 * those fields are shared between the two threads.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UpdateDownloader {

	public static int TYPE_MAIN = 0;
	public static int TYPE_BATTERY = 1;
	public static int TYPE_RESERVED_C = 2;
	public static int TYPE_RESERVED_D = 3;

	private static String FILE_CODE_INDEX = "codedata.idx";
	private static String FILE_MB_CODE = "MbCode.dat";
	private static String FILE_BG_DB = "bg.db";

	/**
	 * When true, downloadApk posts no status messages, so no dialog is updated or replaced.
	 */
	boolean silent = false;
	private int downloadType;
	private ArrayList listeners = new ArrayList();
	Context context;
	String saveDir = AppPaths.BASE_DIR;
	String apkFileName;
	Handler handler = null;
	public CustomProgressDialog progressDialog;
	int totalBytes;
	int downloadedBytes;
	String savePath;

	public UpdateDownloader(Context context) {
		this.context = context;
	}

	/**
	 * handler is created only in startDownload, so it must run first. The what codes are
	 * interpreted by UpdateHandler.handleMessage.
	 */
	private void sendStatus(int status) {
		Message msg = new Message();
		msg.what = status;
		handler.sendMessage(msg);
	}

	public void startDownload(String url, int type) {
		downloadType = type;

		progressDialog = new CustomProgressDialog(context);
		progressDialog
				.setProgressStyle(CustomProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在启动下载");
		progressDialog.setTitle("示例下载");
		progressDialog.show();
		// Built here so the handler binds to this thread's Looper; startDownload therefore must be
		// called on a Looper thread such as the UI thread. An existing handler is reused across
		// repeated downloads.
		if (handler == null) {
			handler = new UpdateHandler(this);
		}
		UpdateDownloadThread thread = new UpdateDownloadThread(this, url);
		thread.start();
	}

	public void downloadApk(String apkurl, String path) throws IOException {
		// downloadType 0 (TYPE_MAIN) picks the main update file name; every other type shares the
		// second name.
		if (downloadType == 0)
			apkFileName = "SafeMgr_update.apk";
		else
			apkFileName = "SafeMgr_Battery_Update.apk";

		Proxy proxy = null;
		URL url = new URL(apkurl);
		URLConnection conn;

		ConnectivityManager manager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo info = manager.getActiveNetworkInfo();

		// On a mobile connection, the preferred APN row's proxy host and port are read, with the
		// port parsed using 80 as the default. A blank host or no row means a direct connection.
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // 移动网络时使用APN代理
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = context.getContentResolver().query(uri, null, null, null,
						null);

				if (mCursor != null && mCursor.moveToNext()) {
					String host = mCursor
							.getString(mCursor.getColumnIndex("proxy"));

					if ((host != null) && (host.trim().length() > 0)) {
						int port = FileUtils.parseIntOrDefault(
								mCursor.getString(mCursor.getColumnIndex("port")), 80);

						proxy = new Proxy(java.net.Proxy.Type.HTTP,
								new InetSocketAddress(host, port));
					}
				}
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}

		if (proxy != null) {
			conn = url.openConnection(proxy);
		} else {
			conn = url.openConnection();
		}
		conn.addRequestProperty("Referer", url.getHost());

		// Only the connect phase is limited, to 5000 ms; no read timeout is set here.
		conn.setConnectTimeout(5000);
		conn.addRequestProperty(
				"User-Agent",
				"JUC (Linux; U; " + android.os.Build.VERSION.RELEASE
						+ "; zh-cn; " + android.os.Build.MODEL + "; "
						+ DeviceInfo.getScreenResolution(context) + ") UCWEB7.9.3.103/139/999");
		conn.connect();
		InputStream is = conn.getInputStream();
		// getContentLength returns -1 when the server sends no length. So responses without a
		// length are rejected, and so are empty ones.
		totalBytes = conn.getContentLength();

		if (totalBytes <= 0) {
			throw new RuntimeException("下载失败");
		}

		if (is == null) {
			throw new RuntimeException("stream is null");
		}
		// path is joined without a separator, so it must end with one: "dir/" gives "dir/"
		// followed by the file name.
		savePath = path + apkFileName;
		FileOutputStream fos = new FileOutputStream(savePath);
		byte buf[] = new byte[1024];
		downloadedBytes = 0;

		if (silent)
			;
		else
			sendStatus(0);
		// A status 1 message is posted after each read of up to 1024 bytes, so a 1 MB file queues
		// at least 1024 progress updates.
		while (true) {
			int bytesRead = is.read(buf);
			if (bytesRead == -1)
				break;
			fos.write(buf, 0, bytesRead);
			downloadedBytes += bytesRead;
			if (silent)
				;
			else
				sendStatus(1);
		}
		// The file is closed before status 2 is sent, so the installer the handler launches sees
		// the complete file.
		fos.close();
		if (silent)
			;
		else
			sendStatus(2);
		try {
			is.close();
		} catch (Exception e) {
			Log.e("tag", "error: " + e.getMessage(), e);
		}
	}
}
