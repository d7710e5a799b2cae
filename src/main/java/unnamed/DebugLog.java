/*
 * Static debug logging hook taking a tag and a message.
 */
package unnamed;

public class DebugLog {
	private static boolean debug = false;

	public static void log(String TAG, String msg) {
	}
}
