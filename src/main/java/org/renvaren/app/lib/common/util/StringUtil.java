/*
 * String helpers for testing emptiness and for splitting delimited lists into clean entries.
 */
package org.renvaren.app.lib.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {
	
	public static boolean isNotEmpty(String value) {
		return value != null && !value.isEmpty();
	}
	
	/**
	 * Splits the value at each separator into trimmed parts, leaving out empty ones.
	 */
	public static List<String> split(String value, char separator) {
		List<String> parts = new ArrayList<String>();
		// Pattern.quote makes the separator literal, so '.' or '|' is not read as regex; a null
		// value throws NullPointerException. For example, "a, ,b" split at ',' gives [a, b].
		for (String part : value.split(Pattern.quote(String.valueOf(separator)))) {
			String trimmed = part.trim();
			if (isNotEmpty(trimmed)) {
				parts.add(trimmed);
			}
		}
		return parts;
	}
}
