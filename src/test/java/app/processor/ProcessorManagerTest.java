/*
 * Submits six 20 ms tasks to a two-thread pool and waits for all of them to count down. It then
 * checks that at most two distinct thread names ran them, and that a name carries the configured
 * prefix.
 */
package app.processor;

import static org.junit.Assert.assertTrue;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ProcessorManagerTest {

	@Test
	public void runsEverySubmittedTaskOnAtMostPoolSizeThreads() throws Exception {
		ProcessorManager pool = new ProcessorManager();
		pool.setPoolSize(2);
		pool.setThreadName("TEST-POOL");
		pool.start();
		CountDownLatch done = new CountDownLatch(6);
		Set<String> threads = ConcurrentHashMap.newKeySet();
		for (int i = 0; i < 6; i++) {
			pool.submit(() -> {
				threads.add(Thread.currentThread().getName());
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
				done.countDown();
			});
		}
		// await returns false if the six tasks are not done within five seconds.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// The set of names is the failure message, so a failing run shows which threads ran the
		// tasks.
		assertTrue(threads.toString(), threads.size() <= 2 && threads.iterator().next().startsWith("TEST-POOL-"));
		pool.shutdown();
	}
}
