/*
 * Forwards to android.util.Log only while the private enabled flag is true, which it is from the
 * start and no method here changes; logError and logException both log at error level.
 */
package unnamed;

import android.util.Log;

public class LogUtil {
	
	private static boolean enabled = true;

	public static void logError(String tag, String log){
		if(enabled){
			Log.e(tag, log);
		}
	}
	
	public static void logWarning(String tag, String log, Throwable e) {
		if (enabled) {
			Log.w(tag, log, e);
		}
	}

	public static void logInfo(String tag, String log) {
		if (enabled) {
			Log.i(tag, log);
		}
	}
	
	public static void logException(String tag, String log, Throwable e) {
		if (enabled) {
			Log.e(tag, log,e);
		}
	}

}
