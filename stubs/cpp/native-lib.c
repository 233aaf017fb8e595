/*
 * Stand-in for the native library "native-lib" that DecodeUtil loads. The key and the prefix
 * that the real library held are hidden content and are not recreated here: both functions
 * return empty strings, so DecodeUtil falls back and returns the stored text unchanged.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_syvemex_learnpersianfarsi_utils_DecodeUtil_stringFromJNI(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL
Java_com_syvemex_learnpersianfarsi_utils_DecodeUtil_stringFromJNI2(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, "");
}
