/*
 * Runs one update check on a background thread. It posts a form of app version fields plus
 * UpdateChecker's common parameters and parses the JSON reply into UpdateInfo entries. It reports
 * to the owner's handler: 103 when the entry for this package has a higher versionCode, 104
 * otherwise, and 101 on any exception. The checking flag is cleared in every case.
 */
package unnamed;

import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class UpdateCheckThread extends Thread {
	final UpdateChecker owner;
	final UpdateInfo info;

	UpdateCheckThread(UpdateChecker owner, UpdateInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void run() {
		try {
			HttpPost post = new HttpPost("https://api.example/a/a1.php");
			// Must be set before addCommonParams, which reads versionName and versionCode from
			// this static field.
			UpdateChecker.packageInfo = owner.context.getPackageManager()
					.getPackageInfo(owner.context.getPackageName(), 0);
			ArrayList pairs = new ArrayList();
			pairs.add(new BasicNameValuePair("a", "GseriesUpdate"));
			pairs.add(new BasicNameValuePair("platf", "android"));
			pairs.add(new BasicNameValuePair("Gid", info.packageName));
			pairs.add(new BasicNameValuePair("Version", info.versionName));
			pairs.add(new BasicNameValuePair("Version_Code", info.versionCode
					+ ""));
			pairs.add(new BasicNameValuePair("http.socket.timeout", 10000 + ""));
			owner.addCommonParams(owner.context, pairs);

			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

			ContextHttpClient httpclient = new ContextHttpClient(owner.context);
			HttpResponse response = httpclient.execute(post);

			String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			DebugLog.log("test", ">>>>>>> check soft update result: " + result);
			if (owner.handler != null && result != null) {
				Message msg = owner.handler.obtainMessage();
				msg.what = 104;
				// parseUpdateList returns an empty list rather than null on bad JSON, so the loop
				// below simply finds nothing.
				List parseUpdateList = owner.parseUpdateList(result);
				if (parseUpdateList == null || parseUpdateList.size() <= 0) {
					msg.what = 104;
				}
				Iterator iterator = parseUpdateList.iterator();
				while (iterator.hasNext()) {
					UpdateInfo update = (UpdateInfo) iterator
							.next();
					// Only the first entry whose Gid equals this package decides the result. With
					// no such entry, what stays 104.
					if (!update.packageName.equals(info.packageName))
						continue;
					if (update.versionCode > info.versionCode) {
						msg.what = 103;
					} else {
						msg.what = 104;
					}
					break;

				}
				
				Log.i("test", "ok,~~~~~~~~~~~~~" + msg.what);
				// The whole parsed list travels with the message, not just the matching entry.
				msg.obj = parseUpdateList;
				owner.handler.sendMessage(msg);				
				
				Log.i("test","ok,没有报错~");
			}

		} catch (Exception e) {
			if (owner.handler != null)
				owner.handler.sendEmptyMessage(101);
			Log.i("test","error ,报错~");
		} finally {
			Log.i("test","check over,检查更新完毕~");
			// Runs after both success and failure, so later user-initiated checkUpdate calls are
			// no longer skipped.
			owner.checking = false;
		}
	}
}
