/*
 * Counts named user actions in one SharedPreferences string and uploads them. Counts are stored in
 * the "userhabit" file under "key" as key=count; pairs. recordHabit and recordHabitAsync change
 * them on short-lived threads that call the synchronized updateHabitCount. uploadHabitAsync starts
 * an upload only when data exists. A successful upload stores the new period start "tb" and clears
 * the counts by recording a null key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvatro.safe.ddm.DefaultPreferences;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHabitStats {

    /**
     * Whole days by integer division by 86,400,000 ms, truncating, e.g. 36 hours gives 1.
     */
    public static long daysBetween(long t0, long t1)
    {
        return (t1 - t0) / 86400000L;
    }
    public static String getHabitData(Context context)
    {
        return context.getSharedPreferences("userhabit", Context.MODE_PRIVATE).getString("key", "");
    }
    public static String buildHabitJson(Context context)
    {
        String data = getHabitData(context);
    	
        // tb is 0 before the first successful upload, or when habits were switched off at the last
        // upload.
        Long tb = getLastUploadTime(context);
        Long te = System.currentTimeMillis();

    	JSONObject json = new JSONObject();
                
        try {
			json.put("tb", tb);
			json.put("te", te);
	        json.put("H_data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
    }
    
    /**
     * A blocking network call; HabitUploadThread runs it off the main thread.
     */
    public static void uploadHabitData(Context context)
    {
        UpdateChecker uc = new UpdateChecker(context);
    	HttpPost httppost = new HttpPost("http://gsd.service.example/a/a1.php");
		try {
			ArrayList params = new ArrayList();
			// Assigned into UpdateChecker's static field ahead of the addCommonParams call.
			UpdateChecker.packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			params.add(new BasicNameValuePair("a","GseriesActionStat"));
			params.add(new BasicNameValuePair("data", buildHabitJson(context)));

			uc.addCommonParams(context, params);

			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            ContextHttpClient httpclient = new ContextHttpClient(context);
			HttpResponse response = httpclient.execute(httppost);
			String res = EntityUtils.toString(response.getEntity(), "UTF-8")
					.trim();

            if(response.getStatusLine().getStatusCode() == 200)
            {
                JSONObject reply = new JSONObject(res);                    
                int code = reply.getInt("H_code");
                
                // Success requires HTTP 200 with an H_code of 200 or 202. Any other reply leaves
                // both the counts and tb untouched for the next attempt.
                if(code == 200 || code == 202)
                {
                    if(DefaultPreferences.getPreferences().isUserHabitOpen(context))
                    {
                        putHabitLong(context, "tb", Long.valueOf(System.currentTimeMillis()));
                    } else
                    {
                        // With habits switched off, tb is reset to 0.
                        putHabitLong(context, "tb", Long.valueOf(0L));
                    }
                    
                    //clear local data
                    UserHabitStats.recordHabit(context, null);                        
                }
            }    
            
		} catch (Exception e) {
			e.printStackTrace();
		}      
    }
    
    /**
     * Synchronized on the class, so record threads cannot interleave their read and save. For key
     * "scan" and num 2, "scan=3;clean=1;" becomes "scan=5;clean=1;", and an absent key is appended
     * as "scan=2;". A null key wipes all counts and returns "".
     */
    static synchronized String updateHabitCount(Context context, String key, int num)
    {
        String data;
        if(key == null)
        {
        	data = "";
            //clean
            saveHabitData(context, "");
        } else
        {
            String prefix = key + "=";
            data = getHabitData(context);
            if(data.contains(prefix))
            {
                String sub = data.substring(data.indexOf(prefix));
                try {
                    // The count runs from the first '=' to the first ';' after the match. A parse
                    // failure is printed, and the data is saved unchanged.
                    String numValueStr = sub.substring(sub.indexOf("=") + 1, sub.indexOf(";"));
					int numValue = Integer.parseInt(numValueStr);
					data = data.replaceFirst(prefix + numValue, prefix + (numValue + num));
                } catch (Exception e) {
                	e.printStackTrace();
				}                
            } else
            {
                data = data + prefix + num + ";";
            }
            saveHabitData(context, data);          
        }
        return data;
    }
    public static void saveHabitData(Context context, String data)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userhabit", Context.MODE_PRIVATE).edit();
        // Null and empty both store an empty string, which is what uploadHabitAsync checks for.
        if(data != null && data.length() > 0)
        {
            editor.putString("key", data);
        } else
        {
            editor.putString("key", "");
        }
        editor.commit();
    }
    public static void putHabitLong(Context context, String key, Long value)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences("userhabit", Context.MODE_PRIVATE).edit();
        editor.putLong(key, value.longValue());
        editor.commit();
    }
    public static Long getLastUploadTime(Context context)
    {
        return Long.valueOf(context.getSharedPreferences("userhabit", Context.MODE_PRIVATE).getLong("tb", 0L));
    }
    public static void recordHabit(Context context, String key)
    {
        recordHabitAsync(context, key, 1);
    }
    /**
     * num 0 does nothing. When habits are switched off, only a null key (clear) still starts a
     * thread.
     */
    public static void recordHabitAsync(Context context, String key, int num)
    {
        if(num == 0)
            return;
        if(!DefaultPreferences.getPreferences().isUserHabitOpen(context) && key != null)
            return;
        else
        {
            HabitRecordThread t = new HabitRecordThread(context, key, num);
            t.start();
            return;
        }
    }
    /**
     * No thread is started when no counts are stored.
     */
    public static void uploadHabitAsync(Context context)
    {
        if(!"".equals(getHabitData(context)))
        {
            HabitUploadThread t = new HabitUploadThread(context);
            t.start();
        }
    }
}
