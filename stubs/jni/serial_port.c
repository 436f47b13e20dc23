/*
 * Stand-in for the handset vendor's libserial_port.so behind serialport.SerialPort2 (not served).
 * It opens the card reader's serial line, frames the requests and unpacks the answers:
 *   request  'D' '&' 'C' LLLL command payload        (LLLL: 4 ASCII hex digits, the bytes after them)
 *   answer   'D' '&' 'C' LLLL command status data    (status 0: data is the reader's answer)
 * a(int) opens the file that the system property serialport.device names (default /dev/ttyS<n>);
 * when that is a Unix socket, as the stand-in reader stubs/java/btreader/SerialReaderDevice is,
 * it connects to it. d() and c() switch the reader's power line on a handset; there is none here,
 * so they do nothing.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/un.h>
#include <termios.h>
#include <unistd.h>

static void device_path(JNIEnv *env, jint dev, char *path, size_t size) {
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	jstring value = (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "serialport.device"));
	if (value == NULL) {
		snprintf(path, size, "/dev/ttyS%d", (int) dev);
		return;
	}
	const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
	snprintf(path, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT jobject JNICALL Java_serialport_SerialPort2_a__I(JNIEnv *env, jclass cls, jint dev) {
	char path[256];
	struct stat st;
	int fd;
	device_path(env, dev, path, sizeof path);
	if (stat(path, &st) == 0 && S_ISSOCK(st.st_mode)) {
		struct sockaddr_un addr = {AF_UNIX};
		strncpy(addr.sun_path, path, sizeof addr.sun_path - 1);
		fd = socket(AF_UNIX, SOCK_STREAM, 0);
		if (fd >= 0 && connect(fd, (struct sockaddr *) &addr, sizeof addr) < 0) {
			close(fd);
			fd = -1;
		}
	} else {
		fd = open(path, O_RDWR | O_NOCTTY);
		struct termios tty;
		if (fd >= 0 && tcgetattr(fd, &tty) == 0) {
			cfmakeraw(&tty);
			tcsetattr(fd, TCSANOW, &tty);
		}
	}
	if (fd < 0) return NULL;
	jclass type = (*env)->FindClass(env, "java/io/FileDescriptor");
	jobject descriptor = (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
	(*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, type, "fd", "I"), fd);
	return descriptor;
}

/* the descriptor that a(int) opened for this port */
static int port_fd(JNIEnv *env, jobject self) {
	jobject descriptor = (*env)->GetObjectField(env, self,
			(*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "fd", "Ljava/io/FileDescriptor;"));
	if (descriptor == NULL) return -1;
	return (*env)->GetIntField(env, descriptor, (*env)->GetFieldID(env, (*env)->FindClass(env, "java/io/FileDescriptor"), "fd", "I"));
}

static jint send_frame(JNIEnv *env, jobject self, jbyte command, const jbyte *payload, int length) {
	unsigned char frame[8 + 256];
	int fd = port_fd(env, self), n = 8 + length, done = 0;
	snprintf((char *) frame, 8, "D&C%04X", length + 1);
	frame[7] = (unsigned char) command;
	memcpy(frame + 8, payload, length);
	while (fd >= 0 && done < n) {
		ssize_t w = write(fd, frame + done, n - done);
		if (w <= 0) return -1;
		done += w;
	}
	return fd < 0 ? -1 : 0;
}

/* Unpacks an answer frame into out: the data length, or a negative status. */
JNIEXPORT jint JNICALL Java_serialport_SerialPort2_a___3B_3BI(JNIEnv *env, jobject self, jbyteArray out, jbyteArray in, jint length) {
	jbyte frame[length > 0 ? length : 1];
	unsigned int size;
	if (length < 9 || length > (*env)->GetArrayLength(env, in)) return -1;
	(*env)->GetByteArrayRegion(env, in, 0, length, frame);
	if (memcmp(frame, "D&C", 3) != 0 || sscanf((char *) frame + 3, "%4x", &size) != 1 || size + 7 != (unsigned) length) return -1;
	if (frame[8] != 0) return -(frame[8] & 0xFF);
	if (length - 9 > (*env)->GetArrayLength(env, out)) return -1;
	(*env)->SetByteArrayRegion(env, out, 0, length - 9, frame + 9);
	return length - 9;
}

/* Resets the card: command, then its two parameters. */
JNIEXPORT jint JNICALL Java_serialport_SerialPort2_a__BBB(JNIEnv *env, jobject self, jbyte command, jbyte p1, jbyte p2) {
	jbyte payload[2] = {p1, p2};
	return send_frame(env, self, command, payload, 2);
}

/* Sends a command with the first length bytes of data (an APDU for the card). */
JNIEXPORT jint JNICALL Java_serialport_SerialPort2_a__B_3BB(JNIEnv *env, jobject self, jbyte command, jbyteArray data, jbyte length) {
	jbyte payload[255];
	int n = (unsigned char) length;
	if (n > (*env)->GetArrayLength(env, data)) return -1;
	(*env)->GetByteArrayRegion(env, data, 0, n, payload);
	return send_frame(env, self, command, payload, n);
}

JNIEXPORT jint JNICALL Java_serialport_SerialPort2_d(JNIEnv *env, jclass cls) {
	return 0;
}

JNIEXPORT void JNICALL Java_serialport_SerialPort2_c(JNIEnv *env, jclass cls) {
}
