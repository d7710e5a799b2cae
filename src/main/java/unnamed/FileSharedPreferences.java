/*
 * Keeps preferences in an in-memory map guarded by this object's lock and persists them to a file.
 * Readers cast values straight out of the map. Edits arrive through FileEditor, which counts them
 * in pendingWrites and passes a CommitResult to enqueueWrite. SaveTask then calls writeToFile
 * under diskLock; that method keeps a .bak copy of the previous file, writes the map, and deletes
 * the copy only after a successful write. loadFromDisk fills a per-path static cache from the file
 * and installs it as the live map.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.FileUtils;
import android.util.Log;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/*
 * 基于文件的SharedPreferences实现，变量通过FileEditor修改并用commit()写入文件。
 */

public class FileSharedPreferences implements SharedPreferences {

	/** 调试开关 **/
	public static boolean debugEnabled = true; // 测试模式是否打开
	
	/** 被保存的文件**/
	String path;
	private final File file;		// 文件
	private final File backupFile;	// 备份文件
	/**
	 * Static, so every instance opened on the same path shares one cached map.
	 */
	private static final Map cachedMaps = new HashMap(); 	// 缓存的变量, one map per file path

	/**
	 * Used as a set, with listeners as keys and the PRESENT marker as values. Weak keys let a
	 * listener be collected without unregistering.
	 */
	final WeakHashMap listeners;
	
	private long lastModified;	// 最后修改时间戳
	private long length;		// 最后修改该文件长度	
	private final int mode; // 类型
	private static final Object PRESENT = new Object();
	/**
	 * FileEditor replaces this map rather than mutating it while a write still holds the old
	 * object.
	 */
	Map map; // 变量的存放
	private boolean mapLoaded = false;
	/**
	 * Counts outstanding commits. FileEditor.prepareCommit raises it and SaveTask lowers it, both
	 * under this object's lock.
	 */
	int pendingWrites = 0;
	final Object diskLock = new Object();
	
	/**文件更新时间戳**/
	private static long sLastModified = 0;
	
	/**
	 * 返回备份文件
	 */
	private static File getBackupFile(File prefsFile) {
		return new File(prefsFile.getPath() + ".bak");
	}

	/**
	 * 创建一个文件保存SharedPrefernces内容
	 * @param file 文件
	 * @param mode 
	 * @param map
	 */
	public FileSharedPreferences(File file, int mode, Map map) {
		this.file = file;
		backupFile = getBackupFile(file);
		path= file.getPath();
		this.mode = mode;
		this.mapLoaded = (map != null);
		// A null map leaves mapLoaded false and starts from an empty map.
		this.map = ((map == null) ? new HashMap() : map);
		// 获取最后修改时间戳
		lastModified = file.lastModified();
		listeners = new WeakHashMap();
	}

	/**
	 * 判断是否包含这个key
	 */
	@Override
	public boolean contains(String key) {
		synchronized (this) {
			return this.map.containsKey(key);
		}
	}

	/**
	 * 获取一个editor编辑功能
	 */
	@Override
	public SharedPreferences.Editor edit(){
		return new FileEditor(this);
	}
	
	@Override
	public Map getAll() {
		synchronized (this) {
			// Shallow copy, so callers can add or remove entries without affecting the stored map.
			return new HashMap(this.map);
		}
	}

