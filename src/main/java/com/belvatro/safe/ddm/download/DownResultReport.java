/*
 * A thread that posts a single download result report as a UTF-8 URL-encoded form. The form
 * carries the common request params, a fixed action value, the download url, the device id, this
 * app's versionCode, an MD5 sign and the result code. The response is only logged, and only for
 * status codes 200, 403 and 404. Nothing is sent until a caller starts the thread.
 */
package com.belvatro.safe.ddm.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import unnamed.ContextHttpClient;
import unnamed.DebugLog;
import unnamed.DeviceInfo;
import unnamed.Md5Util;
import unnamed.RequestParams;

public class DownResultReport extends Thread {

	private String url;
	private String resultCode;
	private long timestamp;
	private Context context;

	private String tag = "DownResultReport";

	/**
	 * Only stores the values; the request is built and sent in run, once start is called.
	 */
	public DownResultReport(Context context, long timestamp, String url,
			String resultCode) {
		super();
		this.context = context;
		this.url = url;
		this.timestamp = timestamp;
		this.resultCode = resultCode;
	}

	@Override
	public void run() {
		String requestUrl = "https://gsd.vendor.example/a/a1.php";
		Uri uri = Uri.parse(requestUrl);
		String canonicalizedResource = uri.getHost();

		HttpPost httpPost = new HttpPost(requestUrl);
		try {
			String time = "" + System.currentTimeMillis();

			ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
			RequestParams.addCommonParams(nvps, context);
			nvps.add(new BasicNameValuePair("a", "GseriesanguanDown"));

			nvps.add(new BasicNameValuePair("url", url));
			String IMEI = DeviceInfo.getDeviceId(context);

			nvps.add(new BasicNameValuePair("IMEI", IMEI));

			PackageInfo localPackageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			String version = localPackageInfo.versionCode + "";

			nvps.add(new BasicNameValuePair("n", version));
			
			// The sign is the MD5 of url, device id and the constructor's timestamp joined with no
			// separator. For example, url "u", IMEI "i" and timestamp 5 are hashed as "ui5".
			String sign = Md5Util.md5(url+ IMEI
					+ this.timestamp);

			nvps.add(new BasicNameValuePair("umd5",sign));

			nvps.add(new BasicNameValuePair("code", resultCode));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

			HttpResponse response = new ContextHttpClient(context)
					.execute(httpPost);
			// Status codes other than 200, 403 and 404 are not logged.
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				DebugLog.log(tag, "$$$$$$$$$$$$$$$$ request ok,result :"
						+ resultCode);
			} else if (statusCode == 403) {
				DebugLog.log(tag, "%%%%%%%%%%%%% request error:" + statusCode
						+" ,  result : " + resultCode);
			} else if (statusCode == 404) {
				DebugLog.log(tag, "%%%%%%%%%%%%% invalid parameter ,  result : " + resultCode);
			}

		} catch (Exception e) {
			// Any failure, whether the package lookup, the encoding or the network call, ends the
			// thread after printing the trace, with no retry.
			e.printStackTrace();
		}
	}
}
