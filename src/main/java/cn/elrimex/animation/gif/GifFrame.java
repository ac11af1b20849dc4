/*
 * One decoded GIF frame: its bitmap, its display delay, and a link to the next frame.
 */
package cn.elrimex.animation.gif;

import android.graphics.Bitmap;

public class GifFrame {
    public Bitmap image;//每一桢的图
    public int delay;//每一桢的下一桢要delay（多久播）
    public GifFrame nextFrame = null;//每一帧的下一帧

    public GifFrame(Bitmap im, int del) {
        image = im;
        delay = del;
    }
}
