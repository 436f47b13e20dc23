package com.renletro.test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** What a program's main prints to System.out while it runs (UTF-8). */
public final class Printed {

	public interface Main {
		void run() throws Exception;
	}

	public static String by(Main main) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true, "UTF-8"));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString("UTF-8");
	}
}
