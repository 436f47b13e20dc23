package codegen;

/**
 * A label represents a position in the bytecodes of a method.
 */
public class Label {
	/** The (relative) position of this label in the bytecode. */
	int position;

	/**
	 * Number of forward references to this label, times two.
	 */
	private int fixupCount;

	/**
	 * Informations about forward references. Each forward reference is described by two consecutive
	 * integers in this array: the first one is the position of the first byte of the bytecode
	 * instruction that contains the forward reference, and the second one is the position at which
	 * the referenced value is inserted.
	 */
	private int[] fixups;

	/** Status flags of this label; bit 2 means the position is resolved. */
	int flags;

	/**
	 * Output equals ungrouped uppercase hex at two digits per byte; the 16-byte chunks are joined
	 * with no separator.
	 */
	public static String toHexString(byte[] b,int size) {
		String str="";
		String lin="";
		for(int i=0;i<size;i++) {
			String stmp = Integer.toHexString(b[i] & 0xFF);
			if(stmp.length()==1) {
				stmp="0"+stmp;
			}
			if(i%16==0 && str!="") {
				lin+=str;
				str="";
			}
			str+=(""+stmp.toUpperCase());
		}
		if(str!="") {
			lin+=str;
		}
		return lin;
	}
	/**
	 * Unlike ByteVector.hexToBytes, null or "" gives null, and lowercase input is accepted after
	 * uppercasing.
	 */
	public static byte[] hexToBytes(String hexStr) {
		if(hexStr==null || hexStr.equals("")) {
			return null;
		}
		hexStr=hexStr.toUpperCase();
		byte[] b = new byte[hexStr.length() / 2];
		char[] achar = hexStr.toCharArray();
		for (int i = 0; i < b.length; i++) {
			int pos = i << 1;
			int n = (byte) "0123456789ABCDEF".indexOf(achar[pos]);
			n = n << 4;
			int e = (byte) "0123456789ABCDEF".indexOf(achar[pos + 1]);
			b[i] = (byte) (n | e);
		}
		return b;
	}
	/**
	 * Unresolved: records the pair (source, placeholder position) and writes 0xFFFF for resolve to
	 * patch. Resolved: writes position - source directly.
	 */
	final void addFixup(final ByteVector out, final int source) {
		if ((flags & 2) == 0) {
			int reference = out.length;

			if (fixups == null) {
				// Six ints hold three references, and the array grows by three references at a
				// time.
				fixups = new int[6];
			}
			if (fixupCount >= fixups.length) {
				int[] newValues = new int[fixups.length + 6];
				System.arraycopy(fixups, 0, newValues, 0, fixups.length);
				fixups = newValues;
			}
			fixups[fixupCount++] = source;
			fixups[fixupCount++] = reference;
			out.putShort(-1);
		} else {
			out.putShort(position - source);
		}
	}

	/**
	 * Bit 2 is set first so that later addFixup calls write direct offsets. Returns true if any
	 * offset left the short range; that opcode byte was then rewritten and only 16 bits were
	 * stored.
	 */
	final boolean resolve(final int position, final byte[] data) {
		boolean needUpdate = false;
		this.flags |= 2;
		this.position = position;
		for (int i = 0; i < fixupCount;) {
			int mayRun;
			int reference = fixups[i++];
			int sourcePosition = fixups[i++];
			if (reference >= 0) {
				mayRun = position - reference;
				// Position 40000 with source 0 gives 40000 > 32767.
				if (mayRun < Short.MIN_VALUE || mayRun > Short.MAX_VALUE) {
				/*
				* The jump offset is too large to fit in a short (2 bytes), so the bytecode
				* instruction opcode is modified.
				*/
					int opcode = data[sourcePosition - 1] & 0xFF;
					if (opcode <= 168) {
						data[sourcePosition - 1] = (byte) (opcode + 49);
					} else {
						data[sourcePosition - 1] = (byte) (opcode + 20);
					}
					needUpdate = true;
				}
				data[sourcePosition++] = (byte) (mayRun >>> 8);
				data[sourcePosition] = (byte) mayRun;
			} else {
				// A negative first value v stands for source -v-1, so position - (-v-1) is written
				// as 4 bytes big-endian.
				mayRun = position + reference + 1;
				data[sourcePosition++] = (byte) (mayRun >> 24);
				data[sourcePosition++] = (byte) (mayRun >>> 16);
				data[sourcePosition++] = (byte) (mayRun >>> 8);
				data[sourcePosition] = (byte) mayRun;
			}
		}
		return needUpdate;
	}
}
