/*
 * Loads a list of asset paths through LoaderFrames and shows them in a grid with GridViewAdapter.
 * Tapping a cell returns that path to the calling activity as the "ruta_asset" extra with
 * RESULT_OK and closes the screen. Both onCreate and onResume start or restart the loader and
 * force a load, onLoadFinished pushes the data into the adapter, and onDestroy destroys the
 * loader.
 */
package com.valdano.flavorFrame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;
import com.valdano.flavorFrame.Loader.LoaderFrames;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that shows the frames in a grid. We use a loader to load them.
 */
public class GridStickerActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<String>>{
    private GridViewAdapter gridAdapter;
    private GridView gridView;
    Loader<List<String>> loader;
    final ArrayList<String> imageItems = new ArrayList<>();

    private String uri_content = "";
    int id_loader = 0;
    boolean show_snackbar_first_time = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_activity);

        gridView = findViewById(R.id.gridView);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemUri =  (String) parent.getItemAtPosition(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("ruta_asset",itemUri);
                setResult(RESULT_OK,mIntent);
                finish();
            }
        });
        // A loader that exists but has been reset is restarted; otherwise initLoader reuses or
        // creates one. forceLoad starts a fresh load either way.
        loader = getSupportLoaderManager().getLoader(id_loader);
        if(loader != null && loader.isReset() )
            getSupportLoaderManager().restartLoader(id_loader, null, this).forceLoad();
        else
            getSupportLoaderManager().initLoader(id_loader, null, this).forceLoad();

        gridAdapter = new GridViewAdapter(this, R.layout.grid_cell_layout, new ArrayList<String>());
        gridView.setAdapter(gridAdapter);
        // The flag is set here and not cleared anywhere in this class, so onResume shows the
        // snackbar on every resume.
        show_snackbar_first_time = true;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Repeats the onCreate logic, so a load is forced again on every resume, including the one
        // right after creation.
        Loader<List<String>> loader = getSupportLoaderManager().getLoader(id_loader);
        if(loader != null && loader.isReset() )
            getSupportLoaderManager().restartLoader(id_loader, null, this).forceLoad();
        else
            getSupportLoaderManager().initLoader(id_loader, null, this).forceLoad();
        if(show_snackbar_first_time){
            Snackbar.make(findViewById(R.id.gridView_container),R.string.select_first_frame,Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        getSupportLoaderManager().destroyLoader(id_loader);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public Loader<List<String>> onCreateLoader(int id, Bundle args) {
        return new LoaderFrames (this);
    }

    @Override
    public void onLoadFinished(Loader<List<String>> loader, List<String> data) {
        // A fresh copy is passed because update keeps the list it receives as its own data.
        ArrayList<String> tmp = new ArrayList<String>();
        tmp.addAll(data);
        gridAdapter.update(tmp);

    }

    @Override
    public void onLoaderReset(Loader<List<String>> loader) {
        // Passing null makes the adapter clear its held list and empty the grid.
        gridAdapter.update(null);
    }
}
