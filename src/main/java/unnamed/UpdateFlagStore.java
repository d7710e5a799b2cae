/*
 * Reads and writes an update_flag boolean in a preferences XML file loaded directly from the app's
 * shared_prefs directory. It also caches the app's own versionCode in a static field. Each
 * getPrefs call builds a new FileSharedPreferences and loads it from disk, so reads reflect the
 * file's current contents.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class UpdateFlagStore {

	private static int cachedVersionCode = 0;
	private static String cachedName = null;

	public static SharedPreferences getPrefs(Context context) {

		File file = new File(context
				.getApplicationInfo().dataDir
				+ "/shared_prefs/"
				+ "com.belvatro.safe.ddm"
				+ "_preferences" + ".xml");
		FileSharedPreferences prefs = new FileSharedPreferences(file,
				3, null);
		prefs.loadFromDisk();
		return prefs;
	}
	
	public static void setUpdateFlag(Context context,Boolean updateFlag){
		
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putBoolean("update_flag", updateFlag);
		editor.commit();
		
	}
	/**
	 * Returns true, not the false default, when loading or reading the preferences throws.
	 */
	public static boolean getUpdateFlag(Context context){
		try {
			return getPrefs(context).getBoolean("update_flag", false);
		} catch (Exception e) {
			return true;
		}
	}
  public static int getVersionCode(Context context){

	// 0 doubles as "not loaded", so a versionCode of 0 or a failed lookup is queried again on
	// every call.
	if (cachedVersionCode == 0) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context
					.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return 0;
		}
		cachedVersionCode = packageInfo.versionCode;
	}
	return cachedVersionCode;

}
}
