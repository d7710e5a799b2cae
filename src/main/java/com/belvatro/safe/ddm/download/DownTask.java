/*
 * Models one download task as a map of string attributes: URL, local name and path, byte counts,
 * state, check flags, package details and so on. Getters parse those strings and fall back to
 * defaults, so a missing or malformed entry never throws. Only that map crosses a Parcel, through
 * writeToParcel and the Parcel constructor. The icon, the parent path, the speed text and the
 * cached signature serial, MD5 and company stay in the object. setCurrentLength keeps the previous
 * length and time, and getRate uses them to work out a transfer speed.
 */
package com.belvatro.safe.ddm.download;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.DownTaskCreator;
import unnamed.Md5Util;
import unnamed.DebugLog;
import unnamed.FileUtils;

/**
 * Holds task data that is Parcelable, so it can be passed in an Intent or across processes;
 * clone(DownTask) copies attributes from another task.
 */
public class DownTask implements Parcelable,Cloneable {
    /**基本属性*/
    /**任务ID*/
    public static final String TASK_ID = "id";
    /**文件名*/
    public static final String TASK_NAME = "name";
    /**下载地址*/
    public static final String TASK_URL = "url";
    /**下载来源页*/
    private static final String TASK_URL_REFERER = "referer";
    /**本地路径*/
    public static final String TASK_PATH = "path";
    /**服务器ETAG*/
    public static final String TASK_ETAG = "etag";
    /** 目标应用版本 **/
    public static final String TASK_VERSION = "version";
    /**目标应用版本号**/
    public static final String TASK_VERSION_CODE = "version_code";
    /** 目标应用包名 **/
    public static final String TASK_PACKAGE = "package";
    /** 目标应用图标 **/
    public static final String TASK_ICON = "icon";
    /** 断点下载 **/
    public static final String TASK_RANGE_SUPPORT = "accept_ranges";
    /**优先级*/
    public static final String TASK_PRIORITY = "priority";


    /**最后下载时间*/
    public static final String TASK_LASTTIME="last_time";
    /**最后下载时间容量*/
    public static final String TASK_THREAD_LAST_SIZE="last_size";
    /**最后下载时间*/
    public static final String TASK_THREAD_LAST_TIME="last_time";

    /** 任务创建时间 **/
    public static final String TASK_TIME = "time";
    /**任务状态*/
    public static final String TASK_STATE = "state";
    /**是否是apk任务*/
    public static final String TASK_APK = "apk";

    /**是否检查过URL*/
    public static final String TASK_CHECKURL = "check_url";
    /**是否检查过APK*/
    public static final String TASK_CHECKAPK = "check_apk";
    /**是否检查过APK安全信息*/
    public static final String TASK_CHECK_APK_SECURITY = "check_apk_security";
    /**断点续传错误*/
    public static final String TASK_BROKEN = "broken";

    /**当前容量*/
    public static final String TASK_CURRENT_LENGTH = "current_length";
    /**最大容量*/
    public static final String TASK_MAX_LENGTH = "max_length";

    /**最大线程*/
    public static final String TASK_THREAD_LIMIT = "thread_limit";
    /**最小线程容量要求*/
    public static final String TASK_LIMIT = "task_limit";




    /**新建任务*/
    public static final int STATE_WAITING = 0;
    /**下载中*/
    public static final int STATE_DOWNLOADING = 1;
    /**暂停*/
    public static final int STATE_PAUSE = 2;
    /**延时一段时间后下载*/
    public static final int STATE_DELAY = 3;
    /**下载完成*/
    public static final int STATE_DOWNLOADED = 4;
    /**删除任务*/
    public static final int STATE_REMOVED = 5;
    /**磁盘空间不足*/
    public static final int STATE_NOSPACE = 6;
    /**链接出错*/
    public static final int STATE_ERROR = 100;
    /**已检查URL*/
    public static final int STATE_CHECKURL=10;
    /**可能下载了错误的文件*/
    public static final int STATE_BROKEN_APK=10;
    /**已检查过安全信息*/
    public static final int STATE_CHECKAPK=20;

