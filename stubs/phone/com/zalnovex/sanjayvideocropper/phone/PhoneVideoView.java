package com.zalnovex.sanjayvideocropper.phone;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Phone stand-in for VideoView (robolectric.properties names it): as on a phone, a video set by
 * path is prepared on the main thread afterwards, and while it plays its position moves with the
 * clock up to its end.
 */
@Implements(VideoView.class)
public class PhoneVideoView extends ShadowVideoView {

	private long startedAt;
	private int startedFrom;

	@Implementation
	protected void setVideoPath(final String path) {
		super.setVideoPath(path);
		int[] video = PhoneMediaProvider.probe(path);
		// An unreadable file is left unprepared and no error listener is called, where a phone's
		// VideoView reports the failure through OnErrorListener.
		if (video == null)
			return;
		setDuration(video[3]);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (getOnPreparedListener() == null)
					return;
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(path);
					player.prepare();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				getOnPreparedListener().onPrepared(player);
			}
		});
	}

	@Implementation
	protected void start() {
		startedFrom = super.getCurrentPosition();
		startedAt = SystemClock.uptimeMillis();
		super.start();
	}

	@Implementation
	protected void seekTo(int msec) {
		super.seekTo(msec);
		startedFrom = msec;
		startedAt = SystemClock.uptimeMillis();
	}

	@Implementation
	protected void pause() {
		super.seekTo(getCurrentPosition());
		super.pause();
	}

	@Implementation
	protected int getCurrentPosition() {
		if (!isPlaying())
			return super.getCurrentPosition();
		return (int) Math.min(getDuration(), startedFrom + SystemClock.uptimeMillis() - startedAt);
	}
}
