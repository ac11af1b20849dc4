/*
 * Random numbers from one shared generator: ints including both ends, and floats from min up to
 * but not including max.
 */
package cn.elrimex.utils;

import java.util.Random;

public class MathUtils {
    private static final Random sRandom = new Random();

    /**
     * Both ends are included, so random(0, 1) gives 0 or 1.
     */
    public static int random(int min, int max) {
        return min + sRandom.nextInt(max - min + 1);
    }

    public static float random(float min, float max) {
        return min + sRandom.nextFloat() * (max - min);
    }
}
