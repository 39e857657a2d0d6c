/*
 * Custom view that draws a track with two draggable thumbs over integer progress from 0 to
 * maxValue. A touch x maps to progress through the track width minus one thumb width, and toX maps
 * progress back the same way for drawing. Thumb moves go through the setters, which redraw and
 * report both values to the listener. Reporting a play position blocks touches until
 * setSliceBlocked(false) is called.
 */
package com.zalnovex.sanjayvideocropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with a left and a right thumb; the slice between them is marked, and while
 * the video plays a mark shows its position and the slice cannot be changed.
 */
public class VideoSliceSeekBarH extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int THUMB_WIDTH = 12;

	private SeekBarChangeListener listener;
	private int maxValue = 100, leftProgress, rightProgress, progressMinDiff;
	// 0 none, 1 left, 2 right
	private int selectedThumb;
	// -1 while no video plays
	private int videoProgress = -1;
	private boolean sliceBlocked;
	private final Paint paint = new Paint();

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public int getSelectedThumb() {
		return selectedThumb;
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public void setLeftProgress(int progress) {
		leftProgress = progress;
		changed();
	}

	public int getRightProgress() {
		return rightProgress;
	}

	public void setRightProgress(int progress) {
		rightProgress = progress;
		changed();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setSliceBlocked(boolean blocked) {
		sliceBlocked = blocked;
	}

	/**
	 * Besides storing the mark, this sets sliceBlocked, so drags are ignored until
	 * setSliceBlocked(false) is called.
	 */
	public void videoPlayingProgress(int progress) {
		videoProgress = progress;
		sliceBlocked = true;
		invalidate();
	}

	/**
	 * Hides the mark but leaves sliceBlocked as it is.
	 */
	public void removeVideoStatusThumb() {
		videoProgress = -1;
		invalidate();
	}

	/**
	 * Both setters go through here, so values set in code notify the listener the same way drags
	 * do.
	 */
	private void changed() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	/**
	 * Gives the thumb's left edge. The span is the width minus THUMB_WIDTH, so a thumb at maxValue
	 * still fits. With width 1012 and max 6000, progress 3000 gives x 500.
	 */
	private float toX(int progress) {
		return (float) progress * (getWidth() - THUMB_WIDTH) / maxValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns true while blocked, so the gesture is consumed and nothing changes.
		if (sliceBlocked) {
			return true;
		}
		// Inverse of toX, clamped to 0..maxValue and truncated to int. Math.max(1, ...) keeps the
		// divisor positive on a view no wider than a thumb. With width 1012 and max 6000, x 500
		// gives 3000.
		int progress = (int) Math.max(0, Math.min(maxValue,
				(long) maxValue * event.getX() / Math.max(1, getWidth() - THUMB_WIDTH)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A down picks the thumb nearer the touch by comparing twice the progress with the sum
			// of both thumbs, and a tie goes to the right thumb. With left 1000 and right 5000,
			// 2999 picks left and 3000 picks right.
			selectedThumb = 2 * progress < leftProgress + rightProgress ? 1 : 2;
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == 1) {
				// Keeps the left thumb at least progressMinDiff below the right one and never
				// below 0. If the min diff exceeds the right thumb, the outer max wins and it sits
				// at 0.
				setLeftProgress(Math.max(0, Math.min(progress, rightProgress - progressMinDiff)));
			} else if (selectedThumb == 2) {
				// Keeps the right thumb at least progressMinDiff above the left one and never past
				// maxValue.
				setRightProgress(Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff)));
			}
			break;
		// Up, cancel and any other action drop the selection, so later moves do nothing until a
		// new down.
		default:
			selectedThumb = 0;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track fills the middle third of the height. The selected span runs from the left
		// thumb's left edge to the right thumb's right edge. The thumbs are full-height black
		// bars.
		int height = getHeight();
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(0, height / 3, getWidth(), 2 * height / 3, paint);
		paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		canvas.drawRect(toX(leftProgress), height / 3, toX(rightProgress) + THUMB_WIDTH, 2 * height / 3, paint);
		paint.setColor(Color.BLACK);
		canvas.drawRect(toX(leftProgress), 0, toX(leftProgress) + THUMB_WIDTH, height, paint);
		canvas.drawRect(toX(rightProgress), 0, toX(rightProgress) + THUMB_WIDTH, height, paint);
		// The red mark is a third of a thumb wide and is drawn last, so it lies over the thumbs.
		if (videoProgress >= 0) {
			paint.setColor(Color.RED);
			canvas.drawRect(toX(videoProgress), 0, toX(videoProgress) + THUMB_WIDTH / 3, height, paint);
		}
	}
}
