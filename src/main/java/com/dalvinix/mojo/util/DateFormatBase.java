package com.dalvinix.mojo.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Base class holding a shared date format.
 */
public class DateFormatBase {
	/**
	 * SimpleDateFormat is not thread-safe; share this instance only within one thread at a time.
	 */
	static final DateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
