/*
 * Custom view that plays one frame animation at the animation's own size. The constructor prepares
 * the Animations data, builds the animation from resources for the given id and sets up a white
 * round-capped stroke paint. Each onDraw advances and draws the animation, then posts an
 * invalidate 40 ms later, which triggers the next onDraw. The view thus redraws itself at roughly
 * 25 frames per second for as long as drawing continues.
 */
package bighead.wallpaper.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import bighead.wallpaper.data.Animations;

import cn.elrimex.animation.IAnimation;
import cn.elrimex.animation.frame.FrameAnimation;
import cn.elrimex.wallpaper.actors.DadatuAnimation;

public class AnimationView extends View {

    private IAnimation mAnimation;
    private Animations<FrameAnimation> mAnimations = new Animations<FrameAnimation>();
    private Paint mPaint;
    private Handler mHandler;

    public AnimationView(Context context, int id) {
        super(context);

        mAnimations.init(context);

        // The position is set to the canvas origin, so the animation starts at the view's top-left
        // corner and fits the bounds set in onMeasure.
        mAnimation = new DadatuAnimation(getResources(), id);
        mAnimation.setPosition(0, 0);

        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);

        mHandler = new Handler();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mAnimation != null) {
            // update runs before draw, so each pass paints the animation's advanced state rather
            // than the one already shown.
            mAnimation.update();
            mAnimation.draw(canvas, mPaint);

            // Schedule the next frame
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    invalidate();
                }
            }, 40);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored. The view always takes the animation's
        // size, truncated to whole pixels.
        int viewWidth = (int) mAnimation.getWidth();
        int viewHeight = (int) mAnimation.getHeight();

        setMeasuredDimension(viewWidth, viewHeight);
    }
}
