/*
 * Contract for a per-byte mapping, with separate byte and int forms.
 */
package app.bundle;

public interface ByteTransform {

	byte transform(byte b);

	int transform(int i);
}
