/*
 * Each new instance puts two new, empty linked lists into the shared static notifyQueues map under
 * keys 1 and 2, replacing lists left by an earlier instance, and fetches the ModuleConfig
 * singleton.
 */
package com.renletro.module.file;

import com.renletro.module.ModuleConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ModuleNotifyFile {
	
	private static Map notifyQueues = new HashMap();

	public static void main(String[] args) {

	}

	public ModuleNotifyFile() {
		Log log = LogFactory.getLog(getClass());

		Map root = new HashMap();
		List moduleQueue = new LinkedList();
		List sqlQueue = new LinkedList();

		notifyQueues.put(Integer.valueOf(1), moduleQueue);
		notifyQueues.put(Integer.valueOf(2), sqlQueue);

		ModuleConfig config = ModuleConfig.getInstance();
	}

}
