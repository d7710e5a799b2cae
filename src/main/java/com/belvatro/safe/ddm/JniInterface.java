/*
 * Static native methods that the jniinterface library implements; it is loaded when the class
 * initializes, and if it is absent that initialization throws UnsatisfiedLinkError.
 */
package com.belvatro.safe.ddm;

public class JniInterface {

	static {

		System.loadLibrary("jniinterface");

	}
	public native static boolean getMyParam13(String param);
	public native static String getVersion();
	public native static String getMyParam2(String param);
	public native static String getMyParam3(String param);
}
