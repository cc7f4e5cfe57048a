/*
 * Tests the frame picker and the loader that fills it. GridStickerActivity is started, and the
 * main looper is pumped until the grid shows both frames and the second image is drawn. The test
 * then checks the hint snackbar and taps a cell, which must finish the activity with RESULT_OK and
 * the asset path in "ruta_asset". The second test runs LoaderFrames directly and checks both its
 * output and that a new loader instance returns the same list.
 */
package com.valdano.flavorFrame;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ImageView;

import com.valdano.flavorFrame.Loader.LoaderFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    @Test
    public void gridListsTheFramesShowsTheHintAndReturnsTheTappedOne() {
        GridStickerActivity picker = Robolectric.buildActivity(GridStickerActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.gridView);
        // The loader and the image loading deliver on the main looper, so the test waits for the
        // adapter count, the laid-out children and a drawable in the second cell.
        assertTrue(idleUntil(() -> grid.getAdapter().getCount() == 2 && grid.getChildCount() == 2
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.gcl_image)).getDrawable() != null));
        assertEquals("frames/frame_portrait.png", grid.getAdapter().getItem(1));

        assertEquals(picker.getString(R.string.select_first_frame), snackbarText(picker));

        // Position 1 with id 1 selects the portrait frame, the second entry.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The path travels in the "ruta_asset" extra, the same key TestHost.pickFrame answers
        // with.
        assertEquals("frames/frame_portrait.png", shadow.getResultIntent().getStringExtra("ruta_asset"));
    }

    @Test
    public void loaderKeepsThePngFramesAndCachesThemForEveryInstance() {
        List<String> first = new LoaderFrames(RuntimeEnvironment.getApplication()).loadInBackground();
        assertEquals(Arrays.asList("frames/frame_landscape.png", "frames/frame_portrait.png"), first);
        // assertSame proves the list is cached beyond one loader instance: a second loader returns
        // the very same object.
        assertSame(first, new LoaderFrames(RuntimeEnvironment.getApplication()).loadInBackground());
    }
}
