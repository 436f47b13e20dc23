/*
 * Keeps a static pool of SAM modules shared by all threads. init looks up one native device and
 * places it in the pool as serial number 0, and borrow takes a module and opens it. release puts a
 * module back and wakes waiting borrowers. The available list is both the pool and the monitor
 * that borrow waits on and release notifies. A failed open raises the module's count in
 * failCounts; at maxFailures the module goes to the unusable list instead of back to the pool.
 */
package com.renletro.idcardreader.sam;

import com.renletro.foundation.utils.LineType;
import com.renletro.idcardreader.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import R.ServiceConfig;

/**
 * 
 * SAM对象池类
 *
 */
public class SamPool {
	private static Log LOG = LogFactory.getLog(SamPool.class);

	private static List available = new ArrayList();

	private static List unusable = new ArrayList();

	private static Map failCounts = new HashMap();

	private static int timeoutSeconds = 5;

	private static int maxRetries = 3;

	private static int maxFailures = 3;

	/**
	 * n is the attempt number, starting at 1 from borrow. With maxRetries 3, failed opens at n=1,
	 * 2 and 3 recurse, and a failure at n=4 returns null, so at most four attempts are made.
	 */
	private static SamModule borrowWithRetry(int n) {
		SamModule module = null;

		try {
			synchronized (available) {
				if (available.size() == 0) {
					// Waits at most timeoutSeconds, once; if the list is still empty afterwards,
					// null is returned with no retry.
					available.wait(timeoutSeconds * 1000);
				}
				if (available.size() > 0) {
					module = ((SamModule) available.remove(0));
				}
			}

			if (module == null) {
				// 无可用SAM
			} else {
				if (module.open() == 0) {
				} else {
					// Counts are keyed by the autoboxed serial number, so modules that share a
					// number share a count.
					FailCounter counter = ((FailCounter) failCounts.get(module.getSerialNumber()));
					if (counter == null) {
						failCounts.put(module.getSerialNumber(), counter = new FailCounter());
					}
					counter.setCount(counter.getCount() + 1);

					if (counter.getCount() >= maxFailures) {
						unusable.add(module);
						Logger.info("-----------------------------------------------------------------");
						Logger.info("有一个SAM模块无法打开，加入不可用队列，当前共有 " + unusable.size() + " 个SAM不可用");
						Logger.info("-----------------------------------------------------------------");
						module = null;
					} else {
						// close=true makes release call module.close before the module goes back
						// to the pool.
						release(module, true);
						module = null;
					}

					if (n <= maxRetries) {
						module = borrowWithRetry(n + 1);
					} else {
						module = null;
					}
				}
			}
		} catch (InterruptedException e) {
			module = null;
		}

		return module;
	}

	public static void init() {
		new LineType(false);
		try {

			Integer timeout = ServiceConfig.getInt("SERVICE", "SAM_TIMEOUT", 60);
			// Falls back to 5 seconds when the value is missing or not positive; for example, a
			// setting of 0 gives 5.
			timeoutSeconds = ((timeout != null) && (timeout.intValue() > 0) ? timeout.intValue() : 5);

			SamDeviceRef r = null;
			r = SamLibrary.library.findDevice();

			SamModule module = new SamModule();
			if (r != null) {
				module.setDevice(r);
				// Only one device is looked up, so each init call adds at most one module,
				// numbered 0.
				release(module.setSerialNumber(0), false);
			}
			Logger.info("已经完成SAM模块初始化，共初始化 " + available.size() + " 个SAM");
		} catch (Exception e) {
			LOG.error("加载SAM模块信息失败", e);
		}
	}

	public static void release(SamModule module, boolean close) {
		if (module != null) {
			if (close) {
				module.close();
			}
			synchronized (available) {
				available.add(module);
				available.notifyAll();
			}
		}
	}

	public static SamModule borrow() {
		return borrowWithRetry(1);
	}
}
