/*
 * Runs a photo-frame editor screen. The user first picks a frame image, which is scaled to fit and
 * shown as the background, and then layers photos over it as draggable stickers. Those photos come
 * from the system picker, the app's own saved gallery, a camera app or a live camera preview.
 * Stickers are children of one RelativeLayout and each child's id is kept equal to its index, so
 * selection, deletion and reordering all work by index and are followed by updateId. Saving
 * renders the whole canvas to a bitmap and writes it to the media store, and sharing reuses that
 * saved picture; results, pictures and saves also drive interstitial ads and a delayed rating
 * dialog.
 */
package com.valdano.flavorFrame.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;
import com.valdano.flavorFrame.GridStickerActivity;
import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Views.gallery_stickers.Activities.GalleryViewerActivity;
import com.valdano.flavorFrame.camera.Fragments.CameraFragment;
import com.valdano.flavorFrame.camera.PLCamera;
import com.valdano.flavorFrame.camera.PLCameraInterface;
import com.valdano.flavorFrame.viewTouch.ImageViewTouch;
import com.valdano.flavorFrame.viewTouch.TextViewTouch;
import com.valdano.flavorFrame.viewTouch.ViewTouch;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import valdano.com.modulegoogle.PLAdds.PLBanner;

import calviria.valdano.module.com.MUImage.MUImage;
import calviria.valdano.module.com.containerImg.DrawableResource;
import calviria.valdano.module.com.containerImg.PLImage;

/**
 * Handles touches on the sticker board and permission results. Most state lives in instance fields
 * declared throughout the class, but parent_view, select_pic, frame_vertical and the rating
 * counters are static, so every instance shares them.
 */
