/*
 * Stand-in for the vendor's native library bridge slam.ajni: the OCR engine's memory calls.
 */
package slam.ajni;

public final class JniCall {
	private static final JniCall instance = new JniCall();

	public static JniCall getInstance() {
		return instance;
	}

	public void freeMemory(byte mode) {
	}
}
