package unnamed;

public interface DownloadListener {
	void onTaskStarted(long taskId);

	void onTaskAdded(long taskId, String url, String urlReference, String file,
			long state, long currentLength);

	void onTaskUpdated(long taskId, long state, long maxlength,
			long currentLength);

	void onTaskPaused(long taskId);

	void onTaskCompleted(long taskId);

	void onTaskError(long taskId, int errorCode, String errorMsg);

	void onTaskProgress(long taskId, long currentBytes, long bytesPerSecond,
			long remainingMillis);
}
