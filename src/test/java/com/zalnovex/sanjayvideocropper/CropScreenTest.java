/*
 * Robolectric tests for the crop screen. They cover the box's size for plain and turned videos,
 * rejection of a file that is not video, the ratio buttons, moving and resizing the box by finger,
 * and the slice bar with play and stop. Box edges are read from CropImageView's static left, top,
 * right and bottom, and views get synthetic touches through touch and drag. Expected sizes scale
 * with the screen width taken in setUp.
 */
package com.zalnovex.sanjayvideocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;
import com.zalnovex.sanjayvideocropper.selectvideo.ContentUtill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

	Phone phone;
	int screen;

	@Before
	public void setUp() {
		phone = new Phone();
		// The box width is asserted equal to this value, so the expectations follow whatever
		// display Robolectric configures.
		screen = ContentUtill.getScreenWidth();
	}

	/**
	 * Down time, event time and meta state are all 0. dispatchTouchEvent sends the event down the
	 * view's normal touch path, so both touch listeners and onTouchEvent see it.
	 */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * A single move jumps straight to the end point, so every clamp is checked against the final
	 * position only.
	 */
	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	/**
	 * Width over height from the static edges. A 320 by 180 box gives about 1.78.
	 */
	static float ratio() {
		return (CropImageView.right - CropImageView.left) / (CropImageView.bottom - CropImageView.top);
	}

	@Test
	public void cropBoxTakesTheVideosShapeWithItsThumbnailBehind() throws Exception {
		File wide = Phone.clip(Phone.folder(), "wide.mp4", "640x360", 2, 1000000000000L);
		File turned = Phone.clip(Phone.folder(), "turned.mp4", "640x360", 2, 1100000000000L);
		// Turning a stored 640x360 frame by 90 degrees shows it 360 wide and 640 high, which is
		// why the second box swaps width and height.
		Phone.rotate(turned, 90);

		VideoCutterActivity crop = phone.openCropScreen(wide);
		ViewGroup.LayoutParams box = crop.findViewById(R.id.cropperView).getLayoutParams();
		assertEquals(screen, box.width);
		// The box spans the screen width, and its height follows the video's ratio with integer
		// division. A screen 480 wide gives 480*360/640 = 270.
		assertEquals(screen * 360 / 640, box.height);
		ImageView thumbnail = (ImageView) crop.findViewById(R.id.ivScreen);
		assertEquals(box.width, thumbnail.getLayoutParams().width);
		// The thumbnail behind the box shares its width and must hold a decoded frame of non-zero
		// width.
		assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth() > 0);

		box = phone.openCropScreen(turned).findViewById(R.id.cropperView).getLayoutParams();
		// For the turned clip the full screen width becomes the height and the width is scaled
		// down, because the shown picture is tall.
		assertEquals(screen * 360 / 640, box.width);
		assertEquals(screen, box.height);
	}

	@Test
	public void aFileThatIsNoVideoIsNotSupported() throws Exception {
		Phone.folder().mkdirs();
		File bad = new File(Phone.folder(), "bad.mp4");
		// The file holds text under an .mp4 name, so the extension alone must not get it accepted.
		try (FileWriter out = new FileWriter(bad)) {
			out.write("no video");
		}
		VideoCutterActivity crop = phone.openCropScreen(bad);
		// The screen shows this toast and finishes instead of showing a crop box.
		assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void ratioButtonsSetTheFrameAndAFingerMovesAndResizesIt() throws Exception {
		VideoCutterActivity crop = phone.openCropScreen(Phone.clip(Phone.folder(), "wide.mp4", "640x360", 2, 1L));
		View frame = crop.findViewById(R.id.cropperView);
		// Buttons and expected width-to-height ratios pair up by index: port gives 1:2 and cland
		// gives 2:1. After each click the box must still lie inside the view.
		int[] buttons = { R.id.imgbtn_eight, R.id.imgbtn_seven, R.id.imgbtn_five, R.id.imgbtn_three,
				R.id.imgbtn_square, R.id.imgbtn_port, R.id.imgbtn_cland };
		float[] ratios = { 16 / 9f, 7 / 5f, 5 / 4f, 3 / 2f, 1, 0.5f, 2 };
		for (int i = 0; i < buttons.length; i++) {
			crop.findViewById(buttons[i]).performClick();
			assertEquals(ratios[i], ratio(), 0.02);
			assertTrue(CropImageView.left >= 0 && CropImageView.right <= frame.getWidth());
			assertTrue(CropImageView.top >= 0 && CropImageView.bottom <= frame.getHeight());
		}
		// The last button is 2:1, and on a 16:9 view a full-width 2:1 box is only W/2 high, under
		// 0.5625W. Width is therefore the limit, and the box spans it within a pixel.
		assertEquals(frame.getWidth(), CropImageView.right - CropImageView.left, 1);

		crop.findViewById(R.id.imgbtn_square).performClick();
		float left = CropImageView.left, side = CropImageView.right - left;
		// The square fills the view's height, so top is 0 and side/2 is its vertical centre.
		// Dragging from the centre moves the box 20 to the left without resizing it.
		drag(frame, left + side / 2, side / 2, left + side / 2 - 20, side / 2);
		assertEquals(left - 20, CropImageView.left, 0.5);
		// A corner drag resizes the box. Width shrinks by 30 and the ratio stays 1, so height
		// follows width rather than the 60-pixel vertical pull.
		drag(frame, CropImageView.right, CropImageView.bottom, CropImageView.right - 30, CropImageView.bottom - 60);
		assertEquals(side - 30, CropImageView.right - CropImageView.left, 0.5);
		assertEquals(1, ratio(), 0.01);

		// After this button the ratio is free, so the same drag shrinks width by 30 and height by
		// 60. With the earlier 30, the totals come to side-60 and side-90.
		crop.findViewById(R.id.imbtn_o).performClick();
		drag(frame, CropImageView.right, CropImageView.bottom, CropImageView.right - 30, CropImageView.bottom - 60);
		assertEquals(side - 60, CropImageView.right - CropImageView.left, 0.5);
		assertEquals(side - 90, CropImageView.bottom - CropImageView.top, 0.5);
	}

	@Test
	public void frameStaysInTheViewAndKeepsItsRatioAtTheEdges() throws Exception {
		VideoCutterActivity crop = phone.openCropScreen(Phone.clip(Phone.folder(), "wide.mp4", "640x360", 2, 1L));
		View frame = crop.findViewById(R.id.cropperView);
		// A 3:2 box.
		crop.findViewById(R.id.imgbtn_three).performClick();
		// Dragging the centre far past the top-right corner pins the box to the right and top
		// edges instead of letting it leave the view.
		drag(frame, frame.getWidth() / 2, frame.getHeight() / 2, frame.getWidth() * 3, -frame.getHeight());
		assertEquals(frame.getWidth(), CropImageView.right, 0.5);
		assertEquals(0, CropImageView.top, 0.5);
		// Pulling the bottom-left corner far out grows the box until an edge stops it. It keeps
		// ratio 1.5, and the 0.5 allowance covers sub-pixel rounding at the bottom.
		drag(frame, CropImageView.left, CropImageView.bottom, -500, frame.getHeight() * 3);
		assertEquals(1.5, ratio(), 0.01);
		assertTrue(CropImageView.left >= 0 && CropImageView.bottom <= frame.getHeight() + 0.5);
		// Dragging a corner onto the opposite one must neither invert nor collapse the box.
		drag(frame, CropImageView.left, CropImageView.bottom, CropImageView.right, CropImageView.top);
		assertTrue(CropImageView.right - CropImageView.left > 0);
	}

	@Test
	public void sliceBarSpansTheClipAndPlayStopsAtTheRightThumb() throws Exception {
		// A six-second 320x240 clip, so the bar's maximum is about 6000 ms.
		VideoCutterActivity crop = phone.openCropScreen(Phone.clip(Phone.folder(), "six.mp4", "320x240", 6, 1L));
		VideoSliceSeekBarH bar = (VideoSliceSeekBarH) crop.findViewById(R.id.seek_bar);
		assertEquals(0, bar.getLeftProgress());
		// The right thumb starts at the clip's length within 50 ms, and its label shows that
		// length as mm:ss.
		assertEquals(6000, bar.getRightProgress(), 50);
		assertEquals("00:06", ((TextView) crop.findViewById(R.id.right_pointer)).getText().toString());

		// 12 is the bar's thumb width. With width as the track span, x = width maps to the maximum
		// and x = width/2 maps to half of it.
		float width = bar.getWidth() - 12;
		drag(bar, width, 10, width / 2, 10);
		// Half of about 6000 is 3000. The 60 ms allowance covers int truncation and the clip's
		// exact length.
		assertEquals(3000, bar.getRightProgress(), 60);
		assertEquals("00:03", ((TextView) crop.findViewById(R.id.right_pointer)).getText().toString());
		VideoPlayerState state = ReflectionHelpers.getField(crop, "videoPlayerState");
		// The bar's listener copies the right thumb into the screen's state, which is read here by
		// reflection.
		assertEquals(bar.getRightProgress(), state.getStop());
		// A touch at 0 is nearer the left thumb, and width/6 maps to a sixth of the maximum, about
		// 1000 ms.
		drag(bar, 0, 10, width / 6, 10);
		assertEquals(1000, state.getStart(), 60);
		assertEquals("00:01", ((TextView) crop.findViewById(R.id.left_pointer)).getText().toString());

		VideoView video = (VideoView) crop.findViewById(R.id.videoview);
		View play = crop.findViewById(R.id.buttonply);
		play.performClick();
		assertTrue(video.isPlaying());
		// Play seeks to the slice start first, so the position equals start.
		assertEquals(state.getStart(), video.getCurrentPosition());
		// Three seconds of looper time outlast the slice of about two seconds (1000 to 3000).
		// Playback must then have stopped at or past stop, with the thumbnail shown again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertFalse(video.isPlaying());
		assertTrue(video.getCurrentPosition() >= state.getStop());
		assertEquals(View.VISIBLE, crop.findViewById(R.id.ivScreen).getVisibility());

		// Play, let 500 ms pass, then a second click pauses before the stop point.
		play.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		play.performClick();
		assertFalse(video.isPlaying());
		assertTrue(video.getCurrentPosition() < state.getStop());
	}

	@Test
	public void sliceBarKeepsItsBoundsAndMinDiffAndIsBlockedWhilePlaying() throws Exception {
		VideoCutterActivity crop = phone.openCropScreen(Phone.clip(Phone.folder(), "six.mp4", "320x240", 6, 1L));
		VideoSliceSeekBarH bar = (VideoSliceSeekBarH) crop.findViewById(R.id.seek_bar);
		// The right thumb starts at the bar's maximum, so it stands for max here.
		int max = bar.getRightProgress();
		bar.setProgressMinDiff(1000);
		// A down at 0 selects the left thumb, and moving far right clamps it to max minus the 1000
		// min diff.
		drag(bar, 0, 10, bar.getWidth() * 2, 10);
		assertEquals(max - 1000, bar.getLeftProgress());
		// Left sits at max-1000, near the right end, so a mid-bar touch is nearer the left thumb.
		// Dragging it past 0 clamps it to 0.
		drag(bar, bar.getWidth() / 2, 10, -100, 10);
		assertEquals(0, bar.getLeftProgress());
		// A down at the far end picks the right thumb. Dragging past 0 stops it at the left thumb
		// plus 1000, which is 1000.
		drag(bar, bar.getWidth(), 10, -100, 10);
		assertEquals(1000, bar.getRightProgress());
		// With left 0 and right 1000 the midpoint is 500, while a quarter of the width is about
		// 1500. The right thumb is picked and pushed to max.
		drag(bar, bar.getWidth() / 4, 10, bar.getWidth() * 2, 10);
		assertEquals(max, bar.getRightProgress());

		// Reporting a play position blocks the bar, so the next drag leaves the right thumb at
		// max.
		bar.videoPlayingProgress(500);
		drag(bar, bar.getWidth(), 10, -100, 10);
		assertEquals(max, bar.getRightProgress());
		// Only setSliceBlocked(false) lifts the block. The same drag then takes the right thumb
		// back to 1000.
		bar.setSliceBlocked(false);
		drag(bar, bar.getWidth(), 10, -100, 10);
		assertEquals(1000, bar.getRightProgress());
	}
}
