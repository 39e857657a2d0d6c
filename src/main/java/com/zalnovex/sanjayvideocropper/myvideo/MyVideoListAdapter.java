/*
 * Backs a list or grid with its own copy of the given rows. Each bound view is filled with the
 * row's name, duration, size and thumbnail, the thumbnail coming through the image loader. A tap
 * calls callIntent with the row's position on Home when the context is a Home, and on Myvideo
 * otherwise.
 */
package com.zalnovex.sanjayvideocropper.myvideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnovex.sanjayvideocropper.Home;
import com.zalnovex.sanjayvideocropper.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of made videos for Home's list and the Myvideo grid. Tapping a row calls back into the
 * owning screen.
 */
public class MyVideoListAdapter extends BaseAdapter {

	Context ctx;
	LayoutInflater inflater;
	ArrayList<MyVideoData> videoList;
	ImageLoader imageLoader;

	public MyVideoListAdapter(Context context,
			ArrayList<MyVideoData> videoDataList, ImageLoader imgloader) {
		ctx = context;
		imageLoader = imgloader;
		// The list is copied, so adding to or removing from the caller's list afterwards does not
		// change what getCount and getView report.
		videoList = new ArrayList<MyVideoData>(videoDataList);
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public MyVideoData getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled views are reused as they are, so every field below is set on each call to
			// overwrite the previous row's values.
			view = inflater.inflate(R.layout.row_my_videolist, null);
		}
		MyVideoData videodata = videoList.get(position);
		((TextView) view.findViewById(R.id.tv_videoName)).setText(videodata.getVideoName());
		((TextView) view.findViewById(R.id.tv_duration)).setText(videodata.getVideoDuration());
		((TextView) view.findViewById(R.id.tv_size)).setText(videodata.getVideoSize());
		imageLoader.displayImage(videodata.getVideoThumbUri(),
				(ImageView) view.findViewById(R.id.img_thumbnail));
		// A new listener per bind captures this row's position, so a recycled view taps through to
		// its current row.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any context that is not a Home is cast to Myvideo, so another host would throw
				// ClassCastException on tap.
				if (ctx instanceof Home) {
					((Home) ctx).callIntent(position);
				} else {
					((Myvideo) ctx).callIntent(position);
				}
			}
		});
		return view;
	}
}
