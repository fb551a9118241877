/*
 * Database row of the Cache table holding one cached value as a JSON string with its class name
 * and creation time. Strings over 500,000 characters are kept out of the row: setData stores a
 * marker in the data column and keeps the text in largeData. onSaved writes that text to a file in
 * the app cache directory named by the row id, and onLoaded swaps the marker for the file's
 * contents. CacheManager creates, fills and saves these entries and reads them back.
 */
package com.brarefen.sslib;

import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Date;

public class CacheEntry extends com.brarefen.sslib.db.Model {

    // static values
    public static final ArrayList<com.brarefen.sslib.db.Column> columns = new ArrayList<com.brarefen.sslib.db.Column>();
    static {
        // Column list shared with CacheManager, which builds the table from it.
        columns.add(new com.brarefen.sslib.db.Column("_id", "TEXT", null, true));
        columns.add(new com.brarefen.sslib.db.Column("data", "TEXT", ""));
        columns.add(new com.brarefen.sslib.db.Column("classname", "TEXT", ""));
        columns.add(new com.brarefen.sslib.db.Column("created", "INTEGER", 0L));
    }

    // member values
    private String largeData;

    @Override
    public String getTableName() {
        return "Cache";
    }

    @Override
    public ArrayList<com.brarefen.sslib.db.Column> getColumns() {
        return CacheEntry.columns;
    }

    public CacheEntry(com.brarefen.sslib.db.DatabaseHelper dbHelper) {
        super(dbHelper);
    }

    public CacheEntry(com.brarefen.sslib.db.DatabaseHelper dbHelper, Cursor cursor) {
        super(dbHelper, cursor);
    }

    public void setId(String obj) {
        this.getValues().put("_id", obj);
    }

    public String getKey() {
        return (String)this.getValues().get("_id");
    }

    public void setClassName(String obj) {
        this.getValues().put("classname", obj);
    }
    public String getClassName() {
        return (String)this.getValues().get("classname");
    }

    /**
     * Example: a 500,001-character string goes to largeData and the column gets the marker, while
     * 500,000 or fewer stay in the column and largeData is cleared.
     */
    public void setData(String obj) {

        if (obj != null && obj.length() > 500000) {
            this.largeData = obj;
            this.getValues().put("data", "+*SSCacheModelFile029*+");
        } else {
            this.largeData = null;
            this.getValues().put("data", obj);
        }
    }

    public String getData() {
        return (String)this.getValues().get("data");
    }

    /**
     * Stored as milliseconds since the epoch.
     */
    public void setCreated(Date date) {
        this.getValues().put("created", date.getTime());
    }

    /**
     * Only setData fills this, so after a load it is null and the text is in data.
     */
    public String getLargeData() {
        return this.largeData;
    }

    // BEGIN - file caching methods

    protected File getCacheDirectory() {
        return this.getHelper().getContext().getCacheDir();
    }

    /**
     * The file name is the row id, which CacheManager sets from an MD5 of the caller's key.
     */
    protected File getCacheFile() {

        String id = this.getKey();
        return new File(this.getCacheDirectory(), id);
    }

    /**
     * When data holds the file marker, replaces it with the string read from the cache file. On
     * any read error data becomes null, which CacheManager.load treats as a miss.
     */
    @Override
    protected void onLoaded() {
        super.onLoaded();
        if (!"+*SSCacheModelFile029*+".equals(getData())) {
            return;
        }

        try {

            File file = this.getCacheFile();

            FileInputStream fileStream = new FileInputStream(file);
            String text;
            try {
                ObjectInputStream inputStream = new ObjectInputStream(fileStream);
                text = (String)inputStream.readObject();
                inputStream.close();
            } finally {
                fileStream.close();
            }

            // Only the in-memory value changes, and the row still holds the marker.
            this.getValues().put("data", text);

        } catch (StreamCorruptedException exception) {
            SSLog.error(this.getClass(), exception.toString());
            this.getValues().put("data", null);
        } catch (FileNotFoundException exception) {
            SSLog.error(this.getClass(), exception.toString());
            this.getValues().put("data", null);
        } catch (IOException exception) {
            SSLog.error(this.getClass(), exception.toString());
            this.getValues().put("data", null);
        } catch (ClassNotFoundException exception) {
            SSLog.error(this.getClass(), exception.toString());
            this.getValues().put("data", null);
        }
    }

    /**
     * Runs after every save, not only large ones: the old file is removed and getLargeData is
     * serialized. For small data that is null and is never read, because the column holds the text
     * itself. Write errors are only logged; the row then keeps a marker with no readable file, and
     * a later onLoaded sets data to null.
     */
    @Override
    protected void onSaved() {
        super.onSaved();

        try {
            File file = this.getCacheFile();

            if (file.exists()) {
                file.delete();
            }

            File dir = this.getCacheDirectory();
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    SSLog.error(this.getClass(), "Failed to create cache directories.");
                }
            }

            FileOutputStream fileStream = new FileOutputStream(file);
            try {
                ObjectOutputStream outputStream = new ObjectOutputStream(fileStream);
                outputStream.writeObject(this.getLargeData());
                outputStream.close();
            } finally {
                fileStream.close();
            }

        } catch (FileNotFoundException exception) {
            SSLog.error(this.getClass(), exception.toString());
        } catch (IOException exception) {
            SSLog.error(this.getClass(), exception.toString());
        }
    }

    // END - file caching methods
}
