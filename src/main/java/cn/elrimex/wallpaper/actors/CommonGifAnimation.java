/*
 * Builds a GIF animation from a raw resource or an input stream, sizes it to one sixth of the
 * default display width, and starts decoding at once.
 */
package cn.elrimex.wallpaper.actors;

import android.content.Context;
import android.content.res.Resources;
import android.view.WindowManager;

import cn.elrimex.activities.App;
import cn.elrimex.animation.gif.GifAnimation;

import java.io.InputStream;

public class CommonGifAnimation extends GifAnimation {
	public CommonGifAnimation(Resources r,int resid) {
		this(r.openRawResource(resid));
	}
	
	public CommonGifAnimation(InputStream input) {
		super(input);
		int entireWidth = ((WindowManager)App.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		// For example, a display 1080 pixels wide gives a size of 180.
		this.setSize(entireWidth/6f);
		startDecode();
	}
}
