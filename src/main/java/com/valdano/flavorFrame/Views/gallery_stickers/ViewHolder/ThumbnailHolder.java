/*
 * Caches a list item's thumbnail image and background layout for a RecyclerView, looked up once in
 * the constructor so each bind can reuse them.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdano.flavorFrame.R;

public class ThumbnailHolder extends RecyclerView.ViewHolder
{

    public ImageView thumbnail = null;
    public LinearLayout background =null;

    public ThumbnailHolder(View view) {
        super(view);

        thumbnail = view.findViewById(R.id.thumbnail);
        background = view.findViewById(R.id.item_background);

    }
}
