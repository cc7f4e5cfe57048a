/*
 * Checks the launcher hand-off, the floating menu's open, close and actions, and how many intro
 * fragments the menu shows. Intents started through the application context are read with
 * nextAppIntent, and those started by the activity itself through the activity's shadow. intros
 * counts IntroWindow fragments whose view sits directly in am_container.
 */
package com.valdano.flavorFrame;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.valdano.flavorFrame.Fragments.IntroWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextAppIntent() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherOpensTheMenuAndFinishes() {
        // MainActivity hands off to MenuActivity and finishes itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void menuStartsCollapsedOpensWithItsButtonAndBackClosesItFirst() {
        MenuActivity menu = openMenu();
        View button = menu.findViewById(R.id.fab_menu);
        View rate = menu.findViewById(R.id.fab_action_rate);
        assertFalse(menu.fMenu.isExpanded());
        // The actions are not clickable while the menu is collapsed.
        assertFalse(rate.isClickable());

        button.performClick();
        assertTrue(menu.fMenu.isExpanded());
        assertTrue(rate.isClickable() && rate.isEnabled());
        // The button's background switches between button_menu when open and button_menu_hidden
        // when closed.
        assertEquals(valdano.modulemenu.R.drawable.button_menu, shadowOf(button.getBackground()).getCreatedFromResId());

        // The first back collapses an open menu without finishing; only the second back finishes
        // the activity.
        menu.onBackPressed();
        assertFalse(menu.fMenu.isExpanded());
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        // The menu button closes an open menu too, and the actions are then disabled.
        MenuActivity again = openMenu();
        View toggle = again.findViewById(R.id.fab_menu);
        toggle.performClick();
        toggle.performClick();
        assertFalse(again.fMenu.isExpanded());
        assertFalse(again.findViewById(R.id.fab_action_share).isEnabled());
        assertEquals(valdano.modulemenu.R.drawable.button_menu_hidden, shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    @Test
    public void menuActions() {
        MenuActivity menu = openMenu();
        String pkg = app.getPackageName();
        menu.findViewById(R.id.fab_menu).performClick();

        menu.findViewById(R.id.fab_action_rate).performClick();
        // Rate and share go through the application context, and each action collapses the menu.
        Intent rate = nextAppIntent();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + pkg, rate.getDataString());
        assertFalse(menu.fMenu.isExpanded());

        menu.findViewById(R.id.fab_action_share).performClick();
        Intent chooser = nextAppIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(menu.getString(R.string.main_app) + " https://play.google.com/store/apps/details?id=" + pkg,
                send.getStringExtra(Intent.EXTRA_TEXT));

        menu.findViewById(R.id.fab_action_palmera).performClick();
        // The developer page is started by the activity, so it is read from the menu's shadow.
        Intent browser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        menu.findViewById(R.id.fab_action_main_menu).performClick();
        idle();
        // The main-menu action adds a second intro next to the one the menu opened with.
        assertEquals(2, intros(menu));
    }

    @Test
    public void aRecreatedMenuShowsOneIntro() {
        openMenu();
        // Recreating restores the intro fragment without adding another one.
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        controller.recreate();
        idle();
        assertEquals(1, intros(controller.get()));
    }

    private static int intros(MenuActivity menu) {
        int intros = 0;
        for (Fragment f : menu.getSupportFragmentManager().getFragments())
            if (f instanceof IntroWindow && f.getView().getParent() == menu.findViewById(R.id.am_container))
                intros++;
        return intros;
    }
}
