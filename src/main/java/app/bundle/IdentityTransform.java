/*
 * No-op transform that PackageReader uses for header parsing when no other transform is set.
 */
package app.bundle;

public final class IdentityTransform implements ByteTransform {

	@Override
	public final byte transform(byte b) {
		return b;
	}

	@Override
	public final int transform(int i) {
		return i;
	}

}
