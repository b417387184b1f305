package com.dalvinix.mojo.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dalvinix.mojo.call.SipEngine;

/**
 * Utility methods to manage displays
 */
public final class DisplayUtil {
	/**
	 * Convert density-independent pixels to absolute pixels, accounting for the screen density
	 *  
	 * @param dp density-independent pixels
	 * @return number of pixels in absolute terms
	 */
	public static int dpToPx (int dp) {
	    float density = SipEngine.getInstance().getContext().getResources().getDisplayMetrics().density;
	    // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 1 dp gives 2.
	    return (int)(dp * density + 0.5f);
	}

	/**
	 * Arguments come in height-then-width order. Filtering is off, so the scaled result is not
	 * smoothed.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newHeight,
			int newWidth) {
		
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		// scale
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		
		return Bitmap.createBitmap(bitmap, 0, 0, width, height,
		                matrix, false);
	}
}
