/*
 * Entry with an index, a tag, int and long values and up to three strings, linked to further
 * entries through next. set stores the strings and derives hash only from the ones the tag uses.
 */
package codegen;

final class ConstantEntry {
	/** The index of this ConstantEntry. */
	int index;

	/** The type of this ConstantEntry. */
	int tag;

	int intValue;

	long longValue;

	String owner;

	String name;

	String descriptor;

	/** The hashcode of this ConstantEntry. */
	int hash;

	/** 下一项*/
	ConstantEntry next;

	ConstantEntry() {
	}

	/** 从cn复制创建一个等价的常量池条目 */
	ConstantEntry(final int index, final ConstantEntry cn) {
		this.index = index;
		tag = cn.tag;
		intValue = cn.intValue;
		longValue = cn.longValue;
		owner = cn.owner;
		name = cn.name;
		descriptor = cn.descriptor;
		hash = cn.hash;
	}

	final void set(final int tag, final String owner, final String name, final String descriptor) {
		this.tag = tag;
		this.owner = owner;
		this.name = name;
		this.descriptor = descriptor;
		// 哈希值只由该类型所用到的字符串计算
		switch (tag) {
		case 1:
		case 7:
		case 8:
		case 13:
			// + binds tighter than &, so the mask clears the sign bit of tag plus the string
			// hashes and hash stays non-negative. Tags not listed here need owner, name and
			// descriptor all to be non-null.
			hash = tag + owner.hashCode() & 0x7fffffff;
			break;
		case 12:
			hash = tag + owner.hashCode() * name.hashCode() & 0x7fffffff;
			break;
		default:
			hash = tag + owner.hashCode() * name.hashCode() * descriptor.hashCode() & 0x7fffffff;
		}
	}
}
