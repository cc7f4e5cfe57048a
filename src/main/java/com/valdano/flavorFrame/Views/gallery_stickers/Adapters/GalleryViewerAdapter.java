/*
 * Feeds a ViewPager one ImageFragment per picture path and builds a fresh fragment whenever a page
 * is needed. The state-saving base class drops pages outside the kept range and restores their
 * saved state when they return.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ImageFragment;

import java.util.List;

public class GalleryViewerAdapter extends FragmentStatePagerAdapter {

    private List<String> list_images;

    /**
     *
     * @param image_paths : list of the pictures' absolute file paths
     */
    public GalleryViewerAdapter(FragmentManager fm, List<String> image_paths){
        super(fm);
        if(image_paths == null){
            throw new IllegalArgumentException("list thumbnails must not be null");
        }
        list_images = image_paths;
    }

    @Override
    public int getCount() {
        return list_images.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The pager asks only for indexes from 0 to getCount minus one.
        return ImageFragment.newInstance(list_images.get(position));
    }
}
