/*
 * Drives update checks and feedback submission against one HTTP endpoint. checkUpdate and
 * submitFeedback notify the handler and start UpdateCheckThread or UpdateCommentThread. Each
 * thread builds form pairs, calls addCommonParams for device and app fields, and posts results
 * back through the handler. Static fields cache the device id, the assets config line, and the
 * PackageInfo that the threads store before addCommonParams reads it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于软件升级
 * 
 */
public class UpdateChecker {
	private static String imei;
	public static PackageInfo packageInfo = null;
	Context context = null;
	Handler handler = null;
	boolean checking = false;

	public UpdateChecker(Context context) {
		this.context = context.getApplicationContext();
	}

	// 获取手机的IMEI
	public static final String getImei(Context context) {
		// Cached in a static field once obtained. A null or empty telephony id falls back to
		// ANDROID_ID.
		if (imei == null) {
			// 获取手机的IMEI
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		/* 如果获取手机的IMIE为空，则获取 android_id */
		if (imei == null || imei.length() <= 0) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}

		return imei;
	}

	private static String configValue;

	// 获取assets文件内容
	public static final String getConfigFromAssets(Context context) {
		if (configValue == null) {
			AssetManager am = context.getAssets();
			String[] list = null;
			try {
				// Only the assets root is listed. The first name containing config.txt is read,
				// and its first line, trimmed, is cached.
				list = am.list("");
			} catch (IOException e) {
			}
			if (list != null) {
				for (String fname : list) {
					if (fname.contains("config.txt")) {

						try (InputStream is = am.open(fname);
								BufferedReader re = new BufferedReader(
									new InputStreamReader(is))) {
							configValue = re.readLine().trim();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			}
		}
		// Stays null when no matching asset exists, and the scan then repeats on each call.
		return configValue;
	}

	public List parseUpdateList(String result) {
		List list = new ArrayList();
		UpdateInfo info = null;
		try {
			JSONArray array = new JSONArray(result);
			int size = array.length();
			// Entries are parsed in order, and a missing or malformed field stops parsing while
			// keeping earlier entries. With three entries and the second lacking Icon, only the
			// first is returned.
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.getJSONObject(i);
				info = new UpdateInfo();
				info.packageName = obj.getString("Gid");
				info.versionName = obj.getString("Version");
				info.versionCode = Integer.parseInt(obj
						.getString("Version_code"));
				info.description = obj.getString("Description");
				info.icon = obj.getString("Icon");
				info.downloadUrl = obj.getString("url");
				list.add(info);
				info = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void addCommonParams(Context context, ArrayList pairs) {
		// Gid uses the stored application context; the other lookups use the context argument.
		pairs.add(new BasicNameValuePair("Gid", this.context.getPackageName()));
		pairs.add(new BasicNameValuePair("IMEI", getImei(context)));
		pairs.add(new BasicNameValuePair("producer", Build.DEVICE));
		pairs.add(new BasicNameValuePair("product", Build.MODEL));
		pairs.add(new BasicNameValuePair("sdk", Build.VERSION.SDK));
		// packageInfo must already be set. Without a config asset, this value becomes "null_" plus
		// the versionName.
		pairs.add(new BasicNameValuePair("n", getConfigFromAssets(context) + "_" + packageInfo.versionName));
		pairs.add(new BasicNameValuePair("v", packageInfo.versionCode + ""));
		pairs.add(new BasicNameValuePair("platform", "android"));
	}

	/** 设置接收反馈状态的handler */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** 提交反馈 */
	public void submitFeedback(String content, String contact) {
		// Code 200 announces the submission, and UpdateCommentThread follows with 201 or 202.
		if (handler != null)
			handler.sendEmptyMessage(200);
		Thread thread = new UpdateCommentThread(this, content, contact);
		thread.start();
	}

	/** 检查是否需要升级 */
	public void checkUpdate(UpdateInfo info, boolean fromUser) {
		// Only user-initiated checks are dropped while one runs; other calls always start another
		// thread.
		if(fromUser && checking)
			return;	
		Log.i("test","start,检查更新~");
		checking = true;
		
		// Code 100 marks the start, and the thread later sends 101, 103 or 104.
		if (handler != null)
			handler.sendEmptyMessage(100);

		Thread thread = new UpdateCheckThread(this, info);
		thread.start();
	}
}
