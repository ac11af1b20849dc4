/*
 * Draws a frame animation at twice its bitmap size. The matrix is set to the current position and
 * then pre-scaled, so the scaling grows from the top-left corner. Width and height report the
 * scaled size.
 */
package cn.elrimex.wallpaper.actors;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.elrimex.animation.frame.FrameAnimation;

public class AliAnimation extends FrameAnimation {
	private final float scale = 2f;

	public AliAnimation(Resources r, int animId) {
		super(r, animId);
	}
	
	@Override
	public void draw(Canvas c, Paint p) { 
		mMatrix.setTranslate(mX, mY);   
   		mMatrix.preScale(scale, scale);   
		c.drawBitmap(mBitmap, mMatrix, p);
	}
	
	@Override
	public float getWidth() {
		return super.getWidth()*scale;
	}
	
	@Override
	public float getHeight() {
		return super.getHeight()*scale;
	}
}
