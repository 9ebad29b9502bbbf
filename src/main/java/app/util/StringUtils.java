/*
 * Static string helpers: a base-31 polynomial hash and a null-or-empty check.
 */
package app.util;

import java.util.regex.Pattern;

public abstract class StringUtils {
	
	public static final int DEFAULT_VALUE = 0;
	
	static {
		Pattern.compile("([\t\r\n])+");
	}
	
	/**
	 * Same formula as String.hashCode with silent overflow; "ab" gives 31*97+98 = 3105, empty
	 * gives 0.
	 */
	public final static int computeHash(final String text) {
		int hash = DEFAULT_VALUE;
		if (text.length() > 0) {
			char val[] = text.toCharArray();
			for (int i = 0; i < val.length; i++) {
				hash = 31 * hash + val[i];
			}
		}
		return hash;
	}
	
	public final static boolean isEmpty(final String key) {
		return key == null || key.length() <= 0;
	}

}
