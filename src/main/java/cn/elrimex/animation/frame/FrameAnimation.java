/*
 * Plays an AnimationDrawable's frames by hand onto a Canvas. The constructor reads the first
 * frame's duration and bitmap size. update(int) adds elapsed time; once a frame's duration is
 * reached, it steps to the next frame, wrapping to 0, loads that frame's bitmap and duration, and
 * drops any extra time. draw needs at least one update first, because the bitmap is only loaded
 * there.
 */
package cn.elrimex.animation.frame;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

import cn.elrimex.animation.IAnimation;

public class FrameAnimation implements IAnimation {
	private AnimationDrawable animationDrawable;
	protected int frameDuration;
	protected int frameIdx;
	protected int currentFrameTime;
	protected Matrix mMatrix;
	protected float mX;
	protected float mY;
	public long lastTimeMills;
	protected Bitmap mBitmap;
	protected float mWidth;
	protected float mHeight;

	public FrameAnimation(Resources res, int id) {
		// The resource must be an animation list whose frames are BitmapDrawables, or these casts
		// throw ClassCastException.
		animationDrawable = (AnimationDrawable) res.getDrawable(id);
		frameDuration = animationDrawable.getDuration(0);
		mMatrix = new Matrix();
		Bitmap b = ((BitmapDrawable) animationDrawable.getFrame(frameIdx))
				.getBitmap();
		mWidth = b.getWidth();
		mHeight = b.getHeight();
	}

	@Override
	public void update(int timeMills) {
		currentFrameTime += timeMills;
		if (mBitmap == null) {
			mBitmap = ((BitmapDrawable) animationDrawable.getCurrent())
					.getBitmap();
		}
		if (currentFrameTime >= frameDuration) {
			frameIdx++;
			if (frameIdx >= animationDrawable.getNumberOfFrames()) {
				frameIdx = 0;
			}
			frameDuration = animationDrawable.getDuration(frameIdx);
			mBitmap = ((BitmapDrawable) animationDrawable.getFrame(frameIdx))
					.getBitmap();
			currentFrameTime = 0;
		}
	}

	@Override
	public void update() {
		// The first call only records the clock and advances by zero, so later steps measure from
		// that moment.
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
		canvas.drawBitmap(mBitmap, mMatrix, paint);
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
