/*
 * Declares static native entry points that the checktrojan library implements. The static
 * initializer loads that library the first time the class initializes; if the library is absent,
 * that initialization throws UnsatisfiedLinkError and no method here can be called. Most methods
 * take string arguments, and all return a string or an int computed natively.
 */
package com.belvatro.safe.ctrojan;

public class CheckTrojan {

	static {
		System.loadLibrary("checktrojan");
	}
	
	public final static String ERR_TAG = "CheckTrojan.java";
	
	public native static String getFileData(String path, String file );
	public native static String getMydata( String file1, String file2 );
	public native static String sha1(String file1) ;
	public native static String md5(String file1);
	public native static String md5str(String file1);
	public native static String getVersion();
	public native static int getMyFile1(String file1, String file2) ;
	public native static int getMyFile2(String file1, String file2) ;
	public native static String getMyDK1(String file1);
	public native static String getMyParam(String file1);
	public native static String getMyParam2(String file1);
	public native static String getMyParam3(String file1);
	public native static String getMyParam5();
	
	public native static String getMyParam11(String file1);
	public native static String getMyParam12(String file1);
	
}
