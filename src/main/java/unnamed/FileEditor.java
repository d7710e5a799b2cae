/*
 * Buffers edits for a FileSharedPreferences and applies them on commit. Each put, remove and clear
 * records into the pending map or the cleared flag under the editor's own lock. commit() locks the
 * store and then the editor to fold those edits into the store's live map. It then hands the
 * CommitResult to the store's write queue, blocks on its latch until the disk write reports, and
 * finally notifies listeners. apply() takes the same synchronous path.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Map.Entry;

/**
 * FileSharedPreferences的编辑器，修改先暂存，commit()时写入内存和文件。*/
public final class FileEditor implements Editor {

	 /** 所属的SharedPreferences **/
	final FileSharedPreferences store;
	/** 是否清除 **/
	private boolean cleared;
	/** 待提交的修改**/
	private final Map pending;  

	public FileEditor(FileSharedPreferences store) {
		this.store=store;
		pending=MapUtils.createMap();
		cleared=false;		
	}
	
	/**
	 * 准备提交
	 * 
	 * @return 最后的结果
	 */
	private CommitResult prepareCommit()
	{
		CommitResult commitData = new CommitResult();
		
		synchronized (store) {

			/** 有未完成的写入时复制一份map **/
			if(store.pendingWrites > 0){
				// A write still in flight holds the current map object as its mapToWrite, so these
				// edits go into a fresh copy. For example, with pendingWrites at 1 a second commit
				// gets its own map.
				store.map = new HashMap(store.map);
			}
			commitData.mapToWrite = store.map;
			// SaveTask decrements this after the write, and enqueueWrite reads the count to decide
			// whether to write inline.
			store.pendingWrites++;
			
			boolean hasListeners = store.listeners.size() > 0;
			
			if (hasListeners) {				
								
				commitData.changedKeys = new ArrayList();
				// The listener set is snapshotted while locked, so listeners registered after this
				// point do not receive this commit's events.
				commitData.listeners = new HashSet(store.listeners.keySet());				
			}
			
			synchronized (this){ //pending 加上同步
				
				// Clear is applied before pending entries, so clear() followed by putInt("a", 1)
				// leaves only a.
				if(cleared){
					
					if(!(store.map.isEmpty())){
						
						commitData.changed = true;
						store.map.clear();
					}
					cleared = false;
				}
				
				Iterator iter = pending.entrySet().iterator();
				
				while(iter.hasNext())
				{
					Entry myEntry = (Entry) iter.next();
					/** 键 **/
					String key = (String) myEntry.getKey();
					/** 值**/
					Object v = myEntry.getValue();
					// Removing an absent key is not a change and adds nothing to changedKeys.
					if(v == this){
						if(!store.map.containsKey(key)){
							continue;
						}
						store.map.remove(key);
					}else{
						if(store.map.containsKey(key)){
							
							Object existingValue = store.map.get(key);
							// Equal values are skipped, but a stored null never matches, so
							// writing over a null value always counts as a change.
							if(existingValue != null && existingValue.equals(v)){
								continue;
							}
						}
						
						store.map.put(key, v);
					}
					commitData.changed = true;
					if(hasListeners){
						commitData.changedKeys.add(key);
					}
				}
				pending.clear();
			}			
		}
		return commitData;
	}
		
	/**
	 * 通知listener改变了内容
	 * 
	 * @param result
	 */
	private void notifyListeners(CommitResult result){
		//如果没有监听就除去
		
		if((result.listeners == null) || (result.changedKeys == null)
				|| (result.changedKeys.size() == 0)){
				return;
		}
		
		// 如果不是在主线程
		if(Looper.myLooper() != Looper.getMainLooper())
			return;	
		
		// Walks the changed keys in reverse of the order they were added, so keys a then b are
		// reported as b, then a, each to every listener.
		for(int i = result.changedKeys.size() - 1; i>=0; i--)
		{
			String key = (String) result.changedKeys.get(i);
			
			Iterator iter = result.listeners.iterator();
			
			while(iter.hasNext()){
				SharedPreferences.OnSharedPreferenceChangeListener listener =
						(SharedPreferences.OnSharedPreferenceChangeListener) iter.next();
						if(listener != null){
							listener.onSharedPreferenceChanged(store, key);
						}
			}
		}		
	}

	// 清理变量
	@Override
	public Editor clear() {
		synchronized(this){
			cleared=true;
			return this;
		}
	}

	// 提交变量，返回是否保存成功
	@Override
	public boolean commit() {
		// 如果修改不成功则返回false，成功则为true
		
		boolean success = false;
		CommitResult result = prepareCommit();

		
		// With no other write outstanding, the store writes on this thread, so the latch is
		// already released when await is reached.
		store.enqueueWrite(result, null);
		try {
			// 同步提交
			result.latch.await();
		} catch (InterruptedException e) {
			// An interruption returns false and skips listener notification, even if the write
			// later succeeds.
			return success;
		}
		
		notifyListeners(result);
		success = result.result;
		return success;
	}

	@Override
	public Editor putBoolean(String key, boolean value) {
		synchronized(this) {
			pending.put(key, Boolean.valueOf(value));
			return this;
		}
	}

	@Override
	public Editor putFloat(String key, float value) {
		synchronized(this) {
			pending.put(key, Float.valueOf(value));
			return this;
		}
	}

	@Override
	public Editor putInt(String key, int value) {
		synchronized(this) {
			pending.put(key, Integer.valueOf(value));
			return this;
		}
	}

	@Override
	public Editor putLong(String key, long value) {
		synchronized(this) {
			pending.put(key, Long.valueOf(value));
			return this;
		}
	}

	@Override
	public Editor putString(String key, String value) {
		synchronized(this) {
			pending.put(key, value);
			return this;
		}
	}

	@Override
	public Editor putStringSet(String key, Set values) {
		synchronized(this) {
			pending.put(key, values);
			return this;
		}
	}

	@Override
	public void apply() {
		commit();
	}

	// 以编辑器自身作为删除标记
	@Override
	public Editor remove(String key) {
		synchronized(this) {
			pending.put(key, this);
			return this;
		}
	}
}
