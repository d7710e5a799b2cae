/*
 * Static helpers around downloaded APKs: checking external storage space, launching the system
 * installer for a file, looking for the download service among running services, and reading
 * package details from an archive. getPackageInfoFromApk reflects on the hidden PackageParser and
 * picks a generatePackageInfo signature by SDK level. fillApkTaskInfo uses the public
 * PackageManager instead and writes the result into a DownTask.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.belvatro.safe.ddm.download.DownTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;

public class ApkUtils {
	public static boolean hasEnoughStorage() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			long available = getExternalAvailableBytes();
			// Needs strictly more than 1,024,000 bytes free; exactly 1,024,000 gives false, and so
			// does unmounted storage.
			if (available - 1024000L > 0L) {
				return true;
			}
		}
		return false;
	}

	public static long getExternalAvailableBytes() {
		File path;
		long cnt = 0L;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long size = stat.getBlockSize();
			// Block count times block size, computed in long; e.g. 250,000 blocks of 4,096 bytes
			// gives 1,024,000,000. The result stays 0 when storage is not mounted.
			cnt = stat.getAvailableBlocks();
			cnt *= size;
		}
		return cnt;
	}

	public static int installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the context may not be an Activity; the return value is fixed
		// at 0.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)),"application/vnd.android.package-archive");
		context.startActivity(intent);
		return 0;
	}


	public static boolean isDownloadServiceRunning(Context context) {
		ActivityManager manager = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningServiceInfo> serviceList = manager
				.getRunningServices(30);
		boolean isDownloadRunning = false;

		for (int i = 0; i < serviceList.size(); i++) {
			// Appending an empty string turns a null class name into the text null, so the equals
			// call below cannot throw.
			String className = (String) (serviceList.get(i).service
					.getClassName()) + "";

			if (className
					.equals("com.belvatro.safe.ddm.download.DownloadService")) {
				isDownloadRunning = true;
				break;
			}
		}
		return isDownloadRunning;
	}

	public static PackageInfo getPackageInfoFromApk(String path) {
		Class<?> pkgParserCls;
		Constructor<?> pkgParserCt;

		Object pkgParser;
		DisplayMetrics displayMetrics;
		Method pkgParser_parsePackageMtd;

		Object pkgParserPkg;
		Method pkgParser_collectCertificatesMtd;
		Method pkgParser_generatePackageInfoMtd;

		PackageInfo pkgInfo = null;

		try {
			// Each step goes through reflection. Any listed exception, or a NullPointerException
			// such as one from a null parse result reaching getClass, leaves the result null.
			pkgParserCls = Class.forName("android.content.pm.PackageParser");
			pkgParserCt = pkgParserCls.getConstructor(new Class[] { String.class });

			pkgParser = pkgParserCt.newInstance(new Object[] { path });

			displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();

			pkgParser_parsePackageMtd = pkgParserCls.getDeclaredMethod(
					"parsePackage", new Class[] { File.class, String.class,
							DisplayMetrics.class, Integer.TYPE });

			pkgParserPkg = pkgParser_parsePackageMtd
					.invoke(pkgParser, new Object[] { new File(path), path,
							displayMetrics, Integer.valueOf(0) });

			pkgParser_collectCertificatesMtd = pkgParserCls
					.getDeclaredMethod("collectCertificates", new Class[] {
							pkgParserPkg.getClass(), Integer.TYPE });

			pkgParser_collectCertificatesMtd.invoke(pkgParser, new Object[] {
					pkgParserPkg, Integer.valueOf(0) });

			// The generatePackageInfo signature differs by SDK level: above 14 it takes six
			// arguments including a HashSet, 14 takes two, 9 to 13 take five, and 8 or lower take
			// three. Every branch passes flags 64.
			if (android.os.Build.VERSION.SDK_INT > 14) {
				pkgParser_generatePackageInfoMtd = pkgParserCls
						.getDeclaredMethod("generatePackageInfo", new Class[] {
								pkgParserPkg.getClass(), int[].class,
								Integer.TYPE, Long.TYPE, Long.TYPE,
								HashSet.class });
				HashSet<String> hSet = new HashSet<String>();
				pkgInfo = (PackageInfo) pkgParser_generatePackageInfoMtd
						.invoke(pkgParser, new Object[] { pkgParserPkg, null,
								Integer.valueOf(64), Integer.valueOf(0),
								Integer.valueOf(0), hSet });
			} else if (android.os.Build.VERSION.SDK_INT > 13) {
				pkgParser_generatePackageInfoMtd = pkgParserCls
						.getDeclaredMethod("generatePackageInfo", new Class[] {
								pkgParserPkg.getClass(), Integer.TYPE });
				pkgInfo = (PackageInfo) pkgParser_generatePackageInfoMtd
						.invoke(pkgParser, new Object[] { pkgParserPkg,
								Integer.valueOf(64) });
			} else if (android.os.Build.VERSION.SDK_INT > 8) {
				pkgParser_generatePackageInfoMtd = pkgParserCls
						.getDeclaredMethod("generatePackageInfo", new Class[] {
								pkgParserPkg.getClass(), int[].class,
								Integer.TYPE, Long.TYPE, Long.TYPE });

				pkgInfo = (PackageInfo) pkgParser_generatePackageInfoMtd
						.invoke(pkgParser, new Object[] { pkgParserPkg, null,
								Integer.valueOf(64), Integer.valueOf(0),
								Integer.valueOf(0) });
			} else {
				pkgParser_generatePackageInfoMtd = pkgParserCls
						.getDeclaredMethod("generatePackageInfo", new Class[] {
								pkgParserPkg.getClass(), int[].class,
								Integer.TYPE });
				pkgInfo = (PackageInfo) pkgParser_generatePackageInfoMtd
						.invoke(pkgParser, new Object[] { pkgParserPkg, null,
								Integer.valueOf(64) });
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
		}

		return pkgInfo;
	}

	/**
	 * Copies the icon, label, version name and code, and package name into the task, and sets both
	 * APK flags to 1.
	 */
	public static void fillApkTaskInfo(Context context, DownTask task) {
		PackageInfo apkInfo;
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageArchiveInfo leaves the source paths unset, so they are filled from the
			// task path before loadLabel and getApplicationIcon read resources from the archive.
			apkInfo = pm.getPackageArchiveInfo(task.getPath(), 0);
			if (apkInfo != null) {
				ApplicationInfo appInfo = apkInfo.applicationInfo;
				appInfo.publicSourceDir = task.getPath();
				appInfo.sourceDir = task.getPath();

				String pkName = appInfo.packageName;
				String version = apkInfo.versionName;
				int versionCode = apkInfo.versionCode;
				String appName = apkInfo.applicationInfo
						.loadLabel(pm).toString();
				task.setIcon(pm.getApplicationIcon(appInfo));
				task.setName(appName);
				task.setVersion(version);
				task.setPackage(pkName);
				task.setVersionCode(versionCode);
				task.setApk(1);
				task.setCheckAPK(1);
			} else {
				task.setApk(false);
				task.setCheckAPK(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
			task.setApk(false);
			task.setCheckAPK(0);
		}
	}

}
