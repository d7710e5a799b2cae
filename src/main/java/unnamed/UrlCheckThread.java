/*
 * Sends one URL check to a remote service on a background thread and reports back through
 * checker.doCallBack. The callback runs in finally, so the caller gets a result even when the
 * request throws. The form carries the common device params, the URL and its host, a pattern from
 * PdCheckUrl.UriMatcher, a timestamp, and a signature built from that same timestamp.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UrlCheckThread extends Thread {
	
	private final PdCheckUrl checker;
	
    public UrlCheckThread(PdCheckUrl checker)
    {
    	this.checker = checker;

    }
    
	@Override
	public void run() {

		// 501 stays when the request fails. 502 is set once a response body has been read,
		// whatever it contains.
		int resultCode = 501;
		String resultJson = "";
		String host;
		String urlRegx;
        Uri uri = Uri.parse(checker.mUrl);
        host = uri.getHost();
        urlRegx = PdCheckUrl.UriMatcher(checker.mUrl);
       	HttpPost httppost = new HttpPost("https://gsd.service.example/a/a1.php");
		try {
			// The same timestamp string goes into both ut and getSignature, so the two must match.
			String ct = ""+System.currentTimeMillis();
			ArrayList params = new ArrayList();
			RequestParams.addCommonParams(params, checker.mContext);
			params.add(new BasicNameValuePair("a","check_url"));
			params.add(new BasicNameValuePair("uh", host));
			params.add(new BasicNameValuePair("uc", checker.mUrl));
			params.add(new BasicNameValuePair("ut", ct));
			params.add(new BasicNameValuePair("um", urlRegx));
			params.add(new BasicNameValuePair("up", "default"));
			params.add(new BasicNameValuePair("us", checker.getSignature(ct)));
			params.add(new BasicNameValuePair("ver", "1"));
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            ContextHttpClient httpclient = new ContextHttpClient(checker.mContext);
			resultJson = EntityUtils.toString(httpclient.execute(httppost).getEntity(), "UTF-8").trim();
			 
			Log.v("haha", host);
			Log.v("haha", resultJson);
			
			resultCode = ((resultJson != null) ? 502 : 501);
		}
		catch (Exception e) {
			e.printStackTrace();
			
		}
		finally
		{
			checker.doCallBack(resultCode, resultJson);				
		}
	}
}
