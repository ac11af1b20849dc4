/*
 * Simulates falling water drops. init creates about four-sevenths of the configured maximum, and
 * update adds one more at fixed intervals until the maximum is reached. Each Drop pairs a Sprite
 * for drawing with a FallingObject for motion, and respawns higher up once it falls below the
 * screen. init must run before update or draw because it creates the list. The Wallpaper settings
 * choose the drop count, size and speed.
 */
package cn.elrimex.wallpaper.actors;

import android.graphics.Canvas;
import android.graphics.Paint;

import bighead.wallpaper.beauty.Wallpaper;

import cn.elrimex.utils.MathUtils;
import cn.elrimex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterDrops {
	private float drop_gap = 0.5f;
	private int maxSize = 14;
	private int firstInitSize = 8;
	/**
	 * A fixed time step applied on every update, independent of the real elapsed time.
	 */
	private static final float frame_duration = 0.03f;
	private float drop_from_last;
	
	private final float scaleAccordingScreenSize =  ScreenUtils.getScreenHeight()/512f; // Note:名字是高，但是永远都是竖着水滴
	
	public void init() {
		maxSize = getWaterNum();
		// For a maximum of 10, the expression 10*4/7f gives 5.71, which truncates to 5 initial
		// drops.
		firstInitSize = (int) (maxSize*4/7f);
		
		drops = new ArrayList<Drop>();
		for (int i = 0; i < firstInitSize; i++) {
			Drop drop = new Drop();
			this.drops.add(drop);
		}
	}
	
	int width,height;
	List<Drop> drops ;
	public WaterDrops() {
		width = ScreenUtils.getScreenWidthAccordingOrientation();
		height = ScreenUtils.getScreenHeightAccordingOrientation();
	}

	public void update() {
		width = ScreenUtils.getScreenWidthAccordingOrientation();
		height = ScreenUtils.getScreenHeightAccordingOrientation();
		
		// Spawn new drops if needed
		if(drops.size() < maxSize){
			drop_from_last += frame_duration;
			// drop_from_last grows by 0.03 per update, so a new drop appears on the 17th update,
			// when it reaches 0.51.
			if (drop_from_last > drop_gap) {
				Drop drop = new Drop();
				drops.add(drop);
				drop_from_last = 0;
			}
		}
		
		// Update all existing drops
		for (Drop drop : drops) drop.update(frame_duration);
	}
	
	public void draw(Canvas c, Paint p) {
		for (Drop drop : drops) drop.draw(c, p);
	}
	
	private int getWaterNum() {
		int num;
		switch (Wallpaper.mWaterNum) {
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
	
	private float getWaterScale() {
		float scale;
		switch (Wallpaper.mWaterSize) {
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
	
	private float getWaterSpeed() {
		float speed;
		switch (Wallpaper.mWaterSpeed) {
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
	
	class Drop {
		private Sprite mSprite;
		private FallingObject object;
		
		public Drop() {
			int seed;
			seed = MathUtils.random(0, 3);
			String  ex = ".png";
			// Seeds 0 and 1 both select entry 0 of data.png, so entry 0 takes two of the four seed
			// values that are handled explicitly.
			switch (seed) {
			case 0:
			case 1:
				mSprite = new Sprite("data" + ex,0);
				break;
			case 2:
				mSprite = new Sprite("data" + ex,1);
				break;
			default:
				mSprite = new Sprite("data" + ex,2);
				break;
			}
			spawn();
		}
		
		private void spawn() {
			float x = MathUtils.random(5f, width);

			// Both new and respawned drops appear in the top three quarters of the screen, not
			// above it.
			float y = MathUtils.random(5f,(height*3) /4);	
			// The speed cap scales with screen height. A screen 1024 pixels tall gives a factor of
			// 2, so at medium speed the cap is 400.
			float maxSpeed = 200 * scaleAccordingScreenSize * getWaterSpeed();
			
			object = new FallingObject(x,y,0,MathUtils.random(0.1f, 1f)*scaleAccordingScreenSize*getWaterSpeed(),maxSpeed);
			mSprite.setScale(MathUtils.random(0.2f, 0.3f)*scaleAccordingScreenSize*getWaterScale());
		}
		
		public void update(float dt) {
			object.update(dt);
			mSprite.setX(object.x);
			mSprite.setY(object.y);
			// The 5-pixel margin lets the drop leave the screen before it respawns. spawn creates
			// a new FallingObject, which resets the speed to zero.
			if (object.y > height+5) spawn();
		}
		
		public void draw(Canvas c, Paint p) {
			mSprite.draw(c,p);
		}
	}
}
