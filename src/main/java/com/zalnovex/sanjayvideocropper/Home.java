/*
 * Runs the home screen, which lists the videos in the app's output folder and links to video
 * selection, playback, sharing and store pages. onCreate loads the ads and the image loader,
 * creates the folder and wires the buttons. Each onResume starts a background load that queries
 * MediaStore for videos whose path contains the folder name. The load builds a new list and
 * attaches a fresh adapter on the UI thread. Popup rows and the ad checks all route through this
 * activity's onClick.
 */
package com.zalnovex.sanjayvideocropper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalnovex.sanjayvideocropper.myvideo.MyVideoData;
import com.zalnovex.sanjayvideocropper.myvideo.MyVideoListAdapter;
import com.zalnovex.sanjayvideocropper.myvideo.MyVideoPlayer;
import com.zalnovex.sanjayvideocropper.selectvideo.ContentUtill;
import com.zalnovex.sanjayvideocropper.selectvideo.SelectVideo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Home extends Activity implements View.OnClickListener {

	ImageView imgbtn_start;
	ArrayList<MyVideoData> videoDataList;
	ListView listView;
	ImageLoader imgLoader;
	ImageView more;
	ImageButton btn_back;

	// advertise
	InterstitialAd entryInterstitialAd;

	/**
	 * Set only when the more button opens the popup. onClick dismisses it, which is safe because
	 * only the popup's rows use this activity as their listener.
	 */
	PopupWindow pwindow;

	/**
	 * Replaced on every resume. onPause reads its dialog, which onPreExecute has already created
	 * on the main thread during execute().
	 */
	loadCursordata loadTask;

	// action bar
	View.OnClickListener OnClickMore = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A new popup and layout are built on each tap, replacing any previous one in pwindow.
			pwindow = new PopupWindow(Home.this);
			pwindow.setBackgroundDrawable(new BitmapDrawable());

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.asha_marcus_pop_window,
					null);
			pwindow.setContentView(layout);

			LinearLayout rlSetting = (LinearLayout) layout
					.findViewById(R.id.llSetting);
			LinearLayout rlRate = (LinearLayout) layout
					.findViewById(R.id.llRate);
			LinearLayout rlMore = (LinearLayout) layout
					.findViewById(R.id.llMore);

			// The rows are told apart by view id in the activity's onClick switch.
			rlSetting.setOnClickListener(Home.this);
			rlRate.setOnClickListener(Home.this);
			rlMore.setOnClickListener(Home.this);

			pwindow.setFocusable(true);
			pwindow.setWindowLayoutMode(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pwindow.setOutsideTouchable(true);
			// Anchors the popup below the more button, offset 20 pixels down.
			pwindow.showAsDropDown(v, 0, 20);
		}
	};
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_home);

		// The interstitial is loaded once per creation. The handlers below show it only if it has
		// finished loading by the time they run.
		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));

		// create Request
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		entryInterstitialAd.loadAd(adRequest);

		AdView banAdView = (AdView) findViewById(R.id.adView);
		AdRequest bannerAdRequest = new AdRequest.Builder().build();
		banAdView.loadAd(bannerAdRequest);
		initImageLoader();

		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		Log.e("", "width" + width);
		Log.e("", "height" + height);

		Create_Folder();

		// Half the screen width goes to a static field in ContentUtill, so other classes can size
		// grid columns from it. For example, a width of 1080 gives 540.
		int columnWidth = (width / 2);
		ContentUtill.grid_width = columnWidth;

		more = (ImageView) findViewById(R.id.buttt);
		more.setOnClickListener(OnClickMore);

		imgbtn_start = (ImageView) findViewById(R.id.btn_add);
		imgbtn_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The selector starts first, and the interstitial appears over it if it is ready.
				Intent start = new Intent(Home.this, SelectVideo.class);
				startActivity(start);

				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});

		// Stays empty until the first load completes. callIntent indexes into whichever list is
		// current.
		videoDataList = new ArrayList<MyVideoData>();
		listView = (ListView) findViewById(R.id.ListView);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume reloads from scratch into the load's own list, which replaces this one when
		// it is complete.
		videoDataList.clear();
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
	 * Shows a non-cancelable dialog, reads MediaStore off the main thread, then swaps the list and
	 * adapter in onPostExecute.
	 */
	class loadCursordata extends AsyncTask<Void, Void, Boolean> {
		Cursor cursor = null;
		ProgressDialog pd = null;
		/**
		 * Filled in the background and handed to the activity only in onPostExecute, so the
		 * adapter never sees a half-built list.
		 */
		ArrayList<MyVideoData> loadedList = new ArrayList<MyVideoData>();

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(Home.this);
			pd.setMessage("Loading Video...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			String folderName = getResources().getString(
					R.string.folder_name);
			String[] projection = { MediaStore.Video.VideoColumns._ID,
					MediaStore.Video.VideoColumns.DATA,
					MediaStore.Video.VideoColumns.DISPLAY_NAME,
					MediaStore.Video.VideoColumns.SIZE,
					MediaStore.Video.VideoColumns.DURATION,
					MediaStore.Video.VideoColumns.DATE_ADDED,

			};

			// LIKE with %name% matches the folder name anywhere in the stored path. Rows come
			// newest first by date taken.
			cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					projection, MediaStore.Video.VideoColumns.DATA + " like ? ",
					new String[] { "%" + folderName + "%" },
					"datetaken DESC");

			if (cursor.moveToFirst()) {
				do {

					// The row's content URI comes from the value ContentUtill.getLong reads from
					// the cursor.
					Uri videoUri = Uri.withAppendedPath(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							ContentUtill.getLong(cursor));
					int nameColumnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME);
					String videoName = cursor.getString(nameColumnIndex);

					int pathColumnIndex = cursor
							.getColumnIndex(MediaStore.Video.Media.DATA);
					String videoPath = cursor.getString(pathColumnIndex);

					int durationColumnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION);
					long time = cursor.getLong(durationColumnIndex);

					// Gives minutes and the leftover seconds. For example, 125000 ms gives 2 and
					// 125-120=5, so "02:05". Minutes are not wrapped at 60, so 3725000 ms gives
					// "62:05".
					String timerDuration = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(time),
							TimeUnit.MILLISECONDS.toSeconds(time)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(time)));
					int sizeColumnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
					long recordedVideoFileSize = cursor.getLong(sizeColumnIndex);

					MyVideoData videodata = new MyVideoData(videoName,
							videoUri.toString(), videoPath, timerDuration,
							humanReadableByteCount(recordedVideoFileSize, true),
							null);

					loadedList.add(videodata);

					Log.e("", "=====" + videoUri);

				} while (cursor.moveToNext());

			}
			// The cursor is closed after the loop, and the result is always true.
			cursor.close();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null) {
				if (pd.isShowing()) {
					pd.dismiss();
				}
			}

			// Each load replaces the list and adapter, so positions passed to callIntent refer to
			// the latest load.
			videoDataList = loadedList;
			ListAdapter listAdapter = new MyVideoListAdapter(Home.this,
					videoDataList, imgLoader);
			listView.setAdapter(listAdapter);
		}

	}

	/**
	 * Uses SI units (1000, kB, MB) when si is true and binary units (1024, KiB, MiB) otherwise.
	 * The exponent is the floor of log base unit of bytes. For example, 1500000 with si gives exp
	 * 2, 'M' and "1.5 MB", and 2048 without si gives "2.0 KiB". Values below the unit print as
	 * "999 B", and the decimal separator follows the default locale.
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
	 * Sets up the shared ImageLoader singleton used by the list adapter. It caches in memory and
	 * on disk, decodes as RGB_565 and fades images in over 400 ms. WeakMemoryCache lets the
	 * collector reclaim cached bitmaps.
	 */
	private void initImageLoader() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);
	}

	/**
	 * Opens the player with the chosen video's file path under "song" and state "0". pos must be a
	 * valid index into the current list.
	 */
	public void callIntent(int pos) {

		Intent intent = new Intent(this, MyVideoPlayer.class);
		Bundle bn = new Bundle();

		bn.putString("song", videoDataList.get(pos).getVideoPath());
		bn.putString("state", "0");
		intent.putExtras(bn);
		startActivity(intent);
	}

	/**
	 * Builds the path under external storage from the folder_name resource, the same name the
	 * MediaStore query matches on. The result of mkdirs is not checked.
	 */
	public void Create_Folder() {
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.folder_name));

		if (!file.exists()) {
			file.mkdirs();
		}

	}

	@Override
	public void onClick(View view) {
		// Each popup row dismisses the popup, starts its target and then shows the interstitial if
		// it is loaded. Share sends text ending in the rate prefix plus the package name. Rate
		// opens that prefix plus the package name, and More opens the more_apps string.
		switch (view.getId()) {
		case R.id.llSetting:
			final String appPackageName = getPackageName();
			String share = "Try this awesome application "
					+ getResources().getString(R.string.app_name)
					+ " " + getResources().getString(R.string.rate) + appPackageName;
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, share);
			startActivity(Intent.createChooser(sharingIntent, "Share using"));
			pwindow.dismiss();

			if (entryInterstitialAd.isLoaded()) {
				entryInterstitialAd.show();
			}

			break;

		case R.id.llRate:
			pwindow.dismiss();
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(getResources().getString(R.string.rate) + getPackageName())));

			if (entryInterstitialAd.isLoaded()) {
				entryInterstitialAd.show();
			}

			break;

		case R.id.llMore:
			pwindow.dismiss();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(getResources().getString(R.string.more_apps))));

			if (entryInterstitialAd.isLoaded()) {
				entryInterstitialAd.show();
			}

			break;

		}

	}
}