    /**
     * Results returned by getCheckApk and getCheckApkSecurity after they normalise the stored
     * value.
     */
    public static final int CHECKAPK_UNKOWN=-1;
    public static final int CHECKAPK_UNSAFE=1;
    public static final int CHECKAPK_SAFE=0;
    /**重置任务*/
    public static final int ACTION_RESET_TASK=9;

    /**更新当前任务*/
    public static final int ACTION_NEW = 0;
    public static final int ACTION_START = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_RESUME = 3;
    public static final int ACTION_STOP = 4;
    public static final int ACTION_REMOVED = 5;
    public static final int ACTION_REMOVED_WITH_FILE = 6;
    /**下载等待*/
    public static final int ACTION_WAIT =8;
    /**检查过URL*/
    public static final int ACTION_CHECK_URL=10;
    /**检查是否是APK*/
    public static final int ACTION_CHECK_APK=11;
    /**检查是安全信息*/
    public static final int ACTION_CHECK_APK_SECURITY=20;
    /**sdcard挂载完毕*/
    public static final int ACTION_SDCARD_MOUNT=21;

    /**检查刷新速度间隔时间*/
    public static final long RATE_DELAY_TIME = 5 * 1000;

    /**
     * Android looks up this static CREATOR field to rebuild a task from a Parcel.
     */
    public static final Creator CREATOR = new DownTaskCreator();
    private String rate;
    /**
     * Every value is stored as a string, and a LinkedHashMap keeps keys in insertion order, so
     * writeToParcel writes them in that order.
     */
    private Map attributes = new LinkedHashMap();

    /**
     * Not written to the Parcel, so a task rebuilt from a Parcel has no icon.
     */
    private Drawable icon = null;

    /**
     * 临时属性,无需存储于属性列表中
     */
    private String parentPath="";

    /**检查刷新速度定时器*/
    private Handler rateHandler = null;

    /**
     * Hex serial number of the signing certificate, filled as a side effect of getCompany or
     * readSignnumber.
     */
    private String signnumber;

    /**
     * Cached after the first successful hash, so later calls ignore their argument.
     */
    private String apkMd5;

    private String company;

    /**
     * Defaults are put first, with a fresh ID, and then readMap overwrites every key the Parcel
     * carries, so any key missing from the Parcel keeps its default.
     */
    public DownTask(Parcel parcel) {
    	initAttributes();
    	parcel.readMap(attributes, LinkedHashMap.class.getClassLoader());
    	if (attributes == null) {
    		attributes = new LinkedHashMap();
    	}
    }

    /**
     * Gives an empty URL, which generateName later treats through fileNameFromUrl.
     */
    public DownTask() {
    	this("");
    }

    /**
     * 构造下载任务
     * @param url
     */
    public DownTask(String url) {
    	super();
    	// Defaults must be in place before setUrl, so the new task has an ID, empty name and path,
    	// zero lengths and a state.
    	initAttributes();
    	setUrl(url);
    }

    /**
     * 初始化基本属性
     */
    private void initAttributes() {
    	// The ID is the creation time in milliseconds until a Parcel or setTaskId replaces it.
    	long id=System.currentTimeMillis();
    	attributes.put(TASK_ID,String.valueOf(id));
    	attributes.put(TASK_NAME,"");
    	attributes.put(TASK_PATH,"");
    	attributes.put(TASK_URL_REFERER,"");
    	attributes.put(TASK_CURRENT_LENGTH,String.valueOf(0));
    	attributes.put(TASK_MAX_LENGTH,String.valueOf(0));
    	attributes.put(TASK_STATE,String.valueOf(STATE_PAUSE));
    	// This overwrites the pause state stored just above, so a new task starts with the stored
    	// state STATE_CHECKURL, which is 10.
    	setState(STATE_CHECKURL);
    }

