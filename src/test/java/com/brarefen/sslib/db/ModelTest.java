/*
 * Declares a Note table and a Note model over the same three columns, then runs them through
 * DatabaseHelper on a fresh database file per test. The tests cover insert with column defaults,
 * read-back from a cursor, update, an insert on a taken _id, REAL and null values, a second save
 * of a new model, and reopening at a higher version. readOnly asserts that the table holds exactly
 * one row before wrapping it, so every read also checks that no second row was made.
 */
package com.brarefen.sslib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A caller's table and model on DatabaseHelper: created from columns, saved, read back, updated. */
@RunWith(RobolectricTestRunner.class)
public class ModelTest {
    /**
     * Shared by the table and the model. title defaults to untitled and count to 0, while _id, the
     * only column given true, has no default.
     */
    static final ArrayList<Column> COLUMNS = new ArrayList<>(Arrays.asList(
            new Column("_id", "INTEGER", null, true), new Column("title", "TEXT", "untitled"),
            new Column("count", "INTEGER", 0)));

    static class NoteTable extends Table {
        public ArrayList<Column> getColumns() {
            return COLUMNS;
        }

        public String getTableName() {
            return "Note";
        }
    }

    static class Note extends Model {
        Note(DatabaseHelper helper) {
            super(helper);
        }

        Note(DatabaseHelper helper, Cursor cursor) {
            super(helper, cursor);
        }

        public ArrayList<Column> getColumns() {
            return COLUMNS;
        }

        public String getTableName() {
            return "Note";
        }
    }

    private static Note readOnly(DatabaseHelper db) {
        Cursor c = db.runQuery("SELECT * FROM Note");
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        return new Note(db, c);
    }

    @Test
    public void rowsAreSavedReadBackAndUpdated() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "notes.db", 1, new NoteTable()) {
        };
        Note note = new Note(db);
        // Only count is set, so title must come from its column default.
        note.getValues().put("count", 3);
        note.save();

        Note read = readOnly(db);
        assertEquals("untitled", read.getValues().get("title"));
        // INTEGER columns read back as Long, hence 3L and 1L rather than int values.
        assertEquals(3L, read.getValues().get("count"));
        assertEquals(1L, read.getId());

        // The apostrophe checks that quoted text is stored intact.
        read.getValues().put("title", "it's done");
        read.save();
        assertEquals("it's done", readOnly(db).getValues().get("title"));

        // An insert on a taken _id fails without a second row.
        Note clash = new Note(db);
        clash.getValues().put("_id", 1);
        clash.save();
        readOnly(db);
    }

    @Test
    public void newModelSavedTwiceUpdatesItsRow() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "twice.db", 1, new NoteTable()) {
        };
        Note note = new Note(db);
        // The first save inserts; the second must update that row, since readOnly requires a
        // single row.
        note.save();
        note.getValues().put("title", "second");
        note.save();
        assertEquals("second", readOnly(db).getValues().get("title"));
    }

    @Test
    public void realAndNullValuesAreSavedAndKeptOnUpdate() {
        // A copy, so adding price leaves the shared COLUMNS as they are.
        ArrayList<Column> priced = new ArrayList<>(COLUMNS);
        priced.add(new Column("price", "REAL", null));
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "priced.db", 1, new NoteTable() {
            public ArrayList<Column> getColumns() {
                return priced;
            }
        }) {
        };
        Note note = new Note(db);
        note.getValues().put("price", 0.1);
        note.save();
        assertEquals(0.1, readOnly(db).getValues().get("price"));

        Note read = readOnly(db);
        // Null clears title, and price, which is not touched here, must survive the update.
        read.getValues().put("title", null);
        read.getValues().put("count", 4);
        read.save();
        Note again = readOnly(db);
        assertEquals(0.1, again.getValues().get("price"));
        assertNull(again.getValues().get("title"));
        assertEquals(4L, again.getValues().get("count"));
    }

    @Test
    public void upgradeRecreatesTablesEmpty() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "up.db", 1, new NoteTable()) {
        };
        new Note(db).save();
        db.close();
        // Same file at version 2: the table comes back empty with the declared columns.
        DatabaseHelper v2 = new DatabaseHelper(RuntimeEnvironment.getApplication(), "up.db", 2, new NoteTable()) {
        };
        Cursor c = v2.runQuery("SELECT * FROM Note");
        assertFalse(c.moveToFirst());
        assertEquals(Arrays.asList("_id", "title", "count"), Arrays.asList(c.getColumnNames()));
    }
}
