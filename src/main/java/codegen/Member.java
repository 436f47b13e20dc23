/*
 * Each Member appends itself to cp's first/last linked list when it is built, and keeps its access
 * flags and the indexes cp.addUtf8 returns. write emits these as shorts, followed by a zero short.
 */
package codegen;

final class Member implements ColumnRowHandler {

	private final int access;

	private final int nameIndex;

	private final int descriptorIndex;

	Member next;

	Member(final TableRowHandler cp, final int access, final String name, final String desc) {
		if (cp.first == null) {
			cp.first = this;
		} else {
			cp.last.next = this;
		}
		cp.last = this;
		this.access = access;
		this.nameIndex = cp.addUtf8(name);
		this.descriptorIndex = cp.addUtf8(desc);
	}

	/**
	 * 0x40000 / 64 is 0x1000, so access 0x41001 is written as 0x0001.
	 */
	final void write(final ByteVector out) {
		// 清除0x60000标志位；若设置了0x40000，则同时清除0x1000
		out.putShort(~(0x60000 | (access & 0x40000) / 64) & access).putShort(nameIndex).putShort(descriptorIndex);
			out.putShort(0);
	}
}
