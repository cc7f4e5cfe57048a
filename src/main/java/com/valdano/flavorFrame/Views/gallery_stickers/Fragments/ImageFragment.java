/*
 * Fragment that draws one picture into an ImageView once its view is inflated; the picture is
 * given as an absolute file path in the fragment's arguments, and the pager adapter makes one
 * fragment per page.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;

import calviria.valdano.module.com.containerImg.PLImage;

/**
 * Shows one gallery image; the path_gallery argument is the image's absolute file path.
 */
public class ImageFragment extends Fragment {


    public static final String PATH_GALLERY      = "path_gallery";

    private ImageView img = null;
    private String path_gallery = "";


    public ImageFragment() {
        // Required empty public constructor
    }

    /**
     * The path must be non-null, because onCreateView calls length on it.
     */
    public static ImageFragment newInstance(String path_gallery) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments path_gallery stays empty, and the view shows no picture unless update is
     * called.
     */
    public static ImageFragment newInstance() {
        ImageFragment fragment = new ImageFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            path_gallery = getArguments().getString(PATH_GALLERY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_viewer, container, false);
        img = view.findViewById(R.id.img_viewer);

        if(path_gallery.length()>0) {
            update(Uri.parse("file://"+path_gallery));
        }

        return view;
    }
    /**
     * Can be called again to replace the picture, but only after onCreateView has set img.
     */
    public void update(Uri img_uri){
        PLImage plimage = new PLImage(PLApplication.getAppContext(), img_uri);
        plimage.getPicture().draw(img);
    }


}
