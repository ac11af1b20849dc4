/*
 * Animation contract: advance by elapsed milliseconds or by the clock, place it, draw it, and
 * report its size.
 */
package cn.elrimex.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface IAnimation {
	public void update();

	public void update(int timeMills);

	public void draw(Canvas canvas, Paint paint);

	public void setPosition(float x, float y);

	public float getWidth();

	public float getHeight();
}
