/*
 * Lazily created singleton that caches arbitrary objects as JSON in a cache.db SQLite table, keyed
 * by an MD5 of a caller's string. save serializes with Gson and upserts a CacheEntry with the
 * object's class name. load finds the row, loads that class by name and deserializes into it.
 * Lookup and load errors are logged and give null, so callers see a miss.
 */
package com.brarefen.sslib;

import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import java.util.Date;

public class CacheManager {

    private static CacheManager instance = null;

    // statics
    public static CacheManager getInstance() {

        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        return CacheManager.instance;
    }

    private com.brarefen.sslib.db.DatabaseHelper database;

    private CacheManager() {
        database = new com.brarefen.sslib.db.DatabaseHelper(BaseApplication.getInstance().getAppContext(), "cache.db", 1,
                new com.brarefen.sslib.db.Table() {
                    public java.util.ArrayList<com.brarefen.sslib.db.Column> getColumns() {
                        return CacheEntry.columns;
                    }

                    public String getTableName() {
                        return "Cache";
                    }
                }) {
        };
    }

    /**
     * Builds SELECT * FROM Cache WHERE _id = '<hash>' and wraps the first row, if any, in a
     * CacheEntry. Query errors are logged and give null, and the cursor is closed either way.
     */
    private CacheEntry findEntry(String key) {

        String id = TextUtil.md5String(key);
        if (id == null) {
            return null;
        }

        SQLiteQueryBuilder strBuf = new SQLiteQueryBuilder();
        strBuf.setTables("Cache");

        String where = "_id = '" + id + "'";
        String sql = strBuf.buildQuery(null, where, null, null, null, null);

        CacheEntry model = null;
        Cursor cursor = null;

        try {

            cursor = database.runQuery(sql);
            if (cursor.moveToFirst()) {
                model = new CacheEntry(database, cursor);
            }

        } catch (Exception exception) {
            SSLog.error(this.getClass(), exception.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return model;
    }

    public Object load(String key) {

        Object item = null;

        try {

            CacheEntry entry = findEntry(key);
            if (entry != null && entry.getData() != null) {

                // The class must still exist under its saved name, or Class.forName throws and the
                // catch returns null.
                Class clazz = Class.forName(entry.getClassName());
                item = new com.google.gson.Gson().fromJson(entry.getData(), clazz);
            }

        } catch (Exception exception) {
            SSLog.error(this.getClass(), exception.toString());
        }

        return item;
    }

    public void save(String key, Object entry) {

        String id = TextUtil.md5String(key);
        if (id == null) {
            return;
        }

        // Null objects are not cached.
        if (entry == null) {
            return;
        }

        String json = null;
        json = new com.google.gson.Gson().toJson(entry);

        if (json != null) {

            // Reuses an existing row for the same key, so the save updates it rather than adding a
            // second one.
            CacheEntry model = findEntry(key);
            if (model == null) {
                model = new CacheEntry(this.database);
            }

            model.setId(id);
            model.setClassName(entry.getClass().getName());
            model.setData(json);
            model.setCreated(new Date());
            model.save();
        }
    }
}
