/*
 * Builds an unused output path for a video inside the "Video Cropper" folder on external storage.
 * It lists the names already taken there and numbers the new name until it finds a free one.
 */
package com.zalnovex.sanjayvideocropper;

import android.os.Environment;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;

public class FileUtils {
	
	public static String getTargetFileName(String name) {
		name = new File(name).getAbsoluteFile().getName();
		File folder = new File(Environment.getExternalStorageDirectory()+"/Video Cropper").getAbsoluteFile();
		final String fileName = name;
		// Lists only files with the same base name and extension. Example: with clip-0.mp4 and
		// clip-1.mp4 present, "clip.mp4" gives ".../Video Cropper/clip-2.mp4". The name must
		// contain a dot.
		String names[] = folder.list(new FilenameFilter() {
			public boolean accept(File dir, String filename) {
				return filename != null && filename.startsWith(fileName.substring(0, fileName.lastIndexOf("."))) && filename.endsWith(fileName.substring(fileName.lastIndexOf(".")));
			}
		});
		
		List<String> displayNames = Arrays.asList(names);
		int i = 0;
		while(true) {
			String targetName = new StringBuilder().append(name.substring(0, name.lastIndexOf("."))).append("-").append(String.format("%d", i++)).append(name.substring(name.lastIndexOf("."))).toString();
			if(!displayNames.contains(targetName)) {
				return new File(Environment.getExternalStorageDirectory()+"/Video Cropper", targetName).getAbsolutePath();
			}
		}
	}
}
