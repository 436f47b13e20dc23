/*
 * Stand-in for the vendor's native library bridge slam.ajni (no registry serves it): the lock
 * that serialises calls into the reader library.
 */
package slam.ajni;

import java.util.concurrent.Semaphore;

public final class Interface {
	private static final Semaphore lock = new Semaphore(1);

	public static boolean acquire() {
		try {
			lock.acquire();
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	public static void release() {
		lock.release();
	}
}
