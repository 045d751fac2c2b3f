/*
 * Singleton that loads one resource bundle at class initialisation and looks up texts by key.
 */
package org.renvaren.app.lib.common.util;

import java.util.ResourceBundle;

public enum Translation {
	INSTANCE;
	
	private final ResourceBundle texts = ResourceBundle.getBundle("org.renvaren.app.lib.common.util.Translation");
	
	public String translate(String key) {
		// An unknown key throws MissingResourceException.
		return texts.getString(key);
	}
}
