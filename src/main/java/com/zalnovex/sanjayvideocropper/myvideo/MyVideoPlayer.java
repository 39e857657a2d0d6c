/*
 * Screen that plays the file path from the launching intent with a media controller, starting as
 * soon as it is created. The state extra read in onCreate later decides in onBackPressed whether
 * the made-videos screen is started before this one finishes. The back button and the system back
 * both go through that method.
 */
package com.zalnovex.sanjayvideocropper.myvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zalnovex.sanjayvideocropper.R;

/**
 * Plays the video given as "song". State "1" means it was just made, so going back opens the
 * list of made videos.
 */
public class MyVideoPlayer extends Activity {

	String state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_video_player);

		Bundle extras = getIntent().getExtras();
		// getExtras is not null-checked, so a launch intent without extras throws here. A missing
		// state counts as not "1".
		state = extras.getString("state");

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		VideoView videoView = (VideoView) findViewById(R.id.videoview);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(extras.getString("song"));
		videoView.start();
	}

	@Override
	public void onBackPressed() {
		// Comparing from the literal side avoids a NullPointerException when state is null.
		if ("1".equals(state)) {
			startActivity(new Intent(this, Myvideo.class));
		}
		finish();
	}
}
