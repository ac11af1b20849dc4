/*
 * Runs under Robolectric so that android.util.Log output is captured by ShadowLog, then checks
 * that three immediate FpsUtils.log calls leave exactly two entries under the "FPS" tag.
 */
package cn.elrimex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FpsUtilsTest {
    @Test
    public void twoFramesInTheSameMillisecondAreLogged() {
        FpsUtils fps = new FpsUtils();
        fps.log();
        fps.log();
        fps.log();
        assertEquals(2, ShadowLog.getLogsForTag("FPS").size());
    }
}
