/*
 * Runs a camera through the older android.hardware.Camera API. openCamera picks a back-facing
 * camera, sets focus mode, preview size and display orientation, and starts a preview on the
 * texture view set from outside. takePicture captures a JPEG; its callback rotates it and either
 * passes the bitmap to the listener or saves the raw bytes in the background, and then restarts
 * the preview. closeCamera stops and releases the device.
 */
package com.valdano.flavorFrame.camera.Camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.Surface;
import android.widget.RelativeLayout;

import com.valdano.flavorFrame.camera.PLCameraInterface;
import com.valdano.flavorFrame.camera.Utils.CameraUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class Camera1 extends PLCameraInterface
{
    /**
     * Set in initCamera; configureTransform does nothing while it is null.
     */
    Camera.Size mPreviewSize;

	// region properties
    public Camera getCamera() {
		return camera;
	}

	/**
	 * Null until a camera opens and again after closeCamera; takePicture and openCamera return
	 * early while it is null.
	 */
	Camera camera=null;
    // endregion


    public Camera1(Activity activity)
    {
        super(activity);
    }



     /**
      * The requested size is stored before anything is opened, so resetCam has it even if opening
      * fails.
      */
     @SuppressWarnings("deprecation")
	private void initCamera(int width,int height){
        // Get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();

        // For each camera, check its position and find the back ones
        camera_width=width;
        camera_height=height;
        // With no cameras, camera stays null and openCamera returns without a preview.
        if (numberOfCameras > 0)
        {
            // Stays 0 when no camera faces back, so the first camera is opened instead.
            int cameraInfoRec = 0;

            for (int i = 0; i < numberOfCameras; i++)
            {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                {
                    cameraInfoRec = i;
                    break;
                }
            }
            try
            {
                camera = Camera.open(cameraInfoRec);
                Camera.Parameters cp = camera.getParameters();
                
                List<String> supportedFocusModes = cp.getSupportedFocusModes();
                if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)){
                    cp.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                // Checked after auto focus, so continuous-picture wins whenever both modes are
                // supported.
                if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)){
                    cp.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                camera.setParameters(cp);
                // Parameters are read again after setParameters, and the preview size must be set
                // before configureTransform, which returns early without it.
                mPreviewSize = CameraUtils.chooseMaxSize(camera.getParameters().getSupportedPreviewSizes());
                configureTransform(width, height);


            }
            catch (Exception e)
            {
                // Any failure is only logged; if Camera.open succeeded before the error, camera
                // stays open and openCamera still starts the preview.
                Log.d("Camera1", "error initializing camera");
            }
            
            
        }

    }


    @Override
    public void openCamera(int width,int height) {
        initCamera(width,height);
        if (camera == null)
            return;
        try {

            // Needs mTextureView to be set first (PLCamera.setTextureView); an IOException here is
            // ignored and no preview starts.
            camera.setPreviewTexture(mTextureView.getSurfaceTexture());
            camera.startPreview();
        } catch (IOException t) {
        }

    }

    @Override
    public void closeCamera() {
        // The null check makes repeated calls do nothing after the first.
        if(camera!=null){
            camera.stopPreview();
            camera.release();
            camera=null;
        }

    }

    /**
     * Last size given to initCamera or configureTransform, reused by resetCam to restore the
     * texture view's layout after a capture.
     */
    int camera_width=0;
    int camera_height=0;

    @Override
    public void takePicture() {
        if (camera == null)
            return;
        // Only the JPEG callback is passed; no shutter or raw callbacks are used.
        camera.takePicture(null, null,
                jpegCallback);
    }

    /**
     * The Camera API stops the preview after a capture, so this reapplies the saved layout size
     * and the texture, then starts the preview again.
     */
    private void resetCam(){
        mTextureView.setLayoutParams(new RelativeLayout.LayoutParams(camera_width,camera_height));
        try {
            camera.setPreviewTexture(mTextureView.getSurfaceTexture());
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.startPreview();
    }

    @Override
    public void configureTransform(int width, int height)
    {
        Activity activity = getActivity();
        // Returns early if called before openCamera has chosen a preview size, or before a texture
        // view or activity exists.
        if (null == mTextureView || null == mPreviewSize || null == activity) {
            return;
        }

        camera_width=width;
        camera_height=height;


        // Preview height is passed before width, so the crop sees the preview size swapped
        // relative to the camera's own size.
        CameraUtils.crop(activity,mTextureView,mPreviewSize.height,mPreviewSize.width,width,height);



        int orientation = activity.getWindowManager().getDefaultDisplay().getRotation();


        // Maps the screen rotation to a preview rotation, e.g. ROTATION_0 turns the preview 90
        // degrees and ROTATION_90 leaves it at 0.
        switch (orientation)
        {
            case Surface.ROTATION_0:
                camera.setDisplayOrientation(90);

                break;
            case Surface.ROTATION_90:
                camera.setDisplayOrientation(0);

                break;

            case Surface.ROTATION_180:
                camera.setDisplayOrientation(270);

                break;
            case Surface.ROTATION_270:
                camera.setDisplayOrientation(180);
                break;
            default:
                Log.e("Camera1", "Unknown screen orientation. Defaulting to " +
                        "portrait.");
                camera.setDisplayOrientation(0);
                break;
        }



    }

    //region private
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);

            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            Matrix matrix = new Matrix();
            // A fixed 90-degree turn whatever the screen rotation: a 4000x3000 JPEG becomes a
            // 3000x4000 bitmap.
            matrix.postRotate(90);

            Bitmap image = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            // The listener gets the rotated bitmap, while the save task writes the original,
            // unrotated JPEG bytes.
            if(getTakePictureListener()!=null)
            {
                getTakePictureListener().getPicture(image);
            }
            else
            {
                new SaveImageTask().execute(data);
            }

           // Runs on both paths, so the preview restarts after every capture.
           resetCam();
            Log.d("Camera1", "onPictureTaken - jpeg");
        }
    };
    /**
     * Writes the JPEG on a background thread so file I/O stays off the callback thread.
     */
    private class SaveImageTask extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... data) {
            FileOutputStream outStream = null;
            try {

                // picture_path is static and shared. When it is null, a new file named by the
                // current milliseconds is made in a camtest folder on external storage; since the
                // path is then kept, later saves without a listener write to that same file.
                if( picture_path == null )
                {
                    // Write to SD Card
                    if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                        return null;

                    File externalMediaDir = Environment.getExternalStorageDirectory();
                    File mediaDir = new File( externalMediaDir.getAbsolutePath() + "/camtest" );
                    mediaDir.mkdirs();

                    String fileName = String.format("%d.jpg", System.currentTimeMillis());

                    picture_path = new File(mediaDir, fileName);

                }
                outStream = new FileOutputStream(picture_path);
                outStream.write(data[0]);
                outStream.flush();
                outStream.close();

                Log.d("Camera1", "onPictureTaken - wrote bytes: " + data[0].length + " to "
                        + picture_path.getAbsolutePath());

                // Asks the gallery to pick up the new file after it is written.
                CameraUtils.refreshGallery(getActivity(),picture_path);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also closed when write or flush throws; a second close does nothing.
                if (outStream != null)
                    try { outStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            return null;
        }

    }
    //endregion
}
