/*
 * Runs as a worker task after a download finishes. It reads the package info from the downloaded
 * APK and posts its package name, version code, signature number, MD5 hashes and download URI as a
 * form to a remote check endpoint. It then parses a numeric security level from the JSON reply.
 * The level is stored on the task through setCheckApkSecurity. In the finally block it is handed
 * back to the service's handler together with the task id, so the list can update with the result.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safe.ddm.download.DownloadService;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ApkSecurityChecker implements Runnable {
    final DownloadService service;
    final DownTask task;
    /**
     * task supplies the file path and metadata sent to the server; taskId is only used to tag the
     * result message.
     */
    final long taskId;

    public ApkSecurityChecker(DownloadService downloadService, DownTask downTask, long taskId) {
        this.service = downloadService;
        this.task = downTask;
        this.taskId = taskId;
    }

    @Override
    public void run() {
        // -2 stays the result when the level could not be obtained
        int level = -2;
        // The outer try only catches what escapes before the inner one starts, such as a failing
        // getPackageManager call; both catch paths fall through to the finally block with the
        // level unchanged.
        try {
            Log.i("test", "更新数据库");
            PackageManager packageManager = this.service.getPackageManager();
            try {
                StringBuffer stringBuffer = new StringBuffer();
                DebugLog.log(DownloadService.getLogTag(), ">>>>>>>>>>>>>" + this.task.getPath());
                HttpPost httpPost = new HttpPost("http://apk.scapi.example/xcloud/cloud.php");
                DebugLog.log("test", ">>>>>>>>>>>>>>>> os version:" + Build.VERSION.RELEASE + "//Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
                PackageInfo packageArchiveInfo;
                // Below API 14 the archive is parsed by ApkUtils instead; on newer systems flag 64
                // is PackageManager.GET_SIGNATURES, so the signatures that readSignnumber reads
                // are loaded.
                if (Build.VERSION.SDK_INT < 14) {
                    packageArchiveInfo = ApkUtils.getPackageInfoFromApk(this.task.getPath());
                } else {
                    packageArchiveInfo = packageManager.getPackageArchiveInfo(this.task.getPath(), 64);
                }
                // If no package info comes back, dereferencing it throws, the inner catch logs it
                // and the reported level stays -2.
                ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                // The archive's ApplicationInfo is pointed at the downloaded file, so later calls
                // that take this ApplicationInfo, such as getApkMd5, refer to that file.
                applicationInfo.publicSourceDir = this.task.getPath();
                applicationInfo.sourceDir = this.task.getPath();
                // Form fields, in order: a fixed action and source tag, package name, version
                // code, signature number, APK MD5, download URI, an MD5 of that MD5, the
                // application class name under two keys, and a sign value that is the MD5 of the
                // APK MD5 with a fixed suffix appended.
                ArrayList arrayList = new ArrayList();
                arrayList.add(new BasicNameValuePair("a", "xcloudone"));
                arrayList.add(new BasicNameValuePair("sc", "test"));
                stringBuffer.append("sc:").append("test");
                arrayList.add(new BasicNameValuePair("pname", this.task.getPackage()));
                stringBuffer.append("sc:").append("test");
                arrayList.add(new BasicNameValuePair("vcode", "" + this.task.getVersionCode()));
                stringBuffer.append("vcode:").append(this.task.getVersionCode());
                String signNumber = this.task.readSignnumber(packageArchiveInfo);
                arrayList.add(new BasicNameValuePair("csn", signNumber));
                stringBuffer.append("csn:").append(this.task.getVersionCode());
                arrayList.add(new BasicNameValuePair("apkm", this.task.getApkMd5(packageArchiveInfo.applicationInfo)));
                stringBuffer.append("apkm:").append(this.task.getApkMd5(packageArchiveInfo.applicationInfo));
                arrayList.add(new BasicNameValuePair("uri", this.task.getUrl()));
                arrayList.add(new BasicNameValuePair("apkm:", Md5Util.md5(this.task.getApkMd5(applicationInfo))));
                arrayList.add(new BasicNameValuePair("title:", applicationInfo.name));
                arrayList.add(new BasicNameValuePair("user:", applicationInfo.name));
                arrayList.add(new BasicNameValuePair("sign", Md5Util.md5(this.task.getApkMd5(applicationInfo) + "SIGN_SALT_PLACEHOLDER")));
                DebugLog.log("test", "" + arrayList);
                // Fields are URL-encoded as UTF-8 and posted with a new DefaultHttpClient for each
                // check; the reply body is read as UTF-8 and trimmed before parsing.
                httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
                HttpResponse response = new DefaultHttpClient().execute(httpPost);
                String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
                LogUtil.logInfo("haha", result);
                // Only a 200 reply is parsed, so any other status leaves the level at -2; a reply
                // carrying error_code also forces -2 and stores it on the task.
                if (response.getStatusLine().getStatusCode() == 200) {
                    JSONObject json = new JSONObject(result);
                    if (json.has("error_code")) {
                        json.getInt("error_code");
                        this.task.setCheckApkSecurity(-2);
                        level = -2;
                    } else {
                        if (json.has("md5")) {
                            json.getString("md5");
                        }
                        // If the reply has no level field, the task's stored check value is not
                        // touched, while the reported level stays -2.
                        if (json.has("level")) {
                            // The level arrives as a string, for example "3" becomes 3; a
                            // non-numeric value throws into the inner catch before the task is
                            // updated.
                            level = Integer.parseInt(json.getString("level"));
                            this.task.setCheckApkSecurity(level);
                        }
                        if (json.has("des")) {
                            json.getString("des");
                        }
                    }
                }
                DebugLog.log("test", ">>>>>>>>>>>>level:" + level);
            } catch (Exception e) {
                LogUtil.logInfo("haha", "5555555 33");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("test", "e=" + e.toString());
        } finally {
            // Always refresh the list and report the level for this task
            Log.i("test", "e=" + level);
            // The 111 message is posted 100 ms after the 100 message, with the task id boxed as a
            // Long in obj and the level, -2 when unknown, in arg1.
            DownloadService.getHandler(this.service).sendEmptyMessage(100);
            Message message = Message.obtain();
            message.what = 111;
            message.obj = Long.valueOf(this.taskId);
            message.arg1 = level;
            DownloadService.getHandler(this.service).sendMessageDelayed(message, 100);
        }
    }
}
