/*
 * Holds one SharedPreferences file behind a lazily created singleton and offers typed getters and
 * setters for it. Task and retry limits and the install counter are stored as ints, flags and
 * comment text as strings or a boolean, and the usage and download counters as decimal strings.
 * Each setter and increment commits synchronously before returning. After release,
 * getPreferences() returns null until init or getPreferences(Context) builds a new instance.
 */
package com.belvatro.safe.ddm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import unnamed.FileUtils;

/**
 * Process-wide singleton over one private preferences file. Most counters are stored as decimal
 * strings and parsed back with FileUtils.parseIntOrDefault.
 */
public class DefaultPreferences {
	
	/**
	 * 最大的任务数
	 */
	public static final String TAG_MAX_TASK_COUNT="max_task_count";
	/**
	 * 最大的任务线程数
	 */
	public static final String TAG_MAX_TASK_THREAD_COUNT="task_thread_count";
	
	public static final String TAG_FIRST_RUN="first_run";
	
	public static final String TAG_MAX_TRY_COUNT="max_try_count";
	
	public static final String TAG_SPLASH_TIME="splash_time";
	
	public static final String TAG_OLD_VERSIONCODE = "old_versioncode";
	
	public static final String TAG_DOWNLOAD_PATH = "download_path";
	
    public static final String TAG_NEW_INSTALL_APP_COUNT = "new_install_app_count";
    
    /**
     * 累计使用用户数
     */
    private static final String TAG_USER_COUNT = "user_count";
    
    /*
     * 累计下载任务数
     */
    private static final String TAG_TOTAL_DOWN_COUNT = "total_down_count";
    
    /*
     * 成功的下载任务数
     */
    private static final String TAG_SUCCESS_DOWN_COUNT = "success_down_count";
    
    /**
     * 非wifi下下载任务数
     */
    private static final String TAG_DOWN_3G_COUNT = "down_3g_count";
    
    /**
     * 风险下载任务数
     */
    private static final String TAG_RISK_DOWN_COUNT = "risk_down_count";
    
    /**
     * 安全下载任务数
     */
    private static final String TAG_SECURIY_DOWN_COUNT = "security_down_count";
    
    /**
     * 下载的安全apk数
     */
    private static final String TAG_SECURITY_PKG_COUNT = "security_pkg_count";
    
    /**
     * 下载的安全url数
     */
    private static final String TAG_SECURITY_URL_COUNT = "security_url_count";
    
    /**
     * 下载的风险apk数
     */
    private static final String TAG_RISK_PKG_COUNT = "risk_pkg_count";
    
    /**
     * 下载的风险url数
     */
    private static final String TAG_RISK_URL_COUNT = "risk_url_count";
    
	private SharedPreferences mSharedPreferences;
	
	/**
	 * Null until init or getPreferences(Context) first runs, and null again after release.
	 * getPreferences() returns it as it stands, so init must run first; DDMApplication calls init
	 * at start.
	 */
	private static DefaultPreferences instance =null;
	
	public static DefaultPreferences getPreferences(){
		return instance;
	}
	
	/**
	 * Builds the instance on the first call from the given context; later calls ignore their
	 * context and return the existing instance.
	 */
	public static DefaultPreferences getPreferences(Context context)
	{
		if(instance==null)
		{
			instance=new DefaultPreferences(context);
		}
		return instance;
	}
	
	private DefaultPreferences(Context context)
	{
		// The file name is this class's package plus a suffix. For example, com.belvatro.safe.ddm
		// gives com.belvatro.safe.ddm_preferences.
		mSharedPreferences = context.getSharedPreferences(getClass().getPackage().getName() + "_preferences", Context.MODE_PRIVATE);
	}
	
	/**
	 * Synchronized, so concurrent init calls build at most one instance.
	 */
	public static synchronized void init(Context context)
	{
		if(instance==null)
		{
			instance=new DefaultPreferences(context);
		}
	}
	
	/**
	 * Clears the field on the old instance as well as the singleton, so any caller still holding
	 * the old reference gets a NullPointerException on its next access.
	 */
	public static synchronized void release(Context context)
	{
		if(instance!=null)
		{
			instance.mSharedPreferences=null;
			instance=null;
		}
	}
	
