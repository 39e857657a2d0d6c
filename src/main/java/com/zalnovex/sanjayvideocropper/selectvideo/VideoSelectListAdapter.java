/*
 * Turns a list of VideoData into grid cells that show the name and a thumbnail loaded through the
 * shared ImageLoader, and sends taps to SelectVideo.callIntent with the cell's position. The
 * constructor copies the list, so later changes to the caller's list stay hidden until a new
 * adapter is built. getView reuses cells through a ViewHolder stored as the view's tag.
 */
package com.zalnovex.sanjayvideocropper.selectvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnovex.sanjayvideocropper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.ArrayList;

public final class VideoSelectListAdapter extends BaseAdapter {
	
	
	Context ctx;
	LayoutInflater inflater;
	ArrayList<VideoData> videoList;
	ImageLoader imageLoader=null;

	public VideoSelectListAdapter(Context context,
			ArrayList<VideoData> videoDataList,ImageLoader imgloader) {
		ctx = context;
		imageLoader=imgloader;
		// A private copy; the grid's count and rows come from it, not from the caller's list.
		videoList = new ArrayList<VideoData>();
		videoList.addAll(videoDataList);
		inflater = LayoutInflater.from(ctx);

	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public VideoData getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		final ViewHolder holder;

		// A new cell is inflated only when there is no recycled view. Its holder is attached as
		// the tag, so reuse skips the findViewById lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.row_select_videolist, null);

			holder.videoName = (TextView) view.findViewById(R.id.tv_videoName);
			holder.img_thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
	
			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}

		VideoData videodata = videoList.get(position);
		holder.videoName.setText(videodata.getVideoName());
		
		// Options are rebuilt on each call. The view is cleared before loading, so a recycled cell
		// never shows the previous row's thumbnail. Images are decoded with power-of-two
		// downsampling after a 100 ms delay. Each bitmap is then forced to 150x150 without
		// filtering, whatever its aspect ratio. An empty URI shows the trans color resource.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
			.resetViewBeforeLoading(true).cacheInMemory().cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			 .delayBeforeLoading(100)
			.displayer(new SimpleBitmapDisplayer()).postProcessor(new BitmapProcessor() 
			{
				public Bitmap process(Bitmap bmp) 
				{
					return Bitmap.createScaledBitmap(bmp, 150, 150, false);
				}
			})
		.build();
		
		
		imageLoader.displayImage(videodata.getVideoThumbUri(), holder.img_thumbnail, options);
		// The listener is set again on every call, so a reused cell opens its current position.
		// The context must be a SelectVideo, or the cast fails when a cell is tapped.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((SelectVideo) ctx).callIntent(position);
			}
		});

		return view;
	}

	/**
	 * Caches a cell's views so they are looked up only when the cell is first inflated.
	 */
	public class ViewHolder {
		TextView videoName;
		ImageView img_thumbnail;
		LinearLayout ll_background,bg_lnr;
	}
	
}
