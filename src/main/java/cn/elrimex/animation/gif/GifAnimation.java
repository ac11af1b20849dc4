/*
 * Draws a GIF decoded by GifDecoder, optionally over a background bitmap stretched to the GIF's
 * scaled size. After startDecode(), the decoder reports through parseOk. A call with frame index
 * -1 marks parsing complete, loads the first image and its delay, and computes the scale and
 * displayed size. Until then, update and draw do nothing. update() turns uptime into elapsed
 * milliseconds; once a frame's delay is exceeded, the decoder is advanced and its current frame's
 * image and delay are taken over. After dispose the decoder is null, so the object must not be
 * updated again.
 */
package cn.elrimex.animation.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;

import cn.elrimex.animation.IAnimation;

import java.io.InputStream;

public class GifAnimation implements GifAction, IAnimation {

	private GifDecoder gifDecoder;
	private Bitmap currentImage;
	public boolean parseDone;
	private int currentFramePassed;
	private int currentFrameDuration;
	protected Matrix matrix;
	public long lastTimeMills;
	protected float mX;
	protected float mY;
	protected float mSize;
	protected float scale;
	protected Bitmap mBackground;
	protected Matrix bgMatrix;
	protected float bgScaleX;
	protected float bgScaleY;
	private float mWidth;
	private float mHeight;

	public GifAnimation(byte[] gif) {
		gifDecoder = new GifDecoder(gif, this);
		matrix = new Matrix();
		bgMatrix = new Matrix();
	}

	public GifAnimation(InputStream is) {
		gifDecoder = new GifDecoder(is, this);
		matrix = new Matrix();
		bgMatrix = new Matrix();
	}

	public void startDecode() {
		gifDecoder.start();
	}

	public GifAnimation(Resources res, int id) {
		this(res.openRawResource(id));
	}

	public void dispose() {
		currentImage = null;
		gifDecoder.free();
		gifDecoder = null;
	}

	@Override
	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public void setSize(float size) {
		this.mSize = size;
	}

	public void setBackground(Bitmap bitmap) {
		mBackground = bitmap;
	}

	public void showCover() {
		if (parseDone) {
			currentImage = gifDecoder.getImage();
			currentFrameDuration = gifDecoder.getCurrentFrame().delay;
		}
	}

	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		if (parseStatus) {
			if (frameIndex == -1) {
				parseDone = true;
				showCover();
				if (gifDecoder.width != 0) {
					// setSize must be called before parsing ends. Scale is size over GIF width,
					// but never below 1: size 300 on a 100-wide GIF gives 3, and size 50 gives 1.
					if (mSize == 0) {
						scale = 1;
					} else {
						scale = mSize / gifDecoder.width;
						if (scale < 1) {
							scale = 1;
						}
					}
				} else {
					scale = 1;
				}
				// Width and height are only set when a background exists; otherwise getWidth and
				// getHeight return 0.
				if (mBackground != null) {
					mWidth = gifDecoder.width * scale;
					mHeight = gifDecoder.height * scale;
					bgScaleX = mWidth / mBackground.getWidth();
					bgScaleY = mHeight / mBackground.getHeight();
				}
				Log.v("GifAnimation", "scale " + scale);
			}
		} else {
			Log.e("gif", "parse error");
		}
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
	public void update(int timeMillis) {
		if (parseDone) {
			currentFramePassed += timeMillis;
			// The comparison is strictly greater, so a frame is held until its delay is passed;
			// the surplus time is dropped rather than carried over.
			if (currentFramePassed > currentFrameDuration) {
				currentFramePassed = 0;
				gifDecoder.next();
				currentFrameDuration = gifDecoder.getCurrentFrame().delay;
				currentImage = gifDecoder.getCurrentFrame().image;
			}
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (parseDone) {
			if (currentImage != null) {
				if (mBackground != null) {
					bgMatrix.setTranslate(mX, mY);
					bgMatrix.preScale(bgScaleX, bgScaleY);
					canvas.drawBitmap(mBackground, bgMatrix, paint);
				}
				matrix.setTranslate(mX, mY);
				matrix.preScale(scale, scale);
				canvas.drawBitmap(currentImage, matrix, paint);
			}

		}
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
