/*
 * Covers saving, sharing, the rate prompt and the saved-picture gallery under Robolectric, with
 * ads off. @Before resets two static rate-prompt fields on MainWindow through reflection and then
 * opens a menu with an editor; compose picks a frame and adds one red gallery photo, and most
 * tests then save or share it. Each test registers its own MediaStore, either the mediastore
 * provider or a subclass whose insert returns null, and saved files are read back from the
 * app-named folder under DCIM. tenSecondsLater advances the main looper so the delayed rate prompt
 * can appear.
 */
package com.valdano.flavorFrame.Fragments;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.valdano.flavorFrame.MenuActivity;
import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Utils.ImagesMediaStore;
import com.valdano.flavorFrame.Views.gallery_stickers.Activities.GalleryViewerActivity;
import com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ListViewerFragment;
import com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ViewerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class SaveAndGalleryTest {

    MenuActivity menu;

    @Before
    public void openTheEditor() throws Exception {
        // can_show_ads is static, so it is set off again for every test in this class.
        PLApplication.can_show_ads = false;
        // These static fields carry prompt state from one test to the next; the int one is set
        // back to 0 and the other to false, and the eight-times test relies on the count starting
        // from zero.
        for (String name : new String[]{"estamos_mostrando_votar", "cuantas_veces_mostrado_votar"}) {
            Field field = MainWindow.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, field.getType() == int.class ? (Object) 0 : (Object) false);
        }
        menu = openMenu();
        openEditor(menu);
    }

    private static void withMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A MediaStore that takes no new record, as when it is missing or full. */
    public static class RefusingMediaStore extends MediaStoreProvider {
        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            // A null Uri is what the landscape save test uses to send the save down its path that
            // does not go through MediaStore.
            return null;
        }
    }

    /** A frame with one gallery photo on it. */
    private void compose(String frame) throws Exception {
        pickFrame(menu, frame);
        // The first pick opens the photo dialog, so its gallery button is used at once.
        MainWindow.select_pic.getView().findViewById(R.id.select_gallery).performClick();
        idle();
        File photo = imageFile(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", 80, 50, Color.RED);
        answer(menu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The photo's drawable appears only after loading, some time after the result is
        // delivered.
        idleUntil(() -> ((ImageView) ((ViewGroup) menu.findViewById(R.id.container_img_stickers)).getChildAt(0)).getDrawable() != null);
    }

    private static File savedFolder() {
        // Saved pictures go to a folder named after the app inside the public DCIM directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private static File onlySaved() {
        File[] files = savedFolder().listFiles();
        // Fails unless exactly one file is there; if the folder is missing, listFiles returns null
        // and this throws a NullPointerException instead.
        assertEquals(1, files.length);
        return files[0];
    }

    private static void tenSecondsLater() {
        // Runs every main-looper task due within the next 11 seconds, which includes the delayed
        // rate prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    @Test
    public void saveWritesTheCanvasAsAJpegThroughMediaStore() throws Exception {
        withMediaStore();
        compose("frames/frame_portrait.png");
        View canvas = menu.findViewById(R.id.container_canvas);
        menu.findViewById(R.id.button_save_picture).performClick();
        idle();
        assertEquals(menu.getString(R.string.picture_saved), snackbarText(menu));
        File saved = onlySaved();
        // The name must be IMG_, then digits, then .jpg.
        assertTrue(saved.getName().matches("IMG_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved image has the same size in pixels as the canvas view.
        assertEquals(canvas.getWidth(), picture.getWidth());
        assertEquals(canvas.getHeight(), picture.getHeight());
        // On success through MediaStore no rate prompt is set off.
        tenSecondsLater();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aLandscapePictureIsTurnedBackAndWithoutMediaStoreMUImageWritesIt() throws Exception {
        // insert returns null here, so the save takes its other path.
        Robolectric.setupContentProvider(RefusingMediaStore.class, "media");
        compose("frames/frame_landscape.png");
        View canvas = menu.findViewById(R.id.container_canvas);
        menu.findViewById(R.id.button_save_picture).performClick();
        idle();
        assertEquals(menu.getString(R.string.picture_saved), snackbarText(menu));
        Bitmap picture = BitmapFactory.decodeFile(onlySaved().getPath());
        // Width and height swap: the turned landscape canvas is turned back before it is written.
        assertEquals(canvas.getHeight(), picture.getWidth());
        assertEquals(canvas.getWidth(), picture.getHeight());
        int middle = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // The middle falls on the red photo; the bounds are loose because JPEG shifts exact color
        // values.
        assertTrue(Color.red(middle) > 200 && Color.blue(middle) < 60);
        // No prompt shows right after saving; it only comes after the delay.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tenSecondsLater();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.quieres_valorar_app), shadowOf(prompt).getMessage().toString());
    }

    @Test
    public void shareSendsTheSavedPictureAndThePromptsOkOpensTheStoreForGood() throws Exception {
        withMediaStore();
        compose("frames/frame_portrait.png");
        menu.findViewById(R.id.button_share_picture).performClick();
        idle();
        // Share saves the picture and starts a chooser that wraps an ACTION_SEND.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream points into the MediaStore images table, and reading it gives as many bytes
        // as the single saved file has.
        assertTrue(stream.toString().startsWith("content://media/external/images/media/"));
        assertEquals(onlySaved().length(), RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).readAllBytes().length);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(menu.getString(R.string.share_picture_text) + " " + menu.getString(R.string.app_name) + ".\n "
                + "https://play.google.com/store/apps/details?id=" + pkg, send.getStringExtra(Intent.EXTRA_TEXT));

        tenSecondsLater();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button stores ya_votado as true and opens the store page through the
        // application context.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(storePreferences.getBoolean(RuntimeEnvironment.getApplication(), "ya_votado"));
        assertEquals("market://details?id=" + pkg, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // reset clears the latest dialog, so the null below shows that preguntar_valorar shows
        // nothing once ya_votado is set.
        ShadowAlertDialog.reset();
        MainWindow.preguntar_valorar(menu);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptShowsOneAtATimeAndAtMostEightTimes() {
        int shown = 0;
        // Twelve calls, each prompt refused: exactly eight show, so the count stops further
        // prompts after the eighth.
        for (int i = 0; i < 12; i++) {
            MainWindow.preguntar_valorar(menu);
            AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
            if (prompt == null)
                continue;
            shown++;
            // Clearing the latest dialog lets the next check see only a newly shown prompt.
            ShadowAlertDialog.reset();
            // A second call while it is open shows nothing more.
            MainWindow.preguntar_valorar(menu);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // The negative button closes the prompt, so the next loop's call may show it again.
            prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
        }
        assertEquals(8, shown);
    }

    @Test
    public void withNothingSavedTheGalleryButtonSaysSo() {
        pickFrame(menu, "frames/frame_portrait.png");
        menu.findViewById(R.id.button_view_gallery).performClick();
        idle();
        assertEquals(menu.getString(R.string.todavia_no_hay_imagenes), snackbarText(menu));
        // No gallery activity is started when nothing has been saved.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void theGalleryShowsTheSavedPicturesSharesOneAndReturnsOneToTheEditor() throws Exception {
        withMediaStore();
        compose("frames/frame_portrait.png");
        // Two saves give the gallery two pictures to list.
        menu.findViewById(R.id.button_save_picture).performClick();
        menu.findViewById(R.id.button_save_picture).performClick();
        menu.findViewById(R.id.button_view_gallery).performClick();
        // The gallery is started for a result, so its edit action can hand a picture back to the
        // menu.
        Intent opened = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(GalleryViewerActivity.class.getName(), opened.getComponent().getClassName());

        // A turn of the device recreates the gallery with its two fragments, and no more.
        ActivityController<GalleryViewerActivity> controller = Robolectric.buildActivity(GalleryViewerActivity.class, opened).setup();
        controller.recreate();
        GalleryViewerActivity gallery = controller.get();
        // Only the two gallery fragments are counted, so a duplicate left by recreation would
        // raise the count.
        assertEquals(2, gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ViewerFragment || f instanceof ListViewerFragment).count());
        RecyclerView strip = gallery.findViewById(R.id.recycler_list_viewer);
        ViewPager pager = gallery.findViewById(R.id.recycler_viewer);
        // Thumbnails bind in the background, so the looper runs until both rows exist.
        assertTrue(idleUntil(() -> strip.getChildCount() == 2));
        for (int i = 0; i < 2; i++)
            assertNotNull(((BitmapDrawable) ((ImageView) strip.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.img_viewer)).getDrawable() != null));

        // Choosing the second thumbnail turns the pager; turning the pager moves the highlight.
        View second = strip.getChildAt(1);
        // Taps the middle of the second thumbnail.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        touch(strip, MotionEvent.ACTION_DOWN, x, y);
        touch(strip, MotionEvent.ACTION_UP, x, y);
        // One second of looper time lets the click and the page change run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        // The highlighted row has left padding above zero, and the other rows have none.
        assertTrue(strip.getChildAt(1).findViewById(R.id.item_background).getPaddingLeft() > 0);
        // (Robolectric draws no scroll frames, so the pager is moved without animation.)
        pager.setCurrentItem(0, false);
        idle();
        assertTrue(strip.getChildAt(0).findViewById(R.id.item_background).getPaddingLeft() > 0);
        assertEquals(0, strip.getChildAt(1).findViewById(R.id.item_background).getPaddingLeft());

        // With the pager back at item 0, the path at index 0 is the file that share and edit below
        // must act on.
        File current = new File(ImagesMediaStore.getMediaFilesAsString().get(0));
        shadowOf(gallery).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The gallery shares through the app's FileProvider authority, not through the MediaStore
        // URI that the editor uses.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".fileprovider", stream.getAuthority());
        assertArrayEquals(Files.readAllBytes(current.toPath()),
                RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream).readAllBytes());

        // Edit finishes the gallery with the file's Uri as its result.
        shadowOf(gallery).clickMenuItem(R.id.action_edit);
        assertTrue(gallery.isFinishing());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(current.getPath(), result.getData().getPath());
        // Handing that result to the menu adds the picture as a second sticker on the board.
        shadowOf(menu).receiveResult(opened, Activity.RESULT_OK, result);
        ViewGroup board = menu.findViewById(R.id.container_img_stickers);
        assertEquals(2, board.getChildCount());
        assertTrue(idleUntil(() -> ((ImageView) board.getChildAt(1)).getDrawable() != null));
    }

    @Test
    public void mediaStoreListsNothingThenTheSavedPicturesPaths() throws Exception {
        withMediaStore();
        // With nothing saved, getUris returns null, while both list methods return empty lists.
        assertNull(ImagesMediaStore.getUris());
        assertTrue(ImagesMediaStore.getMediaFiles().isEmpty());
        assertTrue(ImagesMediaStore.getMediaFilesAsString().isEmpty());
        compose("frames/frame_portrait.png");
        // No idle follows the click, so the record must be listed as soon as performClick returns.
        menu.findViewById(R.id.button_save_picture).performClick();
        assertEquals(1, ImagesMediaStore.getUris().size());
        assertEquals(onlySaved(), ImagesMediaStore.getMediaFiles().get(0));
        assertEquals(onlySaved().getPath(), ImagesMediaStore.getMediaFilesAsString().get(0));
    }
}
