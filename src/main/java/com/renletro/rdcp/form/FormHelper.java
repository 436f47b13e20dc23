/*
 * Appends a semicolon and the text null to java.library.path, then lists every system property on
 * standard output.
 */
package com.renletro.rdcp.form;

/**
 * 表单辅助函数
 *
 */
public class FormHelper {
	
	public static void main(String[] args) {
		// Modify the java.library.path
        System.setProperty("java.library.path",
                System.getProperty("java.library.path")+";"+null);
        System.getProperties().list(System.out);
	}

}