	@Override
	public long getLong(String key, long defValue) {
		synchronized (this) {
			// A value stored under a different type makes this cast throw ClassCastException. A
			// missing key or a stored null yields defValue.
			Long v = (Long) this.map.get(key);
			return ((v == null) ? defValue : v.longValue());
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		synchronized (this) {
			Boolean v = (Boolean) this.map.get(key);
			return ((v == null) ? defValue : v.booleanValue());
		}
	}

	@Override
	public float getFloat(String key, float defValue) {
		synchronized (this) {
			Float v = (Float) this.map.get(key);
			return ((v == null) ? defValue : v.floatValue());
		}
	}

	@Override
	public int getInt(String key,  int defValue) {
		synchronized (this) {
			Integer v = (Integer) this.map.get(key);
			return ((v == null) ? defValue : v.intValue());
		}
	}

	@Override
	public String getString(String key, String defValue) {
		synchronized (this) {
			String v = (String) this.map.get(key);
			return ((v == null) ? defValue : v);
		}
	}

	@Override
	public Set getStringSet(String key, Set defValues) {
		synchronized (this) {
			Set v = (Set) this.map.get(key);
			// Returns the stored set instance itself, not a copy.
			return ((v == null) ? defValues : v);
		}
	}

	// 注册监听函数
	@Override
	public void registerOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		synchronized (this) {
			this.listeners.put(listener, PRESENT);
		}
	}

	// 释放该监听函数
	@Override
	public void unregisterOnSharedPreferenceChangeListener(
			OnSharedPreferenceChangeListener listener) {
		synchronized (this) {
			this.listeners.remove(listener);
		}
	}
	
	/**  
	 * 把变量写进文件
	 * @param commitResult 要写入的数据和写入结果
	 */
	void writeToFile(CommitResult commitResult) {

		if (this.file.exists()) {
			// An unchanged commit over an existing file reports success without touching the disk.
			if (!commitResult.changed) {

				commitResult.setResult(true);

				return;
			}

			// A .bak that still exists means no write has finished since it was made. It is
			// therefore kept as the last good copy, and the current file is deleted instead.
			if (!this.backupFile.exists()) {
					if (!this.file.renameTo(this.backupFile)) {
						LogUtil.logError("TyuSharedPreferencesImpl",
								"Couldn't rename file " + this.file
										+ " to backup file " + this.backupFile);
	
						commitResult.setResult(false);
	
						return;
					}
	
			} else {
	
				this.file.delete();
			}
		}
		// 重新写配置文件
		try (FileOutputStream out = createFileOutputStream(file)) {
			// Null means the file or its directory could not be created; any backup stays in
			// place.
			if (out == null) {
				commitResult.setResult(false);

				return;
			}

			// 写入变量
			MapSerializer.writeMap(commitResult.mapToWrite, out);

			// 同步到磁盘
			if (out != null) {

				try {
					FileDescriptor descriptor = out.getFD();
					// Forces the bytes to storage before the backup is deleted. A sync failure is
					// ignored.
					descriptor.sync();
				} catch (Exception ex) {
				}
			}

			out.close();
			setFilePermissions(this.file.getPath(), this.mode, 0);

			synchronized (this) {

				this.lastModified = this.file.lastModified();
				this.length = this.file.length();
			}

			// The backup is removed only after a full write, so a failure before this point leaves
			// the previous contents in .bak.
			this.backupFile.delete();

			commitResult.setResult(true);

			return;
		} catch (Exception e) {

			LogUtil.logWarning("TyuSharedPreferencesImpl","writeToFile: Got exception:", e);

			// The partial file is deleted, leaving any .bak copy as the surviving version.
			if ((this.file.exists()) && (!this.file.delete())) {
				LogUtil.logError("TyuSharedPreferencesImpl",
						"Couldn't clean up partially-written file " + this.file);
			}
		}

		commitResult.setResult(false);
	}

	/**  
	 * 启动线程运行写入文件操作
	 * @param data
	 * @param doneCaller
	 */
	final void enqueueWrite(CommitResult data, Runnable doneCaller) {

		Runnable writeTask = new SaveTask(this, data, doneCaller);

		// A null doneCaller with pendingWrites at exactly 1 means this commit is the only
		// outstanding one, so it runs on the caller's thread. For example, two overlapping commits
		// give 2, and the second goes to the executor.
		if (doneCaller == null) {

			boolean singleTask = false;
			
			synchronized (this) {
				singleTask = this.pendingWrites == 1;				
			}
			
			if (singleTask) {
				writeTask.run();
				return;
			}
		}
		
		Executor exe = ExecutorHelper.getExecutor();		
		exe.execute(writeTask);
	}
	
