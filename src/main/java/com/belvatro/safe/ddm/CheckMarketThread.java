/*
 * A thread that, when run, posts one form field as UTF-8 to a fixed endpoint through
 * ContextHttpClient and reads the whole response body as trimmed text. On HTTP 200 it parses that
 * text as a JSON object holding an int count and an item array, and visits each element of the
 * array. Network, parse and missing-key failures are all caught, and their stack traces are
 * printed, so no exception leaves run.
 */
package com.belvatro.safe.ddm;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ContextHttpClient;

public class CheckMarketThread extends Thread {

    private Context context;
    
    @Override
    public void run() {
        
        try {
        HttpPost post = new HttpPost("http://admin.market.example/api/gsd/a/a1.php");
        
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("a", "ADMIN_KEY_PLACEHOLDER"));
        post.setEntity(new UrlEncodedFormEntity(list, HTTP.UTF_8));
        
        ContextHttpClient httpClient = new ContextHttpClient(context);
        HttpResponse response = httpClient.execute(post);
        // The body is read before the status is checked, so non-200 responses are consumed too.
        String result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8).trim();
        StatusLine statusLine = response.getStatusLine();
        // Any other status ends the run without parsing.
        if (200 == statusLine.getStatusCode()){
            JSONObject jsonObject = new JSONObject(result);
            // getInt and getJSONArray throw JSONException when the key is missing, which the outer
            // catch handles.
            int count = jsonObject.getInt("count");
            
            JSONArray jsonArray = jsonObject.getJSONArray("item");
            for (int i =0 ; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
            }
        }
        
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
}
