// Stand-in for the device's MediaStore provider (authority "media"), which Robolectric does not
// have. Inserted images are real files under external storage, at RELATIVE_PATH/DISPLAY_NAME;
// openFile opens them, and query answers _id, display name, size, data path and relative path.
// Tests and the start register it in the Robolectric host under the authority "media".
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] ALL_COLUMNS = {MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.MIME_TYPE};

    private final List<ContentValues> rows = new ArrayList<>();
    private long next_id = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String relative_path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        if (name == null)
            return null;
        File dir = Environment.getExternalStoragePublicDirectory(
                relative_path == null ? Environment.DIRECTORY_PICTURES : relative_path);
        File file = new File(dir, name);
        // Like the device, a name that is taken gets a number.
        for (int i = 1; file.exists(); i++) {
            int dot = name.lastIndexOf('.');
            file = new File(dir, dot < 0 ? name + " (" + i + ")"
                    : name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        ContentValues row = new ContentValues(values);
        long id = next_id++;
        row.put(MediaStore.MediaColumns._ID, id);
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * Selection, selectionArgs and sortOrder are ignored in this stub, so a collection Uri returns
     * every row in insertion order, unlike MediaStore, which filters and sorts.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matching(uri)) {
            File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                values[i] = MediaStore.MediaColumns.SIZE.equals(columns[i]) ? file.length() : row.get(columns[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri);
        if (found.isEmpty() || isCollection(uri))
            throw new FileNotFoundException(uri.toString());
        File file = new File(found.get(0).getAsString(MediaStore.MediaColumns.DATA));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The selection is ignored here too, so a collection Uri deletes every row and its file.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri);
        for (ContentValues row : found) {
            new File(row.getAsString(MediaStore.MediaColumns.DATA)).delete();
            rows.remove(row);
        }
        return found.size();
    }

    /**
     * This stub always returns 0 and changes nothing, unlike MediaStore, which updates matching
     * rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * This stub returns null, unlike MediaStore, which reports the Uri's MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Rows of a collection Uri, or the one row whose id ends the Uri. */
    private List<ContentValues> matching(Uri uri) {
        if (isCollection(uri))
            return new ArrayList<>(rows);
        List<ContentValues> found = new ArrayList<>();
        long id = ContentUris.parseId(uri);
        for (ContentValues row : rows)
            if (row.getAsLong(MediaStore.MediaColumns._ID) == id)
                found.add(row);
        return found;
    }

    private static boolean isCollection(Uri uri) {
        String last = uri.getLastPathSegment();
        return last == null || !last.matches("\\d+");
    }
}