	/**  
	 * 创建文件输出流
	 * @param file
	 * @return
	 */
	private static FileOutputStream createFileOutputStream(File file) {

		FileOutputStream stream = null;		

		try
		{
			stream = new FileOutputStream(file);

		} catch (FileNotFoundException e1)
		{

			File parent = file.getParentFile();
			
			// mkdir creates only the immediate parent. If higher directories are missing it fails
			// and null is returned.
			if (!parent.mkdir()){
					
				LogUtil.logError("TyuSharedPreferencesImpl",
						"Couldn't create directory for SharedPreferences file "
						+ file);
								
				return null;
			}

			// Applies mode 505 to the new directory; -1 leaves owner and group unchanged.
			FileUtils.setPermissions(
					parent.getPath(),
					505, 
					-1, -1);
		
			try
			{
				stream = new FileOutputStream(file);
				
			} catch (FileNotFoundException e2)
			{
				LogUtil.logException("TyuSharedPreferencesImpl",
						"Couldn't create SharedPreferences file " + file, e2);
				stream = null;
			}		
		}
		return stream;
	}
	
	/**  
	 * 设置权限文件
	 * @param path
	 * @param mode
	 * @param uid
	 */
	private static void setFilePermissions(String path, int mode, int uid) {

		// uid is ORed into the bits, and writeToFile passes 0, so only the base mask remains.
		int perms = uid | 0x01B0;

		if ((mode & Context.MODE_WORLD_READABLE) != 0) {
			// World flags add bits: MODE_WORLD_READABLE turns 0x01B0 into 0x01B4.
			perms |= 0x0000004;
		}

		if ((mode & Context.MODE_WORLD_WRITEABLE) != 0) {
			perms |= 0x0000002;
		}

		if (debugEnabled) {

			LogUtil.logInfo("TyuSharedPreferencesImpl", "File " + path
					+ ": mode=0x" + Integer.toHexString(mode) + ", perms=0x"
					+ Integer.toHexString(perms));
		}

		FileUtils.setPermissions(path, perms, -1 /* -1 == don't set */,-1 /* -1 == don't set */);
	}
	
	/**
	 * With a missing or unreadable file, the file's current cached map is installed as is, and replaceMap
	 * keeps the existing map if that is null.
	 */
	public void loadFromDisk() {
	  
		File file = new File(path);
		
		// 文件存在且可读
		if(file.exists() && file.canRead()){
				
			long lastModified = file.lastModified();
			// Reads the file when its timestamp differs from sLastModified or sLastModified is
			// still 0. Otherwise it returns and keeps the current map.
			if((sLastModified != lastModified) || (sLastModified == 0)){
				
				try (FileInputStream in = new FileInputStream(file)) {
					Map map = MapSerializer.readMap(in);
					
					// The first read of a file becomes its cache; later reads merge in, so a key gone
					// from the file keeps its cached value.
					Map cachedMap = (Map) cachedMaps.get(path);
					if(cachedMap == null){
						cachedMaps.put(path, map);
					}else{
						cachedMap.putAll(map);
					}
					
				} catch (Exception e) {
					// A read or parse failure is only logged. Control still reaches replaceMap,
					// which installs whatever the cache already holds.
					Log.d("TyuSharedPreferencesImpl","ex://" + e);
				}
			} else {
				return;
			}
		}
		
		// Installs the cached object itself, so the live map and the cache share one instance.
		replaceMap((Map) cachedMaps.get(path));		
	}
	public void replaceMap(Map map)
	{
		synchronized(this)
		{
			mapLoaded=true;
			// A null argument keeps the current map but still marks it loaded.
			if(map!=null)
				this.map=map;			
		}
	}
}
