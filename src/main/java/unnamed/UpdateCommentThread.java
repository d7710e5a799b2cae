/*
 * Sends one feedback message on a background thread. It posts the content and contact with app
 * version fields and UpdateChecker's common parameters. It then sends the owner's handler 201 if
 * the reply body is the number 200, and 202 for any other reply or any exception.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class UpdateCommentThread extends Thread {
	final UpdateChecker owner;
	final String content;
	final String contact;

	UpdateCommentThread(UpdateChecker owner, String content, String contact) {
		this.owner = owner;
		this.content = content;
		this.contact = contact;
	}

	@Override
	public void run() {
		try {
			PackageInfo info = owner.context.getPackageManager()
					.getPackageInfo(owner.context.getPackageName(), 0);
			// Stored in the static field before addCommonParams, which reads it.
			owner.packageInfo = info;

			HttpPost post = new HttpPost("https://api.example/a/a1.php");
			ArrayList pairs = new ArrayList();
			pairs.add(new BasicNameValuePair("a", "GseriesComment"));
			pairs.add(new BasicNameValuePair("platf", "android"));
			pairs.add(new BasicNameValuePair("Gid", info.packageName));
			pairs.add(new BasicNameValuePair("Version", info.versionName));
			pairs.add(new BasicNameValuePair("Version_Code", info.versionCode
					+ ""));
			pairs.add(new BasicNameValuePair("Content", content));
			pairs.add(new BasicNameValuePair("Contact", contact));
			pairs.add(new BasicNameValuePair("http.socket.timeout", 10000 + ""));
			
			owner.addCommonParams(owner.context, pairs);
			
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));

			ContextHttpClient httpclient = new ContextHttpClient(owner.context);
			HttpResponse response = httpclient.execute(post);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			
			DebugLog.log("TTT", ">>>>>>>>>>>>" + result);
			if (owner.handler != null && result != null) {
				Message msg = owner.handler.obtainMessage();
				// A non-numeric reply leaves 0 here, which is reported as 202.
				int responseCode = 0;
				try {
					responseCode = Integer.parseInt(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (responseCode == 200) {
					msg.what = 201;
				} else {
					msg.what = 202;
				}
				// The raw reply text goes with the message in both cases.
				msg.obj = result;
				owner.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (owner.handler != null)
				owner.handler.sendEmptyMessage(202);
		}
	}
}
