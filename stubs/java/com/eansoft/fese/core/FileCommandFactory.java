package com.eansoft.fese.core;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the file-command engine's command registry (com.eansoft.fese, not served by any
 * registry): holds the NAME=class entries the project registers and runs .fcmd scripts with them.
 */
public final class FileCommandFactory {
	private static final Map<String, String> commands = new LinkedHashMap<String, String>();

	public static void addCommand(String entry) {
		int i = entry.indexOf('=');
		commands.put(entry.substring(0, i).trim().toUpperCase(), entry.substring(i + 1).trim());
	}

	/**
	 * Runs a script, one command a line: its name, then its words. Blank lines and lines starting
	 * with # are skipped; relative paths resolve against dir.
	 */
	public static void execute(File script, File dir) throws Exception {
		FileCommandContext context = new FileCommandContext(dir);
		for (String line : Files.readAllLines(script.toPath(), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty() || words[0].startsWith("#"))
				continue;
			String name = commands.get(words[0].toUpperCase());
			if (name == null)
				throw new IllegalArgumentException("未知的文件命令: " + words[0]);
			((FileCommand) Class.forName(name).getDeclaredConstructor().newInstance())
					.execute(context, Arrays.copyOfRange(words, 1, words.length));
		}
	}
}
