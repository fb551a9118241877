package com.brarefen.sslib.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarefen.sslib.SSLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one row as a map keyed by column name. Subclasses supply the columns and the table name
 * used to look up the matching Table.
 */
public abstract class Model {

    private HashMap<String, Object> values;

    public abstract ArrayList<Column> getColumns();

    public abstract String getTableName();

    protected void onLoaded() {
    }

    protected void onSaved() {
    }

    private DatabaseHelper helper;
    private boolean fromCursor;

    protected void initValues() {
        values = new HashMap<String, Object>();
        for (Column column : getColumns()) {
            // Columns with a null default get no entry, so toContentValues leaves them out of
            // inserts.
            if (column.defaultValue != null) {
                getValues().put(column.name, column.defaultValue);
            }
        }
    }

    public Model(DatabaseHelper helper) {
        this.helper = helper;
        initValues();
    }

    public Model(DatabaseHelper helper, Cursor cursor) {
        this.helper = helper;
        // Marks the model as an existing row, so save() updates it instead of inserting it. A
        // successful insert sets it too.
        fromCursor = true;

        initValues();
        try {
            // copy every column of the current row into the value map
            int c = cursor.getColumnCount();
            for (int i = 0; i < c; i++) {
                switch (cursor.getType(i)) {
                    case Cursor.FIELD_TYPE_STRING:
                        getValues().put(cursor.getColumnName(i), cursor.getString(i));
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        // Integers are read as Long and floats as Double. toContentValues writes
                        // back every type read here.
                        getValues().put(cursor.getColumnName(i), cursor.getLong(i));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        getValues().put(cursor.getColumnName(i), cursor.getDouble(i));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        getValues().put(cursor.getColumnName(i), cursor.getBlob(i));
                        break;
                    case Cursor.FIELD_TYPE_NULL:
                        getValues().put(cursor.getColumnName(i), null);
                        break;
                    default:
                        // An unknown type lands here, so the remaining columns and onLoaded() are
                        // skipped and the error is only logged.
                        throw new Exception("Invalid FIELD_TYPE.");
                }
            }
            onLoaded();
        } catch (Exception e) {
            SSLog.error(this.getClass(), e.toString());
        }
    }

    public DatabaseHelper getHelper() {
        return helper;
    }

    public HashMap<String, Object> getValues() {
        return values;
    }

    public Object getId() {
        // Null when no _id column was loaded or set.
        return getValues().get("_id");
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object val = entry.getValue();
            if (val instanceof String) {
                contentValues.put(entry.getKey(), (String) val);
            } else if (val instanceof Integer) {
                contentValues.put(entry.getKey(), (Integer) val);
            } else if (val instanceof Long) {
                contentValues.put(entry.getKey(), (Long) val);
            } else if (val instanceof Float) {
                contentValues.put(entry.getKey(), (Float) val);
            } else if (val instanceof Double) {
                contentValues.put(entry.getKey(), (Double) val);
            } else if (val instanceof byte[]) {
                contentValues.put(entry.getKey(), (byte[]) val);
            } else if (val == null) {
                contentValues.putNull(entry.getKey());
            } else {
                // Any other type is logged and left out of the result.
                SSLog.error(this.getClass(), "Invalid value");
            }
        }
        return contentValues;
    }

    public void save() {

        Table table = helper.getTable(getTableName());
        if (table == null) {
            SSLog.error(this.getClass(), "Table not found.");
            return;
        }

        if (table != null) {
            // models read from a cursor or inserted once already exist in the table
            if (fromCursor) {
                table.update(this);
            } else {
                fromCursor = table.insert(this);
            }
            // Runs even when the insert or update only logged a failure.
            onSaved();
        }
    }

}
