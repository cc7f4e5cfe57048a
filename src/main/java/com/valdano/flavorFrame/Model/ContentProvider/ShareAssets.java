/*
 * Exposes the app's bundled assets and its files table through a content provider. openAssetFile
 * turns the URI path into an asset path and returns its descriptor. The five-argument query reads
 * the last path segment as "folders" or "files" and the one before it as the parent name, then
 * filters the files table through the static SQLModel built in onCreate. Insert, update, delete
 * and getType return null or 0 without touching any data.
 */
package com.valdano.flavorFrame.Model.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.CancellationSignal;

import com.valdano.flavorFrame.Model.DataBaseModel;
import com.valdano.flavorFrame.Model.SQLModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class ShareAssets extends ContentProvider {
    private static SQLModel DB = null;

    private static final int TYPE_FOLDER = 0;
    private static final int TYPE_FILE = 1;

    public ShareAssets() {
    }

    @Override
    public boolean onCreate() {
        DB = new SQLModel(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        // The platform default for this overload delegates to the five-argument query below.
        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        AssetManager am = getContext().getAssets();
        String path = uri.getEncodedPath();
        //First character is always a '/'
        path = path.substring(1);

        AssetFileDescriptor afd = null;
        if (path == null) {
            throw new FileNotFoundException();
        }
        try {
            // openFd works only on assets stored uncompressed in the package, and any IOException
            // reaches the caller as a FileNotFoundException naming the path.
            afd = am.openFd(path);
        } catch (IOException e) {
            e.printStackTrace();
            throw new FileNotFoundException(path);
        }
        return afd;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }



    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }



    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Example: the path /root/folders gives type "folders" and parent "root", so the cursor
        // holds folder rows whose parent column is 'root'. With a single segment the parent is the
        // empty string.
        List<String> segments = uri.getPathSegments();
        int segment_count =segments.size();
        String _type = segments.get(segment_count-1);
        String where = "";
        if (segment_count > 1)
            where = segments.get(segment_count-2);

        switch (_type){
            case "folders":
                // The parent is quoted by sqlEscapeString, and the type text comes from the enum
                // as "folder" or "file".
                return DB.select(DataBaseModel.TABLE_FILES, DataBaseModel.COLUMN_PARENT+"="+DatabaseUtils.sqlEscapeString(where) + " and "+DataBaseModel.COLUMN_TYPE_FILE +"='"+ DataBaseModel.TYPE_FILE.FOLDER.getValue() +"'");
            case "files":
                return DB.select(DataBaseModel.TABLE_FILES, DataBaseModel.COLUMN_PARENT+"="+DatabaseUtils.sqlEscapeString(where) + " and "+DataBaseModel.COLUMN_TYPE_FILE +"='"+ DataBaseModel.TYPE_FILE.FILE.getValue() +"'");
        }
        // Any other last segment returns null instead of a cursor.
        return null;



    }
}
