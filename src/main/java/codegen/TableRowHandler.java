package codegen;

import java.util.HashMap;
import java.util.Map;

/** A class being written: its members from first to last and the UTF8 entries of its constant pool. */
class TableRowHandler {
	Member first;

	Member last;

	final ByteVector pool = new ByteVector();

	private final Map<String, Integer> utf8 = new HashMap<String, Integer>();

	/** Adds value once as a UTF8 entry (tag 1) and returns its pool index, counted from 1. */
	int addUtf8(final String value) {
		Integer index = utf8.get(value);
		if (index == null) {
			pool.putByte(1).putUTF8(value);
			utf8.put(value, index = utf8.size() + 1);
		}
		return index;
	}
}
