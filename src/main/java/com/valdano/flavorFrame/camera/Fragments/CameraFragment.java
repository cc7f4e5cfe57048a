/*
 * Shows a camera preview on a TextureView and drives one static PLCamera that every instance
 * shares. The newInstance factories create that camera, or replace it when called with a different
 * activity, and store the requested preview size in the fragment arguments. onCreate reads the
 * size back and onViewCreated applies it to the texture view. onResume opens the camera at once if
 * the surface already exists, or registers a listener that opens it when the surface arrives.
 * onPause closes it again when camera permission is granted. A positive requested width makes the
 * requested size override the view's measured size everywhere the camera is opened or transformed.
 */
package com.valdano.flavorFrame.camera.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.camera.AutoFitTextureView;
import com.valdano.flavorFrame.camera.PLCamera;
import com.valdano.flavorFrame.camera.PLCameraInterface;

public class CameraFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback{

    /**
     * Lets onRequestPermissionsResult tell this fragment's camera request apart from other codes,
     * which go on to super.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    private static final String FRAGMENT_DIALOG = "dialog";

    /**
     * Argument keys for the requested preview size; newInstance always writes both width and
     * height.
     */
    public static final String CAM_WIDTH = "cam_width";
    public static final String CAM_HEIGHT = "cam_height";
    public static final String MODE = "cam_mode";

    /**
     * Created by the first newInstance call and again when newInstance gets another activity, so
     * the camera never holds a finished one; a later mode for the same activity has no effect.
     */
    static PLCamera camera;
    /**
     * Found in onViewCreated; onResume and the surface listener both use it, so they rely on the
     * view having been created first.
     */
    AutoFitTextureView mTextureView = null;

    /**
     * Requested preview size in pixels; it stays 0 x 0 when the arguments lack either key. Only
     * cam_width is tested (> 0); cam_height is then used as given.
     */
    private int cam_width = 0;
    private int cam_height = 0;
    private static int cam_mode;

    /**
     * Polls the static camera every 500 ms until it is non-null; after any newInstance call it
     * returns at once. An interrupt is printed and the loop keeps waiting.
     */
    public PLCameraInterface getCamera(){

        while(CameraFragment.camera == null) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return CameraFragment.camera;
    }

    /**
     * 0 x 0 means no size is requested, so the preview follows the texture view's own size.
     */
    public static CameraFragment newInstance(Activity activity) {
        return newInstance(0,0,activity);
    }

    public static CameraFragment newInstance(int width,int height, Activity activity) {
        return newInstance(width,height, 0, activity);
    }

    /**
     * The camera is compared to the activity by reference, so a new activity object after
     * recreation gets a new PLCamera. The mode reaches only that constructor and is not put in the
     * arguments. setRetainInstance(true) keeps this fragment object across configuration changes.
     */
    public static CameraFragment newInstance(int width,int height,int mode, Activity activity) {

        CameraFragment cf =  new CameraFragment();

        if (null == CameraFragment.camera || CameraFragment.camera.getActivity() != activity) {
            CameraFragment.camera = new PLCamera(activity, mode);
        }

        Bundle b = new Bundle();
        b.putInt(CAM_WIDTH, width);
        b.putInt(CAM_HEIGHT, height);
        cf.setRetainInstance(true);
        cf.setArguments(b);
        return cf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must be present: a bundle with only CAM_WIDTH leaves the size at 0 x 0.
        Bundle my_arg = getArguments();
        if (my_arg != null){
            if ((my_arg.containsKey(CAM_WIDTH)) && (my_arg.containsKey(CAM_HEIGHT))){
                cam_width = my_arg.getInt(CAM_WIDTH);
                cam_height = my_arg.getInt(CAM_HEIGHT);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(
                R.layout.pl_camera_fragment,
                container,
                false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mTextureView = view.findViewById(R.id.texture);
        // With 0 x 0 no size was requested, so the texture view keeps the layout's own size.
        if (cam_width > 0) {
            // The new params replace any layout rules from the XML. They assume the parent is a
            // RelativeLayout.
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(cam_width,cam_height);
            mTextureView.setLayoutParams(mParams);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the surface survived the pause, its available callback will not fire again, so the
        // camera is opened directly here.
        if (mTextureView.isAvailable()) {
            if (cam_width > 0) {
                // For example, with a requested size of 720 x 1280 the camera opens at 720 x 1280
                // whatever the view measures.
                CameraFragment.camera.openCamera(cam_width, cam_height);
            } else {
                CameraFragment.camera.openCamera(mTextureView.getWidth(), mTextureView.getHeight());
            }
        } else {
            mTextureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void onPause() {
        // Without camera permission the camera was never opened, so it is not closed on this path.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            super.onPause();
            return;
        }
        // Releases the camera while the fragment is not visible; onResume opens it again.
        CameraFragment.camera.closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length == 1) {
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void requestCameraPermission() {
    }

    /**
     * Shows the message passed to newInstance, and finishes the hosting activity when OK is
     * pressed.
     */
    public static class ErrorDialog extends DialogFragment {

        private static final String ARG_MESSAGE = "message";

        /**
         * The message is kept in the arguments so it is still there if the system recreates the
         * dialog.
         */
        public static ErrorDialog newInstance(String message) {
            ErrorDialog dialog = new ErrorDialog();
            Bundle args = new Bundle();
            args.putString(ARG_MESSAGE, message);
            dialog.setArguments(args);
            return dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Activity activity = getActivity();
            return new AlertDialog.Builder(activity)
                    .setMessage(getArguments().getString(ARG_MESSAGE))
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            activity.finish();
                        }
                    })
                    .create();
        }
    }

        /**
         * This a callback object for the {@link TextureView}.
         */
        private final TextureView.SurfaceTextureListener mSurfaceTextureListener
                = new TextureView.SurfaceTextureListener() {

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
                                                  int width, int height) {

                // Gives the camera the view before opening it, so the preview has a target.
                CameraFragment.camera.setTextureView(mTextureView);
                if (cam_width > 0) {
                    CameraFragment.camera.openCamera(cam_width, cam_height);
                } else {
                    CameraFragment.camera.openCamera(width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture,
                                                    int width, int height) {
                // The same size rule as opening is used, so the transform matches the size the
                // camera was opened with.
                if (cam_width > 0) {
                    CameraFragment.camera.configureTransform(cam_width, cam_height);
                } else {

                    CameraFragment.camera.configureTransform(width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

                // Returning true lets the TextureView release the surface texture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        };


}