    /**
     * 生成合适的本地文件名
     * @return
     */
    public String generateName(){
    	String name=(String)attributes.get(TASK_NAME);
    	String url=(String)attributes.get(TASK_URL);
    	String fileName;

    	// A blank name is derived from the URL.
    	if(FileUtils.isBlank(name)){
    		fileName=FileUtils.fileNameFromUrl(url);
    	}else{
    		File f=new File(name);
    		// Only an existing regular file forces a new name. Otherwise the name is just made
    		// absolute, relative to the process working directory.
    		if(f.exists()&&f.isFile()){
    			String prefix;
    			String suffix;

    			// Splits at the first dot, so "a.tar.gz" gives the prefix "a" and the suffix
    			// "tar.gz".
    			int longIndex=name.indexOf(".");
    			if(longIndex!=-1){
    				prefix=name.substring(0,longIndex);
    				suffix=name.substring(longIndex+1,name.length());
    				// A prefix ending in "-1" has its last character replaced: "a-1.apk" becomes
    				// "a-2.apk". A name like "a-2.apk" does not match here and becomes
    				// "a-2-1.apk".
    				if(prefix.endsWith("-1")){
    					prefix=prefix.substring(0,prefix.length()-1)+2+".";
    					fileName=prefix+suffix;
    				}else{
    					fileName=prefix+"-1"+"."+suffix;
    				}
    			}else{
    				// A name with no dot, such as "readme", becomes "readme-1".
    				fileName=name+"-1";
    			}
    		}else{
    			fileName=f.getAbsolutePath();
    		}
    	}

    	File f=new File(fileName);
    	// The candidate is stored before the check, so the recursive call builds on it. If "a.apk"
    	// and "a-1.apk" both exist, the result is "a-2.apk".
    	attributes.put(TASK_NAME,fileName);
    	if(f.exists()){
    		return this.generateName();
    	}else{
    		// TASK_PATH is written only once a name is found that does not exist yet.
    		attributes.put(TASK_PATH, f.getAbsolutePath());
    	}

    	return fileName;
    }

    public void setName(String fileName){
    	attributes.put(TASK_NAME,fileName);
    }

    public String getName(){
    	return (String)attributes.get(TASK_NAME);
    }

    public String getRate() {
        calcRate();
    	return rate;
    }

    public String getPath(){
    	return (String)attributes.get(TASK_PATH);
    }

    public void setPath(String path) {
    	attributes.put(TASK_PATH, path);
    }

    public String getParentPath() {
    	if(FileUtils.isBlank(parentPath)){
    		File file = new File(this.getPath());
    		this.parentPath=file.getParent();
    	}
    	return parentPath;
    }

    public void setParentPath(String parentPath) {
    	this.parentPath = parentPath;
    }

    public String getUrlReference(){
    	return (String)attributes.get(TASK_URL_REFERER);
    }

    public void setUrlReference(String urlReference){
    	attributes.put(TASK_URL_REFERER,urlReference);
    }

    public long getCurrentLength() {
    	return FileUtils.parseLongOrDefault(attributes.get(TASK_CURRENT_LENGTH),0);
    }

    public void setCurrentLength(long currentLength) {
        // The old length and the time are saved before the new length overwrites it, so that
        // calcRate has a previous sample.
        this.setLastDownLength(getCurrentLength());
        this.setLastDownTime(System.currentTimeMillis());
    	attributes.put(TASK_CURRENT_LENGTH,String.valueOf(currentLength));
    }

    public long getLastDownLength() {
        return FileUtils.parseLongOrDefault(attributes.get(TASK_THREAD_LAST_SIZE),0);
    }

    public void setLastDownLength(long lastLength) {
        attributes.put(TASK_THREAD_LAST_SIZE, String.valueOf(lastLength));
    }

    public long getLastDownTime(){
        return FileUtils.parseLongOrDefault(attributes.get(TASK_THREAD_LAST_TIME),0);
    }

