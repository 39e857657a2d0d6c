/*
 * Adds nothing of its own and passes every constructor argument unchanged to VideoData, so made
 * videos are read through the same getters as the selectable ones.
 */
package com.zalnovex.sanjayvideocropper.myvideo;

import android.graphics.Bitmap;

import com.zalnovex.sanjayvideocropper.selectvideo.VideoData;

/**
 * One row of a made video, shaped as the select list's row.
 */
public class MyVideoData extends VideoData {

	public MyVideoData(String videoName, String VideoThumbUri, String VideoPath,
			String duration, String videoSize, Bitmap bitmap) {
		super(videoName, VideoThumbUri, VideoPath, duration, videoSize, bitmap);
	}
}
