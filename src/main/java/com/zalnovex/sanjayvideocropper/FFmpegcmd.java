/*
 * Starts an external ffmpeg process from a ready argument array and blocks the calling thread
 * until it exits. Before starting, it adds -noautorotate just ahead of the first input option.
 */
package com.zalnovex.sanjayvideocropper;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg program; args[0] is its name.
 */
public class FFmpegcmd {

	/**
	 * Waits for ffmpeg to end and returns its exit code, or -1 when it could not be run. The crop
	 * is worked out in the stored picture's axes, so ffmpeg is kept from turning the input by its
	 * rotation first; the rotation stays on the output.
	 */
	public static int vidcropffmpegsanjayvideocropper(String[] args) {
		// The array is copied into an ArrayList because the list from Arrays.asList alone has a
		// fixed size and cannot take an insert.
		List<String> command = new ArrayList<String>(Arrays.asList(args));
		// The flag goes at the index of the first "-i", so it comes right before it. For example,
		// ["ffmpeg","-y","-i","in.mp4"] becomes ["ffmpeg","-y","-noautorotate","-i","in.mp4"].
		// Without "-i", indexOf gives -1 and add throws IndexOutOfBoundsException outside the try.
		command.add(command.indexOf("-i"), "-noautorotate");
		try {
			return new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).start().waitFor();
		} catch (Exception e) {
			Log.e("FFmpegcmd", "ffmpeg did not run", e);
			return -1;
		}
	}
}
