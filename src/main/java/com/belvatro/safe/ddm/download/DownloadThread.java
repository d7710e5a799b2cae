/*
 * Downloads one URL into a local file on its own thread, resuming from a byte offset with an HTTP
 * Range request and writing through a RandomAccessFile positioned at that offset. Other threads
 * call pause, cancel or abort, which change a volatile state code; the read loop checks that code
 * before each chunk and stops when it is no longer 0. When the task is not yet checked, run takes
 * the total length, encoded final URL and file name from the response before writing. Exceptions
 * are turned into numeric error codes, and the finally block turns the final state into a listener
 * callback and closes the connection.
 */
package com.belvatro.safe.ddm.download;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import unnamed.ApkUtils;
import unnamed.AppPaths;
import unnamed.DebugLog;
import unnamed.DownloadListener;
import unnamed.DownloadTaskQueue;
import unnamed.FileUtils;

/**
 * the download thread.
 */
public class DownloadThread extends Thread {

    private static final String TAG = DownloadThread.class.getSimpleName();

    /**
     * Static, so every DownloadThread writes its state under the same monitor.
     */
    private static byte[] lock = new byte[0];

    // 0 running, 1 paused, 4 canceled, 5 completed, 6 out of space, 9 error, 10 aborted
    private volatile int state = 0;

    /**
     * When false, or when totalLength is 0, run refills totalLength, encodedUrl and fileName from
     * the server's response, then sets this to true.
     */
    private boolean checked = false;

    private File file = null;

    private long elapsedTime;

    /**
     * Set just before the read loop, so elapsedTime counts only transfer time, not connection
     * setup.
     */
    private long startTime;

    private String errorMessage;

    private int errorCode;

    private long extra = 0;

    private DownloadListener listener;

    /**
     * currentLength is the byte offset to resume from, and maxLength may be 0 when the size is not
     * yet known; a non-blank encodedUrl is decoded and used instead of url.
     */
    public DownloadThread(Context context, long taskId, String url, String encodedUrl,
                          String fileName, String filePath, long maxLength,
                          long currentLength, boolean checked) {
        super();
        this.context = context;
        this.filePath = filePath;
        this.totalLength = maxLength;
        this.downloadedLength = currentLength;
        this.taskId = taskId;
        this.fileName = fileName;
        this.url = url;
        this.encodedUrl = encodedUrl;
        this.checked = checked;
    }

    private void setState(int state) {
        DebugLog.log(
            TAG, "cancle now,taskId:" + taskId + ", olad state:" + this.state
                + ",new state:" + state);
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * Writes state 9 so the finally block in run reports this code and message through
     * onTaskError.
     */
    private void setError(int errorCode, String message) {
        this.state = 9;

        this.errorCode = errorCode;
        this.errorMessage = message;
    }

    /**
     * A false result makes run report error 17 and return before any connection is opened.
     */
    private boolean isStorageReady() {
        if (url == null) { return false; }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }

        return true;
    }

    /**
     * Read on the download thread once after connecting and again before each chunk; the field is
     * volatile, so a pause or cancel from another thread is seen there.
     */
    protected int getDownloadState() {
        return state;
    }

    private HttpURLConnection connection;

    private Context context;

    private long downloadedLength;

    private String filePath;

    private String url;
    private long taskId;
    private long totalLength;

    private String fileName;
    private String encodedUrl;

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void pause() {
        setState(1);
    }

    public void cancel() {
        setState(4);
    }

    public void abort() {
        setState(10);
    }

