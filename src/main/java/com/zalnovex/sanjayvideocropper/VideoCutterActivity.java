/*
 * Lets the user choose a time range and a crop rectangle on a video, then runs an ffmpeg crop in
 * the background and opens the result in a player. onCreate sizes a square container to the screen
 * width, wires the buttons in FindByID and restores or creates the player state; initVideoView
 * then loads the video, and setVideoCropLayout sizes the crop overlay to the video's aspect ratio
 * with a thumbnail behind it. The seek bar listener records start and stop in videoPlayerState,
 * and StateObserver polls playback so it halts at the right thumb. On create, setRealPosition
 * scales the overlay rectangle to video pixels, and CompressTask maps it for rotation before
 * calling make.
 */
package com.zalnovex.sanjayvideocropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalnovex.sanjayvideocropper.myvideo.MyVideoPlayer;
import com.zalnovex.sanjayvideocropper.selectvideo.ContentUtill;
import com.edmodo.cropper.CropImageView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class VideoCutterActivity extends Activity {
	/**
	 * Overlay whose selection rectangle is read through the static CropImageView.left, right, top
	 * and bottom fields in setRealPosition.
	 */
	CropImageView cropView;
	InterstitialAd entryInterstitialAd;

	private TextView textViewLeft;
	private TextView textViewRight;
	VideoSliceSeekBarH videoSliceSeekBar;
	View videoControlBtn;

	/**
	 * Crop rectangle in video pixels, written by setRealPosition and read by CompressTask; for a
	 * 90 or 270 degree video these use the displayed, swapped axes.
	 */
	int tempTop, tempBottom, tempLeft, tempRight;
	/**
	 * Stored frame size from the metadata, before any rotation is applied.
	 */
	int oVHeight, oVWidth;
	/**
	 * Corner coordinates filled in doInBackground; only leftTopX and leftTopY, with the derived w
	 * and h, reach the ffmpeg command.
	 */
	int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY,
			rightBottomX, rightBottomY;

	/**
	 * Holds filename, current time and the start and stop points; onRetainNonConfigurationInstance
	 * returns it so it survives a configuration change.
	 */
	private VideoPlayerState videoPlayerState = new VideoPlayerState();

	private StateObserver videoStateObserver;

	String path; // video path

	String outputfile;

	VideoView videoView;
	String startTime = "00", endTime;
	String outPutPath;
	/**
	 * Pausing first keeps the position fixed while the crop is measured.
	 */
	OnClickListener onclickCreate = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (videoView != null && videoView.isPlaying()) {
				videoView.pause();
			}
			// Must run before the task starts, because doInBackground reads the temp fields that
			// this call fills.
			setRealPosition();
			new CompressTask().execute();
			if (entryInterstitialAd.isLoaded()) {
				entryInterstitialAd.show();
			}
		}
	};
	ProgressDialog progress;
	/**
	 * Only 90 and 270 get special handling; it stays 0 on API 16 and below, where the rotation key
	 * is not read.
	 */
	int rotationDegree = 0;
	ImageView ivScreen;
	int screenWidth;

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		videoStateObserver = new StateObserver();

		path = getIntent().getStringExtra("song");

		setContentView(R.layout.media_test_video);

		entryInterstitialAd = new InterstitialAd(this);
		entryInterstitialAd.setAdUnitId(getString(R.string.interstitial));
		AdRequest adRequest = new AdRequest.Builder().build();
		entryInterstitialAd.loadAd(adRequest);
		RelativeLayout rlcontainer = (RelativeLayout) findViewById(R.id.rl_container);
		// The cast assumes the container's parent is a LinearLayout; the container is made a
		// screenWidth by screenWidth square.
		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) rlcontainer.getLayoutParams();
		screenWidth = ContentUtill.getScreenWidth();
		lparams.width = screenWidth;
		lparams.height = screenWidth;
		rlcontainer.setLayoutParams(lparams);
		cropView = (CropImageView) findViewById(R.id.cropperView);

		/* Find Control By ID */
		FindByID();

		// A retained state from the previous instance wins; otherwise the filename comes from the
		// "song" extra.
		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {

			Bundle extras = getIntent().getExtras();
			videoPlayerState.setFilename(extras.getString("song"));

			path = extras.getString("song");
		}
		// Runs after FindByID, since the prepared listener and SearchVideo use the seek bar,
		// labels and ivScreen found there.
		initVideoView();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
		if (entryInterstitialAd.isLoaded()) {
			entryInterstitialAd.show();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return videoPlayerState;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The position saved here is restored by the seekTo in onResume.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	private void FindByID() {

		ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				if (entryInterstitialAd.isLoaded()) {
					entryInterstitialAd.show();
				}

			}
		});
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);
		videoControlBtn = findViewById(R.id.buttonply);

		// The icon and thumbnail are switched using the playing state from before the toggle, so a
		// playing video gets the play icon and its thumbnail shown as it pauses.
		videoControlBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (videoView != null && videoView.isPlaying()) {
					ivScreen.setVisibility(View.VISIBLE);
					videoControlBtn.setBackgroundResource(R.drawable.play);

				} else {
					videoControlBtn.setBackgroundResource(R.drawable.pause);
					ivScreen.setVisibility(View.GONE);

				}
				performVideoViewClick();
			}
		});

		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
		} else {
			videoPlayerState.setFilename(path);
		}
		/* Toolbar control function */

		ImageButton toolbar_create = (ImageButton) findViewById(R.id.toolbar_create);
		toolbar_create.setOnClickListener(onclickCreate);

		/* Toolbar control function End */

		/* ratio function */
		ImageButton imbtn_o = (ImageButton) findViewById(R.id.imbtn_o);
		// Each ratio button gets a fresh listener from its factory method.
		imbtn_o.setOnClickListener(setRatioOriginal());

		ImageButton imgbtn_eight = (ImageButton) findViewById(R.id.imgbtn_eight);
		imgbtn_eight.setOnClickListener(setRatioEight());

		ImageButton imgbtn_seven = (ImageButton) findViewById(R.id.imgbtn_seven);
		imgbtn_seven.setOnClickListener(setRatioSeven());

		ImageButton imgbtn_five = (ImageButton) findViewById(R.id.imgbtn_five);
		imgbtn_five.setOnClickListener(setRatioFive());

		ImageButton imgbtn_three = (ImageButton) findViewById(R.id.imgbtn_three);
		imgbtn_three.setOnClickListener(setRatioThree());

		ImageButton imgbtn_square = (ImageButton) findViewById(R.id.imgbtn_square);
		imgbtn_square.setOnClickListener(setRatioSquare());

		ImageButton imgbtn_port = (ImageButton) findViewById(R.id.imgbtn_port);
		imgbtn_port.setOnClickListener(setRatioPort());

		ImageButton imgbtn_cland = (ImageButton) findViewById(R.id.imgbtn_cland);
		imgbtn_cland.setOnClickListener(setRatioLand());

		/* ratio function End */

	}

	private void initVideoView() {

		videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setVideoPath(path);

		// Set before the player is prepared; the prepared listener overwrites it with the real
		// duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar
						.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
							@Override
							public void SeekBarValueChanged(int leftThumb,
									int rightThumb) {
								// When getSelectedThumb reports 1, the view seeks to the left
								// progress so the frame shown follows that thumb.
								if (videoSliceSeekBar.getSelectedThumb() == 1) {
									videoView
											.seekTo(videoSliceSeekBar
													.getLeftProgress());
								}
								textViewLeft.setText(getTimeForTrackFormat(
										leftThumb, true));
								textViewRight.setText(getTimeForTrackFormat(
										rightThumb, true));

								startTime = getTimeForTrackFormat(leftThumb,
										true);
								// Start and stop are stored in milliseconds; CompressTask later
								// turns them into whole seconds.
								videoPlayerState.setStart(leftThumb);
								endTime = getTimeForTrackFormat(rightThumb,
										true);
								videoPlayerState.setStop(rightThumb);
							}

						});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);

				// The seek bar works in milliseconds over the whole clip; a minimum difference of
				// 0 lets both thumbs meet.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);

			}
		});

		// Any failure while reading metadata or sizing the overlay shows a toast and closes the
		// screen.
		try {
			setVideoCropLayout();
		} catch (Exception e) {

			Toast.makeText(getApplicationContext(),
					"Not supported video...",
					Toast.LENGTH_SHORT).show();
			finish();
		}

	}
	private void setVideoCropLayout() throws Exception
    {       
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // Integer.valueOf throws if the key is missing, which the caller in initVideoView
            // catches.
            oVWidth =  Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight=  Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)); 
            // The rotation key exists only from API 17 on, so older devices keep 0.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
                rotationDegree= Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)); 
            else
                rotationDegree= 0;
            // set aspect ratio
           RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) cropView.getLayoutParams();
           // For 90 or 270 the displayed frame swaps axes; for 1920x1080 on a 1080-wide screen,
           // height becomes 1080 and width 1080/(1920/1080) = 607.
           if(rotationDegree==90 || rotationDegree==270)
               if(oVWidth>=oVHeight){
                   lp.height=screenWidth;
                   lp.width=(int) (screenWidth/((float)oVWidth/oVHeight));
                   
               }else
               {
                   lp.width=screenWidth;
                   lp.height=(int) (screenWidth/((float)oVHeight/oVWidth));
               }           
           else if(oVWidth>=oVHeight)
           {
                 // Unrotated landscape fills the width: 1920x1080 on a 1080-wide screen gives
                 // 1080x607.
                 lp.width=screenWidth;
                 lp.height=(int) (screenWidth/((float)oVWidth/oVHeight));
           }else
           {
                 lp.width=(int) (screenWidth/((float)oVHeight/oVWidth));
                 lp.height=screenWidth;
           }
          
           
           // set size according to aspect ratio
           cropView.setLayoutParams(lp);
            
           // A blank bitmap of the overlay's exact size gives the crop view an image matching its
           // layout.
           Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.ARGB_8888);            
             cropView.setImageBitmap(bitmap);
            
                // Thumbnail errors are ignored so the crop layout still stands without a preview
                // image.
                try
                 {
                         SearchVideo(getApplicationContext(), path,lp.width,lp.height);
                 }
                 catch(Exception ex){}
                    
           
            
    }
	/**
	 * Playback always restarts from the left thumb, and the observer stops it at the right one.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {

			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	/**
	 * Handler that polls playback; alreadyStarted keeps a second message from being queued while
	 * one is pending.
	 */
	private class StateObserver extends Handler {
		private boolean alreadyStarted = false;
		private Runnable observerWork = new Runnable() {
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		public void handleMessage(Message msg) {
			// Cleared first so the delayed observerWork can queue the next poll.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView
					.getCurrentPosition());
			// Keeps polling every 50 ms while playing before the right thumb; otherwise pauses,
			// restores the play icon and thumbnail and unblocks the slice.
			if (videoView.isPlaying()
					&& videoView.getCurrentPosition() < videoSliceSeekBar
							.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					ivScreen.setVisibility(View.VISIBLE);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}

	}

	/**
	 * Splits milliseconds into whole minutes and seconds without an hours field: 125000 gives
	 * "02:05", 754000 gives "12:34", 3725000 gives "62:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int minutes = timeInMills / (60 * 1000);
		int seconds = (timeInMills - minutes * 60 * 1000) / 1000;
		String result = display2DigitsInMinsSection && minutes < 10 ? "0" : "";
		result += minutes + ":";
		if (seconds < 10) {
			result += "0" + seconds;
		} else {
			result += seconds;
		}

		Log.e("",
				"Display Result" + result);

		return result;
	}

	/* Runs the ffmpeg crop command */
	void make(String start, String duration, String input, String output,
			String w, String h, String x, String y) {

		// The -ss and -t placed before -i apply to the input seek and length; the second "-ss 0 -t
		// duration" after the input applies to the output; the crop filter takes size w:h at
		// offset x:y, with 15 fps and mpeg4 video at 2500k.
		String command[] = { "ffmpeg", "-y", "-ss", start, "-t",

		duration, "-i", input,

		"-strict", "experimental", "-vf", "crop=w=" + w + ":h=" + h + ":x="
				+ x + ":y=" + y,

		"-r", "15",

		"-ab", "128k", "-vcodec", "mpeg4",

		"-acodec", "copy", "-b:v", "2500k", "-sample_fmt", "s16", "-ss", "0",
				"-t",

				duration, output };

		// Hands the complete argument array to FFmpegcmd and runs on the calling thread, here the
		// task's background thread.
		FFmpegcmd.vidcropffmpegsanjayvideocropper(command);
	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The constructor runs on the UI thread from the click, so the dialog is shown there; it
		 * is kept in the activity field and dismissed in onPostExecute.
		 */
		public CompressTask() {
			progress = new ProgressDialog(VideoCutterActivity.this,
					R.style.AppDialogTheme);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
		}

		String inputFileName;

		@Override
		protected Void doInBackground(Void... urls) {
			int w = 0, h = 0;
			// At 90 degrees, displayed top and bottom map to stored X and displayed left and right
			// to stored Y, with Y flipped; for a 1920x1080 stored frame and displayed left 100,
			// right 500, top 200, bottom 1000: x 200, w 800, h 400, y 1080-(100+400) = 580.
			if (rotationDegree == 90) {
				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = (leftBottomX - leftTopX);
				h = (rightTopY - leftTopY);

				leftTopY = oVHeight - (leftTopY + h);

			} else if (rotationDegree == 270) {
				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;
				w = (leftBottomX - leftTopX);
				h = (rightTopY - leftTopY);
				leftTopX = oVWidth - (leftTopX + w);

			} else {
				// Unrotated video maps the rectangle directly, with w = right - left and h =
				// bottom - top.
				leftTopX = tempLeft;
				leftTopY = tempTop;

				rightTopX = tempRight;
				rightTopY = tempTop;

				leftBottomX = tempLeft;
				leftBottomY = tempBottom;

				rightBottomX = tempRight;
				rightBottomY = tempBottom;

				w = (rightTopX - leftTopX);
				h = (leftBottomY - leftTopY);
			}

			// Integer division truncates to whole seconds, so a start at 12900 ms becomes "12".
			String startSeconds = String.valueOf(videoPlayerState.getStart() / 1000);

			String durationSeconds = String.valueOf(videoPlayerState.getDuration() / 1000);

			inputFileName = path;
			String outPutPath;
			// Matching is case-sensitive on the listed spellings only, so ".Mov" falls to the last
			// branch, and contains matches anywhere in the path, not just the extension.
			if (inputFileName.contains(".3gp")
					|| inputFileName.contains(".3GP")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".3gp", ".mp4").replace(".3GP", ".mp4"));
			} else if (inputFileName.contains(".flv")
					|| inputFileName.contains(".FLV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".flv", ".mp4").replace(".FLV", ".mp4"));
			} else if (inputFileName.contains(".mov")
					|| inputFileName.contains(".MOV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".mov", ".mp4").replace(".MOV", ".mp4"));
			} else if (inputFileName.contains(".wmv")
					|| inputFileName.contains(".WMV")) {
				outPutPath = FileUtils.getTargetFileName(inputFileName.replace(
						".wmv", ".mp4").replace(".WMV", ".mp4"));
			} else {
				outPutPath = FileUtils.getTargetFileName(inputFileName);
			}

			outputfile = FileUtils.getTargetFileName(outPutPath);

			// Blocks this background thread until make returns.
			try {
				make(startSeconds, durationSeconds, inputFileName, outputfile, w + "", h + "", ""
						+ leftTopX, "" + leftTopY);
			} catch (Exception e) {
				File inputFile = new File(path);
				if (inputFile.exists()) {
					inputFile.delete();
					finish();
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread; the MIME type comes from the text after the last dot, so
			// "clip.mp4" looks up "mp4".
			progress.dismiss();
			outputformat = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					outputfile.substring(outputfile.lastIndexOf(".") + 1));
			File f1 = new File(outputfile);
			// Both the scanner connection and the broadcast register the new file so media
			// listings can show it.
			MediaScannerConnection.scanFile(VideoCutterActivity.this,
					new String[] { f1.getAbsolutePath() },
					new String[] { outputformat }, null);

			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
					.fromFile(f1)));

			// Opens the player on the output file with state "1", clearing activities above it in
			// a new task.
			Intent intent = new Intent(VideoCutterActivity.this,
					MyVideoPlayer.class);
			intent.putExtra("song", f1.getAbsolutePath());
			intent.putExtra("state", "1");
			finish();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			System.exit(0);

		}

		private String outputformat;

	}

	/**
	 * Scales overlay coordinates by video size over view size; an unrotated 1920x1080 in a
	 * 1080x607 view maps left 270 to 480 and top 100 to 177. It needs laid-out view sizes.
	 */
	private void setRealPosition() {

		// Rotated video uses the swapped dimensions so the scale matches the displayed frame.
		if (rotationDegree == 90 || rotationDegree == 270) {
			float videowidth = oVHeight;
			float videoheight = oVWidth;
			float wwidth = cropView.getWidth();
			float wheight = cropView.getHeight();
			tempLeft = (int) ((CropImageView.left * videowidth) / wwidth);
			tempRight = (int) ((CropImageView.right * videowidth) / wwidth);
			tempTop = (int) ((CropImageView.top * videoheight) / wheight);
			tempBottom = (int) ((CropImageView.bottom * videoheight) / wheight);
		} else {
			float videowidth = oVWidth;
			float videoheight = oVHeight;
			float wwidth = cropView.getWidth();
			float wheight = cropView.getHeight();
			tempLeft = (int) ((CropImageView.left * videowidth) / wwidth);
			tempRight = (int) ((CropImageView.right * videowidth) / wwidth);
			tempTop = (int) ((CropImageView.top * videoheight) / wheight);
			tempBottom = (int) ((CropImageView.bottom * videoheight) / wheight);
		}

	}

	/* Function For Ratio */
	public OnClickListener setRatioOriginal() {
		// Clears any fixed ratio so the rectangle can be resized freely.
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(false);
			}
		};
	}

	public OnClickListener setRatioSquare() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				// Ratios are width and height pairs; 10:10 is square.
				cropView.setAspectRatio(10, 10);
			}
		};
	}

	public OnClickListener setRatioPort() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cropView.setFixedAspectRatio(true);
				// 8:16 gives a 1:2 portrait rectangle, and setRatioLand below uses the mirrored
				// 16:8.
				cropView.setAspectRatio(8, 16);
			}
		};
	}

	public OnClickListener setRatioLand() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 8);

			}
		};
	}

	public OnClickListener setRatioThree() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(true);
				// The fixed flag must be set for the ratio passed after it to constrain the
				// rectangle.
				cropView.setAspectRatio(3, 2);

			}
		};
	}

	public OnClickListener setRatioFive() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4);

			}
		};
	}

	public OnClickListener setRatioSeven() {
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(7, 5);
			}
		};
	}

	public OnClickListener setRatioEight() {
		return new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9);
			}
		};
	}

	// show the video's thumbnail behind the crop view
	public void SearchVideo(Context c, String songPath, int lwidth, int lheight) {

		// Queries MediaStore for rows whose DATA contains songPath, with % and _ in the path
		// acting as LIKE wildcards, and sorts by _ID descending so the first row has the highest
		// ID.
		Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		String[] proj = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };

		// managedQuery ties the cursor's lifetime to this activity.
		Cursor cursor = managedQuery(MEDIA_EXTERNAL_CONTENT_URI, proj,
				MediaStore.Video.Media.DATA + "  like ?",
				new String[] { "%" + songPath + "%" }, " "
						+ MediaStore.Video.Media._ID + " DESC");

		int count = cursor.getCount();
		Log.e("",
				"count" + count);

		// With no matching row, the ImageView keeps its previous image and size.
		if (count > 0) {

			cursor.moveToFirst();
			long videoId = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

			// The mini thumbnail of the first row is shown in ivScreen, which is resized to the
			// overlay's width and height.
			Bitmap b = MediaStore.Video.Thumbnails.getThumbnail(
					getContentResolver(), videoId,
					MediaStore.Video.Thumbnails.MINI_KIND, null);

			ViewGroup.LayoutParams ll = ivScreen.getLayoutParams();
			ll.width = lwidth;
			ll.height = lheight;
			ivScreen.setLayoutParams(ll);

			ivScreen.setImageBitmap(b);

			cursor.moveToNext();
		}
	}
}
