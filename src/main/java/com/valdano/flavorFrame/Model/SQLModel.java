/*
 * Wraps the DataBaseModel helper with insert, update, delete and select calls that log a readable
 * form of each operation. Each filter string goes to SQLite as a WHERE clause with no bind
 * arguments, so any values inside it must already be escaped. Three volatile flags mark a write in
 * progress, and waitSQL lets another thread poll until all of them are clear.
 */
package com.valdano.flavorFrame.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SQLModel {

    /**
     * Volatile, so a thread polling in waitSQL sees the flag changes made by the writing thread.
     */
    private volatile boolean isInserting = false;
    private volatile boolean isDeleting = false;
    private volatile boolean isUpdating = false;

    public DataBaseModel DB= null;

    public SQLModel(Context context){
        DB = DataBaseModel.newInstance(context);

    }
    private boolean isWorking(){
        return isInserting || isDeleting|| isUpdating;
    }

    /**
     * Sleeps in steps of mili milliseconds while any write is flagged. An interrupt is only logged
     * and the loop continues, so the method returns only once every flag is clear.
     */
    public void waitSQL(long mili){
        while(isWorking()){
            try {
                Thread.sleep(mili);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The built string is only for logging and is never executed. If insertOrThrow throws,
     * isInserting is still reset, so waitSQL does not block on a failed insert.
     */
    public long insert(String table, ContentValues values) throws SQLException {
        if (DB == null) return -1;

        isInserting = true;
        SQLiteDatabase db = DB.getWritableDatabase();
        String consulta = "Insert into " + table;
        for (String one : values.keySet()){
            consulta += " "+one+"="+values.get(one);
        }
        Log.d("SQL", consulta);

        long i = 0;

        try {
            i= db.insertOrThrow(table, "", values);
        } finally {
            isInserting = false;
        }
        return i;
    }

    public int update(String table, String strFilter, ContentValues values) {
        if (DB == null) return -1;

        isUpdating = true;
        SQLiteDatabase db = DB.getWritableDatabase();
        // As in insert, this text is only logged and never executed.
        String consulta = "Update into " + table + " where " + strFilter;
        for (String one : values.keySet()){
            consulta += " "+one+"="+values.get(one);
        }
        Log.d("SQL", consulta);

        int i = 0;
        try {
            // Returns the number of rows changed. A null filter updates every row.
            i= db.update(table, values, strFilter, null);
        } finally {
            isUpdating = false;
        }
        return i;
    }

    public int delete(String table, String strFilter)  {
        if (DB == null) return -1;

        isDeleting = true;
        String consulta = "Delete into " + table + " where " + strFilter;

        // Opening the writable database may first run the helper's onCreate or onUpgrade.
        SQLiteDatabase db = DB.getWritableDatabase();
        Log.d("SQL", consulta);

        int i =0;
        try {
            i= db.delete(table, strFilter, null);
        } finally {
            isDeleting = false;
        }
        return i;
    }

    /**
     * Reads set no flag, so waitSQL never waits on them. The caller must close the returned
     * cursor.
     */
    public Cursor select(String table, String[] columns, String strFilter, String orderby)  {
        if (DB == null) return null;

        SQLiteDatabase db = DB.getReadableDatabase();
        String consulta = "Select into " + table + " where " + strFilter;
        if (columns != null){
            for (String one: columns)
                consulta += " "+one;
        }
        Log.d("SQL", consulta);

        // Null columns select every column, and the final null means no LIMIT.
        return db.query(table, columns, strFilter, null, null, null, orderby, null);
    }


    /**
     * The four-argument select logs the same line again.
     */
    public Cursor select(String table, String strFilter) {
        Log.d("SQL", "Select into " + table + " where " + strFilter);
        return select(table, null, strFilter, null);
    }
    public Cursor select( String table, String strFilter, String orderby) {
        Log.d("SQL", "Select into " + table + " where " + strFilter);
        return select( table,null, strFilter, orderby);
    }
}