    @Override
    public void run() {
        BufferedInputStream input = null;

        RandomAccessFile os = null;
        if (!isStorageReady()) {
            DebugLog.log(TAG, "error found,url error or sdcard not mounted.");

            if (listener != null) {
                listener.onTaskError(taskId, 17, "");
            }
            return;
        } else if (totalLength > 0 && downloadedLength >= totalLength) {
            if (listener != null)
                listener.onTaskProgress(taskId, downloadedLength, totalLength, 0);

            return;
        } else {
            try {
                String downloadUrl = url;
                // encodedUrl is kept in URL-encoded form (see the encode step below), so it is
                // decoded back before use.
                if (!FileUtils.isBlank(encodedUrl)) {
                    downloadUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                }
                DebugLog.log(
                    TAG, "######### start downloading .... " + downloadUrl + "/isChecked:" + checked
                        + "/max:" + totalLength);

                connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                connection.setConnectTimeout(AppPaths.TIMEOUT_MS);

                connection.setRequestMethod("GET");
                connection
                    .setRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url);
                DebugLog.log(
                    TAG, "######### start downloading .... " + downloadedLength + "//"
                        + totalLength);

                if (downloadedLength > 0) {

                    // Resuming at 500 of 1000 bytes sends "bytes=500-1000".
                    String range = "bytes=" + downloadedLength + "-" + totalLength;

                    connection.setRequestProperty("Range", range);

                    if (totalLength < downloadedLength) {
                        if (listener != null)
                            listener.onTaskError(taskId, 19, "");
                    }
                }

                connection.setRequestProperty("Charset", "UTF-8");
                connection
                    .setRequestProperty(
                        "User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                connection.setRequestProperty("Connection", "Keep-Alive");

                connection.connect();
                // Returning from inside try still runs the finally block, so a pause, cancel or
                // abort made during connect gets its callback and the connection is disconnected.
                if (getDownloadState() != 0) { return; }

                int responseCode = connection.getResponseCode();
                // A server that ignores Range sends the whole file again (200, not 206).
                if (responseCode == HttpURLConnection.HTTP_OK) { downloadedLength = 0; }
                // With state still 0 here, the finally block adds no callback, so error 20 is the
                // only report.
                if (responseCode == -1) {
                    if (listener != null) {
                        listener.onTaskError(taskId, 20, "" + responseCode);
                    }
                    return;
                }

                int fileSize = connection.getContentLength();

                if (!checked || totalLength == 0) {
                    // If the task was removed from the queue, this return leaves state 0, so the
                    // finally block sends no callback.
                    if (DownloadTaskQueue.getInstance(context).getTask(taskId) == null) { return; }

                    DebugLog.log(TAG, "########### 0000 file path :" + filePath);

                    // getContentLength returns -1 when the length is not known, which makes every
                    // later totalLength > 0 check false.
                    totalLength = fileSize;

                    // getURL gives the address after any redirects the connection followed, so the
                    // name and encoded URL come from the final location.
                    String realUrl = connection.getURL().toString();
                    encodedUrl = realUrl;
                    try {
                        encodedUrl = URLEncoder.encode(realUrl, "UTF-8");
                        DebugLog.log(TAG, "######## URLDecoder.decode(realUrl) :" + encodedUrl);

                        String name = FileUtils.fileNameFromUrl(realUrl);
                        if (!FileUtils.isBlank(name)) {
                            fileName = name;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if encoding fails, leaving encodedUrl as the raw final URL and
                        // keeping the task from being checked again.
                        checked = true;
                    }
                }

                file = new File(filePath);
                if (!file.exists() || !file.isFile()) {
                    DebugLog.log(TAG, "########### file not found :" + file);
                    file.getAbsoluteFile().getParentFile().mkdirs();
                    file.createNewFile();
                }
                // "rw" keeps bytes already on disk; seeking to downloadedLength places new data
                // after them, for example at byte 500 when resuming, or at 0 after a 200 reset.
                os = new RandomAccessFile(file, "rw");
                os.seek(downloadedLength);

                input = new BufferedInputStream(connection.getInputStream());// 将响应内容转换成字节码
                byte[] buf = new byte[1024];

                if (listener != null) {
                    // Reported before the first byte is read, with the name, URL and length
                    // possibly just updated from the response.
                    listener.onTaskStarted(taskId, encodedUrl, fileName, filePath, downloadedLength,
                        totalLength);
                }

                File f = new File(file.getParent());
                if (!f.exists() || !f.isDirectory()) {
                    f.mkdirs();
                }

                startTime = System.currentTimeMillis(); // 获取开始时间

                // Each pass reads up to 1024 bytes; a pause, cancel or abort takes effect at the
                // next pass, after the current read returns.
                while (getDownloadState() == 0) {
                    int len = input.read(buf, 0, buf.length);

                    if (len == -1) {
                        state = 5;
                        break;
                    }

                    // Checked after reading but before writing, so the chunk just read is dropped
                    // when space runs out and the file ends at the last full write.
                    if (!ApkUtils.hasEnoughStorage()) {
                        state = 6;
                        break;
                    }
                    os.write(buf, 0, len);

                    // For example, 500 bytes on disk plus a 1024-byte read gives 1524, and
                    // progress is reported with the time since startTime.
                    downloadedLength += len;
                    elapsedTime = System.currentTimeMillis() - startTime;
                    if (listener != null) {
                        // Reaching the known total only ends the loop when a listener is set.
                        // Otherwise, or with no length sent, only end of stream or a state change
                        // stops it.
                        if (totalLength > 0 && downloadedLength >= totalLength) {
                            state = 5;
                            break;
                        }

                        listener.onTaskProgress(taskId, downloadedLength, totalLength, elapsedTime);
                    }
                }

                // Normal-path close; the finally block closes both again, which has no effect on
                // streams that are already closed.
                input.close();
                os.close();

            } catch (MalformedURLException e) {
                DebugLog.log(TAG, "<<<<<<<<<<<<1");
                e.printStackTrace();
                setError(13, e.getMessage());
            } catch (UnknownHostException e) {
                e.printStackTrace();
                setError(21, e.getMessage());
            } catch (SocketException e) {
                e.printStackTrace();
                setError(14, e.getMessage());
            } catch (ProtocolException e) {
                e.printStackTrace();
                setError(15, e.getMessage());
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                setError(11, e.getMessage());
            } catch (IOException e) {
                e.printStackTrace();
                setError(16, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                setError(10, e.getMessage());
            } finally {
                // Also reached after an exception or an early return, when the streams may be null
                // or still open.
                try {
                    if (input != null) {
                        input.close();
                    }

                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DebugLog.log(TAG, ">>>>>> on download cancel,task id:" + taskId + ",state:"
                    + state);
                DebugLog.log(TAG, ">>>>>> on download cancel,max:" + totalLength);

                // The callback follows the final state: 1 (pause) calls onTaskPaused, 4 (cancel)
                // calls onTaskCancelled, 10 (abort) calls onTaskAborted, 5 sends a last progress
                // report, and 6 and 9 report errors.
                if (listener != null) {
                    if (state == 1) {
                        listener.onTaskPaused(taskId, downloadedLength, totalLength, elapsedTime);
                    } else if (state == 3) {
                        listener.onTaskDelayed(taskId);
                    } else if (state == 4) {
                        listener.onTaskCancelled(taskId);
                    } else if (state == 9) {
                        if (listener != null) {
                            listener.onTaskError(taskId, errorCode, errorMessage);
                        }
                    } else if (state == 5) {
                        // Elapsed time is taken again so the last report includes the time up to
                        // the end of the stream.
                        elapsedTime = System.currentTimeMillis() - startTime;

                        listener.onTaskProgress(taskId, downloadedLength, totalLength, elapsedTime);
                    } else if (state == 6) {
                        if (listener != null) {
                            listener.onTaskError(taskId, 6, "");
                        }
                    } else if (state == 10 && listener != null) {
                        listener.onTaskAborted(taskId);
                    }
                }

                // Disconnecting after the callbacks frees the socket; clearing the field drops the
                // reference on every path out of the try.
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
    }
}
