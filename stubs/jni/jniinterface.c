/*
 * Stand-in for the maker's native library libjniinterface.so, which cannot be had. Only the members
 * the app calls (com.belvatro.safe.ddm.JniInterface):
 *   getMyParam2(s)  returns its argument;
 *   getMyParam13(s) is the app's signing check. This build is not signed by its maker, so the check
 *                   always refuses (false), whatever it is given.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_belvatro_safe_ddm_JniInterface_getMyParam2(JNIEnv *env, jclass cls, jstring param)
{
    return param;
}

JNIEXPORT jboolean JNICALL
Java_com_belvatro_safe_ddm_JniInterface_getMyParam13(JNIEnv *env, jclass cls, jstring param)
{
    return JNI_FALSE;
}
