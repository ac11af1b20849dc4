package cn.elrimex.wallpaper.actors;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import cn.elrimex.activities.App;
import cn.elrimex.utils.BitmapUtils;

import java.util.HashMap;

public class Texture {
	private Bitmap bitmap;
	/**
	 * This cache is shared by all textures and is never cleared. Each key loads its bitmap once. A
	 * null result is cached too, because lookup uses containsKey.
	 */
	private static HashMap<String,Bitmap> bitmapHashmap = new HashMap<String, Bitmap>();
	
	private static synchronized Bitmap getBitmap(String url,int exUrl){
		Bitmap bitmap;
		if (bitmapHashmap.containsKey(url+">"+exUrl)) {
			bitmap = bitmapHashmap.get(url+">"+exUrl);
		}else{
			// An exUrl of -1 selects the loader without the extra argument.
			if (exUrl==-1) {
				bitmap = BitmapUtils.getBitmap(App.getInstance(),url);
			}else{
				bitmap = BitmapUtils.getBitmap(App.getInstance(),url,exUrl);
			}			
			bitmapHashmap.put(url+">"+exUrl, bitmap);
		}
		return bitmap;
	}
	
	public Texture(String url,int exUrl) {
		bitmap = getBitmap(url,exUrl);
	}
	
	public void draw(Canvas c,Matrix matrix,Paint p) {
		c.drawBitmap(bitmap,matrix,p);
	}

}
