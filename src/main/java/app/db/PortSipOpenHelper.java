/*
 * Opens the portSip.db file at schema version 1 for SqlDatabase; onCreate and onUpgrade do
 * nothing, so callers create tables such as history themselves.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class PortSipOpenHelper extends SQLiteOpenHelper {
	
	PortSipOpenHelper(final Context context) {
		super(context, "portSip.db", null, 1);
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) { }

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
	
}
