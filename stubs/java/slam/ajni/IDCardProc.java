/*
 * Stand-in for the vendor's native library bridge slam.ajni: decodes the card's base message
 * (256 bytes of UCS-2LE text at fixed places: name 30, sex 2, nation 4, birth date 16,
 * address 70, number 36, issuer 30, valid from 16, valid to 16).
 */
package slam.ajni;

import java.nio.charset.StandardCharsets;

public final class IDCardProc {
	private static String text(byte[] data, int off, int len) {
		return new String(data, off, len, StandardCharsets.UTF_16LE);
	}

	public int Parse_card_info(byte[] data, IDCardInfo info, int[] len, byte[] out) {
		info.name = text(data, 0, 30).getBytes();
		info.sex = (byte) Integer.parseInt(text(data, 30, 2).trim());
		info.nation = (byte) Integer.parseInt(text(data, 32, 4).trim());
		info.birthdate = text(data, 36, 16).getBytes();
		info.address = text(data, 52, 70).getBytes();
		info.id_number = text(data, 122, 36).getBytes();
		info.organize = text(data, 158, 30).getBytes();
		info.valid_period = (text(data, 188, 16) + "-" + text(data, 204, 16)).getBytes();
		len[0] = 256;
		System.arraycopy(data, 0, out, 0, Math.min(256, out.length));
		return 0;
	}

	public String GetSubString(String s) {
		return s.replace("\0", "").trim();
	}
}
