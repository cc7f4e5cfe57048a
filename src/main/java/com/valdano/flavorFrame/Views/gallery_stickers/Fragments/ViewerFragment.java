/*
 * Full-size swipeable view of the gallery's pictures, with one page per absolute path from
 * ImagesMediaStore; the activity reads the current picture from it for sharing and editing. While
 * pages scroll, it reports the current page to the host, which must implement
 * OnViewerFragmentInteractionListener. The host pages it through updateViewer when a thumbnail is
 * tapped.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Utils.ImagesMediaStore;
import com.valdano.flavorFrame.Views.gallery_stickers.Adapters.GalleryViewerAdapter;

import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link ViewerFragment.OnViewerFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ViewerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ViewerFragment extends Fragment {
    // the fragment initialization parameters
    public static final String PATH_GALLERY      = "path_gallery";

    /**
     * Stored from the arguments but no longer read: the file list holds absolute paths.
     */
    private String path_gallery;
    /**
     * Null until onViewCreated finds media; getImage indexes it by the pager's current page.
     */
    private List<String> file_list = null;
    private ViewPager view_pager = null;
    private OnViewerFragmentInteractionListener mListener;
    private GalleryViewerAdapter adapter = null;

    public ViewerFragment() {

    }


    public static ViewerFragment newInstance(String path_gallery) {
        ViewerFragment fragment = new ViewerFragment();
        Bundle args = new Bundle();
        args.putString(PATH_GALLERY, path_gallery);
        fragment.setArguments(args);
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
        return inflater.inflate(R.layout.fragment_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view_pager = view.findViewById(R.id.recycler_viewer);
        if(ImagesMediaStore.getUris() != null) {
            file_list = ImagesMediaStore.getMediaFilesAsString();

            // The page fragments are this fragment's children, so they go and come back with it.
            adapter = new GalleryViewerAdapter(getChildFragmentManager(), file_list);
            view_pager.setAdapter(adapter);
            // Keeps one page on each side of the current one alive, so a neighbouring picture is
            // already drawn when a swipe starts.
            view_pager.setOffscreenPageLimit(1);
            view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Fires on every scroll frame, including frames caused by setCurrentItem. It
                    // reports getCurrentItem rather than the position argument, so one swipe tells
                    // the strip the same selected page many times, and each repeat only sets the
                    // same highlight again.
                    mListener.onViewFragmentInteraction(view_pager.getCurrentItem());
                }

                @Override
                public void onPageSelected(int position) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Ignored until the pager exists; ViewPager clamps a page outside the range to the nearest
     * valid one.
     */
    public void updateViewer(int page) {
        if(view_pager!=null) {
            view_pager.setCurrentItem(page);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnViewerFragmentInteractionListener) {
            mListener = (OnViewerFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnViewerFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
    public Uri getImage(){
        String img_path = file_list.get(view_pager.getCurrentItem());
        return Uri.parse("file://"+img_path);
    }

    public interface OnViewerFragmentInteractionListener {
        public void onViewFragmentInteraction(int page);
    }

}
