/*
 * Draws a frame animation at half its bitmap size. The matrix is reset to the position and then
 * pre-scaled, so the scaling keeps the top-left corner in place. The reported width and height are
 * halved to match.
 */
package cn.elrimex.wallpaper.actors;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.elrimex.animation.frame.FrameAnimation;

public class DadatuAnimation extends FrameAnimation {

	private final float scale = 0.5f;

	public DadatuAnimation(Resources r, int animId) {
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