    public void setLastDownTime(long time){
        attributes.put(TASK_THREAD_LAST_TIME,String.valueOf(time));
    }

    public long getMaxlength() {
    	return FileUtils.parseLongOrDefault(attributes.get(TASK_MAX_LENGTH),0);
    }

    public void setMaxlength(long maxLength) {
    	attributes.put(TASK_MAX_LENGTH,String.valueOf(maxLength));
    }

    public long getTaskId(){
    	return FileUtils.parseLongOrDefault(attributes.get(TASK_ID), 0);
    }

    public void setTaskId(long id){
    	attributes.put(TASK_ID, String.valueOf(id));
    }

    public void setUrl(String url){
    	attributes.put(TASK_URL,url);
    }

    public String getUrl(){
    	return (String)attributes.get(TASK_URL);
    }

    public boolean isSizeFinish(){
    	// A maximum of 0 means the size is unknown, so such a task never counts as finished by
    	// size.
    	return (getMaxlength()>0)&&(getCurrentLength()>=getMaxlength());
    }

    /**获取状态映射*/
    public int getState(){
    	int state = STATE_PAUSE;
    	if (isSizeFinish()) {
    		// Reading the state also writes STATE_DOWNLOADED into the map once the byte counts
    		// show completion.
    		setState(STATE_DOWNLOADED);
    		state = STATE_DOWNLOADED;
    	} else {
    		// A missing or unparsable state reads as STATE_PAUSE.
    		state = FileUtils.parseIntOrDefault((String)attributes.get(TASK_STATE),state);
    	}
    	return state;
    }

    /**设置状态映射*/
    public void setState(int state){
    	setState(String.valueOf(state));
    }

    /**设置状态映射*/
    public void setState(String state){
    	attributes.put(TASK_STATE,state);
    }

    public void setTime(long time) {
    	attributes.put(TASK_TIME,String.valueOf(time));
    }

    public void setApk(int apk){
    	attributes.put(TASK_APK,String.valueOf(apk));
    }

    public void setApk(boolean apk){
        this.setApk(apk?1:0);
    }

    public void setBroken(int broken){
    	attributes.put(TASK_BROKEN,String.valueOf(broken));
    }

    public void setCheckURL(int check){
    	attributes.put(TASK_CHECKURL,String.valueOf(check));
    }

    public void setCheckAPK(int check){
    	attributes.put(TASK_CHECKAPK,String.valueOf(check));
    }

    public void setCheckApkSecurity(int check) {
    	attributes.put(TASK_CHECK_APK_SECURITY,String.valueOf(check));
    }

    public int getCheckApk(){
        int i=FileUtils.parseIntOrDefault((String)attributes.get(TASK_CHECKAPK),-2);
        // Missing or unparsable values (-2) and a stored -1 map to -1, unknown. A stored 0 maps to
        // CHECKAPK_SAFE, and any positive value, for example 5, maps to CHECKAPK_UNSAFE.
        return (i==0)?CHECKAPK_SAFE:(i<-1?-1:(i>0?1:i));
    }

    public int getCheckApkSecurity(){
    	// Uses the same mapping as getCheckApk, applied to the security flag.
    	int i = FileUtils.parseIntOrDefault((String)attributes.get(TASK_CHECK_APK_SECURITY), -2);
    	return (i == 0) ? CHECKAPK_SAFE : (i < -1 ? -1 : (i > 0 ? 1 : i));
    }

    public String getEtag(){
    	return (String)attributes.get(TASK_ETAG);
    }

    public String setEtag(String etag){
    	// Returns the previous ETag, or null, through Map.put.
    	return (String)attributes.put(TASK_ETAG,etag);
    }

    public String getRangeSupport() {
    	return (String) attributes.get(TASK_RANGE_SUPPORT);
    }

    public String setRangeSupport(int type) {
    	return (String) attributes.put(TASK_RANGE_SUPPORT,String.valueOf(type));
    }

