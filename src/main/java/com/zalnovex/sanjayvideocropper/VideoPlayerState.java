/*
 * Holds the crop screen's playback values as plain mutable fields, and derives the slice length
 * from the two bounds.
 */
package com.zalnovex.sanjayvideocropper;

/**
 * The crop screen's file, play position and slice, in milliseconds.
 */
public class VideoPlayerState {
	private String filename;
	private int currentTime;
	private int start;
	private int stop;

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(int currentTime) {
		this.currentTime = currentTime;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	/**
	 * The value is not clamped. Start 1000 and stop 5500 give 4500, and a stop below start gives a
	 * negative length.
	 */
	public int getDuration() {
		return stop - start;
	}
}
