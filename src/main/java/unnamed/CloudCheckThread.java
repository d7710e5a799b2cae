/*
 * Background thread that sends every loaded app to a remote check service and records the verdict
 * for each app in the activity's checked map. It first resets the new-install counter and clears
 * the install-checked flag. It then turns each app into a
 * packageName,versionCode,signatureSerial,apkHash record ending in a semicolon. The joined string
 * is posted as a form with an MD5 signature, and each element of the JSON array in a 200 response
 * is matched back to an app by its md5 field. Whatever happens, the finally block sets the
 * download mode, marks installs as checked and posts 400 on success or 401 on error to the UI
 * handler.
 */
package unnamed;

import android.os.Message;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.ManagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CloudCheckThread extends Thread {
	final ManagerActivity activity;

	public CloudCheckThread(ManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The flag is cleared before the request, so it only becomes true again when the finally
		// block runs, whether or not the check succeeded.
		DefaultPreferences.getPreferences(activity).resetNewInstallAppCount();
		ManagerActivity.setInstallAppChecked(activity, false);
		boolean hasError = false;
		StringBuffer sb = new StringBuffer();

		// Old verdicts are dropped so that only apps matched in this response keep an entry.
		ManagerActivity.getCheckedMap(activity).clear();
		AppInfo app;
		// Example: two apps give "a,3,s1,h1;b,7,s2,h2;", with a semicolon after the last record
		// too.
		for (int i = 0; i < ManagerActivity.getAppList(activity).size(); i++) {
			app = (AppInfo) ManagerActivity.getAppList(activity).get(i);
			sb.append(app.getPackageName());
			sb.append(",");
			sb.append(app.getVersionCode());
			sb.append(",");
			sb.append(app.getSignatureSerial());
			sb.append(",");
			sb.append(app.getApkHash());
			sb.append(";");
		}
		String apks = sb.toString();
		if (ManagerActivity.getUiHandler() != null) {
			ManagerActivity.getUiHandler().sendEmptyMessage(100);
		}
		HttpPost request = new HttpPost("http://api.example/xcloud/cloud.php");
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("a", "xcloud"));
			params.add(new BasicNameValuePair("xUID", apks));
			params.add(new BasicNameValuePair("sc", "YOUR_APP_CODE"));
			params.add(new BasicNameValuePair("apks", apks));
			// The signature is the MD5 of the apks string followed by the two fixed strings, so
			// the apks value sent must be exactly the one that was hashed.
			String sign = Md5Util2.md5OfString(apks + "YOUR_APP_CODE" + "YOUR_SIGN_KEY");
			params.add(new BasicNameValuePair("sign", sign));
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			ContextHttpClient httpClient = new ContextHttpClient(activity);
			HttpResponse response = httpClient.execute(request);
			String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
			if (response.getStatusLine().getStatusCode() == 200) {
				if (ManagerActivity.getUiHandler() != null) {
					ManagerActivity.getUiHandler().sendEmptyMessage(101);
				}
				// The body must parse as a JSON array; any other body throws into the catch and is
				// reported as an error.
				JSONArray jsonarray = new JSONArray(result);
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject json = jsonarray.getJSONObject(i);
					String md5 = null;
					int level = -1;
					String des = "";
					if (json.has("md5")) {
						md5 = json.getString("md5");
					}
					if (json.has("level")) {
						// Level arrives as a string and is parsed; a non-numeric value throws,
						// ends the loop and reports an error, while verdicts already stored stay
						// in the map.
						level = Integer.parseInt(json.getString("level"));
					}
					if (json.has("score")) {
						json.getString("score");
					}
					if (json.has("des")) {
						des = json.getString("des");
					}
					if (json.has("adplugin")) {
						json.getString("adplugin");
					}
					int index = ManagerActivity.findAppIndex(activity, md5);
					DebugLog.log("test", "~~~~~~~~~~~~~~~~ index:" + index + "/level:" + level);
					// An md5 that matches no app gives a negative index and is skipped; a match is
					// stored as level and des joined by a comma, e.g. level 3 with no des gives
					// "3,".
					if (index >= 0) {
						ManagerActivity.getCheckedMap(activity).put(
								((AppInfo) ManagerActivity.getAppList(activity).get(index)).getPackageName(),
								level + "," + des);
					}
				}
			} else {
				// A non-200 status skips parsing and goes down the same error path as an
				// exception.
				hasError = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasError = true;
		} finally {
			ManagerActivity.setCurrentMode(activity, ManagerActivity.MODE_DOWNLOADING);
			ManagerActivity.setInstallAppChecked(activity, true);
			Message msg = new Message();
			// Success and failure differ only in the message code; the send is skipped when the UI
			// handler is null.
			msg.what = hasError ? 401 : 400;
			if (ManagerActivity.getUiHandler() != null) {
				ManagerActivity.getUiHandler().sendMessage(msg);
			}
		}
	}
}
