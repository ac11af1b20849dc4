/*
 * A frame animation loaded from a resource id that adds no behavior of its own.
 */
package cn.elrimex.wallpaper.actors;

import android.content.res.Resources;

import cn.elrimex.animation.frame.FrameAnimation;

public class CommonFrameAnimation extends FrameAnimation {

	public CommonFrameAnimation(Resources r, int animId) {
		super(r, animId);
	}
	
}