	/**
	 * Defaults to 2 when unset. Stored values of zero or less are raised to 1, so a stored -3
	 * returns 1 and callers always get at least one task.
	 */
	public int getMaxTaskCount()
	{
		int count=mSharedPreferences.getInt(TAG_MAX_TASK_COUNT,2);
		if(count<=0)
			count=1;
		return count;
	}
	
    public void setMaxTaskCount(int value)
    {
        mSharedPreferences.edit().putInt(TAG_MAX_TASK_COUNT, value).commit();
    }
	
	/**
	 * Unlike getMaxTaskCount, no lower bound is applied here; the default is 3.
	 */
	public int getMaxTaskThreadCount()
	{
		int count=mSharedPreferences.getInt(TAG_MAX_TASK_THREAD_COUNT,3);
		return count;
	}
	
    public void setMaxTaskThreadCount(int value)
    {
        mSharedPreferences.edit().putInt(TAG_MAX_TASK_THREAD_COUNT, value).commit();
    }
	
	public int getMaxTryCount()
	{
		// Defaults to 3 and is returned without clamping.
		int count=mSharedPreferences.getInt(TAG_MAX_TRY_COUNT,3);
		return count;
	}
	
    public void setMaxTryCount(int value)
    {
        mSharedPreferences.edit().putInt(TAG_MAX_TRY_COUNT, value).commit();
    }
	
	
	/**
	 * The result depends only on whether FileUtils.isBlank accepts the stored string, so any
	 * non-blank value marks the app as already run.
	 */
	public boolean isFirstRun()
	{
		// A missing key passes null to FileUtils.isBlank. setFirstRun stores "0" so that the
		// answer changes.
		return FileUtils.isBlank(mSharedPreferences.getString(TAG_FIRST_RUN,null));
	}
	
	public void setFirstRun()
	{
		mSharedPreferences.edit().putString(TAG_FIRST_RUN, "0").commit();
	}
	
	public String getSplashTime(){
		return mSharedPreferences.getString(TAG_SPLASH_TIME,"");
	}
	
	public void setSplashTime(String splashTime){
		// String.valueOf turns a null argument into the text null, so a null splashTime is stored
		// as that word and not removed.
		mSharedPreferences.edit().putString(TAG_SPLASH_TIME, String.valueOf(splashTime)).commit();;
	}
	
	public void setVersionCode(int versionCode){
		mSharedPreferences.edit().putString(TAG_OLD_VERSIONCODE, String.valueOf(versionCode)).commit();;
	}
	
