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
	
	private static synchronized Bitmap getBitmap(String url,int index){
		Bitmap bitmap;
		if (bitmapHashmap.containsKey(url+">"+index)) {
			bitmap = bitmapHashmap.get(url+">"+index);
		}else{
			// An index of -1 loads the asset as a plain image; any other index picks that entry
			// of a packed asset.
			if (index==-1) {
				bitmap = BitmapUtils.getBitmap(App.getInstance(),url);
			}else{
				bitmap = BitmapUtils.getBitmap(App.getInstance(),url,index);
			}			
			bitmapHashmap.put(url+">"+index, bitmap);
		}
		return bitmap;
	}
	
	public Texture(String url,int index) {
		bitmap = getBitmap(url,index);
	}
	
	public void draw(Canvas c,Matrix matrix,Paint p) {
		c.drawBitmap(bitmap,matrix,p);
	}

}
