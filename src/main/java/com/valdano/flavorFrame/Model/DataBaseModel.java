/*
 * Opens the app's SQLite database, which holds one files table describing a folder and file
 * hierarchy. When the database is first created, or upgraded to a newer version, the table is
 * dropped and recreated. It is then filled by running the statements of a bundled SQL asset one at
 * a time. The TYPE_FILE enum supplies the text stored in the type column.
 */
package com.valdano.flavorFrame.Model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.valdano.flavorFrame.BuildConfig;

import java.io.IOException;
import java.io.InputStream;

public class DataBaseModel extends SQLiteOpenHelper {
    private static String DATABASE_NAME = "db.db";
    /**
     * Asset name of the SQL script that seeds the files table.
     */
    public static String FILE_DB = "db.sql";

    public static final String TABLE_FILES = "files";
    public static final String COLUMN_ID_ROW = "_id";
    public static final String COLUMN_NAME_FILE= "file_name";
    public static final String COLUMN_TYPE_FILE = "type";
    public static final String COLUMN_PARENT = "parent";
    public static final String COLUMN_URI = "uri";

    /**
     * IF EXISTS lets the same statement run on a fresh database where the table is absent.
     */
    private final String DROP_TABLE_FILES =
            "DROP TABLE IF EXISTS \"" + TABLE_FILES + "\";";

    /**
     * Creates the TABLE_FILES table, the one that the drop statement removes.
     */
    private final String CREATE_TABLE_FILES =
            "CREATE TABLE `" + TABLE_FILES + "` (" +
                    "`" + COLUMN_ID_ROW + "` INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "`" + COLUMN_NAME_FILE + "` TEXT," +
                    "`" + COLUMN_TYPE_FILE + "` TEXT," +
                    "`" + COLUMN_PARENT + "` TEXT," +
                    "`" + COLUMN_URI + "` TEXT" +
                    ");";

    private Context context;
    /**
     * Private, so instances come only from newInstance. Because the schema version comes from the
     * build configuration, raising it makes the next open call onUpgrade.
     */
    private DataBaseModel(Context ctx) {
        super(ctx, DATABASE_NAME, null, BuildConfig.database_version);
        context = ctx;
    }

    public enum TYPE_FILE {
        FOLDER(0),
        FILE(1);

        String values= "";
        /**
         * FOLDER stores "folder" and FILE stores "file". Any other number leaves the empty
         * default.
         */
        TYPE_FILE(int i) {
            switch (i){
                case 0: values = "folder";break;
                case 1: values = "file";break;
            }
        }

        public String getValue(){
            return values;
        }
    }

    public static DataBaseModel newInstance(Context context){
        return new DataBaseModel(context);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DROP_TABLE_FILES);
        db.execSQL(CREATE_TABLE_FILES);

        // The asset is read here only to check that it exists, and readSQLFile reads it a second
        // time.
        String data = loadDataFromAsset(FILE_DB);
        if (data != null){
            Log.d("INIT DB", "init");
            readSQLFile(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change rebuilds the table from scratch, so rows added at run time are lost.
        if (oldVersion != newVersion)
        {

            onCreate(db);
        }
    }
    private void readSQLFile(SQLiteDatabase db){
        String query = loadDataFromAsset(FILE_DB);
        if (query == null)
            return;
        // Each ';' ends a statement. A statement that fails is logged and skipped, so the rest of
        // the script still runs.
        String[] tokens = query.split(";");
        for (String one: tokens){
            Log.d("INIT DB", one);
            try {
                db.execSQL(one);
            } catch (Exception ex){
                Log.d("queryDB", query + " Exception ->  Type: " + ex.toString());
            }

        }
    }

    public String loadDataFromAsset(String filename) {
        String content = null;
        try {
            InputStream is = context.getAssets().open(filename);

            // The whole asset goes into one buffer sized by available() and is decoded with the
            // platform default charset. A missing asset returns null.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            content = new String(buffer);
        } catch (IOException ex) {

            return null;
        }

        return content;
    }
}
