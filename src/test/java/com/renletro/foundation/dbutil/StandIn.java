package com.renletro.foundation.dbutil;

/**
 * Starts the database stand-in (stubs/db/start-db.sh, which returns at once when it runs) once
 * per test JVM.
 */
public final class StandIn {
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (!started) {
			int rc = new ProcessBuilder("sh", "stubs/db/start-db.sh").inheritIO().start().waitFor();
			if (rc != 0)
				throw new IllegalStateException("stubs/db/start-db.sh failed: " + rc);
			started = true;
		}
	}
}
