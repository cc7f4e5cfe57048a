/*
 * Wraps one concrete camera, either Camera1 or Camera2, chosen by mode or by the device's API
 * level, and forwards every camera call to it. The texture view and picture listener are set on
 * the wrapped camera, so the inherited takePicture(File) installs its saving listener there before
 * the capture is forwarded.
 */
package com.valdano.flavorFrame.camera;

import android.app.Activity;
import android.os.Build;

import com.valdano.flavorFrame.camera.Camera.Camera1;
import com.valdano.flavorFrame.camera.Camera2.Camera2;

public class PLCamera extends PLCameraInterface
{
    public  static final int MODE_CAMERA_1  = 1;
    public static final int MODE_CAMERA_2  = 2;

    PLCameraInterface camera = null;
    Activity activity=null;


    public static PLCamera instanceCamera1(Activity activity)
    {
        return  new PLCamera(activity,MODE_CAMERA_1);
    }

    public static PLCamera instanceCamera2(Activity activity)
    {
        return  new PLCamera(activity,MODE_CAMERA_2);
    }


    public PLCamera(Activity activity)
    {
        // Mode 0 matches neither constant, so the constructor picks the implementation from the
        // API level.
        this(activity,0);
    }

    public PLCamera(Activity activity , int mode)
    {
        super(activity);
        this.activity=activity;
        if(mode==MODE_CAMERA_1)
            camera = new Camera1(this.activity);
        else if(mode==MODE_CAMERA_2)
            camera =  new Camera2(this.activity);
        else
        {
            // Below API 21 (Lollipop) only the older camera API is used; from 21 up Camera2 is
            // chosen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                camera = new Camera1(this.activity);
            }
            else
            {
                camera =  new Camera2(this.activity);
            }
        }


    }

    @Override
    public void openCamera(int width, int height) {
        camera.openCamera(width,height);

    }

    @Override
    public void closeCamera() {
        camera.closeCamera();

    }

    @Override
    public void takePicture() {
        camera.takePicture();
    }

    @Override
    public void setTakePictureListener(InterfaceGetPicture callback)
    {
        camera.setTakePictureListener(callback);
    }

    @Override
    public void configureTransform(int width, int height)
    {
        camera.configureTransform(width, height);
    }

    public void setTextureView(AutoFitTextureView textureView)
    {
        // Stored on the wrapped camera, not on this wrapper, and must happen before openCamera,
        // which reads it to start the preview.
        camera.mTextureView=textureView;
    }
}
