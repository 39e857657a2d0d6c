/*
 * Shows every video in the external media store in a grid, newest first, and opens the tapped
 * video in VideoCutterActivity. onCreate sets up the ads, the image loader and the back button,
 * then starts a single loadCursordata task, so the list loads once per activity instance. The task
 * adds rows to videoDataList from its worker thread. On the UI thread it then dismisses its dialog
 * and hands the list to VideoSelectListAdapter, whose taps come back through callIntent. Analytics
 * tracking starts and stops with onStart and onStop.
 */
package com.zalnovex.sanjayvideocropper.selectvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.zalnovex.sanjayvideocropper.R;
import com.zalnovex.sanjayvideocropper.VideoCutterActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SelectVideo extends Activity {

	/**
	 * Filled by the background task and read by callIntent. The adapter keeps its own copy, so
	 * positions line up only while this list stays unchanged after onPostExecute.
	 */
	ArrayList<VideoData> videoDataList;

	ImageButton btn_back;
	GridView gridview;

	ImageLoader imgLoader;

	InterstitialAd entryInterstitialAd;

	loadCursordata loadTask;

	/**
	 * EasyTracker activityStart and activityStop are paired with the visible lifetime of the
	 * activity.
	 */
	public void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Finishes the screen, then shows the interstitial only if it has already loaded.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A load still running must not leave its dialog on the closed screen.
		if (loadTask.pd.isShowing()) {
			loadTask.pd.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_selectvideo);

		// Create the interstitial.
		entryInterstitialAd = new InterstitialAd(this);
		// The interstitial starts loading as soon as the screen is created, so it may be ready by
		// the time the user leaves.
		entryInterstitialAd.setAdUnitId(SelectVideo.this.getString(R.string.interstitial));

		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		entryInterstitialAd.loadAd(adRequest1);
		// ===========Admob Banner
		// initializing AdMob
		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest);

		// Initialize ImageLoader
		initImageLoader();
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// Same exit path as onBackPressed.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

		// The list has to exist before the task starts, because doInBackground adds rows straight
		// into it.
		videoDataList = new ArrayList<VideoData>();
		gridview = (GridView) findViewById(R.id.gridview);
		// Exceptions from creating or starting the task are caught and dropped, which leaves the
		// grid empty.
		try {
			loadTask = new loadCursordata();
			loadTask.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Same formatter as in the player list screen. Binary example with si false: 1536 bytes gives
	 * exp 1 and prefix "Ki", and 1536 / 1024 = 1.5, so "1.5 KiB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/**
	 * Sets up the shared ImageLoader singleton with caching, RGB_565 bitmaps and a 400 ms fade-in
	 * as the defaults.
	 */
	private void initImageLoader() 
	{
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheInMemory().cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();
		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Passes only the chosen row's file path, under "song", to VideoCutterActivity.
	 */
	public void callIntent(int position) {
		Intent intent = new Intent(this, VideoCutterActivity.class);
		Bundle b = new Bundle();
		b.putString("song", videoDataList.get(position).getVideoPath());
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * The dialog is shown in onPreExecute, the media store is read in doInBackground, and the
	 * adapter is built in onPostExecute.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor ecursor = null;
		ProgressDialog pd = null;

		protected void onPreExecute() {
			pd = new ProgressDialog(SelectVideo.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * No selection is applied, so every external video is listed, sorted by DATE_TAKEN newest
		 * first.
		 */
		protected Boolean doInBackground(Void... params) 
		{
			String selectData[] = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED };

			// managedQuery hands the cursor's lifecycle to the activity, so the cursor is not
			// closed in this method.
			ecursor = SelectVideo.this.managedQuery(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selectData, null,	null,MediaStore.Video.Media.DATE_TAKEN + " DESC");

			if (ecursor.moveToFirst()) {
				do {
					Uri curUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(ecursor));

					VideoData videodata;

					int nameColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
					String videoName = ecursor.getString(nameColumnIndex);

					int pathColumnIndex = ecursor
							.getColumnIndex(MediaStore.Video.Media.DATA);
					String videoPath = ecursor.getString(pathColumnIndex);

					int durationColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					long duration = ecursor.getLong(durationColumnIndex);

					// Minutes and the seconds left over; for example, 59,999 ms gives 0 minutes
					// and 59 seconds, so "00:59".
					String converted = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(duration),
							TimeUnit.MILLISECONDS.toSeconds(duration)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(duration)));

					int sizeColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
					long recordedVideoFileSize = ecursor.getLong(sizeColumnIndex);

					// Arguments follow the VideoData constructor order: the thumbnail URI comes
					// before the file path.
					videodata = new VideoData(videoName, curUri.toString(),
							videoPath, converted, SelectVideo
									.humanReadableByteCount(
											recordedVideoFileSize, true), null);
					// Rows go straight into the activity's list. The grid sees them only once
					// onPostExecute builds the adapter.
					videoDataList.add(videodata);
				} while (ecursor.moveToNext());
			}
			return true;
		}

		protected void onPostExecute(Boolean result) 
		{
			if (pd != null && pd.isShowing()) 
			{
				pd.dismiss();
			}
				// The adapter copies videoDataList as it is at this moment.
				ListAdapter videoListAdapter = new VideoSelectListAdapter(SelectVideo.this, videoDataList, imgLoader);
				gridview.setAdapter(videoListAdapter);
		}
	}

}
