/*
 * Runs two groups of drifting, spinning petal sprites across the screen, each cut from its own
 * sprite sheet. init must run before update or draw, because it builds both lists. The count, size
 * and speed settings in Wallpaper are read through three switch helpers. Each update first
 * refreshes the orientation-aware screen size, which the inner petals read for wrapping and
 * respawning, and then advances every petal. draw paints all petals with one shared translucent
 * alpha.
 */
package cn.elrimex.wallpaper.actors;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import bighead.wallpaper.beauty.Wallpaper;

import cn.elrimex.activities.App;
import cn.elrimex.animation.gif.SimpleSpriteAnimation;
import cn.elrimex.livewallpaper.menhuanshouhui128.R;
import cn.elrimex.utils.MathUtils;
import cn.elrimex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 樱花特效
 * */
public class Flowers {
	private ArrayList<FlowerAnimation> mFlowers; // 所有的樱花
	private int flowerNum ; // 樱花数量

	private int flower2Num ; // 樱花数量
	
	private ArrayList<FlowerAnimation> mFlowers2; // 所有的樱花
	
	/**
	 * 不同资源尺寸的樱花特效大小相同
	 * */
	private final float scaleAccordingScreenSize =  ScreenUtils.getScreenWidth()/540f; 

	/**
	 * Screen size shared with the inner FlowerAnimation instances, which use it to wrap petals
	 * sideways and to respawn them.
	 */
	int width , height; 
	
	public void init() {
		width = ScreenUtils.getScreenWidthAccordingOrientation();
		height = ScreenUtils.getScreenHeightAccordingOrientation();
		
		flowerNum = getFlowerNum();		
		mFlowers = new ArrayList<FlowerAnimation>(flowerNum);
		Bitmap[] bs;
		Resources r = App.getInstance().getResources();
		Bitmap b = BitmapFactory.decodeResource(r, R.drawable.sakura1_2);
				
		float moduleWidth,moduleHeight;
		int moduleNum;
		// Both sheets are cut into 35-pixel squares. Of the 49 cells in the 7 by 7 grid, only the
		// first 45 in row order are used.
		moduleWidth = moduleHeight = 35;
		moduleNum = 45;
		int numX = 7;
		int numY = 7;
		
		bs = getModule(b, moduleNum, numX, numY, moduleWidth, moduleHeight);
		for (int i = 0; i < flowerNum; i++) {
			mFlowers.add(new FlowerAnimation(bs, moduleWidth, moduleHeight));
		}
		
		// The second list takes its count from the same setting, so both lists are the same size.
		flower2Num = getFlowerNum();		
		mFlowers2 = new ArrayList<FlowerAnimation>(flower2Num);
		b = BitmapFactory.decodeResource(r, R.drawable.sakura1_3);
				
		moduleWidth = moduleHeight = 35;
		moduleNum = 45;
		numX = 7;
		numY = 7;
		
		bs = getModule(b, moduleNum, numX, numY, moduleWidth, moduleHeight);
		for (int i = 0; i < flower2Num; i++) {
			mFlowers2.add(new FlowerAnimation(bs, moduleWidth, moduleHeight));
		}		
	}
	
	private int getFlowerNum() {
		int num;
		// An unknown setting value falls back to the middle choice, as it does in the other two
		// helpers.
		switch (Wallpaper.mFlowerNum) {
		case 0:
			num = 5;
			break;
		case 1:
			num = 10;
			break;
		case 2:
			num = 20;
			break;
		default:
			num = 10;
			break;
		}
		return num;
	}
	
	private float getFlowerScale() {
		float scale;
		switch (Wallpaper.mFlowerSize) {
		case 0:
			scale = 0.6f;
			break;
		case 1:
			scale = 1f;
			break;
		case 2:
			scale = 1.8f;
			break;
		default:
			scale = 1f;
			break;
		}
		return scale;
	}
	
	private float getFlowerSpeed() {
		float speed;
		switch (Wallpaper.mFlowerSpeed) {
		case 0:
			speed = 0.6f;
			break;
		case 1:
			speed = 1f;
			break;
		case 2:
			speed = 1.8f;
			break;
		default:
			speed = 1f;
			break;
		}		
		return speed;
	}
	
