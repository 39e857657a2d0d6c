/*
 * Holds one video's display name, file path, thumbnail URI string, preformatted duration and size
 * text, and an optional bitmap. The fields are public and are also read through getters.
 */
package com.zalnovex.sanjayvideocropper.selectvideo;

import android.graphics.Bitmap;

public class VideoData 
{
	public String videoName;
	public String VideoPath;
	public String VideoThumbUri;
	public String Duration;
	public String Size;
	public Bitmap bp;

	/**
	 * Argument order puts the thumbnail URI before the file path; callers must follow this order.
	 */
	public VideoData(String videoName, String VideoThumbUri, String VideoPath,
			String duration, String videoSize, Bitmap bitmap) {
		this.videoName = videoName;
		this.VideoThumbUri = VideoThumbUri;
		this.VideoPath = VideoPath;
		this.Duration = duration;
		this.Size = videoSize;
		this.bp = bitmap;
	}

	public String getVideoName() {
		return videoName;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public String getVideoThumbUri() {
		return VideoThumbUri;
	}

	public String getVideoDuration() {
		return Duration;
	}

	public String getVideoSize() {
		return Size;
	}

	public Bitmap getVideoBitmap() {
		return bp;
	}
}
