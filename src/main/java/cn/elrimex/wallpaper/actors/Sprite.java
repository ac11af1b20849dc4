/*
 * Draws a cached texture at a position and scale, and rebuilds its matrix lazily. Each setter
 * marks the matrix dirty, and draw recomputes it only then. The matrix translates first and then
 * pre-scales, so the scaling grows from the sprite's top-left corner.
 */
package cn.elrimex.wallpaper.actors;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Sprite {
	private Matrix mMatrix;
	private float scale;
	private float x,y;
	private boolean matrixDirty;
	private Texture mTexture;
	
	public Sprite(String url,int index) {
		mTexture = new Texture(url,index);
		scale = 1;
		mMatrix = new Matrix();
	}
	
	public void setY(float y) {
		this.y = y;
		matrixDirty = true;
	}
	
	public void setX(float x) {
		this.x = x;
		matrixDirty = true;
	}
	
	public void setScale(float scale) {
		this.scale = scale;
		matrixDirty = true;
	}
	
	public void draw(Canvas c,Paint p) {
		if (matrixDirty) {
			   mMatrix.setTranslate(x, y);   
	   		   mMatrix.preScale(scale, scale);  	   
	   		   matrixDirty = false;
		}
		mTexture.draw(c, mMatrix,p);
	}

}
