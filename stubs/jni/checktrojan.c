/*
 * Stand-in for the maker's native library libchecktrojan.so, which cannot be had. Only the member
 * the app calls (com.belvatro.safe.ctrojan.CheckTrojan):
 *   getMyParam(s) signs a request: the lower-case MD5 hex of the UTF-8 bytes of its argument,
 *                 computed through java.security.MessageDigest.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_belvatro_safe_ctrojan_CheckTrojan_getMyParam(JNIEnv *env, jclass cls, jstring param)
{
    static const char hex[] = "0123456789abcdef";
    jclass stringClass = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, param, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jmethodID getInstance = (*env)->GetStaticMethodID(env, digestClass, "getInstance",
            "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    jobject digest = (*env)->CallStaticObjectMethod(env, digestClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    jmethodID digestMethod = (*env)->GetMethodID(env, digestClass, "digest", "([B)[B");
    jbyteArray sum = (jbyteArray) (*env)->CallObjectMethod(env, digest, digestMethod, bytes);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    jbyte raw[16];
    char text[33];
    (*env)->GetByteArrayRegion(env, sum, 0, 16, raw);
    for (int i = 0; i < 16; i++) {
        text[2 * i] = hex[(raw[i] >> 4) & 0xf];
        text[2 * i + 1] = hex[raw[i] & 0xf];
    }
    text[32] = '\0';
    return (*env)->NewStringUTF(env, text);
}
