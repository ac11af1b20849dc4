/*
 * Cycles through a fixed array of bitmaps at 50 ms per frame, drawing the current one at a
 * position with rotation and scale. update() turns uptime into elapsed milliseconds. update(int)
 * accumulates that time, steps the index, wraps it to 0, then calls updateNewFrame as a hook for
 * subclasses. Width and height are the values passed in, not measured from the bitmaps.
 */
package cn.elrimex.animation.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import cn.elrimex.animation.IAnimation;

public class SimpleSpriteAnimation implements IAnimation {

	private Bitmap[] frameBitmap;
	protected int frameIdx;
	protected int frameNum;
	protected Matrix mMatrix;
	protected long currentFrameTime;
	protected int frameDuration;
	protected float mX;
	protected float mY;
	protected float mWidth;
	protected float mHeight;
	public long lastTimeMills;
	protected float scale = 1f;
	protected int degree;

	public SimpleSpriteAnimation(Bitmap[] frames, float w, float h) {
		frameBitmap = frames;
		frameNum = frameBitmap.length;
		mMatrix = new Matrix();
		frameDuration = 50;
		mWidth = w;
		mHeight = h;
		initFrames();
	}

	private void initFrames() {
	}

	@Override
	public void update(int timeMills) {
		currentFrameTime += timeMills;
		if (currentFrameTime >= frameDuration) {
			frameIdx++;
			if (frameIdx >= frameNum) {
				frameIdx = 0;
			}
			currentFrameTime = 0;
			updateNewFrame();
		}
	}

	protected void updateNewFrame() {

	}

	@Override
	public void update() {
		if (lastTimeMills == 0) {
			update(0);
			lastTimeMills = SystemClock.uptimeMillis();
		} else {
			long cur = SystemClock.uptimeMillis();
			update((int) (cur - lastTimeMills));
			lastTimeMills = cur;
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		mMatrix.setTranslate(mX, mY);
		// preRotate and preScale act on the bitmap before the translation, so it turns by degree
		// degrees and scales about its own top-left corner, then moves to mX, mY.
		mMatrix.preRotate(degree);
		mMatrix.preScale(scale, scale);
		canvas.drawBitmap(frameBitmap[frameIdx], mMatrix, paint);
	}

	@Override
	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	@Override
	public float getWidth() {
		return mWidth;
	}

	@Override
	public float getHeight() {
		return mHeight;
	}

}
