/*
 * Stand-in device: a SIM card (GSM 11.11, class A0) for the reader stand-ins. It keeps its
 * files in memory: SELECT answers 9F17, READ BINARY/RECORD return what was written (FF when
 * blank), UPDATE BINARY/RECORD store, the write-IMSI command F4 stores the 2G and 3G IMSI
 * (6F07 under 7F20 and 7FF0). A new card is blank: only its ICCID (2FE2) is set.
 */
package btreader;

import java.util.HashMap;
import java.util.Map;

public final class SimCard {
	private final Map<String, String> files = new HashMap<>();
	private String df = "3F00", ef = "";

	public SimCard(String iccid) {
		files.put("3F00/2FE2", swap(iccid));
	}

	static String swap(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < s.length(); i += 2) sb.append(s.charAt(i + 1)).append(s.charAt(i));
		return sb.toString();
	}

	public String atr() {
		return "3B9F94801FC38031E073FE211B63";
	}

	public synchronized String apdu(String hex) {
		hex = hex.toUpperCase();
		if (hex.length() < 10) return "6700";
		String ins = hex.substring(2, 4);
		int len = Integer.parseInt(hex.substring(8, 10), 16);
		String data = hex.substring(10);
		switch (ins) {
		case "A4":
			if (data.startsWith("3F") || data.startsWith("7F")) { df = data; ef = ""; } else ef = data;
			return "9F17";
		case "B0":
		case "B2":
		case "C0":
			String v = files.getOrDefault(df + "/" + ef, "");
			while (v.length() < len * 2) v += "F";
			return v.substring(0, len * 2) + "9000";
		case "D6":
		case "DC":
			files.put(df + "/" + ef, data);
			return "9000";
		case "F4":
			files.put("7F20/6F07", data.substring(0, 18));
			files.put("7FF0/6F07", data.substring(18, 36));
			return "9000";
		default:
			return "9000";
		}
	}

	/** The IMSI (digits) stored under 7F20, or null when the card is blank. */
	public String imsi() {
		String v = files.get("7F20/6F07");
		return v == null ? null : swap(v).substring(3).replace("F", "");
	}
}
