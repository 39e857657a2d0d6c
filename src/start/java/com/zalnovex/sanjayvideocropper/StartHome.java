/*
 * Runs as a Robolectric test in order to launch Home on real files. It mirrors a host folder into
 * external storage, starts Home, prints each listed row's name, duration and size, waits for
 * thumbnails, and renders the window into a PNG. The copy must finish before Home starts, since
 * the rows are read straight after starting.
 */
package com.zalnovex.sanjayvideocropper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.zalnovex.sanjayvideocropper.myvideo.MyVideoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The start: Home in Robolectric with the phone stand-in, on the videos of the folder given as
 * -Dvideos (copied into the phone's storage, a "Video Cropper" subfolder kept). It prints the rows
 * Home lists and saves the screen as the PNG -Dshot (home.png by default).
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

	@Test
	public void start() throws Exception {
		// Without -Dvideos the property is null, and Paths.get then throws NullPointerException.
		Path from = Paths.get(System.getProperty("videos"));
		Path phoneStorage = Environment.getExternalStorageDirectory().toPath();
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk yields each directory before its contents, so a folder is created before
			// any file in it is copied.
			for (Path file : (Iterable<Path>) files::iterator) {
				// Relativizing then resolving keeps the layout. For example, videos/Video
				// Cropper/a.mp4 lands at the storage root's Video Cropper/a.mp4.
				Path copy = phoneStorage.resolve(from.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(copy);
				else
					Files.copy(file, copy, StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		Home home = new Phone().start(Home.class, null);
		ListView list = (ListView) home.findViewById(R.id.ListView);
		for (int row = 0; row < list.getCount(); row++) {
			MyVideoData video = (MyVideoData) list.getItemAtPosition(row);
			System.out.println(video.getVideoName() + "  " + video.getVideoDuration() + "  " + video.getVideoSize());
		}
		// the thumbnails come on the image loader's threads
		for (int wait = 0; wait < 30; wait++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View screen = home.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole window is captured. For PNG the
		// quality argument of 100 has no effect, as the format is lossless.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("shot", "home.png"))) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
