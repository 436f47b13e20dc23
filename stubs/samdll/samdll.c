/*
 * Stand-in for the SAM device library "samdll" (the device is not rebuilt here).
 * It exports the functions that com.renletro.idcardreader.sam.SamLibrary maps, so the relay
 * runs without the device. One device is always present. transmit() takes a request frame
 * (55 AA | length, little-endian | command | subcommand | body | tail) and answers a frame:
 * a body of at least 256 bytes is the card's base message (text, then photo), which it
 * returns under command -14 (0xF2) as 3 status bytes, the 256-byte text, the photo length
 * (little-endian) and the photo; any other request is answered with command 0x30, asking
 * the reader for the card's base message.
 */
#include <string.h>

static struct { int id; } device = { 1 };

void *findDevice(void) { return &device; }
int open(void) { return 0; }
void close(void) { }
int reset(void) { return 0; }
int getState(void) { return 0; }

int transmit(const unsigned char *req, int reqLen, unsigned char *resp, int *respLen) {
	static const unsigned char status[3] = { 0x00, 0x00, 0x90 };
	int len, bodyLen, n = 0;
	*respLen = 0;
	if (reqLen < 7 || req[0] != 0x55 || req[1] != 0xAA)
		return -1;
	len = req[2] | (req[3] << 8);
	bodyLen = len - 2;
	if (bodyLen < 0 || 4 + len + 1 != reqLen || bodyLen + 3 + 2 + 7 > 4096)
		return -1;
	resp[n++] = 0x55;
	resp[n++] = 0xAA;
	n += 2;
	if (bodyLen >= 256) {
		int photo = bodyLen - 256;
		resp[n++] = 0xF2;
		resp[n++] = 0;
		memcpy(resp + n, status, 3);
		n += 3;
		memcpy(resp + n, req + 6, 256);
		n += 256;
		resp[n++] = photo & 0xFF;
		resp[n++] = (photo >> 8) & 0xFF;
		memcpy(resp + n, req + 6 + 256, photo);
		n += photo;
	} else {
		resp[n++] = 0x30;
		resp[n++] = 0;
	}
	resp[2] = (n - 4) & 0xFF;
	resp[3] = ((n - 4) >> 8) & 0xFF;
	resp[n++] = 0;
	*respLen = n;
	return 0;
}
