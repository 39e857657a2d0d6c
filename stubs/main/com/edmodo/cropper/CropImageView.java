package com.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Stand-in for the cropper library's CropImageView, whose served build lacks the static frame
 * edges the app reads: an ImageView that draws a crop frame over its image. A finger inside the
 * frame moves it, one near a corner drags that corner; a fixed aspect ratio is kept.
 */
public class CropImageView extends ImageView {

	// The frame, in view pixels.
	public static float left, top, right, bottom;

	private static final float MIN_SIZE = 40, CORNER_REACH = 48;
	private static final int NONE = -1, MOVE = 0, LEFT_TOP = 1, RIGHT_TOP = 2, LEFT_BOTTOM = 3,
			RIGHT_BOTTOM = 4;

	private final Paint paint = new Paint();
	private boolean fixedAspectRatio;
	private int aspectRatioX = 1, aspectRatioY = 1;
	private int touched = NONE;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(Color.WHITE);
	}

	public void setFixedAspectRatio(boolean fixed) {
		fixedAspectRatio = fixed;
	}

	/**
	 * Puts the largest centred frame of the ratio x:y.
	 */
	public void setAspectRatio(int x, int y) {
		aspectRatioX = x;
		aspectRatioY = y;
		float width = Math.min(getWidth(), (float) getHeight() * x / y);
		float height = width * y / x;
		left = (getWidth() - width) / 2;
		top = (getHeight() - height) / 2;
		right = left + width;
		bottom = top + height;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		left = 0;
		top = 0;
		right = w;
		bottom = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(left, top, right, bottom, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = pick(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touched == MOVE) {
				float dx = Math.max(-left, Math.min(x - lastX, getWidth() - right));
				float dy = Math.max(-top, Math.min(y - lastY, getHeight() - bottom));
				left += dx;
				right += dx;
				top += dy;
				bottom += dy;
			} else if (touched != NONE) {
				dragCorner(x, y);
			}
			invalidate();
			break;
		default:
			touched = NONE;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	private int pick(float x, float y) {
		boolean nearLeft = Math.abs(x - left) < CORNER_REACH, nearRight = Math.abs(x - right) < CORNER_REACH;
		boolean nearTop = Math.abs(y - top) < CORNER_REACH, nearBottom = Math.abs(y - bottom) < CORNER_REACH;
		if (nearLeft && nearTop)
			return LEFT_TOP;
		if (nearRight && nearTop)
			return RIGHT_TOP;
		if (nearLeft && nearBottom)
			return LEFT_BOTTOM;
		if (nearRight && nearBottom)
			return RIGHT_BOTTOM;
		return x > left && x < right && y > top && y < bottom ? MOVE : NONE;
	}

	/**
	 * The opposite corner stays; the frame keeps inside the view and, when fixed, its ratio.
	 */
	private void dragCorner(float x, float y) {
		boolean west = touched == LEFT_TOP || touched == LEFT_BOTTOM;
		boolean north = touched == LEFT_TOP || touched == RIGHT_TOP;
		float anchorX = west ? right : left, anchorY = north ? bottom : top;
		float maxWidth = west ? anchorX : getWidth() - anchorX;
		float maxHeight = north ? anchorY : getHeight() - anchorY;
		float width = Math.min(Math.max(west ? anchorX - x : x - anchorX, MIN_SIZE), maxWidth);
		float height = Math.min(Math.max(north ? anchorY - y : y - anchorY, MIN_SIZE), maxHeight);
		if (fixedAspectRatio) {
			width = Math.min(width, maxHeight * aspectRatioX / aspectRatioY);
			height = width * aspectRatioY / aspectRatioX;
		}
		if (west)
			left = anchorX - width;
		else
			right = anchorX + width;
		if (north)
			top = anchorY - height;
		else
			bottom = anchorY + height;
	}
}
