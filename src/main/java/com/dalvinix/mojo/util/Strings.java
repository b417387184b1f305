/*
 * Null-tolerant string helpers. isEmpty treats null and "" as empty, and equalsNullSafe counts two
 * nulls as equal and one null as unequal.
 */
package com.dalvinix.mojo.util;

public final class Strings {
	public static boolean isEmpty(String text) {
		return (text == null || "".equals(text));
	}

	public static boolean equalsNullSafe(String text1, String text2) {
		if (text1 != null && text2 != null)
			return text1.equals(text2);
		else if (text1 == null && text2 == null)
			return true;
		else
			return false;
	}
}
