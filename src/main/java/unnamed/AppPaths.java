/*
 * Shared constants: folders under the external storage root, each built once when the class loads,
 * plus download state codes, list modes and a timeout.
 */
package unnamed;

import android.os.Environment;

public class AppPaths {
	
	public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/com.belvatro.safe.ddm/";
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/com.belvatro.safe.ddm/app/";
	public static final String MARKETS_DIR = Environment.getExternalStorageDirectory() + "/com.belvatro.safe.ddm/app/markets/";
	public static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/com.belvatro.safe.ddm/app/log/";
	public static final String STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * State codes run from 0 for a new task to 7 for a finished one, in order.
	 */
	public static int STATE_NEW = 0;
	public static int STATE_DOWNLOADING = 1;
	public static int STATE_PAUSED = 2;
	public static int STATE_COMPLETED = 3;
	public static int STATE_FAILED = 4;
	public static int STATE_VERIFYING = 5;
	public static int STATE_INSTALLING = 6;
	public static int STATE_DONE = 7;
	
	public static int MODE_NORMAL = 0;
	public static int MODE_SELECT = 1;
	
	/**
	 * 30 * 1000 milliseconds is 30 seconds.
	 */
	public static int TIMEOUT_MS = 30 * 1000;
	
}
