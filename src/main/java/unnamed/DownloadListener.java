/*
 * Receives per-task lifecycle events keyed by task id, with byte counts and time;
 * DownloadTaskManager hands it to each DownloadThread it creates.
 */
package unnamed;

public interface DownloadListener {
	void onTaskDelayed(long taskId);

	void onTaskStarted(long taskId, String url, String fileName, String filePath,
			long currentLength, long maxLength);

	void onTaskPaused(long taskId, long currentLength, long maxLength,
			long time);

	void onTaskCancelled(long taskId);

	void onTaskAborted(long taskId);

	void onTaskError(long taskId, int errorCode, String errorMsg);

	void onTaskProgress(long taskId, long currentLength, long maxLength,
			long time);
}
