/*
 * Static Swing helpers: one loads an image icon from a classpath resource, the other centres a
 * window on the screen using the window's current size.
 */
package com.renletro.foundation.desktop.ui;

import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;

public class UiUtils {
	public static ImageIcon loadIcon(String resourcePath) {
		return new ImageIcon(UiUtils.class.getClassLoader().getResource(resourcePath));
	}

	public static void centerWindow(Window window, int reserved) {
		int width = window.getWidth();
		int height = window.getHeight();
		int screenWidth = (int) Toolkit.getDefaultToolkit().getScreenSize().getWidth();
		int screenHeight = (int) Toolkit.getDefaultToolkit().getScreenSize().getHeight();
		// The window must already have its size, e.g. 300x200 on a 1920x1080 screen is placed at
		// (810, 440).
		window.setLocation((screenWidth - width) / 2, (screenHeight - height) / 2);
	}
}
