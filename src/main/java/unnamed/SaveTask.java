/*
 * Performs one queued write. It calls writeToFile under the store's diskLock so SaveTasks write
 * one at a time, then decrements pendingWrites, then runs the optional onDone callback.
 */
package unnamed;

class SaveTask implements Runnable{

	final CommitResult commitData;
	final FileSharedPreferences store;
	final Runnable onDone;
	
	SaveTask(FileSharedPreferences store, CommitResult data, Runnable onDone){		
		
		this.store = store;
		this.commitData = data;
		this.onDone = onDone;
	}
	
	@Override
	public void run() {
		// 写入文件
		synchronized (this.store.diskLock) {
			store.writeToFile(this.commitData);
		}
		
		// 当前进程的写入数减少
		
		synchronized (store) {
			store.pendingWrites--;
		}

		if(onDone != null){
			onDone.run();
		}
	}
}
