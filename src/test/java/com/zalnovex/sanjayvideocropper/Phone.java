/*
 * Drives the app's screens under Robolectric as a phone would, with real video files. Constructing
 * a Phone registers PhoneMediaProvider under the media authority and sends AsyncTasks to a paused
 * executor, so it must exist before any screen starts. clip makes videos with ffmpeg and rotate
 * patches their track matrix. start builds a screen and then calls settle, which runs queued tasks
 * and the main looper in turn; openCropScreen chains Home, SelectVideo and VideoCutterActivity
 * through the intent each one fires.
 */
package com.zalnovex.sanjayvideocropper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zalnovex.sanjayvideocropper.phone.PhoneMediaProvider;
import com.zalnovex.sanjayvideocropper.selectvideo.SelectVideo;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Test helper: the phone stand-in with clips made by ffmpeg, and AsyncTasks run on demand.
 */
class Phone {

	private final PausedExecutorService tasks = new PausedExecutorService();

	Phone() {
		PhoneMediaProvider.install();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** The app's folder on this test's phone. */
	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "Video Cropper");
	}

	/** A clip of the given size (WxH) and seconds, with sound, made at the given time (ms). */
	static File clip(File folder, String name, String size, int seconds, long madeAt) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		// Needs ffmpeg on the path: a 25 fps test pattern plus a sine tone, with ffmpeg's errors
		// shown through inheritIO.
		int exit = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
				"testsrc=s=" + size + ":r=25:d=" + seconds, "-f", "lavfi", "-i", "sine=d=" + seconds,
				"-c:v", "libx264", "-c:a", "aac", "-shortest", file.getPath()).inheritIO().start().waitFor();
		if (exit != 0)
			throw new IllegalStateException("ffmpeg " + exit);
		// Set after writing, since writing would replace it; PhoneMediaProvider reports it as
		// datetaken and, divided by 1000, as date_added.
		file.setLastModified(madeAt);
		return file;
	}

	/** Writes a phone's 90 or 270 degree matrix into the first (video) track's header. */
	static void rotate(File file, int degrees) throws Exception {
		// 0x10000 is 1.0 in the MP4 matrix's 16.16 fixed point; any angle but 90 gets the 270
		// turn.
		int turn = degrees == 90 ? 0x10000 : -0x10000;
		try (RandomAccessFile mp4 = new RandomAccessFile(file, "rw")) {
			byte[] all = new byte[(int) mp4.length()];
			mp4.readFully(all);
			// ISO-8859-1 maps each byte to one char, so the index found is the byte offset of the
			// first tkhd type.
			int tkhd = new String(all, "ISO-8859-1").indexOf("tkhd");
			// tkhd+4 is the version byte; the matrix starts after type and version/flags (8), the
			// times, ids and duration (32 for version 1, else 20) and 16 bytes of layer, group and
			// volume fields, so at tkhd+44 for version 0.
			mp4.seek(tkhd + 8 + (all[tkhd + 4] == 1 ? 32 : 20) + 16);
			for (int value : new int[] { 0, turn, 0, -turn, 0 })
				mp4.writeInt(value);
		}
	}

	/** Starts a screen as the intent asks and lets it load. */
	<T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Opens the crop screen on a video as a user does: Home, add, tap the video. */
	VideoCutterActivity openCropScreen(File video) {
		Home home = start(Home.class, null);
		home.findViewById(R.id.btn_add).performClick();
		SelectVideo select = start(SelectVideo.class, shadowOf(home).getNextStartedActivity());
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		// Every row whose name matches is clicked; with no match, the crop screen is built from a
		// null intent.
		for (int row = 0; row < grid.getCount(); row++)
			if (text(grid, row, R.id.tv_videoName).equals(video.getName()))
				grid.getAdapter().getView(row, null, grid).performClick();
		return start(VideoCutterActivity.class, shadowOf(select).getNextStartedActivity());
	}

	/** The text of a view in a list's row. */
	static String text(AdapterView<?> list, int row, int id) {
		View view = ((Adapter) list.getAdapter()).getView(row, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Runs the queued AsyncTasks and what they post, until nothing is left. */
	void settle() {
		// Task results come back through the main looper, whose work may queue new tasks, so both
		// run in turn until no task is left.
		do {
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.hasQueuedTasks());
	}
}
