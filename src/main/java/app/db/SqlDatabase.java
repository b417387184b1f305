/*
 * Wraps one SQLiteDatabase connection to portSip.db behind simple insert, query, update, delete
 * and raw SQL calls. Each instance takes the application context at construction. open must be
 * called before any other method, since it creates the helper and the writable database those
 * methods use, and close releases both. CallHistory creates a new instance for each operation and
 * closes it afterwards.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvinix.mojo.PortApplication;

public final class SqlDatabase {
	
	private final Context context;
    private PortSipOpenHelper helper;
    private SQLiteDatabase database;

    public SqlDatabase() {
    	this.context = PortApplication.getInstance().getContext();
    }
    
    /**
     * Returns the new row id, or -1 when SQLite rejects the insert.
     */
    public final long insert(String table, ContentValues values) {
        return database.insert(table, null, values);
    }
    
    public final SqlDatabase open() {
    	helper = new PortSipOpenHelper(this.context);
    	database = helper.getWritableDatabase();
    	return this;
    }
    
    /**
     * Selection arguments, grouping and having are always null, so any filter must be written
     * fully into selection.
     */
    public final Cursor query(String table, String[] columns, String selection, String orderBy) {
        return this.database.query(table, columns, selection, null, null, null, orderBy);
    }
    
    public final void execSql(String sql) {
    	database.execSQL(sql);
    }
    
    public final boolean update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return this.database.update(table, values, whereClause, whereArgs) > 0;
    }
    
    /**
     * True only when at least one row was removed; the where clause is used as given, with no
     * bound arguments.
     */
    public final boolean delete(String table, String whereClause) {
        return this.database.delete(table, whereClause, null) > 0;
    }
    
    /**
     * Closes the database before its helper. Calling this without a prior open throws a
     * NullPointerException, because both fields are still null.
     */
    public final void close() {
    	this.database.close();
        helper.close();
    }
    
    /**
     * Returns false for a null name or when no table matches the trimmed name. A lookup that throws
     * (a busy or locked database) is passed on, so no caller takes it for a missing table.
     */
    public final boolean tableExists(String tableName) {
        boolean exists = false;
        if (tableName != null) {
            try {
                final String sql = "select count(1) as c from sqlite_master where type ='table' and name = ? ";
                final Cursor cursor = this.database.rawQuery(sql, new String[] { tableName.trim() });
                if (cursor.moveToNext() && cursor.getInt(0) > 0) {
                    exists = true;
                }
                cursor.close();
            }
            catch (Exception e) {
                throw e;
            }
        }

        return exists;
    }
    
}
