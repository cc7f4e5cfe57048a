/*
 * Robolectric tests that host custom views in a plain FrameLayout set as the content of a fresh
 * FragmentActivity, which the @Before method rebuilds for each test. The first test taps a
 * TextViewTouch and works through the options dialog it opens. It checks that the dialog shows the
 * current text, colour and font, and that OK copies the edited values onto the view and removes
 * the dialog. The second test checks that a LoadBitmapView takes its bitmap's size, paints it and
 * follows a one-finger drag.
 */
package com.valdano.flavorFrame.viewTouch;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valdano.flavorFrame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextAndBitmapViewTest {

    private FragmentActivity activity;
    private FrameLayout root;

    @Before
    public void openActivity() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        root = new FrameLayout(activity);
        // Views added to root are attached to the activity's window, so they get measured and laid
        // out; detached views would report a width and height of 0.
        activity.setContentView(root);
    }

    @Test
    public void tappingTheTextOpensItsOptionsAndOkAppliesThem() {
        TextViewTouch text = new TextViewTouch(activity);
        // The assignment must come before the tap, because the dialog is later looked up in this
        // same support fragment manager.
        text.fm = activity.getSupportFragmentManager();
        text.setText("Hello");
        root.addView(text);
        idle();
        // Kept only for an identity check at the end, so the test proves that the typeface object
        // changed but not which font it became.
        Typeface before = text.getTypeface();

        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        idle();
        // If the dialog is not registered under the one-space tag, this gives null and the next
        // line throws.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(" ");
        View options = dialog.getView();
        assertEquals("Hello", ((EditText) options.findViewById(R.id.edit_text_text)).getText().toString());
        // The current colour, white, is the one highlighted.
        View white = findText(options, "#FFFFFF");
        // The highlight is read as a non-null background on the swatch label's parent; its colour
        // is not checked.
        assertNotNull(((View) white.getParent()).getBackground());
        assertEquals("Impact", ((RadioButton) options.findViewById(R.id.text_font_1)).getText());
        assertTrue(((RadioButton) options.findViewById(R.id.text_font_1)).isChecked());

        ((EditText) options.findViewById(R.id.edit_text_text)).setText("Bye");
        View red = findText(options, "#D50000");
        red.performClick();
        // Picking red must also clear white's highlight, so only one swatch is marked at a time.
        assertNull(((View) white.getParent()).getBackground());
        assertNotNull(((View) red.getParent()).getBackground());
        options.findViewById(R.id.text_font_3).performClick();
        options.findViewById(R.id.info_ok_button).performClick();
        idle();

        assertEquals("Bye", text.getText().toString());
        assertEquals(Color.parseColor("#D50000"), text.getCurrentTextColor());
        assertNotSame(before, text.getTypeface());
        // After OK and an idle pass, the fragment is no longer added, so the dialog was dismissed.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void bitmapViewMeasuresToItsBitmapDrawsItAndIsDragged() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        LoadBitmapView view = LoadBitmapView.getInstance(activity, bitmap);
        root.addView(view);
        idle();
        // The laid-out size must equal the bitmap's 30 by 20.
        assertEquals(30, view.getWidth());
        assertEquals(20, view.getHeight());

        Bitmap drawn = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Pixel (15, 10) is the centre of the 30 by 20 canvas, so magenta there shows the bitmap
        // was drawn over the view's area.
        assertEquals(Color.MAGENTA, drawn.getPixel(15, 10));

        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        touch(view, MotionEvent.ACTION_MOVE, 25, 15);
        // A drag from (5, 5) to (25, 15) must translate the view by (20, 10); the 0.5 tolerance
        // absorbs float rounding.
        assertEquals(20f, view.getTranslationX(), 0.5f);
        assertEquals(10f, view.getTranslationY(), 0.5f);
    }
}
