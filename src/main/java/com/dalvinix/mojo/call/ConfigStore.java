/*
 * Loads and saves CodecConfig settings in a SQL table named configs, opening and closing a fresh
 * SqlDatabase for each step. getCodecConfig builds the config once and caches it in the config
 * field. When the table exists it reads the rows stored for userId 0; otherwise it creates the
 * table. When the resulting config reports user id -1, it resets to defaults and inserts one row
 * per entry. start only primes that cache, and saveCodecConfig writes back the entries marked
 * dirty, matching rows by option name and the config's user id.
 */
package com.dalvinix.mojo.call;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.DatabaseSession;
import app.db.SqlDatabase;

import java.util.List;

public final class ConfigStore
        extends BaseRepository
        implements CodecManager {
    DatabaseSession database = new DatabaseSession();
    CodecConfig config;

    @Override
    public final void saveCodecConfig(CodecConfig config) {
        SqlDatabase db = new SqlDatabase();
        db.open();
        // Entries not marked dirty are skipped, so only values changed through the ConfigEntry
        // setters reach the table.
        for (ConfigEntry entry : (List<ConfigEntry>) config.getEntries()) {
            if (entry.isDirty()) {
                ContentValues values = new ContentValues();
                // Only the value column that matches the entry's type is written, together with
                // the type ordinal; the other value column keeps whatever it held.
                if (entry.getType() == ValueType.INTERGER) {
                    values.put("optionsIntValue", Integer.valueOf(entry.getIntValue()));
                    values.put("optionsTypeValue", Integer.valueOf(ValueType.INTERGER.ordinal()));
                } else {
                    values.put("optionsTextValue", entry.getStringValue());
                    values.put("optionsTypeValue", Integer.valueOf(ValueType.STRING.ordinal()));
                }
                // The user id is turned into text for the placeholder, so user id 0 gives the
                // arguments {name, "0"}.
                db.update("configs", values, "optionsName = ? AND userId = ?", new String[]{entry.getName(), "" + config.getUserId()});
            }
        }
        db.close();
    }

    @Override
    public final boolean start() {
        // Loads or creates the configuration during startup, so later getCodecConfig calls return
        // the cached object without touching the database.
        this.config = getCodecConfig();
        return true;
    }

    @Override
    public final boolean shutdown() {
        return true;
    }

    @Override
    public final CodecConfig getCodecConfig() {
        // Only the first call reads the database; later calls, including those after
        // saveCodecConfig, return the same cached object.
        if (config == null) {
            CodecConfig codecConfig = new CodecConfig();
            SqlDatabase checkDb = new SqlDatabase();
            checkDb.open();
            // The table check uses its own connection, which is closed before the main connection
            // opens.
            boolean exists = checkDb.tableExists("configs");
            checkDb.close();
            if (exists) {
                SqlDatabase db = new SqlDatabase();
                db.open();
                // Only rows stored with userId 0 are loaded; optionsOther is selected but not
                // read.
                Cursor cursor = db.query("configs", new String[]{"optionsid", "optionsName", "optionsTextValue", "optionsIntValue", "optionsTypeValue", "optionsOther"}, "userId = '0'", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow("optionsid"));
                        String name = cursor.getString(cursor.getColumnIndexOrThrow("optionsName"));
                        ConfigEntry entry;
                        // Any row whose type column holds something other than the INTERGER
                        // ordinal is read as a string entry.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("optionsTypeValue")) == ValueType.INTERGER.ordinal()) {
                            int intValue = cursor.getInt(cursor.getColumnIndexOrThrow("optionsIntValue"));
                            entry = new ConfigEntry(name, intValue);
                        } else {
                            String textValue = cursor.getString(cursor.getColumnIndexOrThrow("optionsTextValue"));
                            entry = new ConfigEntry(name, textValue);
                        }
                        entry.setId(id);
                        codecConfig.addEntry(entry);
                    }
                    // commit runs only when the query returned a cursor.
                    codecConfig.commit();
                    cursor.close();
                }
                db.close();
            } else {
                SqlDatabase createDb = new SqlDatabase();
                createDb.open();
                // Runs only when tableExists reported no configs table; the drop lets the CREATE
                // go through even if a table of that name is present.
                createDb.execSql("drop table if exists configs");
                createDb.execSql("CREATE TABLE configs(optionsid integer primary key autoincrement NOT NULL, optionsName text, optionsTextValue text, optionsIntValue integer,optionsTypeValue integer,userId integer,optionsOther text)");
                createDb.close();
            }
            // Cached before the default check, so a config built from an empty or freshly created
            // table is kept as it is.
            config = codecConfig;
            // No stored user yet: reset to defaults and persist them
            if (config.getUserId() == -1) {
                config.reset();
                config.commit();
                SqlDatabase insertDb = new SqlDatabase();
                insertDb.open();
                // Inserts every entry after the reset, not only the dirty ones.
                for (ConfigEntry entry : (List<ConfigEntry>) codecConfig.getEntries()) {
                    ContentValues values = new ContentValues();
                    values.put("optionsName", entry.getName());
                    // Each inserted row takes its userId from the entry itself rather than from
                    // the config.
                    values.put("userId", Integer.valueOf(entry.getUserId()));
                    if (entry.getType() == ValueType.INTERGER) {
                        values.put("optionsIntValue", Integer.valueOf(entry.getIntValue()));
                        values.put("optionsTypeValue", Integer.valueOf(ValueType.INTERGER.ordinal()));
                    } else {
                        values.put("optionsTextValue", entry.getStringValue());
                        values.put("optionsTypeValue", Integer.valueOf(ValueType.STRING.ordinal()));
                    }
                    insertDb.insert("configs", values);
                }
                insertDb.close();
            }
        }
        return this.config;
    }
}