    public boolean isApk() {
    	int index = FileUtils.parseIntOrDefault((String)attributes.get(TASK_APK),0);
    	// Only a stored 1 is true; a missing flag defaults to 0.
    	return index == 1;
    }

    public boolean isCheckURL() {
    	int index = FileUtils.parseIntOrDefault((String)attributes.get(TASK_CHECKURL), -2);
    	// Any stored integer counts as checked, even -1; only a missing or unparsable value, read
    	// as -2, means not checked.
    	return index != -2;
    }

    public boolean isCheckAPK() {
    	int index = FileUtils.parseIntOrDefault((String)attributes.get(TASK_CHECKAPK), -2);
    	return index != -2;
    }

    public boolean isSecurityAPK() {
    	int index = FileUtils.parseIntOrDefault((String)attributes.get(TASK_CHECK_APK_SECURITY), -2);
    	// True only for a stored 1, the same value as CHECKAPK_UNSAFE.
    	return index == 1;
    }

    public boolean isBroken() {
    	int index = FileUtils.parseIntOrDefault((String)attributes.get(TASK_BROKEN), 0);
    	return index == 1;
    }

    public String getVersion() {
        return (String) attributes.get(TASK_VERSION);
    }

    public String getVersionCode() {
        return (String)attributes.get(TASK_VERSION_CODE);
    }

    public String setVersion(String version){
    	return (String) attributes.put(TASK_VERSION,version);
    }

    public String setVersionCode(int version_code){
    	return (String) attributes.put(TASK_VERSION_CODE,String.valueOf(version_code));
    }

    public String setPackage(String package_name){
        return (String) attributes.put(TASK_PACKAGE,package_name);
    }

    public String getPackage(){
        return (String) attributes.get(TASK_PACKAGE);
    }

    public String getTime(){
    	return (String)attributes.get(TASK_TIME);
    }

    public String setAttribute(String key,String value){
    	return (String)attributes.put(key,value);
    }

    public String getAttribute(String key){
    	return (String)attributes.get(key);
    }

    /**
     * Returns the map's live key view, so removing a key through it removes that attribute from
     * the task.
     */
    public Set getAttributeKey(){
    	return attributes.keySet();
    }

    public String getCompany(PackageManager pm) {
    	if(company!=null){
    		return company;
    	}else{
    		try {
    			// GET_SIGNATURES is needed for pi.signatures to be filled. An uninstalled package
    			// throws, and the catch below handles it, giving null.
    			PackageInfo pi = pm.getPackageInfo(getPackage(),PackageManager.GET_SIGNATURES);

    			// 读取签名文件
    			Signature[] sigs = pi.signatures;
    			// Only the first signer's certificate is read.
    			byte[] data = sigs[0].toByteArray();
    			// 读取流
    			ByteArrayInputStream asi = new ByteArrayInputStream(data);

    			// 转换器
    			CertificateFactory cf = CertificateFactory.getInstance("X.509");
    			Certificate cert = cf.generateCertificate(asi);
    			// 关闭流
    			asi.close();

    			// 读取证书
    			X509Certificate x509 = (X509Certificate) cert;
    			// Fills the cached serial even when no organisation is found later.
    			signnumber=x509.getSerialNumber().toString(16);

    			// 获取证书信息
    			String name = x509.getSubjectDN().getName();

    			// 查找公司名称
    			int start = name.indexOf("O=");

    			if (start >= 0) {
    				int end = name.indexOf(",", start);
    				if (end >= 0) {
    					return name.substring(start + 2, end);
    				} else {
    					return name.substring(start + 2);
    				}
    			}
    		} catch (Exception e) {
    			e.printStackTrace();
    		}

    		// Reached when the subject has no "O=" entry or any step above threw.
    		return null;
    	}
    }

    public String getSignNumber(PackageManager pm,PackageInfo info){
    	if(signnumber==null){
    		// The path is "" by default, not null, so the given PackageInfo is normally used.
    		// getCompany is used only after setPath(null).
    		if(getPath()!=null){
    			readSignnumber(info);
    		}else{
    			getCompany(pm);
    		}
    	}
    	return signnumber;
    }

