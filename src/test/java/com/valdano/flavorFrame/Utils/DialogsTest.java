/*
 * Checks the one-, two- and three-button AlertDialog factories in Dialogs. Each dialog is shown in
 * turn, and its message is read. Each of its used buttons, positive, negative and neutral, must
 * carry label A, B or C and fire its own listener. Unused buttons must be hidden. The list of
 * clicks at the end proves the order and count of the listener calls.
 */
package com.valdano.flavorFrame.Utils;

import static com.valdano.flavorFrame.TestHost.idle;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valdano.flavorFrame.GridStickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void oneTwoAndThreeButtonDialogsCarryTheirMessageLabelsAndListeners() {
        // A started GridStickerActivity serves only as a host activity for the dialogs.
        Activity activity = Robolectric.buildActivity(GridStickerActivity.class).setup().get();
        List<String> clicked = new ArrayList<>();
        DialogInterface.OnClickListener a = (d, w) -> clicked.add("a"), b = (d, w) -> clicked.add("b"), c = (d, w) -> clicked.add("c");
        // Index i maps label 'A' + i to the positive, negative and neutral buttons in that order.
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
        AlertDialog[] dialogs = {
                Dialogs.create1BDialog(activity, "one", "A", a),
                Dialogs.create2BDialog(activity, "two", "A", "B", a, b),
                Dialogs.create3BDialog(activity, "three", "A", "B", "C", a, b, c)};
        String[] messages = {"one", "two", "three"};
        for (int n = 0; n < 3; n++) {
            AlertDialog dialog = dialogs[n];
            // The factories return dialogs that are not yet showing.
            assertFalse(dialog.isShowing());
            dialog.show();
            assertEquals(messages[n], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            for (int i = 0; i < 3; i++) {
                // Buttons past the dialog's count must not be shown. For example, the two-button
                // dialog (n = 1) hides the neutral button (i = 2).
                if (i > n) {
                    assertFalse(dialog.getButton(buttons[i]).isShown());
                    continue;
                }
                assertEquals(String.valueOf((char) ('A' + i)), dialog.getButton(buttons[i]).getText().toString());
                dialog.getButton(buttons[i]).performClick();
                // AlertDialog passes button clicks to listeners through a handler on the main
                // looper, so idle runs the listener before the next click.
                idle();
            }
        }
        // Dialog one adds "a", dialog two adds "a", "b", and dialog three adds "a", "b", "c", in
        // that order.
        assertEquals(List.of("a", "a", "b", "a", "b", "c"), clicked);
    }
}
