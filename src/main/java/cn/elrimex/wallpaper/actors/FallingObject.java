/*
 * Moves a point downward under constant gravity, with its vertical speed capped at a maximum.
 */
package cn.elrimex.wallpaper.actors;

public class FallingObject {
    private float gravityY;
    private float speedY;
    private float maxSpeedY = Integer.MAX_VALUE;
    public float x, y;

    public FallingObject(float x, float y, float speedY, float gravityY, float maxSpeedY) {
        this.x = x;
        this.y = y;
        this.speedY = speedY;
        this.gravityY = gravityY;
        this.maxSpeedY = maxSpeedY;
    }

    public void update(float dt) {
        speedY += gravityY * dt;
        if (speedY > maxSpeedY) {
            speedY = maxSpeedY;
        }
        // Position advances by the speed itself, not by speed times dt, so dt only affects
        // acceleration. For example, gravity 10 with dt 0.03 adds 0.3 to the speed on each call.
        y += speedY;
    }

}
