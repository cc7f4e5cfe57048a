/*
 * Shows the gallery's pictures as a horizontal thumbnail strip and reports taps to the hosting
 * activity, which must implement OnFragmentInteractionListener. The list is loaded from
 * ImagesMediaStore when the view is created. If no media is loaded, the strip stays empty and
 * updateViewer does nothing. A confirmed single tap sets the selection here and tells the
 * activity; the activity calls updateViewer when the viewer shows another page.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Utils.ImagesMediaStore;
import com.valdano.flavorFrame.Views.gallery_stickers.Adapters.GalleryListViewerAdapter;

import java.util.List;

/**
 * Activities that contain this fragment must implement the
 * {@link com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ListViewerFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ListViewerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListViewerFragment extends Fragment {
    // the fragment initialization parameters
    private static final String PATH_GALLERY      = "path_gallery";

    private String path_gallery;
    /**
     * Loaded by the same call that ViewerFragment uses, which lets a strip position and a pager
     * page be passed between them as plain ints.
     */
    private List<String> file_list = null;
    private RecyclerView recyclelist = null;
    private GalleryListViewerAdapter adapter = null;
    private LinearLayoutManager layoutManager = null;
    private GestureDetectorCompat gestureDetector;
    private OnFragmentInteractionListener mListener;




    public ListViewerFragment() { }

    public static ListViewerFragment newInstance(String path_gallery) {
        ListViewerFragment fragment = new ListViewerFragment();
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
        return inflater.inflate(R.layout.fragment_list_viewer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclelist = view.findViewById(R.id.recycler_list_viewer);
        // When getUris returns null, nothing is built and adapter and layoutManager stay null;
        // updateViewer checks for that.
        if(ImagesMediaStore.getUris() != null) {
            file_list = ImagesMediaStore.getMediaFilesAsString();
            adapter = new GalleryListViewerAdapter(file_list);
            recyclelist.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            layoutManager.scrollToPosition(0);
            recyclelist.setLayoutManager(layoutManager);
            // Tells the activity to show the first picture straight away; onAttach has already set
            // mListener by now.
            mListener.onFragmentInteraction(0);
            gestureDetector = new GestureDetectorCompat(getContext(), new ThumbnailGestureListener());
                    // The interceptor only feeds the gesture detector and returns false, so the
                    // RecyclerView still handles scrolls and flings itself while taps are
                    // recognised.
                    recyclelist.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                        @Override
                        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                            gestureDetector.onTouchEvent(e);
                            return false;
                        }

                        @Override
                        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                        }

                        @Override
                        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                        }
                    });

        }// if(ImagesMediaStore.getUris() != null)
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails early when the host lacks the listener, because the start-up and tap paths call
        // mListener without a check.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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


    /**
     * Called by the activity when the viewer shows another page. It moves the highlight to that
     * page, scrolls the page into view and rebinds every row so the old highlight loses its inset.
     * It does nothing before the list is loaded.
     */
    public void updateViewer(int page) {
        if(layoutManager!=null) {
            adapter.selected_item = page;
            layoutManager.scrollToPosition(page);
            adapter.notifyDataSetChanged();
        }
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(int position);
    }

    private class ThumbnailGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Finds the row under the tap; a row without a current adapter position gives
            // NO_POSITION (-1), which the check below skips.
            View view = recyclelist.findChildViewUnder(e.getX(), e.getY());
            int page = recyclelist.getChildAdapterPosition(view);
            if(page>=0){
                // The activity is told first so that the viewer pages there; the highlight is then
                // set here directly.
                mListener.onFragmentInteraction(page);
                adapter.selected_item = page;
                adapter.notifyDataSetChanged();
            }
            return super.onSingleTapConfirmed(e);
        }




    }

}
