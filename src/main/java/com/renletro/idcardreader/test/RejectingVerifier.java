/*
 * Rejects every packet by returning -1 whatever its content.
 */
package com.renletro.idcardreader.test;

import app.protocol.Packet;
import app.server.RequestValidator;

final class RejectingVerifier implements RequestValidator {

	@Override
	public final int validate(Packet packet) {
		return -1;
	}

}
