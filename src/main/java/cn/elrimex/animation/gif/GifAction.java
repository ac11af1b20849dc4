/*
 * Callback through which the decoder reports parse success and frame index.
 */
package cn.elrimex.animation.gif;

public interface GifAction {
    /**
     * 显示Gif的动作执行情况
     */
    public void parseOk(boolean parseStatus, int frameIndex);

}
