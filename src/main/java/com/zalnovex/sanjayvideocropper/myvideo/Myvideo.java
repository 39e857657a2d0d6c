/*
 * Lists, in a grid and newest first, the device's videos whose stored path contains the app's
 * folder name, and opens a tapped video in MyVideoPlayer. onCreate sets up the ads, the shared
 * image loader, the toolbar, the back button and the empty list. onResume then starts a new
 * loadCursordata task each time the screen comes back. The task shows a blocking progress dialog
 * and reads the media store on a worker thread into its own list. Back on the UI thread, it swaps
 * that list into videoDataList and builds a fresh MyVideoListAdapter from it. callIntent reads
 * videoDataList by grid position, so it relies on that field being the list the current adapter
 * was built from.
 */
package com.zalnovex.sanjayvideocropper.myvideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalnovex.sanjayvideocropper.R;
import com.zalnovex.sanjayvideocropper.selectvideo.ContentUtill;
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

public class Myvideo extends Activity {

	/**
	 * Rows behind the grid; each finished load replaces this list as a whole, and callIntent
	 * indexes into it.
	 */
	ArrayList<MyVideoData> videoDataList;

	ImageButton btn_back;
	TextView toolbar_title;
	GridView gridview;

	ImageLoader imgLoader;

	InterstitialAd entryInterstitialAd;

	/**
	 * The most recent load started by onResume; onPause reaches that load's dialog through this
	 * field.
	 */
	loadCursordata loadTask;

