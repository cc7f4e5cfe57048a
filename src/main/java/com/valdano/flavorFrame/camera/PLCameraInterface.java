/*
 * Base for camera implementations. It holds the activity, the texture view, the picture listener
 * and a static target file. Subclasses supply open, close, capture and transform. The takePicture
 * overloads that take a path turn it into a File, install a listener that writes the captured
 * bitmap there as PNG, and then start a capture.
 */
package com.valdano.flavorFrame.camera;

import android.app.Activity;
import android.graphics.Bitmap;

import com.valdano.flavorFrame.camera.Utils.CameraUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

public abstract class PLCameraInterface
{

    /**
     * Static, so one target file is shared by every camera instance; Camera1's save task also
     * fills it in when it is null.
     */
    protected static File picture_path= null;

    public interface InterfaceGetPicture{
        public void getPicture(Bitmap img);
    }

    protected PLCameraInterface(Activity activity)
    {
        this.activity=activity;
    }

    public Activity getActivity()
    {
        return activity;
    }
    protected InterfaceGetPicture getTakePictureListener()
    {
        return takePictureCallback;
    }

    public void takePicture(String path)
    {
        takePicture(new File(path));
    }

    public void takePicture(String path, String name)
    {
        takePicture(new File(path, name));
    }

    public void takePicture(URI uri)
    {
        // Uses only the URI's path part, so any scheme or host is ignored.
        takePicture(new File(uri.getPath()));
    }

    public void takePicture(File path)
    {


        PLCameraInterface.picture_path=path;
        // The listener stays installed after this capture, so later plain takePicture calls also
        // write to the file picture_path names at that moment.
        setTakePictureListener(new  InterfaceGetPicture()
        {
            @Override
            public void getPicture(Bitmap img)
            {
                FileOutputStream fos = null;
                try
                {
                    fos = new FileOutputStream(picture_path);
                    // PNG is lossless, so the quality value 100 has no effect; the file gets PNG
                    // data whatever its name.
                    img.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    CameraUtils.refreshGallery(getActivity(),picture_path);

                }
                catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });

        takePicture();
    }

    public void setTakePictureListener(InterfaceGetPicture callback)
    {
        this.takePictureCallback=callback;
    }

    /**
     * Must be set, for PLCamera through setTextureView, before openCamera starts a preview.
     */
    public AutoFitTextureView mTextureView=null;
    abstract public void openCamera(int width,int height);
    abstract public void closeCamera();
    abstract public void takePicture();
    abstract public void configureTransform(int camera_width,int camera_height);

    protected InterfaceGetPicture takePictureCallback=null;
    protected Activity activity=null;



}
