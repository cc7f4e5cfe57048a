/*
 * Drives the editor's photo flow in Robolectric: a gallery pick, the camera permission request, a
 * Camera2 preview and capture that become a sticker fitted to the frame, a Camera1 capture into a
 * PNG, and the CameraFragment lifecycle. Before each test, CameraFragment's static camera and the
 * permission flag are reset, and one back camera is registered with sensor orientation 90 and a
 * set of output sizes. Test pictures are JPEGs with three colour bands. dominant() classifies
 * sampled pixels so that rotation and cropping can be asserted by colour. Camera2 captures are
 * injected by reflection into onPictureTaken; Camera1 captures come from the JpegCamera shadow.
 */
package com.valdano.flavorFrame.camera;

import static com.valdano.flavorFrame.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.valdano.flavorFrame.MenuActivity;
import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.camera.Camera.Camera1;
import com.valdano.flavorFrame.camera.Camera2.Camera2;
import com.valdano.flavorFrame.camera.Fragments.CameraFragment;
import com.valdano.flavorFrame.viewTouch.ImageViewTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {

    /** The old camera of the device: its pictures are the JPEG that the test sets. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static so a test can set the bytes before the camera is created. takePicture passes them
         * synchronously to the JPEG callback and never calls the shutter or raw callbacks.
         */
        static byte[] picture;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    /** The camera HAL's format for JPEG (blob), which the map builder takes. */
    private static final int JPEG_INTERNAL = 0x21;

    /**
     * Assigned by openEditorWithAFrame, which every helper that reads menu needs to have run
     * first.
     */
    private MenuActivity menu;

    @Before
    public void backCamera() throws Exception {
        // CameraFragment keeps its camera in a static field, so it is cleared here. Otherwise a
        // camera left by one test would reach the next. The permission flag is reset for the same
        // reason.
        Field shared = CameraFragment.class.getDeclaredField("camera");
        shared.setAccessible(true);
        shared.set(null, null);
        PLApplication.start_camera_after_permission_request = false;
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // Two JPEG sizes are declared with the HAL format and three more without a format, for the
        // other streams.
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(JPEG_INTERNAL, new Size(1280, 960))
                .addOutputSize(JPEG_INTERNAL, new Size(640, 480))
                .addOutputSize(new Size(1280, 960))
                .addOutputSize(new Size(640, 480))
                .addOutputSize(new Size(320, 240))
                .build());
        // The back camera is the only one registered, under id "0".
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", back);
    }

    /** Three bands, left to right: red, green, blue; upright (turned 90 degrees) they run top to bottom. */
    private static byte[] jpeg(int width, int height) {
        // With width 640, the bands span 0 to 213.3, 213.3 to 426.7 and 426.7 to 640 pixels.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * width / 3f, 0, (i + 1) * width / 3f, height, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 still shifts colours slightly; dominant's thresholds absorb that.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * A pixel counts as red, green or blue only when that channel is above 200 and the other two
     * are below 60. Any other pixel is returned unchanged, so a blurred or mixed sample fails the
     * colour assertion.
     */
    private static int dominant(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r > 200 && g < 60 && b < 60 ? Color.RED : g > 200 && r < 60 && b < 60 ? Color.GREEN
                : b > 200 && r < 60 && g < 60 ? Color.BLUE : pixel;
    }

    /**
     * Order matters: the menu opens with mounted storage, then the editor, then a frame is picked
     * and drawn. Picking the first frame also opens the photo dialog.
     */
    private void openEditorWithAFrame() {
        menu = openMenu();
        openEditor(menu);
        pickFrame(menu, "frames/frame_portrait.png");
    }

    private DialogFragment photoDialog() {
        // The photo dialog is found by its tag "fragment_edit_name".
        return (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("fragment_edit_name");
    }

    private CameraFragment cameraFragment() {
        return (CameraFragment) menu.getSupportFragmentManager().findFragmentById(R.id.camera);
    }

    /** Chooses the camera, makes the preview surface ready and returns the open Camera2. */
    private Camera2 startCamera() throws Exception {
        // With permission granted, the camera choice adds the CameraFragment. Robolectric never
        // creates a surface, so the test installs one and calls the listener itself at 200 by 300.
        photoDialog().getView().findViewById(R.id.select_camera).performClick();
        idle();
        AutoFitTextureView texture = cameraFragment().getView().findViewById(R.id.texture);
        SurfaceTexture surface = new SurfaceTexture(false);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 200, 300);
        idle();
        // The Camera2 sits behind PLCamera's camera field.
        return (Camera2) ((PLCamera) cameraFragment().getCamera()).camera;
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there
     * and not inherited.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private ImageViewTouch takePicture(Camera2 camera, byte[] jpeg) throws Exception {
        // The shutter button starts the capture; the injected bytes then take the same path a real
        // image would.
        menu.findViewById(R.id.button_take_picture).performClick();
        // Robolectric's capture session takes the request but delivers no image, so the test
        // hands the camera's own image path the JPEG.
        Method taken = Camera2.class.getDeclaredMethod("onPictureTaken", byte[].class);
        taken.setAccessible(true);
        taken.invoke(camera, (Object) jpeg);
        idle();
        ViewGroup board = menu.findViewById(R.id.container_img_stickers);
        // The new sticker is the last child added to the board.
        return (ImageViewTouch) board.getChildAt(board.getChildCount() - 1);
    }

    @Test
    public void galleryPhotoFromTheDialogThatTheFirstFrameOpens() throws Exception {
        openEditorWithAFrame();
        assertTrue(photoDialog().isAdded());
        photoDialog().getView().findViewById(R.id.select_gallery).performClick();
        idle();
        // peek leaves the intent queued, so answer() can still take it below.
        Intent pick = shadowOf(menu).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A 40 by 40 cyan PNG in the cache dir stands as the user's picked photo, passed as a file
        // URI.
        File photo = imageFile(RuntimeEnvironment.getApplication().getCacheDir(), "p.png", 40, 40, Color.CYAN);
        answer(menu, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ViewGroup board = menu.findViewById(R.id.container_img_stickers);
        ImageViewTouch sticker = (ImageViewTouch) board.getChildAt(0);
        // The sticker's image loads asynchronously, so the main looper is pumped until a drawable
        // appears.
        assertTrue(idleUntil(() -> sticker.getDrawable() != null));
        View frame = menu.findViewById(R.id.frame_fondo);
        // The gallery sticker is laid out at the frame's exact size, with the selected-image
        // background colour.
        assertEquals(frame.getWidth(), sticker.getLayoutParams().width);
        assertEquals(frame.getHeight(), sticker.getLayoutParams().height);
        assertEquals(menu.getColor(R.color.background_selected_image), ((android.graphics.drawable.ColorDrawable) sticker.getBackground()).getColor());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.botones_guardar).getVisibility());
    }

    @Test
    public void withoutPermissionTheCameraIsAskedForAndStartsOnTheGrant() {
        openEditorWithAFrame();
        photoDialog().getView().findViewById(R.id.select_camera).performClick();
        idle();
        assertNull(cameraFragment());
        // With no permission, no camera fragment exists yet; the flag records that the grant
        // should start the camera.
        assertTrue(PLApplication.start_camera_after_permission_request);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the test grants the permission and
        // calls the activity's callback itself. The camera then starts, and the flag is cleared.
        menu.onRequestPermissionsResult(PLApplication.PERMISSIONS_REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertNotNull(cameraFragment());
        assertFalse(PLApplication.start_camera_after_permission_request);
    }

    @Test
    public void cameraPicturePreviewedByCamera2BecomesAStickerFittedToTheFrame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openEditorWithAFrame();
        Camera2 camera = startCamera();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.camera_background).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.button_take_picture).getVisibility());
        // Private fields show that the camera device and the capture session were both opened.
        assertNotNull(field(camera, "cameraDevice"));
        assertNotNull(field(camera, "captureSession"));
        View frame = menu.findViewById(R.id.frame_fondo);
        View texture = cameraFragment().getView().findViewById(R.id.texture);
        // The preview texture is given the frame's width.
        assertEquals(frame.getWidth(), texture.getLayoutParams().width);

        // Starting the camera again replaces its preview.
        menu.findViewById(R.id.add_picture).performClick();
        idle();
        camera = startCamera();
        // Starting again must leave exactly one CameraFragment, not stack a second one.
        assertEquals(1, menu.getSupportFragmentManager().getFragments().stream().filter(CameraFragment.class::isInstance).count());
        assertNotNull(field(camera, "captureSession"));

        // A landscape sensor picture, turned upright: wider than the frame, so cropped at the sides.
        ImageViewTouch sticker = takePicture(camera, jpeg(640, 480));
        // The fitted bitmap is scaled and cropped to exactly the frame's width and height.
        Bitmap fitted = ((BitmapDrawable) sticker.getDrawable()).getBitmap();
        assertEquals(frame.getWidth(), fitted.getWidth());
        assertEquals(frame.getHeight(), fitted.getHeight());
        assertEquals(frame.getWidth(), sticker.getLayoutParams().width);
        // After a capture the shutter button becomes INVISIBLE and the camera background GONE,
        // while the save buttons show.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.button_take_picture).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.camera_background).getVisibility());
        assertTrue(menu.findViewById(R.id.botones_guardar).isShown());
        // Upright and cropped at the sides only: a quarter down is still the first band.
        assertEquals(Color.RED, dominant(fitted.getPixel(fitted.getWidth() / 2, fitted.getHeight() / 4)));
        // Three rows above the bottom lies the last band, blue, so the bands run red to blue from
        // top to bottom.
        assertEquals(Color.BLUE, dominant(fitted.getPixel(fitted.getWidth() / 2, fitted.getHeight() - 3)));
    }

    @Test
    public void aTallCameraPictureIsCroppedTopAndBottomAroundItsCentre() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openEditorWithAFrame();
        Camera2 camera = startCamera();
        // 900x300 turned upright is 300x900, narrower than the frame: it fills the width.
        Bitmap fitted = ((BitmapDrawable) takePicture(camera, jpeg(900, 300)).getDrawable()).getBitmap();
        View frame = menu.findViewById(R.id.frame_fondo);
        assertEquals(frame.getWidth(), fitted.getWidth());
        assertEquals(frame.getHeight(), fitted.getHeight());
        // Cropped around the centre: the first band keeps only its lower part, the top tenth.
        int x = fitted.getWidth() / 2, h = fitted.getHeight();
        // Samples at a tenth, a quarter, a half and nine tenths of the height. Green at both the
        // quarter and the half shows that the middle band covers at least the middle half of the
        // crop, with red and blue trimmed evenly.
        assertEquals(Color.RED, dominant(fitted.getPixel(x, h / 10)));
        assertEquals(Color.GREEN, dominant(fitted.getPixel(x, h / 4)));
        assertEquals(Color.GREEN, dominant(fitted.getPixel(x, h / 2)));
        assertEquals(Color.BLUE, dominant(fitted.getPixel(x, h - h / 10)));
    }

    @Test
    public void camera1TakesAPictureIntoAPngFile() throws Exception {
        // A plain Activity hosts the camera; no camera info is registered yet for the first
        // instance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no camera there is no preview and no picture, and no crash.
        PLCamera none = PLCamera.instanceCamera1(activity);
        none.setTextureView(new AutoFitTextureView(activity));
        none.openCamera(100, 100);
        none.takePicture();

        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers back camera 0 with the Camera1 shadow and sets its picture to a 64 by 48 JPEG.
        ShadowCamera.addCameraInfo(0, info);
        JpegCamera.picture = jpeg(64, 48);
        // The display is turned to ROTATION_90 before the camera opens, so the orientation check
        // below sees that rotation.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        PLCamera camera = PLCamera.instanceCamera1(activity);
        camera.setTextureView(new AutoFitTextureView(activity));
        camera.openCamera(100, 100);
        // Turned to the left, a sensor mounted at 90 degrees already shows the scene upright.
        assertEquals(0, shadowOf(((Camera1) camera.camera).getCamera()).getDisplayOrientation());
        File png = new File(activity.getCacheDir(), "shot.png");
        camera.takePicture(png.getPath());
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        // The saved PNG is 48 by 64: the 64 by 48 sensor picture was turned a quarter turn to
        // portrait.
        assertEquals(48, saved.getWidth());
        assertEquals(64, saved.getHeight());
        // The camera is closed so the shadow's camera does not stay open after the test.
        camera.closeCamera();
    }

    @Test
    public void aCameraFragmentOfDefaultSizeFillsItsLayoutKeepsToItsActivityAndPausesWithoutPermission() {
        // A first fragment is made for another activity, so the check below proves the camera is
        // tied to the activity passed in, not to an earlier one.
        CameraFragment.newInstance(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        ActivityController<FragmentActivity> second = Robolectric.buildActivity(FragmentActivity.class).setup();
        CameraFragment fragment = CameraFragment.newInstance(second.get());
        assertSame(second.get(), fragment.getCamera().getActivity());
        // commitNow adds the fragment synchronously; with no size set, the texture takes a
        // positive width from the layout.
        second.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        assertTrue(fragment.getView().findViewById(R.id.texture).getWidth() > 0);
        // The permission was never granted; after the pause the fragment must no longer be
        // resumed.
        second.pause();
        assertFalse(fragment.isResumed());
    }
}
