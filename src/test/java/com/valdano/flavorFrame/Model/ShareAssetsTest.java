/*
 * Tests, under Robolectric, the app's content provider and the SQLModel behind it. Provider paths
 * are appended to BuildConfig.CONTENT_PROVIDER_URI and queried through the application's
 * ContentResolver. Each result cursor is drained into a list by column(), which also closes it.
 * The tests cover the file and folder listings of the "frames" asset folder, byte-for-byte serving
 * of an asset, the answers for bad paths, and an insert, update, select and delete round trip on
 * the files table. The last test checks that waitSQL still returns after an insert and an update
 * have both failed.
 */
package com.valdano.flavorFrame.Model;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import com.valdano.flavorFrame.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAssetsTest {

    /**
     * JUnit builds a new test instance for every test method, so each test gets this resolver from
     * the Robolectric application of its own run.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * The path is joined to the base URI by plain string concatenation; this helper adds no
     * separator.
     */
    private static Uri uri(String path) {
        return Uri.parse(BuildConfig.CONTENT_PROVIDER_URI + path);
    }

    /**
     * Reads the named column from every row, in cursor order, then closes the cursor, so a cursor
     * passed here cannot be read again. An empty cursor gives an empty list, and a missing column
     * throws from getColumnIndexOrThrow.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext())
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        cursor.close();
        return values;
    }

    /**
     * Copies the whole stream in 8 KB chunks and closes it. The loop ends when read returns -1 at
     * end of stream; it would also stop on a 0-byte read.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void anAppReadsTheFramesTheirFolderAndTheirBytes() throws IOException {
        Cursor files = resolver.query(uri("frames/files"), null, null, null, null);
        // The file listing yields asset-relative paths in the URI column, landscape before
        // portrait.
        assertEquals(List.of("frames/frame_landscape.png", "frames/frame_portrait.png"), column(files, DataBaseModel.COLUMN_URI));
        Cursor folders = resolver.query(uri("folders"), null, null, null, null);
        // The folder listing yields "frames" as the only name.
        assertEquals(List.of("frames"), column(folders, DataBaseModel.COLUMN_NAME_FILE));

        // The asset's path doubles as the provider path, so its served bytes can be compared with
        // those read straight from AssetManager.
        AssetFileDescriptor afd = resolver.openAssetFileDescriptor(uri("frames/frame_portrait.png"), "r");
        byte[] served = read(afd.createInputStream());
        byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open("frames/frame_portrait.png"));
        assertArrayEquals(asset, served);
    }

    @Test
    public void unknownSegmentEmptyParentAndMissingAsset() {
        // An unrecognised final segment gives a null cursor, not an empty one.
        assertNull(resolver.query(uri("frames/everything"), null, null, null, null));
        // Files sit under a named parent; none has the empty one.
        assertEquals(0, resolver.query(uri("files"), null, null, null, null).getCount());
        // Folders under "frames": none.
        assertEquals(0, resolver.query(uri("frames/folders"), null, null, null, null).getCount());
        // A missing asset surfaces as FileNotFoundException rather than a null descriptor.
        assertThrows(FileNotFoundException.class, () -> resolver.openAssetFileDescriptor(uri("frames/none.png"), "r"));
    }

    @Test
    public void sqlModelRoundTripsOnTheFilesTable() {
        SQLModel sql = new SQLModel(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put(DataBaseModel.COLUMN_NAME_FILE, "extra.png");
        row.put(DataBaseModel.COLUMN_TYPE_FILE, DataBaseModel.TYPE_FILE.FILE.getValue());
        row.put(DataBaseModel.COLUMN_PARENT, "frames");
        row.put(DataBaseModel.COLUMN_URI, "frames/extra.png");
        // The new row's id must be positive before it is used to build the where clause below.
        long id = sql.insert(DataBaseModel.TABLE_FILES, row);
        assertTrue(id > 0);
        String where = DataBaseModel.COLUMN_ID_ROW + "=" + id;

        ContentValues change = new ContentValues();
        change.put(DataBaseModel.COLUMN_URI, "frames/renamed.png");
        // update reports the number of rows changed: exactly the one inserted.
        assertEquals(1, sql.update(DataBaseModel.TABLE_FILES, where, change));
        assertEquals(List.of("frames/renamed.png"), column(sql.select(DataBaseModel.TABLE_FILES, where), DataBaseModel.COLUMN_URI));
        // Three rows under 'frames': the two frame assets plus the inserted one. COLUMN_URI is
        // passed as a third argument.
        assertEquals(3, sql.select(DataBaseModel.TABLE_FILES, DataBaseModel.COLUMN_PARENT + "='frames'", DataBaseModel.COLUMN_URI).getCount());

        assertEquals(1, sql.delete(DataBaseModel.TABLE_FILES, where));
        assertEquals(0, sql.select(DataBaseModel.TABLE_FILES, where).getCount());
        // The test would hang here if waitSQL(1) did not return after these calls.
        sql.waitSQL(1);
    }

    @Test
    public void aFailedInsertOrUpdateDoesNotHangWaitSQL() throws InterruptedException {
        SQLModel sql = new SQLModel(RuntimeEnvironment.getApplication());
        ContentValues row = new ContentValues();
        row.put(DataBaseModel.COLUMN_ID_ROW, 1);
        // The test expects SQLException both from inserting a row that carries only id 1 and from
        // an update whose where clause names an unknown column.
        assertThrows(SQLException.class, () -> sql.insert(DataBaseModel.TABLE_FILES, row));
        assertThrows(SQLException.class, () -> sql.update(DataBaseModel.TABLE_FILES, "no_such_column=1", row));
        // waitSQL runs on a daemon thread so that a hang cannot keep the JVM alive. The join waits
        // 2 s, then the test asserts that the thread has ended.
        Thread waiting = new Thread(() -> sql.waitSQL(1));
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(2000);
        assertFalse(waiting.isAlive());
    }
}
