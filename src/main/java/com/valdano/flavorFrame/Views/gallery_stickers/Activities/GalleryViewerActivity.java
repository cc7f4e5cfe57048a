/*
 * Hosts a gallery screen made of two fragments and keeps them on the same picture: a horizontal
 * thumbnail strip and a swipeable full-size viewer. A tap in the strip reaches
 * onFragmentInteraction, which pages the viewer. Paging in the viewer reaches
 * onViewFragmentInteraction, which moves the strip's highlight, so the fragments only ever talk
 * through this activity. The share and edit menu items both act on the viewer's current picture:
 * share offers it to other apps through a chooser, and edit returns its Uri to the caller.
 */
package com.valdano.flavorFrame.Views.gallery_stickers.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.valdano.flavorFrame.PLApplication;
import com.valdano.flavorFrame.R;
import com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ListViewerFragment;
import com.valdano.flavorFrame.Views.gallery_stickers.Fragments.ViewerFragment;

import java.io.File;

public class GalleryViewerActivity extends AppCompatActivity implements ListViewerFragment.OnFragmentInteractionListener,
                                                                        ViewerFragment.OnViewerFragmentInteractionListener{

    /**
     * Static, so a path_gallery extra outlives this instance and is seen by later ones; without
     * the extra it keeps its previous value, which starts as the empty string.
     */
    public static String path = "";

    private ViewerFragment viewer = null;
    private ListViewerFragment list_viewer = null;
    // LinearLayout contenedor de list
    private LinearLayout container_list = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_viewer);

        String[] array_uris = null;
        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            if(extra.containsKey("path_gallery")){
                path = extra.getString("path_gallery");
            }
            if(extra.containsKey("array_uris")){
                array_uris = extra.getStringArray("array_uris");
            }
        }
        container_list = findViewById(R.id.container_list);

        // A recreated activity gets both fragments back from its saved state and adds none.
        if (savedInstanceState != null) {
            viewer = (ViewerFragment) getSupportFragmentManager().findFragmentById(R.id.container_viewer);
            list_viewer = (ListViewerFragment) getSupportFragmentManager().findFragmentById(R.id.container_list);
            return;
        }
        // The fields are assigned before the commits run, so the listener callbacks can reach
        // either fragment as soon as it starts reporting.
        viewer = ViewerFragment.newInstance(path);
        list_viewer = ListViewerFragment.newInstance(path);

        // Two commits, queued with the strip first; the strip's early report of position 0 is
        // harmless because ViewerFragment.updateViewer ignores calls until its pager exists.
        getSupportFragmentManager().beginTransaction().add(R.id.container_list, list_viewer).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.container_viewer, viewer).commit();
    }



    @Override
    public void onViewFragmentInteraction(int position) {
        // Called from the viewer's page listener to move the strip's highlight to the shown page.
        list_viewer.updateViewer(position);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_share) {
            File file = new File(viewer.getImage().getPath());
            Uri content_uri = FileProvider.getUriForFile(PLApplication.getAppContext(),
                                                         PLApplication.getAppContext().getApplicationContext()
                                                                      .getPackageName() + ".fileprovider",
                                                        file);
            shareImage(content_uri);
            return true;
        }


        if(id == R.id.action_edit){
            edit_sticker(viewer.getImage());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onFragmentInteraction(int position) {
        // Called on a tap in the strip; the viewer pages to the tapped position.
        viewer.updateViewer(position);
    }


    private void shareImage(Uri file) {
        String share_text = getResources().getString(R.string.share_picture_text)+" "+getResources().getString(R.string.app_name)+".";


        String url = getResources().getString(R.string.url_app_palmera)+getPackageName();
        //-----------------------------------------------------------
        Intent share = new Intent(Intent.ACTION_SEND);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The shared text is the share string, a space, the app name and a period, then a newline,
        // a space and a link made of a resource prefix followed by this package's name.
        share.putExtra(Intent.EXTRA_TEXT, share_text + "\n "+url);
        share.setType("image/*");//
        share.putExtra(Intent.EXTRA_STREAM, file);
        Intent chooser = Intent.createChooser(share, "Send to:");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(chooser);
    }

    private void edit_sticker(Uri file) {
        Intent intent = new Intent();
        intent.setData(file);
        if (getParent() == null) {
            setResult(RESULT_OK, intent);
        } else {
            getParent().setResult(RESULT_OK, intent);
        }
        finish();
    }

}