	public void update() {
		width = ScreenUtils.getScreenWidthAccordingOrientation();
		height = ScreenUtils.getScreenHeightAccordingOrientation();
		
		for (FlowerAnimation fa : mFlowers) {
			fa.update();
		}
		for (FlowerAnimation fa : mFlowers2) {
			fa.update();
		}
	}

	public void draw(Canvas c,Paint p) {
		// An alpha of 170 out of 255 draws petals about two-thirds opaque. The paint is reset to
		// 255 afterwards so later drawing with it is unaffected.
		p.setAlpha(170);
		for (FlowerAnimation fa : mFlowers) {
			fa.draw(c, p);
		}
		
		for (FlowerAnimation fa : mFlowers2) {
			fa.draw(c, p);
		}
		p.setAlpha(255);
	}

	private Bitmap[] getModule(Bitmap b, int moduleNum, int numX, int numY,
			float moduleW, float moduleH) {
		Bitmap[] bitmaps = new Bitmap[moduleNum];
		// i0 is the index of the first cell in row j. With numX 7, row 2 starts at index 14.
		for (int j = 0, i0 = 0; j < numY; ++j, i0 = j * numX) {
			// The i0 + i check stops filling once moduleNum cells are taken, leaving the rest of
			// the last row unused.
			for (int i = 0; i < numX && i0 + i < moduleNum; ++i) {
				bitmaps[i0 + i] = Bitmap.createBitmap(b, (int) (i * moduleW),
						(int) (j * moduleH), (int) moduleW, (int) moduleH);
			}
		}
		return bitmaps;
	}

	class FlowerAnimation extends SimpleSpriteAnimation {

		private float XSpeed;
		private float YSpeed;
		private int degreeSpeed;

		public FlowerAnimation(Bitmap[] b, float width, float height) {
			super(b, width, height);
			// spawn(true) places a new petal anywhere on the screen, so the effect starts already
			// filled. It reads width and height, which init sets before it creates any petal.
			spawn(true);
		}

		public void draw(Canvas c, Paint p) {
					super.draw(c, p);
		}

		public void updateNewFrame() {

			mX += XSpeed;
			mY += YSpeed;
			
			// Horizontal position wraps across the side edges. A petal that falls below the bottom
			// is respawned just above the top.
			if (mX < 0) {
				mX += width;
			}else 
			if (mX > width) {
				mX -= width;
			}
			if (mY > height) {
				spawn(false);
			}
			
			degree += degreeSpeed;
		}

		/**
		 * @param firstCreate
		 *            true -> 初次产生,从屏幕上随即位置放入
		 *            <p>
		 *            false -> 掉出屏幕,飘落到顶部
		 * */
		private void spawn(boolean firstCreate) {
			// 产生任意位置
			// 产生最上方位置
			if (firstCreate) {
				mX = MathUtils.random(0, width);
				mY = MathUtils.random(0, height);
			} else {
				mX = MathUtils.random(0, width); //宽度随机
				mY = -10;
			}

			// tempScale ties size, drift and fall speed together, so a larger petal also moves
			// faster. The drawn scale adds a 0.6 factor and the size setting on top of it.
			float tempScale = scaleAccordingScreenSize*MathUtils.random(3, 5)/4; 
			scale = tempScale * 0.6f*getFlowerScale();

			XSpeed = MathUtils.random(-3, 3) / 2f * tempScale // 飘动神韵
					*getFlowerSpeed();
			// Fall speed is 4 plus a random offset, times tempScale and the speed setting. For
			// example, an offset of 0, a tempScale of 1 and a speed of 1 move the petal 4 pixels
			// per new frame.
			YSpeed = (MathUtils.random(-1, 1) + 4) * tempScale // 下落速度
			*getFlowerSpeed();
			// Rotation speed gets a random sign, so petals spin in both directions.
			degreeSpeed = MathUtils.random(1,3) * (MathUtils.random(0,1) != 0 ? -1 : 1); // 旋转速度
		}
	}
}
