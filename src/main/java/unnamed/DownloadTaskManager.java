/*
 * Keeps one DownloadThread per task id in a Hashtable and starts, pauses, cancels or aborts those
 * threads; each method that touches the table synchronizes on it. startDownload reuses a live
 * thread for the id or creates a new one, while the stop paths look the thread up, signal it and
 * interrupt it. A listener set beforehand is passed to threads created afterwards.
 */
package unnamed;

import android.content.Context;

import com.belvatro.safe.ddm.download.DownResultReport;
import com.belvatro.safe.ddm.download.DownloadThread;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class DownloadTaskManager {
	private static DownloadTaskManager instance = null;
	private Hashtable threads = new Hashtable();
	private DownloadListener listener;

	private DownloadTaskManager() {

	}

	public static DownloadTaskManager getInstance() {
		if (instance == null) {
			instance = new DownloadTaskManager();
		}
		return instance;
	}

	/**
	 * Scans the ids for taskId; mode 1 calls cancel on the thread and any other mode calls pause,
	 * then the thread is interrupted. Returns 1 when the id was found and 0 otherwise.
	 */
	private int stopThread(long taskId, int mode) {
		synchronized (threads) {
			Set taskIds = threads.keySet();
			for (Iterator i = taskIds.iterator(); i.hasNext();) {
				long id = ((Long) i.next()).longValue();
				if (id != taskId) {
					continue;

				}
				DebugLog.log("dtm", "1111111111111111111 b:" + taskId);
				DownloadThread thread = (DownloadThread) threads.get(id);
				if(mode==1){
					thread.cancel();
				}else{
					thread.pause();
				}
				threads.remove(thread);
				try {
					// interrupt can throw a SecurityException; it is logged here, and the method
					// still returns 1.
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.log("dtm", "2222222222222222 b:");
				}
				return 1;
			}
		}
		return 0;

	}

	public int cancelDownload(long taskId) {
		return stopThread(taskId, 0);

	}

	public int startDownload(Context context, long taskId, String url,
			String encodedUrl, String name, String path, long maxlength,
			long currentLength, boolean checked) {
		DebugLog.log("dtm", "startDownload,task id:" + taskId + ",url :"
				+ url + ",length:" + currentLength + ",file:" + path);
		synchronized (threads) {
			DownloadThread t = null;
			boolean started = false;
			if (threads.containsKey(taskId)) {
				t = (DownloadThread) threads.get(taskId);
			}
			// A Thread can be started only once, so a finished thread is replaced by a new one for
			// the same id instead of being restarted.
			if (null == t // first download
					|| t.getState() == Thread.State.TERMINATED // previous thread has finished
			) {
				t = new DownloadThread(context, taskId, url, encodedUrl, name,
						path, maxlength, currentLength, checked);
				if (listener != null)
					t.setListener(listener);
				threads.put(taskId, t);
			}
			if (!t.isAlive()) {
				t.start();
				started = true;
				// A report is sent only for a download that starts from byte 0, not for a resumed
				// one.
				if (currentLength == 0) {
					DownResultReport report = new DownResultReport(context, taskId, url, "0");
					report.start();
				}
			}
			// Returns 0 when the thread for this id was already running.
			return started ? 1 : 0;
		}
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public int pauseDownload(long taskId) {
		return stopThread(taskId, 1);
	}

	/**
	 * Each thread is paused and dropped through the iterator, which keeps the key set walk valid;
	 * threads are not interrupted here.
	 */
	public void stopAll() {
		synchronized (threads) {
			Set taskIds = threads.keySet();
			for (Iterator i = taskIds.iterator(); i.hasNext();) {
				long id = ((Long) i.next()).longValue();
				DownloadThread thread = (DownloadThread) threads.get(id);
				if (thread != null) {
					thread.pause();
					i.remove();
				}
			}
		}

	}

	public int deleteDownload(long taskId) {
		DebugLog.log("dtm", " aaaaaaaaaa  b:" + taskId);
		synchronized (threads) {
			threads.keySet().iterator();
			if (threads.containsKey(taskId)) {
				DownloadThread thread = (DownloadThread) threads.get(taskId);
				thread.abort();
				threads.remove(taskId);
				try {
					thread.interrupt();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
	}
}
