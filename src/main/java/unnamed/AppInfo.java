/*
 * Wraps one installed package's PackageInfo as a list-row model. The two-argument constructor
 * copies the package name, version fields, icon, label and APK file size up front. The
 * signing-certificate serial and the APK MD5 hash are computed lazily on first request.
 * getSignatureSerial either parses the captured PackageInfo or goes through getPublisher, which
 * re-queries the PackageManager and sets certSerial as a side effect. setCheckState raises dirty
 * only when the state really changes.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class AppInfo {

	private ApplicationInfo appInfo=null;
	private String packageName;
	private String versionName;
	private int versionCode;
	private Drawable icon;
	private String label;

	private int status = 0;

	private int rank = 0;
	private float rating = 0.0F;

	/**
	 * Stays null when the publicSourceDir file is missing, so callers of getApkSize must handle
	 * null.
	 */
	private Long apkSize;
	private boolean selected = false;
	private String remark = null;

	/**
	 * Starts at -2 until setCheckState supplies another value.
	 */
	private int checkState = -2;
	private boolean checked = false;
	private PackageInfo packageInfo;
	private PackageManager packageManager;
	public AppInfo()
	{
		
	}
	/**
	 * Reads everything eagerly: loadIcon and loadLabel each go through the PackageManager. Both
	 * packageinfo and its applicationInfo must be non-null.
	 */
	public AppInfo(PackageInfo packageinfo, PackageManager packagemanager)
	{
		this.packageInfo=packageinfo;
		packageManager=packagemanager;
		this.appInfo=packageinfo.applicationInfo;
		packageName=this.packageInfo.packageName;
		versionName=this.packageInfo.versionName;
		versionCode=this.packageInfo.versionCode;
		// publicSourceDir is the APK path readable by other apps; the size is recorded only when
		// that file exists.
		File file=new File(packageinfo.applicationInfo.publicSourceDir);
		if(file.exists()){
			
			apkSize=file.length();

		}
		this.icon=packageinfo.applicationInfo.loadIcon(packagemanager);
		this.label=packageinfo.applicationInfo.loadLabel(packagemanager).toString();
	}

	
	public Drawable getIcon(){
		return icon;
	}
	
	/**
	 * Comparing first means that setting the current value again, e.g. -2 on a fresh object,
	 * leaves dirty unchanged.
	 */
	public void setCheckState(int state) {
		if (checkState != state) {
			checkState = state;
			dirty = true;
		}
	}

	private int scoreValue = 0;

	private int sdkVersion;
	public int getSdkVersion() {
		return sdkVersion;
	}
	
	private String certSerial;// 签名证书序列号
    /**
     * Parses only the first entry of signatures as an X.509 certificate and stores its serial as
     * lowercase hex, e.g. serial 255 becomes "ff". signatures must be populated. Any failure is
     * printed and leaves certSerial unchanged.
     */
    public void loadSignature(PackageInfo packageinfo)
    {
        try
        {
            byte signature[] = packageinfo.signatures[0].toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(signature);
            CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificatefactory.generateCertificate(input);
            input.close();
            X509Certificate x509 = (X509Certificate)certificate;
            certSerial =  x509.getSerialNumber().toString(16);
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }  
    }

	private String cachedSource = null;
	private String sourcePath = null;
	
	public void setRemark(String remark)
	{
	  this.remark=remark;
	}
	/**
	 * A label equal to the sentinel string is replaced by a fresh loadLabel result and kept. This
	 * needs appInfo and packageManager, which only the two-argument constructor sets.
	 */
	public java.lang.String getLabel(){
		if(label.equals("tyu_null_name")){
			label=appInfo.loadLabel(packageManager).toString();
		}
		return label;
	}
	public java.lang.String getPackageName(){
		return packageName;
	}
	public java.lang.String getVersionName(){
		return versionName;
	}
	public float getRating()
	{
		return rating;
	}
	private String publisher=null;
    /**
     * Fetches the package again with GET_SIGNATURES instead of using the stored PackageInfo. It
     * sets certSerial from the first certificate, then returns the O= field of the subject DN. It
     * returns null when that field is absent or any step throws.
     */
    public String getPublisher()
    {
        if(publisher!=null){
        	return publisher;
        }
        else {
        	try {
        		PackageInfo packageinfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        		   
                byte signature[] = packageinfo.signatures[0].toByteArray();
                ByteArrayInputStream input = new ByteArrayInputStream(signature);
                CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");
                Certificate certificate = certificatefactory.generateCertificate(input);
                input.close();
                X509Certificate x509 = (X509Certificate)certificate;
                certSerial = x509.getSerialNumber().toString(16);
                String subject= x509.getSubjectDN().getName();
                int start = subject.indexOf("O=");
                if(start < 0)
                	return null;
                // The value runs from just after "O=" to the next comma, or to the end of the
                // string. For example, "CN=Dev, O=Example Org, C=US" gives "Example Org".
                int end = subject.indexOf(",", start);
                if(end >= 0)
                {
                    return subject.substring(start + 2, end);
                }
                else {
                    return subject.substring(start + 2);
				}
                
			} catch (Exception e) {
				e.printStackTrace();
				return null;
				
			}
        }


    }
    
	/**
	 * When sourcePath is set, the captured packageInfo is parsed; otherwise getPublisher supplies
	 * the serial. If either path fails, certSerial stays null and the next call tries again.
	 */
	public String getSignatureSerial() {
		if (certSerial == null) {
			if (sourcePath != null)
				loadSignature(packageInfo);
			else
				getPublisher();
		}
		return certSerial;
	}

	public Long getApkSize() {
		return apkSize;
	}

	private String apkHash = null;

	/**
	 * Hashes the installed APK at appInfo.sourceDir when one is wrapped, otherwise the file at
	 * sourcePath. With neither, it returns null and retries on the next call.
	 */
	public String getApkHash() {
		if (apkHash == null) {
			if (this.appInfo != null) {
				apkHash = Md5Util2.md5OfFile(this.appInfo.sourceDir);
			} else if (sourcePath != null) {
				apkHash = Md5Util2.md5OfFile(sourcePath);
			}
		}
		return apkHash;
	}

	private boolean verified = false;
	private double weight = 0;
	
	private int scoreLevel = 0;
	
    public boolean pinned=false;
    /**
     * Set by setCheckState on a real change; nothing shown here clears it.
     */
    public boolean dirty=false;
    
    public int getVersionCode(){
    	return versionCode;
    }
    
    public int getCheckState() {
		return checkState;
	}
    
    public int getScore(){
    	return this.scoreValue;
    	
    }

}
