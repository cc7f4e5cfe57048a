/*
 * Drives the editor fragment inside the menu activity under Robolectric. Each test starts from a
 * menu with an editor opened in @Before, answers the frame picker through the host helpers, and
 * then checks one of these: frame fitting, picker result handling, the photo dialog, sticker touch
 * handling or ads. The helpers here read the fitted frame bitmap and the sticker board from the
 * menu's views, add a gallery photo by clicking through the photo dialog and answering its content
 * request, and find a shown ad dialog. The ad flags and select_pic are static, so each test sets
 * the flags again in @Before and reads select_pic from MainWindow after every pick.
 */
package com.valdano.flavorFrame.Fragments;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.valdano.flavorFrame.GridStickerActivity;
import com.valdano.flavorFrame.MenuActivity;
import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.viewTouch.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    MenuActivity menu;
    MainWindow editor;

    @Before
    public void openEditorOnTheMenu() {
        // Both ad flags are static and outlive one test, so they are set before the menu is built;
        // the banner and interstitial test depends on them being true.
        PLApplication.can_show_ads = true;
        PLApplication.mostrar_anuncios = true;
        menu = openMenu();
        // The opened editor starts the frame picker straight away, which the first test reads back
        // without answering it.
        editor = openEditor(menu);
    }

    private Bitmap frameBitmap() {
        // The cast assumes the frame_fondo drawable is a BitmapDrawable, which only a picked frame
        // gives.
        return ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.frame_fondo)).getDrawable()).getBitmap();
    }

    private ViewGroup board() {
        // The board holds one ImageViewTouch per sticker in drawing order, so the last child is
        // drawn on top.
        return menu.findViewById(R.id.container_img_stickers);
    }

    /** Adds a photo sticker from the gallery, through the add-photo button and the dialog. */
    private ImageViewTouch addGalleryPhoto(int color) throws Exception {
        // The color is part of the file name, so two photos added in one test do not share a file.
        File photo = imageFile(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + color + ".png", 60, 40, color);
        menu.findViewById(R.id.add_picture).performClick();
        idle();
        MainWindow.select_pic.getView().findViewById(R.id.select_gallery).performClick();
        idle();
        // answer replies to the activity the gallery button started and returns the intent that
        // asked for it, which must be a content pick.
        Intent asked = answer(menu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        // A new sticker is appended as the board's last child, so it is read from there before its
        // image has loaded.
        ImageViewTouch sticker = (ImageViewTouch) board().getChildAt(board().getChildCount() - 1);
        // The drawable is only set once loading finishes, so the looper runs until it appears.
        idleUntil(() -> sticker.getDrawable() != null);
        return sticker;
    }

    private static Dialog interstitial() {
        // An interstitial is told apart from other shown dialogs, such as the photo dialog, by the
        // text "Ad" somewhere in its view tree; null means none is shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (findText(dialog.getWindow().getDecorView(), "Ad") != null)
                return dialog;
        return null;
    }

    @Test
    public void introOpensTheEditorWhichAsksForAFrame() {
        // The editor's view is placed directly in am_container.
        assertSame(menu.findViewById(R.id.am_container), editor.getView().getParent());
        // peek leaves the picker request queued, unlike getNext.
        Intent picker = shadowOf(menu).peekNextStartedActivityForResult().intent;
        assertEquals(GridStickerActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void portraitFrameIsFittedToTheSpaceAndSizesTheBoard() {
        pickFrame(menu, "frames/frame_portrait.png");
        View space = menu.findViewById(R.id.container_all);
        Bitmap frame = frameBitmap();
        // 300x450 in the space: fitted to its height, width in proportion.
        assertEquals(space.getHeight(), frame.getHeight());
        // Example: in a space 900 px high, the 300x450 frame becomes 600x900, since 300 * 900 /
        // 450 = 600.
        assertEquals(300 * space.getHeight() / 450, frame.getWidth());
        assertEquals(frame.getWidth(), board().getLayoutParams().width);
        assertEquals(frame.getHeight(), board().getLayoutParams().height);
        // A portrait frame leaves the save button unturned, in contrast to the landscape case.
        assertEquals(0f, menu.findViewById(R.id.button_save_picture).getRotation(), 0f);
        // The first frame opens the photo dialog by itself.
        assertTrue(MainWindow.select_pic.isAdded());
    }

    @Test
    public void landscapeFrameIsTurnedWithTheIcons() {
        pickFrame(menu, "frames/frame_landscape.png");
        View space = menu.findViewById(R.id.container_all);
        Bitmap frame = frameBitmap();
        // 450x300 turned to 300x450, then fitted to the space's height.
        assertEquals(space.getHeight(), frame.getHeight());
        // Once turned, the bitmap is 300x450, so the same formula as the portrait case gives the
        // width.
        assertEquals(300 * space.getHeight() / 450, frame.getWidth());
        assertEquals(frame.getWidth(), board().getLayoutParams().width);
        // All three top-bar buttons turn by 90 degrees along with the frame.
        for (int id : new int[]{R.id.button_save_picture, R.id.button_view_gallery, R.id.button_select_frame})
            assertEquals(90f, menu.findViewById(id).getRotation(), 0f);
    }

    @Test
    @Config(qualifiers = "w320dp-h900dp")
    public void framesFitTheWidthOfATallSpace() {
        int width = menu.findViewById(R.id.container_all).getWidth();
        pickFrame(menu, "frames/frame_portrait.png");
        assertEquals(width, frameBitmap().getWidth());
        // Example: a width of 320 px gives a height of 450 * 320 / 300 = 480.
        assertEquals(450 * width / 300, frameBitmap().getHeight());
        // The photo dialog opened by the first pick is closed before the frame button is clicked.
        MainWindow.select_pic.dismiss();
        menu.findViewById(R.id.button_select_frame).performClick();
        pickFrame(menu, "frames/frame_landscape.png");
        // The landscape frame is blue and the portrait one brown.
        assertTrue(idleUntil(() -> Color.blue(frameBitmap().getPixel(1, 1)) > Color.red(frameBitmap().getPixel(1, 1))));
        assertEquals(width, frameBitmap().getWidth());
        assertEquals(450 * width / 300, frameBitmap().getHeight());
        assertEquals(450 * width / 300, board().getLayoutParams().height);
    }

    @Test
    public void cancellingTheFirstPickRemovesTheEditor() {
        // A cancel before any frame exists takes the editor out of the fragment manager.
        answer(menu, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isAdded());
    }

    @Test
    public void anEditorOpenedAgainGetsItsOwnPhotoDialog() {
        pickFrame(menu, "frames/frame_portrait.png");
        MainWindow.select_pic.dismiss();
        // commitNow removes the first editor at once, so the editor opened next is the only one in
        // the menu.
        menu.getSupportFragmentManager().beginTransaction().remove(editor).commitNow();
        MainWindow second = openEditor(menu);
        pickFrame(menu, "frames/frame_portrait.png");
        // select_pic is read again after the second pick, and its gallery button must still start
        // a content request.
        MainWindow.select_pic.getView().findViewById(R.id.select_gallery).performClick();
        idle();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(menu).getNextStartedActivityForResult().intent.getAction());
        assertTrue(second.isAdded());
    }

    @Test
    public void bothChangeFrameButtonsReopenThePickerAndALaterCancelKeepsTheEditor() {
        pickFrame(menu, "frames/frame_portrait.png");
        // The frame button and the camera bar's change-frame button each start GridStickerActivity
        // again; a cancel once a frame exists leaves the editor added, unlike the first-pick
        // cancel.
        for (int id : new int[]{R.id.button_select_frame, R.id.button_change_frame_camera}) {
            menu.findViewById(id).performClick();
            Intent again = answer(menu, Activity.RESULT_CANCELED, null);
            assertEquals(GridStickerActivity.class.getName(), again.getComponent().getClassName());
        }
        assertTrue(editor.isAdded());
    }

    @Test
    public void stickersAreSelectedMovedScaledSentBackDeletedAndDeselected() throws Exception {
        pickFrame(menu, "frames/frame_portrait.png");
        MainWindow.select_pic.dismiss();
        ImageViewTouch first = addGalleryPhoto(Color.RED);
        // Adding the first sticker shows the save bar.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.botones_guardar).getVisibility());
        // A new sticker is as wide as the board.
        assertEquals(board().getLayoutParams().width, first.getLayoutParams().width);
        ImageViewTouch second = addGalleryPhoto(Color.BLUE);
        // An unselected sticker has a transparent ColorDrawable background; the cast fails if any
        // other background is set.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) first.getBackground()).getColor());

        // Touch selects the first one: highlight, brought to front, sticker buttons shown.
        touch(first, MotionEvent.ACTION_DOWN, 10, 10);
        // Bringing it to the front moves the touched sticker to the last index, which is 1 with
        // two stickers.
        assertSame(first, board().getChildAt(1));
        assertEquals(menu.getColor(R.color.background_selected_image), ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) second.getBackground()).getColor());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.botones_sticker).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.botonera).getVisibility());
        touch(first, MotionEvent.ACTION_MOVE, 40, 25);
        // Moving the finger from (10,10) to (40,25) shifts the sticker by (30,15), within 0.5 px.
        assertEquals(30f, first.getTranslationX(), 0.5f);
        assertEquals(15f, first.getTranslationY(), 0.5f);
        touch(first, MotionEvent.ACTION_UP, 40, 25);
        // Lifting the finger shows botonera again.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.botonera).getVisibility());

        // Two fingers spreading apart scale it up (an exactly level pair has no orientation).
        touch(first, MotionEvent.ACTION_DOWN, 20, 20);
        // The action carries pointer index 1 in its index bits, which is how Android encodes a
        // second finger going down.
        touch(first, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 20, 40, 30);
        // The second finger moves from (40,30) to (90,55) while the first stays at (20,20), so the
        // distance between them grows from about 22.4 to about 78.3, a ratio near 3.5.
        for (int step = 1; step <= 5; step++)
            touch(first, MotionEvent.ACTION_MOVE, 20, 20, 40 + 10 * step, 30 + 5 * step);
        // The scale must stay uniform, with X equal to Y.
        assertTrue(first.getScaleX() > 1.5f && first.getScaleY() == first.getScaleX());
        touch(first, MotionEvent.ACTION_UP, 20, 20);

        // Send back puts the selected sticker under the others.
        menu.findViewById(R.id.button_send_back).performClick();
        // Send back moves the selected sticker to index 0, which is drawn first and so lies
        // underneath.
        assertSame(first, board().getChildAt(0));
        assertSame(second, board().getChildAt(1));

        // Deselect clears the highlight and hides the sticker buttons.
        menu.findViewById(R.id.button_deselect_sticker).performClick();
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(View.GONE, menu.findViewById(R.id.botones_sticker).getVisibility());

        // Delete removes the selected one, also right after it was sent back; with none left the
        // save bar is hidden.
        touch(first, MotionEvent.ACTION_DOWN, 5, 5);
        touch(first, MotionEvent.ACTION_UP, 5, 5);
        // Sending the sticker back just before the delete checks that delete still finds it at its
        // new index.
        menu.findViewById(R.id.button_send_back).performClick();
        menu.findViewById(R.id.button_delete_picture).performClick();
        assertEquals(1, board().getChildCount());
        assertSame(second, board().getChildAt(0));
        // With one sticker left, botonera stays visible.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.botonera).getVisibility());
        touch(second, MotionEvent.ACTION_DOWN, 5, 5);
        touch(second, MotionEvent.ACTION_UP, 5, 5);
        menu.findViewById(R.id.button_delete_picture).performClick();
        assertEquals(0, board().getChildCount());
        assertEquals(View.GONE, menu.findViewById(R.id.botonera).getVisibility());
    }

    @Test
    public void bannerWhileAdsAreOnAndAnInterstitialOnEveryThirdResult() throws Exception {
        ViewGroup banner = menu.findViewById(R.id.banner_small);
        // With ads on, the small banner's first child is an AdView.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        pickFrame(menu, "frames/frame_landscape.png");
        MainWindow.select_pic.dismiss();
        // Counting the frame pick, the green photo is the second activity result and brings no
        // interstitial; the yellow one is the third and shows it.
        addGalleryPhoto(Color.GREEN);
        assertNull(interstitial());
        ImageViewTouch third = addGalleryPhoto(Color.YELLOW);
        assertTrue(interstitial().isShowing());
        // A landscape frame turns gallery stickers with it.
        assertEquals(90f, third.getRotation(), 0f);
    }
}
