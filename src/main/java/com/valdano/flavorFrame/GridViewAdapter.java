package com.valdano.flavorFrame;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import calviria.valdano.module.com.containerImg.PLImage;

public class GridViewAdapter extends ArrayAdapter<String> {
    Context context = null;
    List<String> data = null;
    private int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, List<String> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // data stays null until update first receives a list. Until then, getView hands back
        // convertView unchanged.
        if(data == null) return convertView;

        // Get the data item for this position
        String url = "file:///android_asset/"+getItem(position);
        Uri uri = Uri.parse(url);
        // Check if an existing view is being reused, otherwise inflate the view
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }

        //Fill the image
        ImageView picture = v.findViewById(R.id.gcl_image);
        new PLImage(PLApplication.getAppContext(),uri).
                getPicture()
                .draw(picture);

        return v;

    }

    /**
     * A non-null list is adopted as data without copying, and null clears the held list. The data
     * field is never the list given to super in the constructor, so clear() empties only the
     * adapter's own list before addAll copies data back into it.
     */
    public void update(ArrayList<String> item_aux){
        if(item_aux == null){
            data.clear();
        }else {
            data= item_aux;
        }
        this.clear();
        this.addAll(data);
        this.notifyDataSetChanged();
    }
}
