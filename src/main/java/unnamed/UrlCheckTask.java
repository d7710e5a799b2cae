/*
 * AsyncTask that checks one download task's URL off the main thread. doInBackground hands the
 * tasks to checkUrl, which classifies the URL with PdCheckUrl.UriMatcher and passes the task id
 * and URL to a PdCheckUrl checker only for the APK MIME type. onPostExecute forwards to
 * onCheckResult on the main thread, which toasts for a non-APK URL or calls the subclass's
 * onCheckError when checkUrl recorded an exception. The finished and URL-checked flags are set
 * from outside through setChecking and setUrlChecked.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belvatro.safe.ddm.R;
import com.belvatro.safe.ddm.download.DownTask;
import com.belvatro.safeappdemo.positivedefense.PdCheckUrl;

import java.net.HttpURLConnection;

public abstract class UrlCheckTask extends AsyncTask
{

    /**
     * Starts with no error, error code -1, an empty URL type and all flags false. The checker is
     * built from the context, so mContext must be assigned first.
     */
    public UrlCheckTask(Context context, long taskId)
    {
        hasError = false;
        errorCode = -1;
        connection = null;
        keepConnection = false;
        this.taskId = 0L;
        mUrlType = "";
        mUrlChecked = false;
        finished = false;
        mContext = context;
        mChecker = new PdCheckUrl(mContext);
        this.taskId = taskId;
    }

    private void setError(int code, String message)
    {
        hasError = true;
        errorCode = code;
        errorMessage = message;
    }

    /**
     * Only tasks[0] is checked, and an empty array throws before the try block. An exception from
     * the matcher or checker is recorded as error code 10 with its message, and the same task is
     * returned in every case.
     */
    protected DownTask checkUrl(DownTask... tasks)
    {
        DownTask downtask;
        downtask = tasks[0];
        try
        {
            String url = downtask.getUrl();
            mUrlType = PdCheckUrl.UriMatcher(url);
            DebugLog.log("test", ">>>>> CHECK_URL  mUrlType:" + mUrlType + ",url : " + url);
            // Non-APK URLs return here without setting an error, so onCheckError is not called for
            // them; onCheckResult says so on the main thread.
            if (!mUrlType.equals("application/vnd.android.package-archive")) {
                return downtask;
            }
            mChecker.setTaskId(taskId);
            mChecker.checkUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            setError(10, e.getMessage());
            return downtask;
        }
        finally
        {
            // Runs on every exit, including the early non-APK return, so any connection that is
            // not marked to be kept is closed and dropped.
            if (!keepConnection && connection != null)
            {
                connection.disconnect();
                connection = null;
            }
        }
        return downtask;
    }

    public abstract void onCheckError(int code, String message);

    /**
     * Reports an error only when checkUrl recorded one, and refuses a URL that is not an APK.
     */
    protected void onCheckResult(DownTask downtask)
    {
        super.onPostExecute(downtask);
        if (!hasError && !PdCheckUrl.mApkMimeType.equals(mUrlType))
        {
            Toast.makeText(mContext, R.string.down_url_only_apk, Toast.LENGTH_SHORT).show();
        }
        if (hasError)
        {
            onCheckError(errorCode, errorMessage);
        }
    }

    /**
     * Registers the listener on the PdCheckUrl checker rather than keeping it in this task.
     */
    public void setCallback(OnCallbackListener onCallbackListener)
    {
        mChecker.setmCallBack(onCallbackListener);
    }

    /**
     * Called with false once the server has answered: the check is then finished.
     */
    public void setChecking(boolean checking)
    {
        finished = !checking;
        mUrlChecked = !checking;
    }

    /**
     * Sets only the checked flag, unlike setChecking, which also sets finished.
     */
    public void setUrlChecked(boolean flag)
    {
        mUrlChecked = flag;
    }

    public boolean isUrlChecked()
    {
        return mUrlChecked;
    }

    public String getUrlType()
    {
        return mUrlType;
    }

    public boolean isFinished()
    {
        return finished;
    }

    /**
     * Runs on the background thread; its return value is what onPostExecute receives.
     */
    @Override
    protected Object doInBackground(Object[] params)
    {
        return checkUrl((DownTask[])params);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        onCheckResult((DownTask)obj);
    }

    private static final String TAG = UrlCheckTask.class.getSimpleName();
    private HttpURLConnection connection;
    private int errorCode;
    private String errorMessage;
    /**
     * Starts false and is set by setError; onCheckResult uses it to choose between the non-APK
     * toast and onCheckError.
     */
    protected boolean hasError;
    boolean finished;
    private boolean keepConnection;
    private Context mContext;
    private PdCheckUrl mChecker;
    private String mUrlType;
    private boolean mUrlChecked;
    private long taskId;
}
