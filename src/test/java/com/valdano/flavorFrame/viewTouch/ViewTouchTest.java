/*
 * Robolectric tests of ImageViewTouch gestures: dragging, pinch scaling with its step rule and
 * lower limit, and the touchable switch. Each test starts from layOut, and a test can call it
 * again to get a new, unscaled view. pinch builds the two-finger gestures from a fixed first
 * finger and a second finger moving along one line.
 */
package com.valdano.flavorFrame.viewTouch;

import static com.valdano.flavorFrame.TestHost.idle;
import static com.valdano.flavorFrame.TestHost.touch;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class ViewTouchTest {

    /**
     * Pointer-down with index 1 packed above the shift, meaning the second finger went down: 5 |
     * (1 << 8) = 261.
     */
    private static final int SECOND_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private ImageViewTouch view;

    /** A 100x100 view laid out in an activity, as stickers are, away from its parent's corner. */
    @Before
    public void layOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new ImageViewTouch(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        // The margins keep the view off its parent's origin, so the tests also cover a view whose
        // position is not (0, 0).
        params.leftMargin = 20;
        params.topMargin = 15;
        root.addView(view, params);
        activity.setContentView(root);
        idle();
    }

    /** A pinch whose second finger moves along a slanted line to each x in turn. */
    private void pinch(float... xs) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, SECOND_DOWN, 10, 10, 50, 30);
        // Each x puts the second finger at (x, 10 + (x - 10) / 2), about 1.118 * (x - 10) from the
        // first finger. For example, x = 50 gives (50, 30) at about 44.7, 60 gives about 55.9 and
        // 70 gives about 67.1.
        for (float x : xs)
            touch(view, MotionEvent.ACTION_MOVE, 10, 10, x, 10 + (x - 10) / 2);
    }

    @Test
    public void aSecondDragStartsWhereTheFirstLeftTheView() {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        touch(view, MotionEvent.ACTION_UP, 40, 30);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 30, 10);
        // The first drag moves (30, 20), and the second drag adds (20, 0), giving (50, 20) in
        // total, so translation builds on where the earlier drag left the view.
        assertEquals(50f, view.getTranslationX(), 0.5f);
        assertEquals(20f, view.getTranslationY(), 0.5f);
    }

    @Test
    public void scaleWaitsForTwoStepsTheSameWayAndIgnoresJitter() {
        // 50 leaves the second finger at its start, so only one outward step (to 60) follows, and
        // the scale stays exactly 1.
        pinch(50, 60);
        assertEquals(1f, view.getScaleX(), 0f);
        touch(view, MotionEvent.ACTION_UP, 10, 10);

        layOut();
        // Steps alternate out and in, so no two consecutive steps share a direction.
        pinch(50, 60, 50, 60, 50, 60);
        assertEquals(1f, view.getScaleX(), 0f);

        layOut();
        // The steps to 60 and then 70 both move outward, so the scale must grow.
        pinch(50, 60, 70);
        assertTrue(view.getScaleX() > 1f);
    }

    @Test
    public void pinchingHardStopsAtTheScaleFloor() {
        // The finger-to-finger distances are about 223.6, 223.6, 212.4 and 111.8. The asserted
        // result of exactly 0.05 on both axes is the floor.
        pinch(210, 210, 200, 110);
        assertEquals(0.05f, view.getScaleX(), 1e-6f);
        assertEquals(0.05f, view.getScaleY(), 1e-6f);
    }

    @Test
    public void untouchableViewsIgnoreTouches() {
        // With touch turned off, a full drag must leave the translation at 0.
        view.viewTouch.setTouchable(false);
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(0f, view.getTranslationX(), 0f);
    }
}