    public String getApkMd5(ApplicationInfo info){
    	if(apkMd5==null){
    		if(info!=null){
    			// An installed app's sourceDir takes precedence over the downloaded file's path.
    			apkMd5=Md5Util.md5File(info.sourceDir);
    		}else if(getPath()!=null){
    			apkMd5=Md5Util.md5File(getPath());
    		}
    	}
    	return apkMd5;
    }

    public String readSignnumber(PackageInfo info) {
    	try {
    		// 读取签名文件
    		PackageInfo pi = info;
    		// info must have been loaded with signature data; a null info or empty array throws
    		// here and the method returns the previous serial.
    		Signature[] sigs = pi.signatures;
    		DebugLog.log("TTTTTT", ">>>>>>>>>>>>>>>pi:"+sigs);

    		byte[] data = sigs[0].toByteArray();

    		// 读取流
    		ByteArrayInputStream asi = new ByteArrayInputStream(data);

    		// 转换器
    		CertificateFactory cf = CertificateFactory.getInstance("X.509");
    		Certificate cert = cf.generateCertificate(asi);

    		// 关闭流
    		asi.close();

    		// 读取证书
    		X509Certificate x509 = (X509Certificate) cert;
    		signnumber = x509.getSerialNumber().toString(16);
    	} catch (Exception e) {
    		e.printStackTrace();
    		e.printStackTrace();
    	}
    	return signnumber;
    }


    public int getPriority(){
        return FileUtils.parseIntOrDefault((String)attributes.get(TASK_PRIORITY),0);
    }

    protected void setPriority(int priority){
        attributes.put(TASK_PRIORITY, String.valueOf(priority));
    }

    /**
     * Copies every attribute except the ID and skips blank values, so blanks never overwrite this
     * task's own data; it returns this task.
     */
    public DownTask clone(DownTask downTask) {
        Set set = downTask.getAttributeKey();
        Iterator i = set.iterator();
        while (i.hasNext()){
            String key = (String)i.next();
            if(!TASK_ID.equals(key)){
                String value = downTask.getAttribute(key);
                if(!FileUtils.isBlank(value)){
                    this.setAttribute(key,value);
                }

            }
        }
        return this;
    }

    public String getThreadLimit(){
    	return (String)attributes.get(TASK_THREAD_LIMIT);
    }

    public void setThreadLimit(int limit){
    	attributes.put(TASK_THREAD_LIMIT,String.valueOf(limit));
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    private void calcRate() {
        // Locks on the task so concurrent rate reads see one consistent snapshot of the three
        // sampled values.
        synchronized(this){
            long lastSize = this.getLastDownLength();
            // A previous length of 0, as on the first update from an empty file, reports "0KB/s".
            if(lastSize==0){
                rate = "0KB/s";
                return;
            }
            long lastTime = this.getLastDownTime();
            long currentSize = this.getCurrentLength();
            long currentTime = System.currentTimeMillis();

            long diff = currentTime-lastTime;
            // When no time has passed since the last sample, the previous text is kept; before any
            // rate is set, that text is null.
            if(diff<=0){return;}
            // Bytes per second: previous length 100000, current 300000 and 2000 ms elapsed give
            // 200000*1000/2000 = 100000.
            long rateT = (currentSize - lastSize) * 1000 / (diff);
            // A length that went down, for example after a reset, gives 0 rather than a negative
            // speed.
            rateT = rateT>0?rateT:0;
            if (rateT <= 0) {
                rate = "0KB/s";
            } else {
                rate = FileUtils.formatSizeCompact(rateT)+ "/s";
            }
        }
    }

	@Override
	public int describeContents() {
		// 0 means the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the attribute map is written, which matches what the Parcel constructor reads back.
		dest.writeMap(attributes);
	}

}
