package com.renletro.foundation.utils;

/**
 * A comment line of an INI section, with the character that opened it.
 */
public final class CommentLine {
	private final String text;
	private final char commentChar;

	public CommentLine(String text, char commentChar) {
		this.text = text;
		this.commentChar = commentChar;
	}
}