	public int getVersionCode(){
		// When the key is unset, the string -1 is read, and -1 is also the fallback handed to
		// parseIntOrDefault.
		return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_OLD_VERSIONCODE, String.valueOf(-1)),-1);
	}
	
    /**
     * Unlike the other counters, this one is stored as a native int. Reading its key with
     * getString, getAttribute or getIntAttribute throws ClassCastException.
     */
    public int getNewInstallAppCount() {
        return mSharedPreferences.getInt(TAG_NEW_INSTALL_APP_COUNT, 0);
    }
    
    /**
     * A read, add one, write sequence that commits on every call; APKInstallAndUninstallListener
     * calls it once per matching package broadcast.
     */
    public void addNewInstallAppCount() {
        int count = getNewInstallAppCount();
        count++;
        mSharedPreferences.edit().putInt(TAG_NEW_INSTALL_APP_COUNT, count).commit();
    }
    
    public void resetNewInstallAppCount() {
        mSharedPreferences.edit().putInt(TAG_NEW_INSTALL_APP_COUNT, 0).commit();
    }
    
    /**
     * 保存评论标题
     * @param context
     */
    public void saveCommentTitle(Context context, String title){
        Editor editor = mSharedPreferences.edit();
        editor.putString("comment_title", title);
        editor.commit();
    }
    
    /**
     * 获取评论标题
     * @param context
     */
    public String getCommentTitle(Context context) {
        return mSharedPreferences.getString("comment_title", "");
    }
    
    /**
     * 保存评论内容
     * @param context
     */
    public void saveCommentText(Context context, String content){
        Editor editor = mSharedPreferences.edit();
        editor.putString("comment_text", content);
        editor.commit();
    }
    
    /**
     * 获取评论内容
     * @param context
     */
    public String getCommentText(Context context){
       return mSharedPreferences.getString("comment_text", "");
    }
    
    /**
     * 保存是否更新
     */
    public void setUpdateFlag(Context context, Boolean value) {
        // The Boolean is auto-unboxed for putBoolean, so passing null throws NullPointerException.
        mSharedPreferences.edit().putBoolean("update_flag", value).commit();
    }
    
    
    /**
     * 获取用户是否开启用户体验改进计划
     */
    public boolean isUserHabitOpen(Context context) {
        // Returns true only when parseIntOrDefault yields 1. setUserHabitOpen writes "1" or "0",
        // and 1 is also the fallback given for the empty default.
        int param = FileUtils.parseIntOrDefault(
                mSharedPreferences.getString("setting_user_exp", ""), 1);
        return param == 1 ? true : false;
    }
    
    /**
     * 设置用户是否开启用户体验改进计划
     */
    public void setUserHabitOpen(Context context, boolean isOpen) {
        Editor editor = mSharedPreferences.edit();
        editor.putString("setting_user_exp", isOpen ? "1" : "0");
        editor.commit();
    }
	
    /**
     * Gives string access to any key, including the named ones above; reading a key that was
     * written with putInt or putBoolean throws ClassCastException.
     */
    public String getAttribute(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }
    
    public void setAttribute(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }
    
    public int getIntAttribute(String key, int value) {
        // The int default is turned into a string, so an unset key parses back to that same
        // default.
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(key, String.valueOf(value)),value);
    }
    
    public int getUseCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_USER_COUNT, "0"),0);
    }
    
    /**
     * The counter is kept as text: a stored "41" parses to 41 and is written back as "42".
     */
    public void increaseUseCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_USER_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_USER_COUNT, String.valueOf(count)).commit();
    }
    
    public int getTotalDownCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_TOTAL_DOWN_COUNT, "0"),0);
    }
    
    public void increaseTotalDownCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_TOTAL_DOWN_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_TOTAL_DOWN_COUNT, String.valueOf(count)).commit();
    }
    
    public void increaseDownSuccessCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SUCCESS_DOWN_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_SUCCESS_DOWN_COUNT, String.valueOf(count)).commit();
    }
    
    public int getDownSuccessCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SUCCESS_DOWN_COUNT, "0"),0);
    }
    
    public void increaseDownSecurityPkgCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SECURITY_PKG_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_SECURITY_PKG_COUNT, String.valueOf(count)).commit();
    }
    
    public void increaseDownSecurityUrlCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SECURITY_URL_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_SECURITY_URL_COUNT, String.valueOf(count)).commit();
    }
    
    public void increaseDownRiskUrlCount(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_RISK_URL_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_RISK_URL_COUNT, String.valueOf(count)).commit();
    }
    
    /**
     * The value argument does not affect the step; each call adds exactly one.
     */
    public void increaseDownRiskPkgCount(int value){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_RISK_PKG_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_RISK_PKG_COUNT, String.valueOf(count)).commit();
    }
    
    public int getDownSecurityUrlCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SECURITY_URL_COUNT, "0"),0);
    }
    
    public int getDownSecurityPkgCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_SECURITY_PKG_COUNT, "0"),0);
    }
    
    public int getDownRiskUrlCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_RISK_URL_COUNT, "0"),0);
    }
    
    public int getDownRiskPkgCount(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_RISK_PKG_COUNT, "0"),0);
    }
    
    /**
     * Counts non-wifi downloads under the down_3g_count key, which getDown3g reads.
     */
    public void increaseDown3g(){
        int count = FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_DOWN_3G_COUNT, "0"),0);
        count++;
        mSharedPreferences.edit().putString(TAG_DOWN_3G_COUNT, String.valueOf(count)).commit();
    }
    
    public int getDown3g(){
        return FileUtils.parseIntOrDefault(mSharedPreferences.getString(TAG_DOWN_3G_COUNT, "0"),0);
    }
}