public class MainWindow extends Fragment implements View.OnTouchListener,
    ActivityCompat.OnRequestPermissionsResultCallback {

  private boolean already_saved;
  public static String FRAGMENT_MAIN = "fragment_main";

  /**
   * Either 0 or 90. It becomes 90 when the chosen frame is wider than tall and is shown turned;
   * new stickers and the icons turn by this amount, and the saved bitmap turns back by its
   * negative.
   */
  private int screen_rotation;
  private View last_view;
  /**
   * Counts stickers added while this fragment lives; only the first addition shows the
   * drag-and-drop hint toast.
   */
  private int num_stickers_inserted;

  AdView adview;
  ImageView frame_fondo;

  private LinearLayout camera_layout;


  /**
   * Stores the new fragment in PLApplication.mainWindow so that application-level code can reach
   * the live editor.
   */
  public static MainWindow newInstance()
  {
    MainWindow fragment = new MainWindow();
    PLApplication.mainWindow = fragment;
    return fragment;
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The stored string goes through a token substitution and a reversal before it is kept in
    // base64EncodedPublicKey.
    base64EncodedPublicKey = "BAQADIQHSB6EcRb5Nina+YrNJIdB1qc8rbpAlMerAabQOfOg6hd/UIIDu3DslCcHeLt0LdPSVOB/JAKisZABiEYejmzmISHdJbmA5/9aUULdxV8QTSs8PPggAya2qQvOZm6NcHi1MivVeALAjKK95BHi4En9g6+9w58scWviqAR1mJj2dANwEjc6Glx262HZ6/DqzFxkyfxn1qsjU9o9l50102kqFHNba4BGm8NYrNEmzr9AyB7MSYQT9urSegFNai46Qr3DJ8r86eIye1LnJUVmwPsmocA8ej/IqX2+l9YJTcC9ngNSUkrJnu8ceXYWhzGXXeFlFoesi7JvTmlsAQ3KC7Br7vOO3cpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM";
    if (base64EncodedPublicKey.contains("pAlMerA")){
      base64EncodedPublicKey =  base64EncodedPublicKey.replace("pAlMerA", "ArEmlAP");
    }else{
      base64EncodedPublicKey =  base64EncodedPublicKey.replace("pAlMerA", "");
    }
    base64EncodedPublicKey =  new StringBuilder(base64EncodedPublicKey).reverse().toString();
    in_app_no_ad_id = PLApplication.get_string("in_app_no_ads_sku");
    SKU_NO_ADS = in_app_no_ad_id;
    // In-app purchase counts as active only when both the key and the SKU string read from
    // resources are non-null.
    if (base64EncodedPublicKey!=null && in_app_no_ad_id!=null){
      in_app_activated  = true;
    }

    // Loaded here because set_buttons_showing_camera and set_buttons_picture_taken play these on
    // the button bar.
    slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
    slideDown = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_main_window, container, false);
  }


  public void show_frames()
  {
    // The choice comes back in onActivityResult under REQUEST_FRAME_CODE, with the asset path in
    // the "ruta_asset" extra.
    startActivityForResult(  new Intent(getActivity(), GridStickerActivity.class), REQUEST_FRAME_CODE);
  }

  @Override
  public void onViewCreated (View view, Bundle savedInstanceState)
  {
    parent_view = view;

    // Looked up in the hosting activity rather than in this fragment's view.
    banner_layout = getActivity().findViewById(R.id.banner_small);

    // The delayed rating timers only open the dialog while this is false; it starts true, so
    // nothing is prompted before the view exists.
    activity_destruido = false;
    rl = view.findViewById(R.id.container_img_stickers);

    // See onTouch for which events the board consumes.
    rl.setOnTouchListener(this);

    select_picture_or_camera = view.findViewById(R.id.select_picture_or_camera);

    camera_layout = view.findViewById(R.id.camera);

    botones_sticker = view.findViewById(R.id.botones_sticker);
    botones_sticker.setVisibility(View.GONE);


    frame_fondo = view.findViewById(R.id.frame_fondo);
    frame_fondo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                 int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero sizes from early layout passes are ignored. The preview is built with the frame's
        // measured size, so a change in either dimension rebuilds it.
        int height = v.getHeight();
        int width = v.getWidth();
        if (height == 0 || width == 0)
          return;

        if (width != last_frame_width || height != last_frame_height) {
          restart_camera();
        }
        // The size is recorded only after the comparison. Because the fields start at 0x0, the
        // first real layout always differs and calls restart_camera.
        last_frame_height = height;
        last_frame_width = width;
      }
    });
    add_picture = view.findViewById(R.id.add_picture);
    add_picture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        choose_picture();
      }
    });
    select_frame_camera = view.findViewById(R.id.button_change_frame_camera);
    select_frame_camera.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        show_frames();
      }
    });
    select_frame = view.findViewById(R.id.button_select_frame);
    select_frame.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        show_frames();
      }
    });

    camera_layout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Tapping the preview area takes a picture just like the shutter button.
        take_picture();
      }
    });
    take_picture = view.findViewById(R.id.button_take_picture);



    take_picture.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            take_picture();
        }
    });

    delete_sticker = view.findViewById(R.id.button_delete_picture);
    delete_sticker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // selected_sticker is a child index, so that child is removed and the rest are renumbered.
        // A value of -1 means nothing is selected and nothing is removed.
        if (rl.getChildCount()>= 1 && selected_sticker>=0) {
          rl.removeViewAt(selected_sticker);
          selected_sticker = -1;
          updateId();
        }
        botones_sticker.setVisibility(View.GONE);
        if (rl.getChildCount()==0){ // no hay mas marquitos
          //  ocultar menu apurito de guardar imagen
          parent_view.findViewById(R.id.botonera).setVisibility(View.GONE);
        }

      }
    });
    save_picture = view.findViewById(R.id.button_save_picture );
    save_picture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
       saveImage();
      }
    });
    share_picture = view.findViewById(R.id.button_share_picture );
    share_picture.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sharing always saves first. The returned string is a content URI on the media-store path
        // or MUImage's result on the fallback path; null shows the snackbar instead.
        String uri = saveImage();
        if (uri!=null)
          shareImage(Uri.parse(uri));
        else {
          Snackbar.make(view, PLApplication.getStringPL(R.string.no_se_ha_podido_compartir), Snackbar.LENGTH_SHORT)
                  .setAction("", null).show();
        }
      }
    });
    button_send_back = view.findViewById(R.id.button_send_back);
    button_send_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Index 0 is already the bottom child and -1 means no selection, so neither moves
        // anything. Example: with three stickers and the top one (index 2) selected, it moves to
        // index 0 and the other two become 1 and 2.
        if (selected_sticker<=0)
          return;
        View picture = rl.getChildAt(selected_sticker);
        if (rl != null) {
          rl.removeViewAt(selected_sticker);
          rl.addView(picture, 0);
        }
        updateId();
        // The sent-back sticker stays selected at its new index.
        selected_sticker = picture.getId();
      }
    });

    button_deselect_sticker = view.findViewById(R.id.button_deselect_sticker);
    button_deselect_sticker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        deselect_sticker();
      }
    });
    button_view_gallery = view.findViewById(R.id.button_view_gallery);
    button_view_gallery.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        File file ;
        // The pictures that saveImage writes live in DCIM/<app_name>.
        if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_MOUNTED) ) {
          file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
          // Without mounted external storage the path is built under the data directory, and the
          // existence check below decides whether the viewer opens.
          file = Environment.getDataDirectory();
        }

        String app_name = getResources().getString(R.string.app_name);
        String app_Dir = "/"+app_name;
        String path_to_gallery = file.getAbsolutePath() + app_Dir;
        File picture_dir = new File(path_to_gallery);
        FileFilter filter_list_files = new FileFilter() {
          @Override
          public boolean accept(File file) {
            String filename = file.getName();
            // Entries named "." or ".." are excluded, so only real entries count towards the check
            // below.
            return !filename.equals(".") && !filename.equals("..");
          }
        };
        // check if we have pictures or not.
        if (picture_dir.exists() && picture_dir.listFiles(filter_list_files).length > 0){
          Intent intent = new Intent(getContext(), GalleryViewerActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("path_gallery", picture_dir.getAbsolutePath());
          intent.putExtras(bundle);
          // The viewer may return a picked picture, which onActivityResult adds as a sticker under
          // CHECK_GALLERY_MAYBE_LOAD_PIC.
          startActivityForResult(intent, CHECK_GALLERY_MAYBE_LOAD_PIC);
        }
        else{
          Snackbar.make(view, PLApplication.getStringPL(R.string.todavia_no_hay_imagenes), Snackbar.LENGTH_SHORT)
                .setAction("", null).show();
        }

      }
    });

    // remove_ads can later detach the whole banner layout.
    if (PLApplication.can_show_ads)
      install_banner();

    // The frame picker opens as soon as the view exists, so the first activity result is normally
    // the frame choice.
    show_frames();

  }





  public void install_banner()
  {
    // If PLBanner returns null, the banner area is left empty.
    adview =  PLBanner.createBanner(
                        "ca-app-pub-0000000000000000/0000000000",
                        PLApplication.getAppContext());
    if (adview == null)
      return;
    banner_layout.addView(adview);

  }

  private void remove_camera()
  {

    // No camera teardown happens here. Only the buttons switch to the editing state, and the first
    // time that happens the picture chooser also opens.
    set_buttons_picture_taken();
  }

  private void restart_camera()
  {
    // When a preview already exists, a new one is built for the current frame size; otherwise only
    // the editing buttons are shown.
    if (cam_fragment!=null){
      start_camera();
    }else{
      remove_camera();
    }
  }

  public void call_gallery_intent()
  {
    Intent photoPickerIntent = new Intent();
    photoPickerIntent.setType("image/*");
    photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
    photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
    startActivityForResult(photoPickerIntent,REQUEST_GALLERY_PHOTO_CODE);
    // The editing buttons appear at once while the picker is open; the picked image arrives under
    // REQUEST_GALLERY_PHOTO_CODE.
    remove_camera();
  }

  public void public_start_camera()
  {
    start_camera();
  }
  public void start_camera()
  {
    // Without the camera permission nothing is built. The flag asks the application code to start
    // the camera once the permission request is answered.
    if (PLApplication.checkForMultiplePermissions(new String[]{Manifest.permission.CAMERA}))
    {
      take_picture.setVisibility(View.VISIBLE);
      remove_camera();
      ImageView frame_fondo = getView().findViewById(R.id.frame_fondo);
      // The preview is created at the frame's current on-screen size, which is why onLayoutChange
      // restarts the camera when that size changes.
      int height = frame_fondo.getHeight();
      int width = frame_fondo.getWidth();
      cam_fragment = CameraFragment.newInstance(width, height, PLCamera.MODE_CAMERA_2, getActivity());
      // replace takes out a camera fragment started before, so only one preview runs.
      getFragmentManager().beginTransaction().replace(R.id.camera, cam_fragment).commit();
      set_buttons_showing_camera();
    }
    else {
      // wait until permissions are ready
      PLApplication.start_camera_after_permission_request = true;
    }
  }

  private void take_picture_intent()
  {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    // Create a media file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

    File mediaStorageDir;

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ){

      mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
              Environment.DIRECTORY_PICTURES), getActivity().getPackageName());
    }
    else
      mediaStorageDir =new File(getActivity().getFilesDir(), getActivity().getPackageName());

    // Create the storage directory if it does not exist
    if (!mediaStorageDir.exists()){
      // If the folder cannot be created, the camera app is never launched.
      if (!mediaStorageDir.mkdirs()){
        Log.d("MyCameraApp", "failed to create directory");
        return;
      }
    }
    java.io.File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
        + timeStamp + ".jpg");
    // save media file name in global variable to be able to add it when returning form camera app.
    fileUri_picture_camera = Uri.fromFile(mediaFile);

    intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


    // The camera app writes to that file. The result comes back under
    // REQUEST_CAMERA_TAKE_PICTURE_INTENT, which reads fileUri_picture_camera again.
    intent.putExtra(MediaStore.EXTRA_OUTPUT,fileUri_picture_camera);
    startActivityForResult(intent, REQUEST_CAMERA_TAKE_PICTURE_INTENT);

  }
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Counts every result of any request code, cancelled ones included. The count detects the
    // cancel on first launch and spaces out interstitials.
    num_activities_results++;
    if (requestCode == REQUEST_FRAME_CODE) // we obtained a frame
    {
      if (data==null){
        // we come from cancel event
        if (num_activities_results == 1){
          // its first time we launch, there is no frame yet
          getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        }
        return;
      }
      Bundle res= data.getExtras();
      String local_path=(String) res.get("ruta_asset");

      // The chosen path is relative to the app's assets folder.
      Uri uri =  Uri.parse("file:///android_asset/"+local_path);
      PLImage frame_back = new PLImage(PLApplication.getAppContext(), uri);

      frame_back.getPicture().getBitmap(new BitmapImageViewTarget(frame_fondo) {
        @Override
        public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> anim) {
          super.onResourceReady(bitmap, anim);

          int imgW = bitmap.getWidth();
          int imgH = bitmap.getHeight();

          // Worked case for a vertical frame: a 600x900 image in a 1080x1920 container gives 0.667
          // against 0.5625. Width fits first, so it is shown at 1080 by 900*1080/600 = 1620.
          float picW_pH=  (float)imgW/imgH;

          int width_new = imgW;
          int height_new = imgH;

          Bitmap resultBitmap;
          RelativeLayout rl = parent_view.findViewById(R.id.container_all);
          int space_w = rl.getWidth();
          int space_h = rl.getHeight();
          float ratio_char_w = (float) space_w/space_h ;
          // Static and read by saveImage to decide whether to rotate the capture back. Square
          // frames count as vertical.
          MainWindow.frame_vertical = imgW<=imgH;


          if ( frame_vertical) // vertical picture
          {
            screen_rotation = 0;
            if ( picW_pH > ratio_char_w) // image is wider than the space, fit width
            {
              width_new = space_w;
              height_new = (int)(imgH*(width_new/ (float)imgW));
            }else // fit height
            {
              height_new =  space_h;
              width_new = (int)(imgW *(height_new / (float)imgH));
            }
            resultBitmap=bitmap;
          }
          else // black_horizontal picture
          {
            screen_rotation = 90;
            // lets rotate image for ratio adjusting
            Matrix matrix = new Matrix();
            matrix.postRotate(screen_rotation);
            // recreate the new Bitmap
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0,
                imgW, imgH, matrix, true);
            // After a 90 degree turn, width and height swap, so the ratio uses imgH/imgW. Example:
            // a 900x600 frame turns to 600x900, gives 0.667 > 0.5625, and becomes 1080 by
            // (int)(900*1080/600) = 1620.
            picW_pH=  (float)imgH/imgW;
            if ( picW_pH > ratio_char_w) // rotated image is wider than the space, fit width
            {
              width_new = space_w;
              height_new = (int)(imgW*(width_new/ (float)imgH));
            }else // fit height
            {
              height_new =  space_h;
              width_new = (int)(imgH*(height_new/ (float)imgW));
            }
            resultBitmap = Bitmap.createScaledBitmap(bmRotated,   width_new, height_new, true);
          }
          // Icons turn by the same screen_rotation that was just chosen.
          rotate_icons();
          // Both branches end at width_new by height_new; the vertical branch is scaled only here.
          Bitmap bmCopy = Bitmap.createScaledBitmap(resultBitmap,   width_new, height_new, false);

          frame_fondo.setImageBitmap(bmCopy);
          // The sticker board takes the scaled frame size, so stickers sit over the picture and
          // not over the margin around it.
          adjust_stickers_board_w_params(width_new, height_new);
        }
      });
    }
    else if (requestCode== REQUEST_GALLERY_PHOTO_CODE)
    {
      if (data == null)
        return;
      Uri selectedImageUri =  data.getData();
      add_photo_sticker(selectedImageUri);
      remove_camera();
      // mostrar menu apurito de guardar imagen
      parent_view.findViewById(R.id.botones_guardar).setVisibility(View.VISIBLE);
    }
    else if (requestCode== REQUEST_CAMERA_TAKE_PICTURE_INTENT)
    {// returning from take picture with Intent
      if (resultCode == Activity.RESULT_OK)
      {
        if (fileUri_picture_camera == null)
          return;
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(fileUri_picture_camera);
        // The file the camera app wrote becomes a sticker; a cancelled capture adds nothing.
        add_photo_sticker(fileUri_picture_camera);
      }
      else if (resultCode == Activity.RESULT_CANCELED)
      {
        return;
      }
    }
    else if (requestCode == CHECK_GALLERY_MAYBE_LOAD_PIC) {
      if (resultCode == Activity.RESULT_OK) {
        if (data == null)
          return;
        Uri selectedImageUri = data.getData();
        add_photo_sticker(selectedImageUri);
      }
    }
    // Example: when mostrar_anuncios is true, the 3rd, 6th, 9th and later multiples of three
    // results show an interstitial.
    if (num_activities_results%3==0 && mostrar_anuncios)
      PLApplication.show_interstitial();
  }

  private void add_photo_sticker(Bitmap resource)
  {
    // The sticker takes the frame view's full size, or 500x500 when that view is not found.
    View view = getView().findViewById(R.id.frame_fondo);
    int image_width = 500;
    int image_height = 500;
    // set pic dimensions maybe it has not been inflated yet
    if(view != null)
    {
      image_width = view.getWidth();
      image_height = view.getHeight();
    }

    ImageViewTouch my_imageview = new ImageViewTouch(PLApplication.getAppContext());
    my_imageview.setImageBitmap(resource);
    set_imageviewtouch(my_imageview, image_width, image_height, false);
  }
  private void add_photo_sticker(Uri resource)
  {
    // Loads the image through PLImage and draws it into the new view, sized the same way as the
    // bitmap overload.
    PLImage plImage =  new PLImage(PLApplication.getAppContext(), resource);
    DrawableResource picture =  plImage.getPicture();
    View view = getView().findViewById(R.id.frame_fondo);
    int image_width = 500;
    int image_height = 500;
    // set pic dimensions maybe it has not been inflated yet
    if(view != null)
    {
      image_width = view.getWidth();
      image_height = view.getHeight();
    }

    ImageViewTouch my_imageview = new ImageViewTouch(PLApplication.getAppContext());
    picture.draw(my_imageview);
    set_imageviewtouch(my_imageview, image_width, image_height,false);
  }


  /**
   * Appends the sticker as the top child, highlights it, makes it the selection and wires its
   * ViewTouch listeners. When is_camera_picture is true the screen_rotation turn is skipped.
   */
  private void set_imageviewtouch(final ImageViewTouch imgT, int width, int height, final boolean is_camera_picture)
  {
    RelativeLayout.LayoutParams rlp;

    rlp = new RelativeLayout.LayoutParams(width, height);
    imgT.setLayoutParams(rlp);
    rl.addView(imgT);

    // Renumbering first keeps every id equal to its index, so the new child's id is childCount-1.
    updateId();
    imgT.setId(rl.getChildCount() - 1);

    // rotate picture because we are probably on landscape mode and we shouldnt.
    ViewTouch picVT = imgT.viewTouch;
    if (!is_camera_picture){
      picVT.rotate(screen_rotation);
    }

    imgT.setBackgroundResource(R.color.background_selected_image);
    // selected_sticker still holds the previous selection's index here, because it is only
    // overwritten at the end of this method.
    if (selected_sticker>=0){

      View last_sticker = rl.getChildAt(selected_sticker) ;
      last_sticker.setBackgroundResource(android.R.color.transparent);
    }
    // The new sticker is the highlighted one that the next selection clears.
    last_view = imgT;
    // when some positive listener is called this one is called.
    picVT.deselected_listener = new ViewTouch.ViewDeSelectedTouchListener() {
      @Override
      public void onDeSelectedView(View selected_view) {
        // On deselection, every child except the last (top) one becomes touchable again.
        for (int i = 0; i <rl.getChildCount()-1 ; i++) {
          View sticker = rl.getChildAt(i);
          if (sticker instanceof ImageViewTouch ){
            ImageViewTouch child = (ImageViewTouch)sticker;
            child.viewTouch.setTouchable(true);
          }
          if (sticker instanceof TextViewTouch ){
            TextViewTouch child = (TextViewTouch)sticker;
            child.viewTouch.setTouchable(true);
          }
        }
      }
    };
    picVT.selected_listener = new ViewTouch.ViewSelectedTouchListener() {
      @Override
      public void onSelectedView(View selected_view) {
        // lets deselect old one
        if (last_view!= null)
          last_view.setBackgroundResource(android.R.color.transparent);

        // The id read before removal is the old index. After re-adding at the end and renumbering,
        // the id becomes childCount-1, so it is read again below. Example: with stickers 0, 1 and
        // 2, tapping 0 moves it to 2 and the others become 0 and 1.
        selected_sticker = selected_view.getId();
        selected_view.setBackgroundResource(R.color.background_selected_image);
        last_view = selected_view;

        // lets bring to front this image
        rl.removeViewAt(selected_sticker);
        rl.addView(selected_view);
        updateId();

        selected_sticker = selected_view.getId();

        // lets disable overlap touching on the other stickers
        for (int i = 0; i <rl.getChildCount()-1 ; i++)
        {
          // we skip the selected sticker (last child)
          if(i == selected_sticker )
            continue;
          View sticker = rl.getChildAt(i);

          if (sticker instanceof ImageViewTouch ){
            ImageViewTouch child = (ImageViewTouch)sticker;
            child.viewTouch.setTouchable(false);
          }
          if (sticker instanceof TextViewTouch ){
            TextViewTouch child = (TextViewTouch)sticker;
            child.viewTouch.setTouchable(false);
          }
        }
        botones_sticker.setVisibility(View.VISIBLE);
      }
    };
    picVT.moving_listener = new ViewTouch.ViewStartMovingListener() {
      @Override
      public void onStartMoving() {
        Log.d("Estado", "MOVING THE PIC");
        // The button bars hide while a sticker is dragged and come back when it stops.
        set_buttons_start_moving_picture();
      }
    };
    picVT.stop_moving_listener = new ViewTouch.ViewStopMovingListener() {
      @Override
      public void onStopMoving() {
        Log.d("Estado", "STOOOOP MOVING THE PIC");
        set_buttons_stop_moving_picture();
      }
    };

    already_saved = false; // when adding new image we cant use already saved image.
    // The new sticker is the selection, so delete and send-back act on it.
    selected_sticker = imgT.getId();
    if (num_stickers_inserted==0)
      Toast.makeText(getContext(), R.string.you_can_drag_drop, Toast.LENGTH_LONG).show();
    num_stickers_inserted++;
  }

  // Its getting sorted view order when laying out
  private void updateId() {
    // Every add, remove or reorder of children calls this, because selected_sticker and the
    // listeners treat ids as indices.
    for (int i = 0; i < rl.getChildCount(); i++) {
      rl.getChildAt(i).setId(i);
    }
  }
  public void adjust_stickers_board()
  {
    // because layout of frame_fondo can be biggest than the real image.
    ImageView frame_fondo = getView().findViewById(R.id.frame_fondo);
    // Uses the frame view's laid-out size, unlike adjust_stickers_board_w_params, which takes the
    // scaled image size.
    int height =  frame_fondo.getHeight();
    int width = frame_fondo.getWidth();
    RelativeLayout rl;
    rl = getView().findViewById(R.id.container_img_stickers);
    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
    rlp.width = width;
    rlp.height = height;
    rl.setLayoutParams(rlp);
  }
  public void adjust_stickers_board_w_params(int w, int h)
  {
    // because layout of frame_fondo can be biggest than the real image.
    RelativeLayout rl;
    rl = getView().findViewById(R.id.container_img_stickers);
    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) rl.getLayoutParams();
    rlp.width = w;
    rlp.height = h;
    rl.setLayoutParams(rlp);
  }
  @Override
  public boolean onTouch(View v, MotionEvent event) {

    final int action = event.getAction();
    // Masking strips the pointer index bits, so multi-touch up events match ACTION_POINTER_UP.
    switch (action & MotionEvent.ACTION_MASK) {
      case MotionEvent.ACTION_DOWN: {
        Log.d("Estado Mng", "ACTION_DOWN");
        break;
      }
      case MotionEvent.ACTION_UP:
        Log.d("Estado Mng", "ACTION_UP");
        // falls through
      case MotionEvent.ACTION_POINTER_UP: {
        Log.d("Estado Mng", "ACTION_POINTER_UP");
        Log.d("Estado Mng", "UP its sticker_activity click");
        // Up events return false. Down and every other event return true, so the board keeps
        // receiving the rest of each gesture.
        return false;
      }
    }
    return true;
  }

  /**
   * Decodes only the header of the file at the URI's path, filling options with width, height and
   * MIME type without allocating pixels.
   */
  void getBitmapSize(Uri uri)
  {

    BitmapFactory.Options options = new BitmapFactory.Options();
    // For BitmapFactory to just get image measure and some params we set this to true
    options.inJustDecodeBounds = true;
    String filePath = new File(uri.getPath()).getAbsolutePath();
    BitmapFactory.decodeFile(filePath, options);

    int imageWidth = options.outWidth;
    int imageHeight = options.outHeight;
    String imageType = options.outMimeType;
    return ;
  }

  public void deselect_sticker()
  {
    if (rl ==null)
      return;
    if (selected_sticker<0)
      return;
    // Does nothing when the stored index is past the last child or that child is missing.
    if (rl.getChildCount()>=0 && rl.getChildCount()>selected_sticker){
      View last_sticker =  rl.getChildAt(selected_sticker);
      if (last_sticker== null)
        return;
      botones_sticker.setVisibility(View.GONE);
      last_sticker.setBackgroundResource(android.R.color.transparent);
      selected_sticker = -1;
    }
  }



  private String saveImage() {
    // Deselecting first keeps the highlight out of the saved picture; the watermark is shown only
    // during the capture.
    deselect_sticker();
    if (put_watermark)
      img_watermark.setVisibility(View.VISIBLE);

    if (parent_view == null)
    {
      return null;
    }


    RelativeLayout parent = parent_view.findViewById(R.id.container_canvas);

    parent.invalidate();
    parent.requestLayout();

    // The drawing cache of container_canvas holds the frame and the stickers as currently
    // displayed.
    parent.buildDrawingCache();


    String path_gallery = getResources().getString(R.string.app_name);
    // The name is a random number from 0 to 1000, for example IMG_417.jpg.
    String file_name = Long.toString(Math.round(Math.random()*1000));
    Bitmap bm =  parent.getDrawingCache();
    // A horizontal frame was displayed turned by 90, so the capture turns by -90 to save it
    // upright.
    if (!frame_vertical){
      int imgW = bm.getWidth();
      int imgH = bm.getHeight();
      Matrix matrix = new Matrix();
      matrix.postRotate(-screen_rotation);
      bm = Bitmap.createBitmap(bm,0,0,imgW, imgH,matrix,true);
    }
        Uri picuri = null;
        String image_name = "IMG_" + file_name +".jpg";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, image_name);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH is only known to MediaStore from Android 10, so it is only put there. The
        // picture goes to DCIM/<app_name>, where the gallery button looks. On success this returns
        // the content URI before the rating timer is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
          contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + path_gallery);
        ContentResolver resolver = getContext().getContentResolver();
        try {
          // Any failure here throws IOException, which removes the half-made record below and
          // falls through to the MUImage path.
          picuri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
          if (picuri == null) {
            throw new IOException("Failed to create new MediaStore record.");
          }
          try (OutputStream fos = resolver.openOutputStream(picuri)) {
            // Use the compress method on the Bitmap object to write image to
            // the OutputStream
            if (fos == null) {
              throw new IOException("Failed to open output stream.");
            }
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          }
          Snackbar.make(parent_view, R.string.picture_saved, Snackbar.LENGTH_SHORT).show();

          return picuri.toString();
        } catch (IOException ex) {

          // Error occured, lets delete URI
          if (picuri!= null){
            resolver.delete(picuri, null, null);
          }
        }

    // fall back to saving through MUImage

        String filename = MUImage.saveImage(PLApplication.getAppContext(),bm, path_gallery, "IMG_"+file_name+".jpg");



    if (put_watermark)
      img_watermark.setVisibility(View.GONE);
    // trigger the votation dialog window in 10 sec
    countDownTimerSave = new android.os.CountDownTimer(10000, 1000) {
      // Only onFinish matters: the timer runs 10000 ms with 1000 ms ticks.
      public void onTick(long millisUntilFinished) {
        // not used
      }
      public void onFinish() {
        // preguntar_valorar also returns at once when getActivity gives null.
        if (!activity_destruido)
          preguntar_valorar(getActivity());
      }
    }.start();
    Snackbar.make(parent_view, R.string.picture_saved, Snackbar.LENGTH_SHORT).show();
    return filename;

  }

  /**
   * Static, so the open-dialog guard and the show counter hold for the whole process across
   * instances.
   */
  private static boolean estamos_mostrando_votar = false;
  private static int cuantas_veces_mostrado_votar = 0;
  public static void preguntar_valorar(Activity activity)
  {
    if (activity == null)
      return;
    // The stored "ya_votado" flag is set only by the OK button; once true, no further dialog is
    // built.
    boolean ya_votado = storePreferences.getBoolean(PLApplication.getAppContext(), "ya_votado");
    if (ya_votado)
      return;


    // No second dialog while one is open. The counter starts at 0 and grows after each show, so
    // the check below allows at most eight shows.
    if (estamos_mostrando_votar)
      return;
    // limit how many times the dialog is shown per session
    if (cuantas_veces_mostrado_votar>7)
      return;

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
    alertDialog.setMessage(R.string.quieres_valorar_app);

    alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        storePreferences.setBoolean(PLApplication.getAppContext(), "ya_votado", true);
        // The flag is stored before the rating screen opens, so the dialog never returns even if
        // the user backs out there.
        mostrar_valorar();
        dialog.dismiss();
        estamos_mostrando_votar = false;
      }
    });

    alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        estamos_mostrando_votar = false;
      }
    });

    // Back or a tap outside closes it too, and then it may be asked again.
    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      public void onCancel(DialogInterface dialog) {
        estamos_mostrando_votar = false;
      }
    });

    alertDialog.create().show();
    // Set after showing; cleared by either button or by cancel, which lets a later timer ask
    // again.
    estamos_mostrando_votar = true;
    cuantas_veces_mostrado_votar++;
    return;
  }
  private void shareImage(Uri uri) {
    String sText = getResources().getString(R.string.share_picture_text) + " " +
            getResources().getString(R.string.app_name)  +".";
    // The message is the share text plus the app name, then a newline and this store link built
    // from the package name.
    String sURL = getResources().getString(R.string.url_app_palmera) +PLApplication.getAppContext().getPackageName();

    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

    // The chooser and its target start as new tasks.
    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    sharingIntent
            .putExtra(Intent.EXTRA_TEXT, sText + "\n "+ sURL);
    sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
    sharingIntent.setType("image/*");
    Intent i = Intent.createChooser(sharingIntent, "Send to:");
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);


    startActivity(i);

    // trigger the votation dialog window in 10 sec
    countDownTimerShare = new android.os.CountDownTimer(10000, 1000) {

      public void onTick(long millisUntilFinished) {
        // not used
      }

      // Same guard as the timer started by saveImage.
      public void onFinish() {
        if (!activity_destruido)
          preguntar_valorar(getActivity());
      }
    }.start();
  }

  public static void mostrar_valorar()
  {
      MUAndroid.rateApp(PLApplication.getAppContext());
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    // Retries saving once write permission is granted for PERMISSION_WRITE_REQUEST_CODE; every
    // result is then passed to the application's handler.
    if (requestCode == PERMISSION_WRITE_REQUEST_CODE && permissions.length>0
        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    {
      saveImage();
    }
    PLApplication.wrapperOnRequestPermissionResult(requestCode, permissions, grantResults, getActivity());
  }

  static ImageView select_first_frame;
  static SelectPictureDialog select_pic;
  /**
   * Static and set in onViewCreated; the button helpers, saveImage and the snackbars look up views
   * through it.
   */
  static View parent_view;
  Button add_picture;
  ImageView select_frame_camera, select_frame; // select_frame_camera: when picture camera is showing

  ImageView button_send_back,
           button_deselect_sticker,
           button_view_gallery,
           delete_sticker,
           save_picture,
           share_picture;
  LinearLayout banner_layout;

  Button take_picture;

  private void take_picture()
  {
    // Only works while a live preview exists; otherwise the shutter does nothing.
    if(cam_fragment== null){
      return;
    }
    // The listener is set before takePicture so the picture callback is in place when the camera
    // delivers.
    cam_fragment.getCamera().setTakePictureListener(new PLCameraInterface.InterfaceGetPicture() {
      @Override
      public void getPicture(Bitmap bmp) {
        ImageView frame_fondo = getView().findViewById(R.id.frame_fondo);
        int frame_tall = frame_fondo.getHeight();
        int frame_wide = frame_fondo.getWidth();
        int height = bmp.getHeight();
        int width = bmp.getWidth();
        int new_height = 0;
        int new_width = 0;
        int shift_y = 0;
        take_picture.setVisibility(View.INVISIBLE);
        // Example: a 1920x1080 shot in a 1080x1620 frame gives 1.78 > 0.67, so height fits:
        // 2880x1620 with no shift. A 1080x1920 shot gives 0.5625 < 0.67, so width fits: 1080x1920
        // and shift_y = (1920-1620)/2 = 150.
        if ((float)width /height > (float)frame_wide/frame_tall){
          // width is bigger than frame
          new_height = frame_tall;
          new_width = (int)((new_height /(float)height)*width);
        }else{
          // height is bigger than frame
          new_width = frame_wide;
          new_height = (int)((height /(float)width)*new_width);
          // we want to shift half of the difference new_height - frame_height
          shift_y = (new_height-frame_tall)/2;
        }
        Matrix m = new Matrix();
        m.setScale(new_width/(float)width, new_height/(float)height);
        m.postTranslate(0, shift_y);

        // extractThumbnail cuts a centered frame_wide by frame_tall bitmap and recycles the scaled
        // intermediate.
        Bitmap match_size = ThumbnailUtils.extractThumbnail(
                Bitmap.createBitmap(
                        bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, false), frame_wide, frame_tall,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);


        final ImageViewTouch imgT = new ImageViewTouch(PLApplication.getAppContext());
        imgT.setImageBitmap(match_size);
        imgT.setLayoutParams(new RelativeLayout.LayoutParams(frame_wide, frame_tall));

        // View changes are posted to the main looper so they run on the UI thread, whichever
        // thread delivers the picture.
        Handler mainHandler = new Handler(getActivity().getMainLooper());
        Runnable myRunnable = new Runnable() {
          @Override
          public void run() {
            set_imageviewtouch(imgT, frame_wide, frame_tall, true);
            remove_camera();
            num_fotos_tomadas++;
            // When mostrar_anuncios is true, every third picture taken shows an interstitial.
            if (num_fotos_tomadas%3==0 && mostrar_anuncios)
              PLApplication.show_interstitial();
          }
        };
        mainHandler.post(myRunnable);
      }
    });

    // request_take_picture will call callback on call main view to get the picture.
    if ( cam_fragment != null && cam_fragment.getCamera() != null)
      cam_fragment.getCamera().takePicture();
    else {
    Snackbar.make(parent_view, R.string.camera_error, Snackbar.LENGTH_SHORT).show();
    set_buttons_picture_taken();
    }
  }

  /**
   * Request codes that onActivityResult uses to tell the returning activities apart.
   */
  int REQUEST_FRAME_CODE = 121;
  int REQUEST_GALLERY_PHOTO_CODE = 123;
  int REQUEST_CAMERA_TAKE_PICTURE_INTENT = 124;
  int CHECK_GALLERY_MAYBE_LOAD_PIC = 145;
  /**
   * -1 when nothing is selected; otherwise the index, and so the id, of the selected child of rl.
   */
  private int selected_sticker = -1;
  private RelativeLayout rl;
  RelativeLayout botones_sticker;
  /**
   * The last non-zero frame size seen by the layout listener; 0 until the first real layout.
   */
  int last_frame_height=0;
  int last_frame_width =0;
  CountDownTimer countDownTimerShare = null;
  CountDownTimer countDownTimerSave = null;


  public void set_buttons_start_moving_picture()
  {
    // Hides both button bars while a sticker is being dragged.
    parent_view.findViewById(R.id.botonera).setVisibility(View.GONE);
    parent_view.findViewById(R.id.botones_seleccion).setVisibility(View.GONE);
  }
  public void set_buttons_stop_moving_picture()
  {
    parent_view.findViewById(R.id.botonera).setVisibility(View.VISIBLE);
    parent_view.findViewById(R.id.botones_seleccion).setVisibility(View.VISIBLE);
  }
  static boolean frame_vertical = true;
  public void set_buttons_showing_camera()
  {
    // The camera background and the frame-change bar show, while the editing bars hide and the
    // main bar slides down.
    parent_view.findViewById(R.id.camera_background).setVisibility(View.VISIBLE);
    parent_view.findViewById(R.id.botonera).setVisibility(View.GONE);
    parent_view.findViewById(R.id.botonera).startAnimation(slideDown);
    parent_view.findViewById(R.id.botones_seleccion).setVisibility(View.GONE);
    parent_view.findViewById(R.id.botonera_change_frame_camera).setVisibility(View.VISIBLE);

  }

  public void set_buttons_picture_taken()
  {
    // Reverses set_buttons_showing_camera: the camera background hides and the editing bars return
    // with the slide-up animation.
    parent_view.findViewById(R.id.camera_background).setVisibility(View.GONE);
    parent_view.findViewById(R.id.botonera).setVisibility(View.VISIBLE);
    parent_view.findViewById(R.id.botonera).startAnimation(slideUp);
    parent_view.findViewById(R.id.botones_seleccion).setVisibility(View.VISIBLE);
    // at the beginning we show the picture chooser
    if (!first_frame_already_selected) {

      choose_picture();
      first_frame_already_selected = true;
    }
  }

  public void choose_picture()
  {
    String EDIT_NAME = "fragment_edit_name";
    FragmentManager fm = getFragmentManager();
    // An existing dialog of this editor is dismissed and shown again instead of building a second
    // one.
    if (select_pic!= null && select_pic instanceof SelectPictureDialog && select_pic.mainWindow == this){
      select_pic.dismiss();
    }else {
      select_pic = new SelectPictureDialog(this);
    }
    select_pic.show(fm, EDIT_NAME);
  }


  Boolean first_frame_deleted = false;
  Boolean first_frame_already_selected = false;

  /**
   * Starts true and becomes false in onViewCreated; both rating timers check it.
   */
  private boolean activity_destruido = true;
  /**
   * Counts every activity result, cancelled ones included.
   */
  int num_activities_results=0;

  /**
   * Counts pictures taken from the live preview, used to space out interstitials.
   */
  int num_fotos_tomadas = 0;

  LinearLayout select_picture_or_camera;
  TextureView previewView;
  CameraFragment cam_fragment = null;
  PLCamera camera = null;
  String base64EncodedPublicKey = null;
  Uri fileUri_picture_camera = null;
  /**
   * While put_watermark is false, saveImage never touches img_watermark.
   */
  private boolean put_watermark=false;
  ImageView img_watermark = null;
  Animation slideUp, slideDown;
  private String SKU_NO_ADS = null;
  boolean in_app_activated = false;
  String in_app_no_ad_id = null;
  boolean mostrar_anuncios = true;
  int PERMISSION_WRITE_REQUEST_CODE = 99999;
  public void remove_ads()
  {
    // Clears both the local and the application-wide flag, so interstitials stop, then detaches
    // the banner's container from its parent.
    mostrar_anuncios = false;
    PLApplication.mostrar_anuncios = false;
    if (banner_layout!=null){
      ((ViewGroup) banner_layout.getParent()).removeView(banner_layout);
      banner_layout = null;
    }
  }

  public void rotate_icons()
  {
    // Every toolbar icon turns to screen_rotation, so icons stay upright against a frame shown
    // turned by 90.
    delete_sticker.setRotation(screen_rotation);
    save_picture.setRotation(screen_rotation);
    share_picture.setRotation(screen_rotation);
    button_send_back.setRotation(screen_rotation);
    button_deselect_sticker.setRotation(screen_rotation);
    button_view_gallery.setRotation(screen_rotation);
    select_frame.setRotation(screen_rotation);
    select_frame_camera.setRotation(screen_rotation);
  }

}
