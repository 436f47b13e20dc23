/*
 * Stand-in for the Evtator reader's native library "reader-jni" (com.Evtator.iDR410SDK.Reader)
 * and the handset's built-in ID-card reader behind it (the device is not rebuilt here). It holds
 * only the natives that ReadCardClass's read path calls. The reader always opens and its SAM
 * always answers. The ID card on the reader is the file named by the Java system property
 * "reader-jni.card": its bytes are the card's base message, the 256-byte text block (UTF-16LE
 * fixed fields, as Reader.RTN_DecodeBaseMsg reads them), then the photo (up to 1024 bytes are
 * read). No property or no file means no card; the file is read at each call, so removing it
 * takes the card away. The card holds no extra addresses, and there is never a Type A card.
 * WLT photo decoding is proprietary and not rebuilt: dewlt, in the plainest form, reports
 * failure, so Reader.RTN_DecodeWlt gives no photo (null).
 * Status codes: 0x90 success, 0x9f card found, 0x80 no card, 0x41 read failure.
 */
#include <jni.h>
#include <stdio.h>

#define OK 0x90
#define FOUND 0x9f
#define NO_CARD 0x80
#define READ_FAILED 0x41
#define TEXT_LEN 256
#define PHOTO_MAX 1024

/* Reads the card on the reader into buf, at most cap bytes: its length, or -1 when there is none. */
static int card(JNIEnv *env, unsigned char *buf, int cap) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring path = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "reader-jni.card"));
	const char *name;
	FILE *f;
	int n;
	if (path == NULL) return -1;
	name = (*env)->GetStringUTFChars(env, path, NULL);
	f = fopen(name, "rb");
	(*env)->ReleaseStringUTFChars(env, path, name);
	if (f == NULL) return -1;
	n = (int) fread(buf, 1, cap, f);
	fclose(f);
	return n;
}

static int present(JNIEnv *env) {
	unsigned char b;
	return card(env, &b, 1) >= 0;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_FindAndOpenReader(JNIEnv *env, jobject self, jstring name) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_CloseReader(JNIEnv *env, jobject self) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBSetSAMPower(JNIEnv *env, jobject self, jint flag) {
	return OK;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBGetSAMStatus(JNIEnv *env, jobject self) {
	return OK;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBFindCard(JNIEnv *env, jobject self, jbyteArray atqb) {
	return present(env) ? FOUND : NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBSelectCard(JNIEnv *env, jobject self, jbyteArray sn) {
	return present(env) ? OK : NO_CARD;
}

/* Fills out as 2 big-endian lengths (text, photo), the text and the photo. */
JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBReadBaseMsg(JNIEnv *env, jobject self, jbyteArray out) {
	unsigned char msg[4 + TEXT_LEN + PHOTO_MAX];
	int n = card(env, msg + 4, TEXT_LEN + PHOTO_MAX);
	if (n < 0) return NO_CARD;
	if (n < TEXT_LEN || (*env)->GetArrayLength(env, out) < 4 + n) return READ_FAILED;
	msg[0] = TEXT_LEN >> 8;
	msg[1] = TEXT_LEN & 0xff;
	msg[2] = (n - TEXT_LEN) >> 8;
	msg[3] = (n - TEXT_LEN) & 0xff;
	(*env)->SetByteArrayRegion(env, out, 0, 4 + n, (jbyte *) msg);
	return OK;
}

/* The card holds no extra addresses: a little-endian length of 0. */
JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeBReadNewAppMsg(JNIEnv *env, jobject self, jbyteArray out) {
	static const jbyte none[2] = { 0, 0 };
	if (!present(env)) return NO_CARD;
	(*env)->SetByteArrayRegion(env, out, 0, 2, none);
	return OK;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeASearch(JNIEnv *env, jobject self, jbyteArray atr) {
	return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_TypeAReadCID(JNIEnv *env, jobject self, jbyteArray cid) {
	return NO_CARD;
}

JNIEXPORT jint JNICALL Java_com_Evtator_iDR410SDK_Reader_dewlt(JNIEnv *env, jclass type, jbyteArray in, jbyteArray out) {
	return -1;
}
