package com.eansoft.fese.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the file-command engine's command registry (com.eansoft.fese, not served by any
 * registry): holds the NAME=class entries the project registers.
 */
public final class FileCommandFactory {
	private static final Map<String, String> commands = new LinkedHashMap<String, String>();

	public static void addCommand(String entry) {
		int i = entry.indexOf('=');
		commands.put(entry.substring(0, i).trim().toUpperCase(), entry.substring(i + 1).trim());
	}
}
