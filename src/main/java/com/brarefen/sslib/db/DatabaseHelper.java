/*
 * Opens one SQLite database through SQLiteOpenHelper and keeps the Table objects it manages, keyed
 * by table name. The constructor links each table back to this helper, so tables reach the same
 * writable database through getDatabase. Creating the database creates every table. Any version
 * change that reaches onUpgrade drops every table and recreates it, so stored rows do not survive
 * an upgrade.
 */
package com.brarefen.sslib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarefen.sslib.SSLog;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private HashMap<String, Table> tables;
    private Context context;

    /**
     * Opens the database file name of the context at the given version (1 or more) with the
     * tables it creates and upgrades.
     */
    protected DatabaseHelper(Context context, String name, int version, Table... tables) {
        super(context, name, null, version);
        this.context = context;
        this.tables = new HashMap<String, Table>();
        for (Table table : tables) {
            table.helper = this;
            // Tables sharing a name overwrite each other, so getTable returns only the last one
            // passed.
            this.tables.put(table.getTableName(), table);
        }
    }

    public SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opened on first use and cached, so later calls reuse the same handle.
            database = getWritableDatabase();
        }
        return database;
    }

    public Table getTable(String name) {
        return tables.get(name);
    }

    public void dropTables(SQLiteDatabase db) {
        for (Map.Entry<String, Table> entry : tables.entrySet()) {
            entry.getValue().dropTable(db);
        }
    }

    public Context getContext() {
        return context;
    }

    public Cursor runQuery(String query) {
        SSLog.debug(getClass(), "query=" + query);
        return getDatabase().rawQuery(query, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Map.Entry<String, Table> entry : tables.entrySet()) {
            entry.getValue().createTable(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop must come first, since createTable issues CREATE TABLE without IF NOT EXISTS and
        // would fail on a table that still exists.
        dropTables(db);
        onCreate(db);
    }

}
