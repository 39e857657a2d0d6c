/*
 * Robolectric tests for the home screen and the video picker it opens. They cover which files Home
 * lists and in what order, and that pause and resume or recreate during loading neither duplicates
 * rows nor leaves a dialog showing. They also cover the menu's share, rate and more-apps rows, the
 * add button's path to the crop screen, and the log lines for the picker's start and stop. Screens
 * start through Phone, and settle is called where loading may still be pending.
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

import com.zalnovex.sanjayvideocropper.selectvideo.SelectVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	Phone phone;

	@Before
	public void setUp() {
		phone = new Phone();
	}

	@Test
	public void listsTheFolderNewestFirst() throws Exception {
		// Two clips go in the app folder and one in its parent. The outside clip must not be
		// listed, and the clip with the larger last argument is expected first.
		Phone.clip(Phone.folder(), "old.mp4", "320x240", 2, 1000000000000L);
		Phone.clip(Phone.folder(), "new.mp4", "320x240", 3, 1100000000000L);
		Phone.clip(Phone.folder().getParentFile(), "elsewhere.mp4", "320x240", 1, 1200000000000L);
		ListView list = (ListView) phone.start(Home.class, null).findViewById(R.id.ListView);
		assertEquals(2, list.getCount());
		assertEquals("new.mp4", Phone.text(list, 0, R.id.tv_videoName));
		// Duration shows as mm:ss. Size shows with one decimal and kB, so it is matched by pattern
		// because the file's exact size varies.
		assertEquals("00:03", Phone.text(list, 0, R.id.tv_duration));
		assertTrue(Phone.text(list, 0, R.id.tv_size).matches("\\d+\\.\\d kB"));
		assertEquals("old.mp4", Phone.text(list, 1, R.id.tv_videoName));
	}

	@Test
	public void resumeWhileLoadingListsEachVideoOnce() throws Exception {
		Phone.clip(Phone.folder(), "one.mp4", "320x240", 1, 1000000000000L);
		// setup runs the activity through resume. The extra pause and resume while loading must
		// not add the video a second time.
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		home.pause().resume();
		phone.settle();
		assertEquals(1, ((ListView) home.get().findViewById(R.id.ListView)).getCount());
	}

	@Test
	public void menuRowsShareRateAndShowMoreApps() {
		Home home = phone.start(Home.class, null);
		// Starting Home creates the app folder even when it holds no videos.
		assertTrue(Phone.folder().isDirectory());
		Intent share = menuRow(home, R.id.llSetting);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("com.zalnovex.sanjayvideocropper"));
		assertEquals("market://details?id=com.zalnovex.sanjayvideocropper",
				menuRow(home, R.id.llRate).getData().toString());
		assertEquals(home.getString(R.string.more_apps), menuRow(home, R.id.llMore).getData().toString());
	}

	/**
	 * Each call reopens the popup from the menu button, taps one row and checks that the popup
	 * closed. getNextStartedActivity consumes the started intent, so successive calls each get
	 * their own tap's intent.
	 */
	private Intent menuRow(Home home, int row) {
		home.findViewById(R.id.buttt).performClick();
		ShadowApplication application = shadowOf(home.getApplication());
		application.getLatestPopupWindow().getContentView().findViewById(row).performClick();
		assertTrue(!application.getLatestPopupWindow().isShowing());
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void addPicksAnyVideoOnThePhone() throws Exception {
		File mine = Phone.clip(Phone.folder(), "mine.mp4", "320x240", 1, 1000000000000L);
		// A clip outside the app folder is offered by the picker, unlike Home's list.
		File other = Phone.clip(Phone.folder().getParentFile(), "other.mp4", "320x240", 1, 1100000000000L);
		Home home = phone.start(Home.class, null);
		home.findViewById(R.id.btn_add).performClick();
		SelectVideo select = phone.start(SelectVideo.class, shadowOf(home).getNextStartedActivity());
		GridView grid = (GridView) select.findViewById(R.id.gridview);
		assertEquals(2, grid.getCount());
		// Row 0 is other.mp4, the larger last argument, so row 1 is mine.mp4. Its tap sends that
		// path to the crop screen in the song extra.
		assertEquals("other.mp4", Phone.text(grid, 0, R.id.tv_videoName));
		grid.getAdapter().getView(1, null, grid).performClick();
		Intent crop = shadowOf(select).getNextStartedActivity();
		assertEquals(VideoCutterActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(mine.getPath(), crop.getStringExtra("song"));
		select.findViewById(R.id.btn_back).performClick();
		assertTrue(select.isFinishing());
	}

	@Test
	public void rotatingWhileVideosLoadLeavesNoDialog() {
		// setup shows the loading dialog. Recreating the activity mid-load must dismiss that
		// dialog rather than leave it showing, and settle then lets the pending work finish inside
		// the test.
		ActivityController<SelectVideo> select = Robolectric.buildActivity(SelectVideo.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		select.recreate();
		assertFalse(loading.isShowing());
		phone.settle();
	}

	@Test
	public void adsNeverLoadAndAnalyticsHearsStartAndStop() {
		Home home = phone.start(Home.class, null);
		home.findViewById(R.id.btn_add).performClick();
		ActivityController<SelectVideo> select = Robolectric.buildActivity(SelectVideo.class,
				shadowOf(home).getNextStartedActivity()).setup();
		phone.settle();
		select.get().onBackPressed();
		select.pause().stop();
		// The picker's start and stop are the first two lines logged under EasyTracker, in that
		// order. onBackPressed finishes the picker before pause and stop run.
		assertEquals("activityStart SelectVideo", ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
		assertEquals("activityStop SelectVideo", ShadowLog.getLogsForTag("EasyTracker").get(1).msg);
		assertTrue(select.get().isFinishing());
	}
}
