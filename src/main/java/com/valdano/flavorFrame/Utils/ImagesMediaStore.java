/*
 * Lists the images in the external MediaStore collection as content URIs and converts them into
 * File objects by reading each image's DATA column. getUris queries through the application-wide
 * context and returns null on failure or when it finds no images. The list helpers turn that null
 * into an empty list.
 */
package com.valdano.flavorFrame.Utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.valdano.flavorFrame.PLApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagesMediaStore {
    Context context;


    public static List<Uri> getUris(){

        Context context = PLApplication.getAppContext();
        List<Uri> uris = new ArrayList<Uri>();
        final Uri collection;
        // From Android 10 the external volume is requested by name, and older releases use the
        // fixed external content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection =
                    MediaStore.Images.Media.getContentUri(
                            MediaStore.VOLUME_EXTERNAL);
        } else {
            collection =
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection     = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE };
        String[] selectionArgs = new String[] {};

        Cursor cursor = null;
        try{
            // The empty selection and sort order apply no filter and the default order. A query
            // that throws makes the method return null.
            cursor = context.getContentResolver().query(collection, projection, "", selectionArgs,"");
        }catch(Exception e){
            return null;
        }



        try {
            int idColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);



            while (cursor.moveToNext()) {
                // Get the id of a given image.
                long idImage = cursor.getLong(idColumn);
                Uri contentUri =
                        ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, idImage);

                uris.add(contentUri);

            }
        }catch (Exception e){
            // An error while reading rows discards the partial list and returns null.
            return null;
        }finally {
            if (cursor != null)
                cursor.close();
        }
        // An empty collection is reported as null, the same as a failure.
        if (uris.isEmpty())
            return null;

        return uris;
    }

    public static List<File> getMediaFiles(){
        List<File> lf = new ArrayList<File>();
        List<Uri> uris = getUris();
        if (uris == null)
            return lf;
        for (int x=0; x <uris.size(); x++){
                lf.add(uri_content_to_file(uris.get(x)));
        }
        return lf;
    }
    public static List<String> getMediaFilesAsString(){
        List<String> lf = new ArrayList<String>();
        List<Uri> uris = getUris();
        if (uris == null)
            return lf;
        for (int x=0; x <uris.size(); x++){
            // Gives each image's DATA path as a string, in the same order as getUris.
            lf.add(uri_content_to_file(uris.get(x)).toString());
        }
        return lf;
    }

    public static File uri_content_to_file(Uri uri){
        ContentResolver resolver = PLApplication.getAppContext().getContentResolver();
        String fileName = null;
        if (uri != null && "content".equals(uri.getScheme())) {
            Cursor cursor = resolver.query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            try {
                cursor.moveToFirst();
                fileName = cursor.getString(0);
            } finally {
                cursor.close();
            }
        } else {
            fileName = uri.getPath();
        }
        return new File(fileName);
    }
}
