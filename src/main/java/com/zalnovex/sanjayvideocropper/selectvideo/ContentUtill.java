/*
 * Static values and lookups that need no instance: a shared grid width, plus conversions from a
 * media cursor row and from the system display metrics.
 */
package com.zalnovex.sanjayvideocropper.selectvideo;

import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Helpers shared by the video lists and the crop screen.
 */
public class ContentUtill {

	// Column width of the video grids, set by Home to half the screen width.
	public static int grid_width;

	/**
	 * The row's _ID as text, to append to a content URI.
	 */
	public static String getLong(Cursor cursor) {
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no _ID column.
		return String.valueOf(cursor.getLong(cursor
				.getColumnIndexOrThrow(MediaStore.Video.Media._ID)));
	}

	public static int getScreenWidth() {
		// Resources.getSystem reads the display as a whole, without any activity's configuration.
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
}
