package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

public class NetworkUtil {
	// 返回网络类型，无网络:102 移动网络:105 WIFI:104
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		int result = 102;
		// A device without a mobile radio or without Wi-Fi has no info for that type.
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		State mobile = mobileInfo == null ? null : mobileInfo.getState();
		State wifi = wifiInfo == null ? null : wifiInfo.getState();
		// Wi-Fi is checked first, so with both up the result is 104. CONNECTING counts the same as
		// CONNECTED.
		if (wifi == State.CONNECTED || wifi == State.CONNECTING) {
			result = 104;
		} else if (mobile == State.CONNECTED || mobile == State.CONNECTING) {
			result = 105;
		}
		return result;
	}

}
