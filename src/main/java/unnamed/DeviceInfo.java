/*
 * Static helpers that read device facts. One returns the default display's pixel size as a string;
 * the other returns a device identifier from telephony, falling back to the secure ANDROID_ID
 * setting.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceInfo {

	/**
	 * 获取设备屏幕的大小
	 * @return 宽*高
	 */
	public static String getScreenResolution(Context context) {
		String result = ""; 
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics display=new DisplayMetrics();
		
		Display mDisplay = manager.getDefaultDisplay();		
		mDisplay.getMetrics(display);
		
		int widthPixels=display.widthPixels;
		int heightPixels=display.heightPixels;
		
		// Formats the size as width*height, so a 1080 by 1920 display gives "1080*1920".
		result = widthPixels + "*" + heightPixels;
		return result;
	}
	
	public static final String getDeviceId(Context context) {
		String os = null;
		// 获取手机的IMEI
		if (os == null) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			os = tm.getDeviceId();
		}
		// 如果获取手机的DeviceId为空，则获取 android_id
		if (os == null || os.length() <= 0) {
			// Reached when telephony gives null or an empty string, and ANDROID_ID then becomes
			// the result.
			os = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}

		return os;
	}
}
