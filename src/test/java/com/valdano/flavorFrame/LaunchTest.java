package com.valdano.flavorFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherOpensTheMenuAndFinishes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