	/**
	 * The screen is finished first, and the interstitial is shown only if it has already loaded;
	 * an ad that is still loading is skipped, not waited for.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_myvideo);

		// Create the interstitial.
		entryInterstitialAd = new InterstitialAd(this);
		// The ad unit id comes from a string resource, and loading starts here so the ad has the
		// whole visit to finish before either exit path checks isLoaded.
		entryInterstitialAd.setAdUnitId(Myvideo.this
				.getString(R.string.interstitial));

		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		entryInterstitialAd.loadAd(adRequest1);
		// ===========Admob Banner
		// initializing AdMob
		AdView banAdView = (AdView) findViewById(R.id.adView);
		// The banner gets its own request object, separate from the interstitial's.
		AdRequest adRequest = new AdRequest.Builder().build();
		banAdView.loadAd(adRequest);

		// Initialize ImageLoader
		initImageLoader();
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_title.setText("My Video");

		btn_back = (ImageButton) findViewById(R.id.btn_back);
		// Same exit path as onBackPressed: finish, then show the interstitial only if it is ready.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

		// The list is created once here. onResume clears it on every resume and each load replaces
		// it, so it must exist before the first onResume.
		videoDataList = new ArrayList<MyVideoData>();
		gridview = (GridView) findViewById(R.id.gridview);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each reload fills its own list, so rows do not pile up when the screen resumes, for
		// example after returning from the player.
		videoDataList.clear();
		// Any exception from creating or starting the task is caught and dropped, so the grid
		// keeps whatever adapter it had before.
		try {
			loadTask = new loadCursordata();
			loadTask.execute();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The dialog of a load still running goes with the screen; onResume shows a new one.
		if (loadTask.pd.isShowing()) {
			loadTask.pd.dismiss();
		}
	}

	/**
	 * Formats a byte count using SI steps of 1000 or binary steps of 1024. exp is the largest
	 * power of unit not above bytes, and it picks the prefix letter at index exp-1; binary
	 * prefixes get an extra "i". Example with si true: for 2,500,000 bytes, log ratio 2.13 gives
	 * exp 2 and prefix M, and 2,500,000 / 1,000,000 gives "2.5 MB". Counts below one unit stay as
	 * plain bytes.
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
	 * Sets up the process-wide ImageLoader singleton with a weak-reference memory cache and
	 * default options of memory and disk caching, RGB_565 bitmaps and a 400 ms fade-in; the grid
	 * adapter is given this instance.
	 */
	private void initImageLoader() {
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
	 * Opens MyVideoPlayer for the row at position, passing its file path under "song" and "0"
	 * under "state"; position must be a valid index into videoDataList.
	 */
	public void callIntent(int position) 
	{
		Intent intent = new Intent(this, MyVideoPlayer.class);
		Bundle b = new Bundle();
		b.putString("song", videoDataList.get(position).getVideoPath());
		b.putString("state", "0");
		intent.putExtras(b);
		startActivity(intent);
	}

	/**
	 * onPreExecute runs on the UI thread, doInBackground on a worker, and onPostExecute back on
	 * the UI thread. Results collect in loadedList, so the worker never touches the list the grid
	 * is showing.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> 
	{
		Cursor ecursor = null;
		ProgressDialog pd = null;
		ArrayList<MyVideoData> loadedList = new ArrayList<MyVideoData>();

		protected void onPreExecute() 
		{
			// The dialog cannot be cancelled, so it stays up until onPostExecute or onPause
			// dismisses it.
			pd = new ProgressDialog(Myvideo.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);
			pd.show();
		}

		protected Boolean doInBackground(Void... params) {

			// The folder name is matched with LIKE %name%, so any path containing it anywhere is
			// included.
			String folderName = getResources().getString(R.string.folder_name);

			String selectData[] = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DISPLAY_NAME,
					MediaStore.Video.Media.SIZE,
					MediaStore.Video.Media.DURATION,
					MediaStore.Video.Media.DATE_ADDED };

			// The folder pattern is passed as a bound argument. Rows are sorted by DATE_TAKEN
			// descending, so the newest videos come first.
			ecursor = Myvideo.this.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selectData,
					MediaStore.Video.Media.DATA + " like ? ",
					new String[] { "%" + folderName + "%" },
					MediaStore.Video.Media.DATE_TAKEN + " DESC");

			// An empty result makes moveToFirst false and leaves loadedList empty, so the grid
			// shows no cells.
			if (ecursor.moveToFirst()) 
			{
				do {
					// The row's content URI is the external video URI plus the segment
					// ContentUtill.getLong reads from the current row. Its string form becomes the
					// thumbnail source.
					Uri curUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(ecursor));

					MyVideoData videodata;

					int nameColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
					String videoName = ecursor.getString(nameColumnIndex);

					int pathColumnIndex = ecursor
							.getColumnIndex(MediaStore.Video.Media.DATA);
					String videoPath = ecursor.getString(pathColumnIndex);

					int durationColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
					long duration = ecursor.getLong(durationColumnIndex);

					// Whole minutes, then the seconds left over. For example, 125,000 ms gives 2
					// minutes and 125 - 120 = 5 seconds, so "02:05". Minutes are not wrapped into
					// hours, so 4,500,000 ms reads "75:00".
					String converted = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(duration),
							TimeUnit.MILLISECONDS.toSeconds(duration)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(duration)));

					int sizeColumnIndex = ecursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
					long recordedVideoFileSize = ecursor.getLong(sizeColumnIndex);
					
					// The size is shown in SI units, and no bitmap is stored with the row.
					videodata = new MyVideoData(videoName, curUri.toString(), videoPath,converted, Myvideo.humanReadableByteCount(recordedVideoFileSize, true), null);
					loadedList.add(videodata);

					Log.e("", "=====" + curUri);
				} while (ecursor.moveToNext());
			}
			// The cursor comes from getContentResolver().query, so it is closed here once every
			// row has been read.
			ecursor.close();
			return true;
		}

		protected void onPostExecute(Boolean result) 
		{
			if (pd != null && pd.isShowing()) 
			{
				pd.dismiss();
			}
				// The field now points at the freshly loaded list before the adapter is built, so
				// the positions callIntent receives match the new rows.
				videoDataList = loadedList;
				ListAdapter videoListAdapter = new MyVideoListAdapter(Myvideo.this, videoDataList, imgLoader);
				gridview.setAdapter(videoListAdapter);
		}
	}
}
