/*
 * Robolectric tests for making a video from the crop screen. They cover tapping create, checking
 * the made file's probed shape and rotation, where it is saved, and how it appears in Home's list.
 * The last test covers how a target name skips files that already exist. Clips are made through
 * Phone and inspected with PhoneMediaProvider.probe.
 */
package com.zalnovex.sanjayvideocropper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.edmodo.cropper.CropImageView;
import com.zalnovex.sanjayvideocropper.myvideo.MyVideoPlayer;
import com.zalnovex.sanjayvideocropper.phone.PhoneMediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class CreateTest {

	Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	/** Taps create and lets CompressTask run; its System.exit is stopped and the started screen returned. */
	Intent create(VideoCutterActivity crop) {
		// The previous manager is saved so finally can restore it even if the click throws
		// something else.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// The empty override allows every other permission check, so only exit is refused.
			public void checkPermission(Permission permission) {
			}
		});
		try {
			crop.findViewById(R.id.toolbar_create).performClick();
			// The SecurityException from the refused exit is caught and ignored, because reaching
			// exit is the normal end of the run.
			phone.settle();
		} catch (SecurityException exit) {
		} finally {
			System.setSecurityManager(before);
		}
		// Intents started before exit stay recorded on the shadow, so the player launch can still
		// be read after the exception. The result is null if nothing was started.
		return shadowOf(crop).getNextStartedActivity();
	}

	@Test
	public void createCutsTheSliceAndCropIntoTheFolderAndPlaysIt() throws Exception {
		// The source sits outside the output folder, so the made file is the video Home lists at
		// row 0.
		File clip = Phone.clip(Phone.folder().getParentFile(), "clip.mp4", "640x360", 6, 1L);
		VideoCutterActivity crop = phone.openCropScreen(clip);
		crop.findViewById(R.id.imgbtn_square).performClick();
		VideoSliceSeekBarH bar = (VideoSliceSeekBarH) crop.findViewById(R.id.seek_bar);
		// Left 1600 and right 5500 are set in code, which also notifies the screen's listener just
		// as a drag would.
		bar.setLeftProgress(1600);
		bar.setRightProgress(5500);

		Intent played = create(crop);
		assertEquals(MyVideoPlayer.class.getName(), played.getComponent().getClassName());
		assertEquals("1", played.getStringExtra("state"));
		File made = new File(played.getStringExtra("song"));
		assertEquals(new File(Phone.folder(), "clip-0-0.mp4").getPath(), made.getPath());
		int[] video = PhoneMediaProvider.probe(made.getPath());
		// A square from a clip 360 high gives 360 for both of the first two probed values.
		assertEquals(360, video[0]);
		assertEquals(360, video[1]);
		assertEquals(3000, video[3], 200);
		// The made path must have been passed to the media scanner, which the shadow records.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(made.getPath()));

		ListView list = (ListView) phone.start(Home.class, null).findViewById(R.id.ListView);
		assertEquals("clip-0-0.mp4", Phone.text(list, 0, R.id.tv_videoName));
	}

	@Test
	public void turnedClipsAreCroppedInTheStoredPicturesAxes() throws Exception {
		// Both quarter turns are run because they map the shown top left to different corners of
		// the stored 640x360 frame.
		for (int degrees : new int[] { 90, 270 }) {
			File clip = Phone.clip(Phone.folder(), "turned" + degrees + ".mp4", "640x360", 1, 1L);
			Phone.rotate(clip, degrees);
			VideoCutterActivity crop = phone.openCropScreen(clip);
			crop.findViewById(R.id.imgbtn_cland).performClick();
			// Dragging from inside the box to (0,0) pushes it to the view's top left corner.
			CropScreenTest.drag(crop.cropView, 90, 160, 0, 0);
			// Pulling the bottom-right corner left by half the width halves the box while the 2:1
			// ratio from that button is kept.
			float half = (CropImageView.right - CropImageView.left) / 2;
			CropScreenTest.drag(crop.cropView, CropImageView.right, CropImageView.bottom,
					CropImageView.right - half, CropImageView.bottom);

			int[] video = PhoneMediaProvider.probe(create(crop).getStringExtra("song"));
			// The box was wide in the shown, turned picture. In the stored axes the output is
			// therefore 90 wide and 180 high, and it keeps the source's rotation.
			assertArrayEquals(new int[] { 90, 180, degrees }, new int[] { video[0], video[1], video[2] });
			// At 90 degrees the shown top left is the stored bottom left, so y is 360 minus the
			// 180 height. At 270 it is the stored top right, so x is 640 minus the 90 width.
			if (degrees == 90)
				assertArrayEquals(new int[] { 0, 360 - 180 }, new int[] { crop.leftTopX, crop.leftTopY });
			else
				assertArrayEquals(new int[] { 640 - 90, 0 }, new int[] { crop.leftTopX, crop.leftTopY });
		}
	}

	@Test
	public void targetNameTakesTheFirstFreeSuffix() throws Exception {
		// With clip-0.mp4 already present, the next name is clip-1.mp4. Only the source's base
		// name counts: the "/any" directory is dropped and the result lands in Phone.folder().
		Phone.clip(Phone.folder(), "clip-0.mp4", "320x240", 1, 1L);
		assertEquals(new File(Phone.folder(), "clip-1.mp4").getPath(), FileUtils.getTargetFileName("/any/clip.mp4"));
	}
}
