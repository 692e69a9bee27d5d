/*
 * Builds AWT bold and plain fonts with a null family name, which AWT names "Default"; the
 * no-argument forms use size 12.
 */
package com.melsaro.install.util;

import java.awt.Font;

public class UIUtils {

	public static Font getDefaultBoldFont() {
		return getDefaultBoldFont(12);
	}

	
	public static Font getDefaultBoldFont(int size) {
		return new Font(null,Font.BOLD,size);
	}
	
	public static Font getDefaultPlainFont() {
		return getDefaultPlainFont(12);
	}
	
	
	public static Font getDefaultPlainFont(int size) {
		return new Font(null,Font.PLAIN,size);
	}
}
