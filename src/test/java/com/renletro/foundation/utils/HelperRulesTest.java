package com.renletro.foundation.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HelperRulesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File ini(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A module's .custom.ini loaded after its .ini overrides and extends it. */
	@Test
	public void secondIniLoadOverridesAndExtends() throws Exception {
		LineType config = new LineType(true);
		config.load(ini("m.ini", "# module\n[info]\nname = Base\nversion=1\n\n[addons]\na.One\n"));
		config.load(ini("m.custom.ini", "[info]\nname=Custom\n[addons]\na.Two\n[extends]\n*=ext,base\n"));
		assertEquals("Custom", config.getValue("info", "name"));
		assertEquals("1", config.getValue("info", "version"));
		assertEquals(Arrays.asList("a.One", "a.Two"), config.getList("addons"));
		assertEquals("ext,base", config.getValueOrDefault("extends", "*", "base"));
		assertEquals("x", config.getString("info", "missing", "x"));
		assertEquals(0, config.getList("depends").size());
	}

	/** false is little-endian: the 2-byte length of a packet reads back what was written. */
	@Test
	public void littleEndianRoundTrip() {
		byte[] b = ByteUtil.toBytes(0x1A2B, false);
		assertEquals(0x2B, b[0]);
		assertEquals(0x1A, b[1]);
		assertEquals(0x1A2B, ByteUtil.toInt(false, 0, 2, b));
		assertEquals(0xFFFE, ByteUtil.toInt(false, 1, 2, new byte[] {0, (byte) 0xFE, (byte) 0xFF}));
		assertEquals(0x1A2B, ByteUtil.toInt(true, 2, 2, ByteUtil.toBytes(0x1A2B, true)));
	}

	@Test
	public void parsingGivesNullOnBadInput() {
		assertEquals(Integer.valueOf(12), StringUtil.toInteger(" 12 "));
		assertNull(StringUtil.toInteger("12a"));
		assertNull(StringUtil.toInteger(null));
		assertNull(StringUtil.toLong(""));
		assertNull(StringUtil.toBoolean("maybe"));
		assertEquals(Boolean.FALSE, StringUtil.toBoolean("false"));
		assertNull(StringUtil.toDate("2013-13-45", "yyyy-MM-dd"));
		assertArrayEquals(new Integer[] {1, 3}, StringUtil.splitToIntegers("1,x,3", ","));
		assertEquals(0, StringUtil.splitToIntegers(null, ",").length);
	}
}
