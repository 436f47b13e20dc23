/*
 * Stand-in for a handheld terminal's platform API android.device.IccManager (firmware; not
 * served). The terminal's card slot is not rebuilt: insert(...) puts a SIM card in the slot;
 * an empty slot fails to open.
 */
package android.device;

import btreader.SimCard;

public class IccManager {
	private static SimCard slot;

	public static void insert(SimCard card) {
		slot = card;
	}

	public boolean IccOpen() {
		return slot != null;
	}

	public void IccClose() {
	}

	/** Card state: first byte 1 when a card is present. */
	public byte[] IccFound() {
		return new byte[] {(byte) (slot != null ? 1 : 0)};
	}

	/** 0 when the slot was selected, 1 when it failed. */
	public int IccSelect(char slotNo) {
		return slot != null ? 0 : 1;
	}

	public byte[] IccAct(char mode) {
		return slot == null ? null : hex(slot.atr());
	}

	public byte[] IccExapdu(byte[] apdu, char len) {
		if (slot == null) return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(String.format("%02X", apdu[i]));
		return hex(slot.apdu(sb.toString()));
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
