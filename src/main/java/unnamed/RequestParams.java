/*
 * Holds shared endpoint constants and builds the device fields sent with requests. addCommonParams
 * appends identifier, device, model, SDK level, platform and a fixed m1 pair to the caller's list.
 * getImei caches the device identifier in a static field. It falls back to
 * Settings.Secure.ANDROID_ID when the telephony lookup yields null or an empty string.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	public static String SERVER_URL = "http://a.service.example/p/a1.php";

	public static String ENGINE_NAME = "HttpEngine";
	public static String cachedValue = null;
	private static String cachedImei = null;

	/**
	 * The cache only skips the lookups once a non-empty value is held. If the fallback also yields
	 * null, the next call repeats both lookups.
	 */
	public static final String getImei(Context context) {

		if (cachedImei == null)
			cachedImei = TelephonyUtil.getDeviceIdentifier(context);
		if (cachedImei == null || cachedImei.length() <= 0)
			cachedImei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		return cachedImei;
	}

	public static void addCommonParams(ArrayList params, Context context) {
		params.add(new BasicNameValuePair("IMEI", getImei(context)));
		params.add(new BasicNameValuePair("producer", Build.DEVICE));
		params.add(new BasicNameValuePair("product", Build.MODEL));
		params.add(new BasicNameValuePair("sdk", Build.VERSION.SDK));
		params.add(new BasicNameValuePair("platform", "android"));
		params.add(new BasicNameValuePair("m1", "1"));
	}
}
