/*
 * Lists the PNG files in the app's "frames" asset folder on a background thread. It keeps them as
 * asset-root paths in a static list that every loader instance shares, so later loads return the
 * cached list.
 */
package com.valdano.flavorFrame.Loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoaderFrames extends AsyncTaskLoader<List<String>>{
    Context context = null;
    boolean lista_loaded = false;
    static ArrayList<String> lista;
    public LoaderFrames(Context context) {
        super(context);
        this.context = context;
    }

    public ArrayList<String> get_lista(){
        return lista;
    }

    @Override
    public List<String> loadInBackground() {
        // The list is created before the scan, so an IOException still leaves an empty list, and
        // later loads reuse it without scanning again.
        if (this.lista == null){
            lista= new ArrayList<>();
            try {
                String[] items = context.getAssets().list("frames");
                for (String one : items)
                    if (one.contains(".png"))
                        lista.add("frames/"+one);
            } catch (IOException e) {
                e.printStackTrace();
            }
            lista_loaded = true;
        }
        return lista;
    }
}
