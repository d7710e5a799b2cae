/*
 * Starts a URL check on a background UrlCheckThread and reports through an optional
 * OnCallbackListener, tagging each report with a task id. checkUrl stores the URL, sends code 500
 * with a null result at once, then starts the thread with this object. The listener and task id
 * must therefore be set before checkUrl, or that first report is lost or carries id 0. UriMatcher
 * classifies a URL by its last path segment, and getSignature builds the check_url parameter
 * string that CheckTrojan turns into a value.
 */
package com.belvatro.safeappdemo.positivedefense;

import android.content.Context;
import android.net.Uri;

import com.belvatro.safe.ctrojan.CheckTrojan;

import unnamed.OnCallbackListener;
import unnamed.UrlCheckThread;

public class PdCheckUrl {
    public static final String TAG = "PdCheckUrl";

    public static final String mInvalidMimeType = "invalid";

    public static final String mApkMimeType = "application/vnd.android.package-archive";

    public static final String mUnknownMimeType = "unknown";

    public static final String mApkTail = ".apk";
    
    public static final String mCheckUrl = "http://urlcheck.example/a/a1.php";

    OnCallbackListener mCallBack;

    public Context mContext;

    public String mUrl = null;

    private long mTaskId = 0;

    public PdCheckUrl(Context context) {

        mCallBack = null;
        mContext = context;
    }

    public void checkUrl(String strUrl) {
    	mUrl = strUrl;
    	doCallBack(500, null);
    	UrlCheckThread thread = new UrlCheckThread(this);
    	thread.start();	
	}

    public static String UriMatcher(String strUrl) {

        String mimeType = "";

        try {
        	
        	String lastSegment=Uri.parse(strUrl).getLastPathSegment();
        	if(lastSegment==null || lastSegment.length()<=0){
        		return mimeType;
        	}
            if (Uri.parse(strUrl).getLastPathSegment().toLowerCase().endsWith(PdCheckUrl.mApkTail)) {
                return PdCheckUrl.mApkMimeType;
            } else if (strUrl == null || strUrl.length() == 0) {
                return PdCheckUrl.mInvalidMimeType;
            } else {
                return PdCheckUrl.mUnknownMimeType;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mimeType;
    }

    public void setmCallBack(OnCallbackListener callBack) {
        this.mCallBack = callBack;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setTaskId(long mTaskId) {
        this.mTaskId = mTaskId;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public OnCallbackListener getmCallBack() {
        return mCallBack;
    }

    /**
     * Does nothing while no listener is set; otherwise it passes the current task id with the code
     * and result.
     */
    final public void doCallBack(final int errorCode, final String result) {
        if (mCallBack != null) {
            mCallBack.onCallback(mTaskId, errorCode, result);
        }
    }

    final public String getSignature(String extra) {
    	String md5Sign = "";
    	md5Sign = "a=check_url&ts=" + extra + "&ver=1";
    	return CheckTrojan.getMyParam(md5Sign);
    }
}
