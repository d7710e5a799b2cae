/*
 * Returns the TelephonyManager device ID, or the Settings.Secure ANDROID_ID when that ID is null
 * or empty. Any exception is printed, and whatever was found so far is returned, possibly null.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class TelephonyUtil {

	public static String TAG = "TelephoneInfoUtil";
	

	/**
	 * 获取设备唯一编码
	 */
	public static String getDeviceIdentifier(Context context) {
		String tmDevice = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			tmDevice = tm.getDeviceId();
			if (tmDevice == null || tmDevice.length() <= 0) {
				tmDevice = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmDevice;
	}

}
