/*
 * Robolectric tests for playing made videos. A Home row opens the player with state 0, and back
 * just closes it. A player started with state 1 opens the My Video grid on back, and that grid
 * lists and plays the video and survives pause, resume and recreate while loading. setUp places
 * one two-second clip in the app folder, so each list is expected to hold exactly one row.
 */
package com.zalnovex.sanjayvideocropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalnovex.sanjayvideocropper.myvideo.MyVideoPlayer;
import com.zalnovex.sanjayvideocropper.myvideo.Myvideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyVideoTest {

	Phone phone;
	File clip;

	@Before
	public void setUp() throws Exception {
		phone = new Phone();
		clip = Phone.clip(Phone.folder(), "made.mp4", "320x240", 2, 1000000000000L);
	}

	@Test
	public void homeRowPlaysItsVideo() {
		Home home = phone.start(Home.class, null);
		ListView list = (ListView) home.findViewById(R.id.ListView);
		// getView builds a fresh row, and its click runs the adapter's callback on Home.
		list.getAdapter().getView(0, null, list).performClick();
		Intent play = shadowOf(home).getNextStartedActivity();
		assertEquals(MyVideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals("0", play.getStringExtra("state"));
		MyVideoPlayer player = phone.start(MyVideoPlayer.class, play);
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
		assertEquals(clip.getPath(), video.getVideoPath());
		// The player starts playback from onCreate with no further call.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		player.findViewById(R.id.btn_back).performClick();
		assertTrue(player.isFinishing());
		// With state 0, back starts nothing.
		assertEquals(null, shadowOf(player).getNextStartedActivity());
	}

	@Test
	public void backAfterACropOpensMyVideos() {
		// Built by hand the way the crop screen launches the player after making a video, with
		// state 1.
		Intent made = new Intent(RuntimeEnvironment.getApplication(), MyVideoPlayer.class)
				.putExtra("song", clip.getPath()).putExtra("state", "1");
		MyVideoPlayer player = phone.start(MyVideoPlayer.class, made);
		player.onBackPressed();
		// Back with state 1 starts Myvideo before finishing, and that intent opens the grid here.
		Myvideo mine = phone.start(Myvideo.class, shadowOf(player).getNextStartedActivity());
		assertEquals("My Video", ((TextView) mine.findViewById(R.id.toolbar_title)).getText().toString());
		GridView grid = (GridView) mine.findViewById(R.id.gridview);
		assertEquals(1, grid.getCount());
		assertEquals("made.mp4", Phone.text(grid, 0, R.id.tv_videoName));
		assertEquals("00:02", Phone.text(grid, 0, R.id.tv_duration));
		assertTrue(Phone.text(grid, 0, R.id.tv_size).endsWith(" kB"));
		// A tap on the grid row starts the player with that row's path.
		grid.getAdapter().getView(0, null, grid).performClick();
		assertEquals(clip.getPath(), shadowOf(mine).getNextStartedActivity().getStringExtra("song"));
		mine.findViewById(R.id.btn_back).performClick();
		assertTrue(mine.isFinishing());
	}

	@Test
	public void resumeOrRotationWhileLoading() {
		ActivityController<Myvideo> mine = Robolectric.buildActivity(Myvideo.class).setup();
		// Pausing and resuming while loading must still leave a single row.
		mine.pause().resume();
		phone.settle();
		assertEquals(1, ((GridView) mine.get().findViewById(R.id.gridview)).getCount());
		mine.pause().resume();
		// The dialog seen after this resume must be dismissed when the activity is recreated, not
		// left showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		mine.recreate();
		assertFalse(loading.isShowing());
		phone.settle();
	}
}
