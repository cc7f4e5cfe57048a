/*
 * Binds a list of picture file paths to thumbnail rows and decodes each file into its row. The row
 * at selected_item gets a 2dp inset; the owning fragment writes selected_item and then calls
 * notifyDataSetChanged.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Views.gallery_stickers.ViewHolder.ThumbnailHolder;

import java.util.List;

public class GalleryListViewerAdapter extends RecyclerView.Adapter<ThumbnailHolder>{

    private List<String> list_thumbnails;
    /**
     * Adapter position of the highlighted thumbnail; it starts at the first item and is set from
     * outside without a range check.
     */
    public int selected_item = 0;

    /**
     *
     * @param lt : list of the pictures' absolute file paths
     */
    public GalleryListViewerAdapter(List<String> lt){
        if(lt == null){
            throw new IllegalArgumentException("list thumbnails must not be null");
        }
        list_thumbnails = lt;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View itemView = inflater.inflate(R.layout.list_item_thumbnail, parent, false);

        return new ThumbnailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {

        String img_path = list_thumbnails.get(position);
        // Decodes the whole file on the calling thread at bind time; a file that can't be decoded
        // yields null, which clears the image.
        holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(img_path));
        // Reset first because holders are recycled; otherwise a row that once showed the selection
        // would keep its inset at a new position.
        holder.background.setBackgroundResource(0);
        holder.background.setPadding(0,0,0,0);

        if(selected_item == position) {
            // 2dp converted to pixels and truncated: 6px at density 3.0, or 3px at 1.5.
            int mydp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    PLApplication.getAppContext().getResources().getDisplayMetrics());
            holder.background.setPadding( mydp,
                    mydp,
                    mydp,
                    mydp);
        }

    }

    @Override
    public int getItemCount() {
        return list_thumbnails.size();
    }


}
