/*
 * Background sync that sends one record per listed installed app to a remote check service and
 * stores the level returned for each app. It builds a semicolon-separated record string and sends
 * message 100 to the activity's handler before the request and 101 after a 200 response. It then
 * parses the JSON array reply, matches each entry to a listed app by its md5 value, and puts the
 * level under that app's package name in the activity's results map. The map is saved only when
 * the request and parsing finish with status 200 and no exception.
 */
package unnamed;

import com.belvatro.safe.ddm.DefaultPreferences;
import com.belvatro.safe.ddm.MarketActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppListSyncThread extends Thread {

    final MarketActivity activity;

    public AppListSyncThread(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean mBreak = false;
        // The new-install counter is reset before the request, whatever its outcome.
        DefaultPreferences.getPreferences(this.activity).resetNewInstallAppCount();
        // Results are cleared up front, so a failed sync leaves the in-memory map empty or partly
        // filled, and that state is not saved.
        MarketActivity.getResults(this.activity).clear();
        StringBuffer apkInfoBuf = new StringBuffer();
        // Each app adds "package,versionCode,signatureSerial,apkHash;", so two apps give
        // "a,3,s1,h1;b,7,s2,h2;" and an empty list gives an empty string.
        for (int i = 0; i < MarketActivity.getAppList(this.activity).size(); i++) {
            final AppInfo info = MarketActivity.getAppList(this.activity).get(i);
            apkInfoBuf.append(info.getPackageName()).append(",");
            apkInfoBuf.append(info.getVersionCode()).append(",");
            apkInfoBuf.append(info.getSignatureSerial()).append(",");
            apkInfoBuf.append(info.getApkHash());
            apkInfoBuf.append(";");
        }

        // Message 100 is sent only when the activity has a handler, so the sync can still run
        // without one.
        if (MarketActivity.getHandler(this.activity) != null) {
            MarketActivity.getHandler(this.activity).sendEmptyMessage(100);
        }

        final HttpPost request = new HttpPost("https://api.market.example/xcloud/cloud.php");
        boolean failed = false;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("a", "xcloud"));
            params.add(new BasicNameValuePair("xUID", apkInfoBuf.toString()));
            params.add(new BasicNameValuePair("sc", "YOUR_SC_CODE"));
            params.add(new BasicNameValuePair("apks", apkInfoBuf.toString()));
            // The sign value is the MD5 of the app records followed by the two constant strings,
            // so any change to the records changes it.
            params.add(new BasicNameValuePair("sign",
                    Md5Util2.md5OfString(apkInfoBuf + "YOUR_SC_CODE" + "YOUR_SIGN_KEY")));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            request.setEntity(entity);
            ContextHttpClient client = new ContextHttpClient(this.activity);
            HttpResponse response = client.execute(request);
            // The body is read before the status is checked, so it is consumed in both cases; a
            // body with a status other than 200 is discarded.
            String result = EntityUtils.toString(response.getEntity(), "UTF-8").trim();
            if (response.getStatusLine().getStatusCode() == 200) {

                if (MarketActivity.getHandler(this.activity) != null) {
                    MarketActivity.getHandler(this.activity).sendEmptyMessage(101);
                }
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String pk = null;
                    if (jsonObject.has("md5")) {
                        pk = jsonObject.getString("md5");
                    }

                    // A missing level is stored as -1. A level that is not a number throws, aborts
                    // the whole sync through the catch, and so nothing is saved.
                    int level = -1;
                    if (jsonObject.has("level")) {
                        String temps = jsonObject.getString("level");
                        level = Integer.parseInt(temps);
                    }
                    // These fields are read but their values are not used
                    if (jsonObject.has("des")) {
                        jsonObject.getString("des");
                    }
                    if (jsonObject.has("score")) {
                        jsonObject.getString("score");
                    }
                    if (jsonObject.has("adplugin")) {
                        jsonObject.getString("adplugin");
                    }
                    // An entry without md5 passes null here. Only entries matched to a listed app
                    // (index >= 0) are stored, keyed by package name with the level as text, so
                    // level 2 is stored as "2".
                    int index = MarketActivity.indexOfApkHash(this.activity, pk);
                    DebugLog.log("test",
                            "~~~~~~~~~~~~~~~~ index:" + index + "/level:" + level);
                    if (index >= 0) {
                        MarketActivity.getResults(this.activity).put(
                                MarketActivity.getAppList(this.activity).get(index)
                                        .getPackageName(), "" + level);
                    }
                }
            } else {
                mBreak = true;
            }
            // Setting failed before returning makes the finally block skip saving.
            if (mBreak) {
                failed = true;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        } finally {
            // Saving runs only after full success, which includes a reply with an empty array.
            if (!failed) {
                MarketActivity.saveResults(this.activity);
            }
        }
    }
}
