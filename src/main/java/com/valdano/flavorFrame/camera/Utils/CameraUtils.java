package com.valdano.flavorFrame.camera.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.valdano.flavorFrame.camera.AutoFitTextureView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    private static final String TAG = "CameraUtils";

    /**
     * Compares two {@code Size}s based on their areas.
     */
    public static class CompareSizesByArea implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.width * lhs.height -
                    (long) rhs.width * rhs.height);
        }
    }

    public static class CompareSizesByArea2 implements Comparator<android.util.Size> {
        @Override
        public int compare(android.util.Size lhs, android.util.Size rhs) {
            return Long.signum((long) (lhs.getWidth()) * lhs.getHeight() -
                    (long) (rhs.getWidth()) * rhs.getHeight());
        }
    }

    /**
     * Picks the smallest size with the given aspect ratio that is at least
     * width_min x height_min, or the first choice if none qualifies.
     */
    public static android.util.Size chooseOptimalSize2(android.util.Size[] choices,
                                                        int width_min, int height_min,
                                                        android.util.Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        List<android.util.Size> bigEnough = new ArrayList<>();
        // The aspect ratio width must be nonzero, since it is used as a divisor below.
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (android.util.Size option : choices) {
            // Integer division makes the ratio test exact only when it divides cleanly; for a 4:3
            // ratio, 1440x1080 passes because 1440*3/4 = 1080.
            if (option.getHeight() == option.getWidth() * h / w &&
                    option.getWidth() >= width_min && option.getHeight() >= height_min) {
                bigEnough.add(option);
            }
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea2());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            // Falls back to the first entry, which need not match the ratio or minimum size; an
            // empty array throws here.
            return choices[0];
        }
    }

    public static android.util.Size chooseMaxSize2( android.util.Size[] choices) {
        // Picks the largest area; an empty array throws NoSuchElementException.
        return Collections.max(Arrays.asList(choices), new CameraUtils.CompareSizesByArea2());
    }
    public static android.util.Size chooseMinSize2( android.util.Size[] choices) {
        return Collections.min(Arrays.asList(choices), new CameraUtils.CompareSizesByArea2());
    }
    /**
     * Returns the first size whose height lies strictly between 500 and 1500, in the order the
     * array gives, not the best match; for example 1280x720 qualifies. If none does, the smallest
     * area is returned.
     */
    public static android.util.Size chooseNOTMaxSize2( android.util.Size[] choices) {
        android.util.Size result = null ;

        for (android.util.Size size :  Arrays.asList(choices)){
            int h = size.getHeight();

            if ((h > 500) && (h< 1500)){
                result = size;
                break;
            }
        }
        if (result == null) {
            return Collections.min(Arrays.asList(choices), new CompareSizesByArea2());
        }else {
            return result;
        }
    }

    public static Camera.Size chooseMaxSize(List<Camera.Size> sizes) {

        return Collections.max(sizes, new CompareSizesByArea());
    }

    /**
     * Given {@code choices} of {@code Size}s supported by a camera, choose the smallest one that
     * is at least as large as the respective texture view size and whose aspect ratio matches
     * with the specified value. If such size doesn't exist, return the first choice.
     *
     * @param choices           The list of sizes that the camera supports for the intended output class
     * @param textureViewWidth  The width of the texture view relative to sensor coordinate
     * @param textureViewHeight The height of the texture view relative to sensor coordinate
     * @param aspectRatio       The aspect ratio
     * @return The optimal {@code Size}, or the first one if none were big enough
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> choices, int textureViewWidth,
                                                 int textureViewHeight, Camera.Size aspectRatio) {
        // Collect the supported resolutions that are at least as big as the preview Surface
        List<Camera.Size> bigEnough = new ArrayList<>();
        int w = aspectRatio.width;
        int h = aspectRatio.height;
        // Same selection rule as chooseOptimalSize2, but for the older Camera.Size list.
        for (Camera.Size option : choices) {
            if (option.height == option.width * h / w &&
                    option.width >= textureViewWidth && option.height >= textureViewHeight) {
                bigEnough.add(option);
            }
        }

        // Pick the smallest of those, assuming we found any
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new CompareSizesByArea());
        } else {
            Log.e(TAG, "Couldn't find any suitable preview size");
            // An empty list throws IndexOutOfBoundsException here.
            return choices.get(0);
        }
    }

    /**
     * Asks the media scanner to index the file and broadcasts that the photo is finished.
     */
    public static void refreshGallery(Activity activity, File file) {

        // The first broadcast makes the media scanner index the saved file so it appears in
        // galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        activity.sendBroadcast(mediaScanIntent);

        // The second broadcast carries the file Uri under the extra "uri_foto" so in-app receivers
        // of "foto_finalizada" know the photo is done.
        Intent in1= new Intent();
        in1.setAction("foto_finalizada");
        in1.putExtra("uri_foto",Uri.fromFile(file));
        activity.sendBroadcast(in1);
    }


    /**
     * Crop the preview to a given aspect ratio
     * @param activity
     * @param mTextureView
     * @param mPreviewWidth
     * @param mPreviewHeight
     * @param ratioWidth
     * @param ratioHeight
     */
    public static void crop(Activity activity,AutoFitTextureView mTextureView,
                            int mPreviewWidth,int mPreviewHeight,
                            int ratioWidth,int ratioHeight ) {
        RectF viewRect = new RectF(0, 0, ratioWidth, ratioHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        Matrix matrix = new Matrix();
        // Scales about the centre of the target rectangle; for example a 1920x1080 preview shown
        // in a 1080x1080 view scales x by 1920/1080 ≈ 1.78 and y by 1.
        matrix.setScale(
                ((float) mPreviewWidth)/ratioWidth,
                ((float) mPreviewHeight)/ratioHeight,
                centerX,
                centerY);
        // Only a display rotated by 90 or 270 gets an extra rotation.
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            // rotation - 2 maps ROTATION_90 (1) to -90 degrees and ROTATION_270 (3) to +90
            // degrees.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        mTextureView.setTransform(matrix);
        // The view is resized to the target rectangle so that the scaled preview is clipped to
        // that aspect ratio.
        mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(ratioWidth,ratioHeight));
        mTextureView.postInvalidate();
    }

    /**
     * Crop the photo to a given aspect ratio
     * @param activity
     * @param bitmap
     * @param mPreviewWidth
     * @param mPreviewHeight
     * @param ratioWidth
     * @param ratioHeight
     */
    public static Bitmap cropBitmap(Activity activity, Bitmap bitmap,
                            int mPreviewWidth,int mPreviewHeight,
                            int ratioWidth,int ratioHeight ) {

        RectF viewRect = new RectF(0, 0, ratioWidth, ratioHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();

        Matrix matrix = new Matrix();
        matrix.setScale(
                ((float) mPreviewWidth)/ratioWidth,
                ((float) mPreviewHeight)/ratioHeight,
                centerX,
                centerY);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        }
        // The full preview-sized area is taken from the source bitmap, so the bitmap must be at
        // least mPreviewWidth x mPreviewHeight or createBitmap throws.
        return Bitmap.createBitmap(bitmap,0,0,mPreviewWidth, mPreviewHeight,matrix,true);
    }

}
