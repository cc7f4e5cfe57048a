/*
 * Caches the image viewer and background layout of one RecyclerView item, found once at
 * construction so an adapter can reuse them on every bind.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.ViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.valdano.flavorFrame.R;

public class ViewerHolder extends RecyclerView.ViewHolder

{
    public ImageView img_viewer = null;
    public LinearLayout background =null;

    public ViewerHolder(View view) {
        super(view);

        img_viewer = view.findViewById(R.id.img_viewer);
        background = view.findViewById(R.id.item_background_viewer);

    }
}
