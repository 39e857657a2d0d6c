package com.zalnovex.sanjayvideocropper.phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Phone stand-in: the media provider (authority "media") that a phone has and Robolectric lacks.
 * It answers MediaStore video queries from the video files under external storage, run through
 * SQLite with the caller's projection, selection, arguments and order, and makes thumbnails from
 * a frame by ffmpeg. Each video it reads with ffprobe is handed to Robolectric's
 * MediaMetadataRetriever and MediaPlayer, as a phone's media framework would read it.
 */
public class PhoneMediaProvider extends ContentProvider {

	private static final String[] VIDEO_ENDINGS = { ".mp4", ".3gp", ".mkv", ".mov", ".flv", ".wmv",
			".avi", ".webm", ".m4v" };

	// a file's _id is its place here plus one, so it stays while the provider lives
	private final ArrayList<String> paths = new ArrayList<String>();
	private SQLiteDatabase db;

	public static void install() {
		Robolectric.setupContentProvider(PhoneMediaProvider.class, "media");
	}

	/**
	 * Width, height, rotation (clockwise, as a phone reports it) and duration in ms of a video, or
	 * null for a file that ffprobe cannot read as one.
	 */
	public static int[] probe(String path) {
		int[] video = { -1, 0, 0, 0 };
		for (String line : run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
				"stream=width,height:stream_side_data=rotation:format=duration", "-of",
				"default=nw=1", path).split("\n")) {
			String[] pair = line.trim().split("=");
			if (pair.length < 2 || pair[1].startsWith("N/A"))
				continue;
			if (pair[0].equals("width"))
				video[0] = Integer.parseInt(pair[1]);
			else if (pair[0].equals("height"))
				video[1] = Integer.parseInt(pair[1]);
			else if (pair[0].equals("rotation"))
				video[2] = (360 - Integer.parseInt(pair[1])) % 360;
			else if (pair[0].equals("duration"))
				video[3] = (int) (Double.parseDouble(pair[1]) * 1000);
		}
		if (video[0] < 0)
			return null;
		DataSource source = DataSource.toDataSource(path);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + video[0]);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + video[1]);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + video[2]);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + video[3]);
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(video[3], 0));
		return video;
	}

	private static String run(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			String out = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
			process.waitFor();
			return out;
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
				+ " _size INTEGER, duration INTEGER, date_added INTEGER, datetaken INTEGER)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Each query rescans all external storage, so new files appear without a media scan,
		// unlike a phone's provider, which answers from its index.
		db.delete("video", null, null);
		scan(Environment.getExternalStorageDirectory());
		// The uri is not read: images or audio uris also get these video rows, where a phone picks
		// the table by uri.
		return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
	}

	private void scan(File folder) {
		File[] files = folder.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory()) {
				scan(file);
			} else if (isVideo(file.getName())) {
				int[] video = probe(file.getPath());
				if (!paths.contains(file.getPath()))
					paths.add(file.getPath());
				ContentValues row = new ContentValues();
				row.put("_id", paths.indexOf(file.getPath()) + 1);
				row.put("_data", file.getPath());
				row.put("_display_name", file.getName());
				row.put("_size", file.length());
				row.put("duration", video == null ? 0 : video[3]);
				row.put("date_added", file.lastModified() / 1000);
				row.put("datetaken", file.lastModified());
				db.insert("video", null, row);
			}
		}
	}

	private static boolean isVideo(String name) {
		for (String ending : VIDEO_ENDINGS)
			if (name.toLowerCase().endsWith(ending))
				return true;
		return false;
	}

	@Override
	public String getType(Uri uri) {
		String path = paths.get((int) ContentUris.parseId(uri) - 1);
		// Taken from the ending, so .mov gives video/mov and .3gp video/3gp, where a phone reports
		// video/quicktime and video/3gpp.
		return "video/" + path.substring(path.lastIndexOf('.') + 1).toLowerCase();
	}

	/**
	 * The thumbnail that MediaStore.Video.Thumbnails.getThumbnail asks for: a frame by ffmpeg.
	 */
	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		long id = ContentUris.parseId(uri);
		File jpeg = new File(getContext().getCacheDir(), id + ".jpg");
		// The type filter and opts are unused, so the frame keeps the video's own size rather than
		// a phone's small thumbnail.
		run("ffmpeg", "-v", "error", "-y", "-i", paths.get((int) id - 1), "-frames:v", "1", jpeg.getPath());
		return new AssetFileDescriptor(ParcelFileDescriptor.open(jpeg,
				ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are dropped here; a phone's provider stores inserted rows.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
