/*
 * Describes one SQLite table by its column list and name, builds its CREATE and DROP statements,
 * and writes Model values into it. The helper field is set by DatabaseHelper's constructor and
 * must be set before insert or update, which get the database from it. Insert stores the new row
 * id under "_id" when the model has none, and update then matches the row by that "_id" value.
 */
package com.brarefen.sslib.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.brarefen.sslib.SSLog;

import java.util.ArrayList;

public abstract class Table {

    public abstract ArrayList<Column> getColumns();
    public abstract String getTableName();

    DatabaseHelper helper;

    public void createTable(SQLiteDatabase db) {

        ArrayList<Column> columns = getColumns();

        // With no columns the table is not created and only an error is logged.
        if (columns == null || columns.size() == 0) {
            SSLog.error(this.getClass(), "Invalid columns");
            return;
        }

        String query = "";

        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // Each column becomes name, type, then "PRIMARY KEY" or an empty slot; Column("_id",
            // "INTEGER", null, true) gives "_id INTEGER PRIMARY KEY".
            query += String.format("%s %s %s", column.name, column.type, (column.primaryKey) ? "PRIMARY KEY" : "");
            // Commas go only between columns, so a TEXT and b INTEGER give "a TEXT ,b INTEGER "
            // with no comma at the end.
            if (i < columns.size() - 1)
                query += ",";
        }

        db.execSQL(String.format("CREATE TABLE %s (%s)", getTableName(), query));

    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    public boolean insert(Model model) {

        SQLiteDatabase db = helper.getDatabase();
        ContentValues contentValues = model.toContentValues();

        try {
            // insertOrThrow raises on constraint errors instead of returning -1. Both outcomes are
            // logged and reported as false.
            long rowId = db.insertOrThrow(getTableName(), null, contentValues);
            if (rowId != -1) {
                SSLog.debug(getClass(), String.format("Inserted successfully. id=%d", rowId));
                // A model that already has an _id keeps it; otherwise the new row id, stored as a
                // Long, becomes the key later updates match on.
                if (model.getId() == null) {
                    model.getValues().put("_id", rowId);
                }
                return true;
            } else {
                SSLog.error(getClass(), "Failed to insert a model.");
            }
        } catch (Exception e) {
            SSLog.error(getClass(), e.toString());
        }
        return false;
    }

    public void update(Model model) {

        SQLiteDatabase db = helper.getDatabase();
        ContentValues contentValues = model.toContentValues();

        int update = db.update(getTableName(), contentValues, "_id = ?", new String[]{String.valueOf(model.getId())});

        // Exactly one matched row counts as success; any other count is only logged.
        if (update == 1) {
            SSLog.debug(getClass(), String.format("Updated successfully. id=%s", model.getId().toString()));
        } else {
            SSLog.error(getClass(), String.format("Failed to update a model. id=%s", String.valueOf(model.getId())));
        }


    }

}
