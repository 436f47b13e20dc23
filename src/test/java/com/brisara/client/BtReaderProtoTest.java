package com.brisara.client;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BtReaderProtoTest {
	/** A reply frame carries the big-endian payload length and an XOR checksum that zeroes the frame from byte 2 on. */
	@Test
	public void replyFrameCarriesLengthAndChecksum() {
		byte[] frame = BtReaderProto.ReturnLinkData(Value.UL_PROTO_IDCARD_UPLOAD, new byte[300], 0x77);
		assertEquals(307, frame.length);
		assertEquals(0x77, frame[2]);
		assertEquals(0x01, frame[4]);
		assertEquals(0x2C, frame[5]);
		int xor = 0;
		for (int i = 2; i < frame.length; i++)
			xor ^= frame[i];
		assertEquals(0, xor);
	}
}
