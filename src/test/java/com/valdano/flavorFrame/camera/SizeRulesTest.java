/*
 * Checks CameraUtils' size choosers against one fixed list and AutoFitTextureView's measuring. The
 * list runs from largest to smallest and mixes 16:9, 4:3 and one 11:9 size, so each ratio rule has
 * a clear answer. The measure tests use EXACTLY specs and check that a set ratio shrinks one side
 * to fit the space, while no ratio leaves the full space.
 */
package com.valdano.flavorFrame.camera;

import static org.junit.Assert.*;

import android.util.Size;
import android.view.View;

import com.valdano.flavorFrame.camera.Utils.CameraUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SizeRulesTest {

    /**
     * Ratios in order: 16:9, then four 4:3 sizes, then 11:9 (176 by 144).
     */
    private static final Size[] SIZES = {new Size(1920, 1080), new Size(1440, 1080), new Size(1280, 960),
            new Size(640, 480), new Size(320, 240), new Size(176, 144)};

    @Test
    public void optimalSizeIsTheSmallestWithTheRatioThatIsBigEnoughElseTheFirst() {
        // The 4:3 sizes of at least 700 by 500 are 1440x1080 and 1280x960, and the smaller one
        // wins.
        assertEquals(new Size(1280, 960), CameraUtils.chooseOptimalSize2(SIZES, 700, 500, new Size(4, 3)));
        // At 0 by 0 every 4:3 size qualifies, so the smallest, 320x240, is chosen.
        assertEquals(new Size(320, 240), CameraUtils.chooseOptimalSize2(SIZES, 0, 0, new Size(4, 3)));
        // 1920x1080 is the only 16:9 size and is already big enough.
        assertEquals(new Size(1920, 1080), CameraUtils.chooseOptimalSize2(SIZES, 100, 100, new Size(16, 9)));
        // Nothing of that ratio is big enough: the first choice.
        assertEquals(new Size(1920, 1080), CameraUtils.chooseOptimalSize2(SIZES, 2000, 1500, new Size(4, 3)));
    }

    @Test
    public void maxMinAndNotMaxSizes() {
        // The largest entry is 1920x1080 and the smallest is 176x144.
        assertEquals(new Size(1920, 1080), CameraUtils.chooseMaxSize2(SIZES));
        assertEquals(new Size(176, 144), CameraUtils.chooseMinSize2(SIZES));
        // The first whose height lies between 500 and 1500, in the given order.
        assertEquals(new Size(1920, 1080), CameraUtils.chooseNOTMaxSize2(SIZES));
        // Neither 240 nor 144 lies in range; the result is then 176x144, which is also the last
        // entry.
        assertEquals(new Size(176, 144), CameraUtils.chooseNOTMaxSize2(new Size[]{new Size(320, 240), new Size(176, 144)}));
    }

    /**
     * Both specs are EXACTLY, so any smaller result shows the view's own ratio fitting.
     */
    private static int[] measure(AutoFitTextureView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    @Test
    public void textureViewKeepsItsRatioInsideTheSpace() {
        AutoFitTextureView view = new AutoFitTextureView(RuntimeEnvironment.getApplication());
        // With no ratio set, the view takes the whole space.
        assertArrayEquals(new int[]{1080, 1920}, measure(view, 1080, 1920));
        view.setAspectRatio(3, 4);
        // For 3:4 at width 1080, the height is 1080 × 4 / 3 = 1440, which fits in 1920.
        assertArrayEquals(new int[]{1080, 1440}, measure(view, 1080, 1920));
        view.setAspectRatio(4, 3);
        // For 4:3 at height 600, the width is 600 × 4 / 3 = 800, which fits in 1080.
        assertArrayEquals(new int[]{800, 600}, measure(view, 1080, 600));
        try {
            // A negative width must throw IllegalArgumentException; reaching fail() means it did
            // not.
            view.setAspectRatio(-1, 3);
            fail();
        } catch (IllegalArgumentException expected) {
            // sizes cannot be negative
        }
    }
}
