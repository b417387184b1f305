/*
 * Last-chance handler for uncaught exceptions: appends the time, message and stack trace to
 * Mojo.log at the root of external storage when it is mounted, then calls closeAll on the
 * application and kills the process.
 */
package com.dalvinix.mojo.util;

import android.os.Environment;
import android.os.Process;

import com.dalvinix.mojo.PortApplication;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	private PortApplication app = null;
	public CrashHandler(PortApplication app) {
		this.app = app;
	}

	@Override
	public final void uncaughtException(Thread t, Throwable e) {
		FileWriter writer = null;
		StringBuffer sb = new StringBuffer();
		Date date = new Date(System.currentTimeMillis());
		sb.append(date.toString() + "\n");
		// getMessage may be null, which is written as the word "null".
		sb.append(e.getMessage() + "\n");
		StackTraceElement[] traces = e.getStackTrace();
		for (int i = 0; i < traces.length; i++) {
			sb.append(traces[i].toString() + "\n");
		}
		String state = Environment.getExternalStorageState();
		String filePath = null;
		// Without mounted storage the write is skipped, but shutdown still follows.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory().toString();
		}
		if (filePath != null && !filePath.equals("")) {
			try {
				// Opened in append mode, so each crash adds to the existing log.
				writer = new FileWriter(filePath + "/Mojo.log", true);
				writer.write(sb.toString());
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		// Runs after the write attempt whatever its outcome; the process ends here.
		app.closeAll();
		Process.killProcess(Process.myPid());
	}
}
