/*
 * openCamera picks a camera, reads its sensor orientation and sizes, builds a JPEG ImageReader and
 * a preview size, fits the texture view, then opens the device; the open callback builds one
 * capture session holding both the preview surface and the reader's surface and starts a repeating
 * preview. takePicture sends a still capture into the reader, whose listener copies out the JPEG
 * bytes and passes them to onPictureTaken for rotation and delivery. The fields are shared across
 * these asynchronous steps, so takePicture only works once the session is configured, and
 * closeCamera clears them all.
 */
package com.valdano.flavorFrame.camera.Camera2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.valdano.flavorFrame.camera.PLCameraInterface;
import com.valdano.flavorFrame.camera.Utils.CameraUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Implementation on the android.hardware.camera2 API, with the same contract as Camera1: it
 * previews the first back camera (or the first camera) on mTextureView, and takePicture hands the
 * picture, turned upright, to the listener. Callbacks run on the main thread, as Camera1's do.
 */
public class Camera2 extends PLCameraInterface
{
    private static final String TAG = "Camera2";

    /**
     * Every camera, session and reader callback is posted to this main-looper handler, so the
     * fields are read and written on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraDevice cameraDevice = null;
    private CameraCaptureSession captureSession = null;
    private ImageReader imageReader = null;
    private Size mPreviewSize = null;
    /**
     * Used when the camera does not report SENSOR_ORIENTATION.
     */
    private int sensor_orientation = 90;

    public Camera2(Activity activity)
    {
        super(activity);
    }

    @Override
    public void openCamera(int width, int height) {
        CameraManager manager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = chooseCamera(manager);
            if (cameraId == null) {
                Log.d(TAG, "no camera");
                return;
            }
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            if (orientation != null)
                sensor_orientation = orientation;

            // Pictures are taken at the largest JPEG size.
            Size largest = CameraUtils.chooseMaxSize2(map.getOutputSizes(ImageFormat.JPEG));
            // Up to two images can be held at once; onImageAvailable closes each one right after
            // copying it, freeing its slot for the next capture.
            imageReader = ImageReader.newInstance(largest.getWidth(), largest.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(onImageAvailable, handler);

            // The sensor is landscape while the view is portrait, so the view's height is the
            // preview's minimum width.
            mPreviewSize = CameraUtils.chooseOptimalSize2(map.getOutputSizes(SurfaceTexture.class),
                    Math.max(width, height), Math.min(width, height), largest);
            // Needs mPreviewSize, so it runs only after the size is chosen; with a 1080x1920 view
            // the call above received 1920 and then 1080.
            configureTransform(width, height);

            // Opening is asynchronous: the preview starts later in stateCallback.onOpened, not
            // here.
            manager.openCamera(cameraId, stateCallback, handler);
        } catch (CameraAccessException | SecurityException e) {
            Log.d(TAG, "error opening camera", e);
        }
    }

    /**
     * Returns the first id whose lens faces back; failing that the first id of any kind, or null
     * when the device lists no cameras.
     */
    private static String chooseCamera(CameraManager manager) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)
                return id;
        }
        return ids.length > 0 ? ids[0] : null;
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            createPreviewSession();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // On disconnect or error the device is closed and forgotten, so takePicture refuses
            // until the camera is opened again.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.d(TAG, "camera error " + error);
            camera.close();
            cameraDevice = null;
        }
    };

    /**
     * Starts the repeating preview on the texture view; the session also holds the picture
     * reader's surface, so takePicture can capture into it.
     */
    private void createPreviewSession() {
        // The texture must already be available; if it is not, no session is made and takePicture
        // keeps refusing.
        SurfaceTexture texture = mTextureView == null ? null : mTextureView.getSurfaceTexture();
        if (texture == null) {
            Log.d(TAG, "no surface to preview on");
            return;
        }
        try {
            // Makes the camera's preview buffers the chosen preview size rather than the view's
            // size.
            texture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(texture);
            final CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            // The device may have been closed while the session was being
                            // configured; the session is then neither kept nor started.
                            if (cameraDevice == null)
                                return;
                            captureSession = session;
                            try {
                                // Continuous autofocus for pictures keeps focusing during the
                                // preview; takePicture issues no focus request of its own.
                                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
                                session.setRepeatingRequest(builder.build(), null, handler);
                            } catch (CameraAccessException e) {
                                Log.d(TAG, "error starting preview", e);
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                            Log.d(TAG, "preview session failed");
                        }
                    }, handler);
        } catch (CameraAccessException e) {
            Log.d(TAG, "error creating preview", e);
        }
    }

    @Override
    public void closeCamera() {
        // Session first, then the device it runs on, then the reader whose surface the session
        // used; nulling each one makes takePicture's check fail until openCamera runs again.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    @Override
    public void takePicture() {
        // Both are set only after onOpened and onConfigured have run, so a call right after
        // openCamera is ignored.
        if (cameraDevice == null || captureSession == null) {
            Log.d(TAG, "camera not ready");
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(imageReader.getSurface());
            // No capture callback is given: the result arrives through the reader's
            // onImageAvailable on the handler.
            captureSession.capture(builder.build(), null, handler);
        } catch (CameraAccessException e) {
            Log.d(TAG, "error taking picture", e);
        }
    }

    private final ImageReader.OnImageAvailableListener onImageAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Takes the newest image and drops older queued ones, so one picture is delivered per
            // callback.
            Image image = reader.acquireLatestImage();
            if (image == null)
                return;
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            // A JPEG image has a single plane holding the compressed bytes; they are copied out
            // because the buffer is no longer valid once the image is closed.
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            image.close();
            onPictureTaken(data);
        }
    };

    /**
     * Turns the captured JPEG upright by the sensor's orientation and hands it to the listener.
     */
    void onPictureTaken(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || getTakePictureListener() == null)
            return;
        Matrix matrix = new Matrix();
        // With 90, a 4000x3000 capture comes out 3000x4000; with 0 it keeps its shape.
        matrix.postRotate(sensor_orientation);
        getTakePictureListener().getPicture(
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    @Override
    public void configureTransform(int width, int height)
    {
        Activity activity = getActivity();
        if (null == mTextureView || null == mPreviewSize || null == activity) {
            return;
        }
        // Height and width are passed swapped because the sensor is landscape while the view is
        // portrait.
        CameraUtils.crop(activity, mTextureView, mPreviewSize.getHeight(), mPreviewSize.getWidth(), width, height);
    }
}
