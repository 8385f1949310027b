/*
 * Stand-in for the native game library (built as libGamedebug): it implements every native method that the
 * Java side declares, with none of the game's logic. Each call is handed as text, its name and arguments, to
 * the Java class game.NativeGame, which records and prints it.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void record(JNIEnv *env, const char *format, ...)
{
	char text[4096];
	va_list args;
	jclass recorder;

	va_start(args, format);
	vsnprintf(text, sizeof text, format, args);
	va_end(args);

	recorder = (*env)->FindClass(env, "game/NativeGame");
	(*env)->CallStaticVoidMethod(env, recorder, (*env)->GetStaticMethodID(env, recorder, "record", "(Ljava/lang/String;)V"),
		(*env)->NewStringUTF(env, text));
}

#define RESULT_CALLBACK(JNI_NAME, NAME) \
	JNIEXPORT void JNICALL JNI_NAME(JNIEnv *env, jclass cls, jint result) { record(env, NAME "(%d)", result); }

RESULT_CALLBACK(Java_facebook_nuroenginex_FacebookX_nativeOnLogin, "FacebookX.nativeOnLogin")
RESULT_CALLBACK(Java_facebook_nuroenginex_FacebookX_nativeOnLogout, "FacebookX.nativeOnLogout")
RESULT_CALLBACK(Java_facebook_nuroenginex_FacebookX_nativeOnInvite, "FacebookX.nativeOnInvite")
RESULT_CALLBACK(Java_facebook_nuroenginex_FacebookX_nativeOnPost, "FacebookX.nativeOnPost")
RESULT_CALLBACK(Java_devices_NuroEngineX_InternetConnection_nativeOnConnectionChanged, "InternetConnection.nativeOnConnectionChanged")
RESULT_CALLBACK(Java_inAppPurchase_NuroEngineX_Purchasing_nativeOnPurchase, "Purchasing.nativeOnPurchase")

JNIEXPORT void JNICALL Java_webRequest_NuroEngineX_WebRequestImplementation_callbackOnFinishedRequest(JNIEnv *env, jclass cls,
	jbyteArray data, jint identifier, jint length, jint status)
{
	jsize size = (*env)->GetArrayLength(env, data);
	char *body = malloc(size + 1);

	(*env)->GetByteArrayRegion(env, data, 0, size, (jbyte *) body);
	body[size] = 0;
	record(env, "WebRequestImplementation.callbackOnFinishedRequest(%s, %d, %d, %d)", body, identifier, length, status);
	free(body);
}

JNIEXPORT void JNICALL Java_webRequest_NuroEngineX_WebRequestImplementation_callbackOnError(JNIEnv *env, jclass cls,
	jstring error, jint identifier, jint status)
{
	const char *text = (*env)->GetStringUTFChars(env, error, NULL);

	record(env, "WebRequestImplementation.callbackOnError(%s, %d, %d)", text, identifier, status);
	(*env)->ReleaseStringUTFChars(env, error, text);
}
