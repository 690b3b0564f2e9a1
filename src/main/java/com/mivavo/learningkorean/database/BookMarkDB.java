/*
 * A SQLiteOpenHelper for the app's own writable bookmark.db, which has two tables defined in
 * DefDataName. One holds per-word rows with the word's fields, star and remind flag; the other
 * holds per-category rows with a star or score keyed by category id and type. The constructor
 * opens a single connection, keeps it in the field db and calls onCreate itself. Methods that use
 * db return an empty or neutral value when it is null, and closeDatabase nulls it, so the instance
 * cannot read or write afterwards. Writes are upserts done as delete-then-insert, and the two set
 * methods merge stored rows into lists passed in by the caller. All database work synchronizes on
 * TAG.
 */
package com.mivavo.learningkorean.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivavo.learningkorean.common.Def;
import com.mivavo.learningkorean.entry.GeneralEntry;

import java.util.ArrayList;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {
    /**
     * Raising this makes onUpgrade drop both tables, losing every stored bookmark and score.
     */
    public static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "bookmark.db";
    public static final String TAG = BookMarkDB.class.getName();
    /**
     * Null when getWritableDatabase threw or after closeDatabase.
     */
    SQLiteDatabase db = null;

    public BookMarkDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // TAG is a static string, so every instance locks the same object for construction, reads
        // and writes.
        synchronized (TAG) {
            try {
                db = getWritableDatabase();
            } catch (Exception e) {
            }
            // Called explicitly because the helper only calls onCreate for a new file; CREATE
            // TABLE IF NOT EXISTS makes the repeat harmless and adds tables missing from an older
            // file.
            onCreate(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        synchronized (TAG) {
            db.execSQL(STR_CREATE_REMIND_TABLE);
            db.execSQL(STR_CREATE_CATEGORY_TABLE);
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }
        synchronized (TAG) {
            // Both tables are dropped and then recreated empty by onCreate; no rows are carried
            // over.
            db.execSQL(STR_DROP_REMIND_TABLE);
            db.execSQL(STR_DROP_CATEGORY_TABLE);
        }
        onCreate(db);
    }

    public void closeDatabase() {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
        }
        // Nulled even if close threw, so later calls take their db == null early exits.
        db = null;
    }

    /**
     * Returns 0 for a null entry, -1 with no database, and otherwise the result of
     * SQLiteDatabase.insert (a row id, or -1 on failure). Deleting rows with the same word_id
     * first keeps at most one row per word: saving word 5 with star 1 and then with star 3 leaves
     * one row with star 3.
     */
    public long addBookmarkEntry(GeneralEntry entry) {
        if (entry == null) {
            return 0;
        }

        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        values.put("word_id", entry.getId());
        values.put("name", entry.getTitle());
        values.put("trans", entry.getTranslate());
        values.put("pinyin", entry.getPinyin());
        values.put("mp3", entry.getMp3());
        values.put("star", entry.getStar());
        // The boolean is stored by SQLite as 1 or 0, which isRemind and getAllBookMarkEntry
        // compare against 1.
        values.put("is_remind", entry.isRemind());
        synchronized (TAG) {
            db.delete(REMIND_TABLE, " word_id = " + entry.getId(), null);
            return db.insert(REMIND_TABLE, null, values);
        }
    }


    /**
     * The same delete-then-insert, but keyed by category_id and type together, so one category can
     * hold one row per type, such as a TYPE_PHRASE star row and a score row.
     */
    public long addCategoryBookmark(GeneralEntry entry, int type) {
        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("category_id", entry.getId());
        values.put("num_correct", entry.getScore());
        values.put("star", entry.getStar());
        values.put("type", type);
        synchronized (TAG) {
            db.delete(CATEGORY_TABLE, " category_id = " + entry.getId() + " and type = " + type, null);
            return db.insert(CATEGORY_TABLE, null, values);
        }
    }

    /**
     * Clears remind on every list entry first, then copies remind and star from each stored row
     * with a matching id. Entries with no stored row end up not reminded, with their star
     * unchanged. Cost is stored rows times list size comparisons.
     */
    public void setBookmark(ArrayList<GeneralEntry> listData) {
        if (listData == null || listData.size() == 0) {
            return;
        }
        ArrayList<GeneralEntry> listbookMark = getAllBookMarkEntry();
        for (GeneralEntry entry : listData) {
            entry.setRemind(false);
        }

        for (GeneralEntry entry1 : listbookMark) {
            for (GeneralEntry entry2 : listData) {
                if (entry2.getId() == entry1.getId()) {
                    entry2.setRemind(entry1.isRemind());
                    entry2.setStar(entry1.getStar());
                }
            }

        }
    }


    /**
     * For each stored row whose id matches an entry, copies the star when the row's type is
     * Def.TYPE_PHRASE and the score otherwise, so an entry with rows of both kinds gets both.
     * Unlike setBookmark, nothing on the list is reset first.
     */
    public void setCategoryBookMark(ArrayList<GeneralEntry> listData) {
        if (listData == null || listData.isEmpty()) {
            return;
        }
        ArrayList<GeneralEntry> listbookMark = getAllCategoryBookMark();

        for (GeneralEntry entry1 : listbookMark) {
            for (GeneralEntry entry2 : listData) {
                // Entries of type 2 are never overwritten. The star comes from the phrase list's
                // row (type 0), the score from the test's row.
                if (entry2.getType() == 2) {
                    continue;
                }
                if (entry2.getId() == entry1.getId()) {
                    if (entry1.getType() == Def.TYPE_PHRASE) entry2.setStar(entry1.getStar());
                    else entry2.setScore(entry1.getScore());
                }
            }

        }
    }

    /**
     * Reads every category row in insertion (id) order; returns an empty list with no database.
     */
    public ArrayList<GeneralEntry> getAllCategoryBookMark() {
        ArrayList<GeneralEntry> listData = new ArrayList<GeneralEntry>();
        if (db == null) {
            return listData;
        }
        synchronized (TAG) {
            String query = "select * from " + CATEGORY_TABLE + " order by id" + " ASC";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    GeneralEntry remindEntry = null;
                    do {
                        remindEntry = new GeneralEntry();
                        remindEntry.setId(c.getInt(c.getColumnIndex("category_id")));
                        remindEntry.setStar(c.getInt(c.getColumnIndex("star")));
                        remindEntry.setScore(c.getInt(c.getColumnIndex("num_correct")));
                        remindEntry.setType(c.getInt(c.getColumnIndex("type")));
                        listData.add(remindEntry);
                    } while (c.moveToNext());
                }
            }
            if (!c.isClosed()) {
                c.close();
            }
            return listData;
        }
    }

    /**
     * Only rows with is_remind=1, ordered by star ascending, so the first element has the lowest
     * star; getRemindEntry depends on this order.
     */
    public ArrayList<GeneralEntry> getAllRemindEntry() {
        ArrayList<GeneralEntry> listData = new ArrayList<GeneralEntry>();
        if (db == null) {
            return listData;
        }
        synchronized (TAG) {
            String query = "select * from " + REMIND_TABLE + " where " + "is_remind" + "=1"
                    + " order by " + "star" + " ASC";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    GeneralEntry remindEntry = null;
                    do {
                        remindEntry = new GeneralEntry();
                        remindEntry.setId(c.getInt(c.getColumnIndex("word_id")));
                        remindEntry.setTitle(c.getString(c.getColumnIndex("name")));
                        remindEntry.setTranslate(c.getString(c.getColumnIndex("trans")));
                        remindEntry.setPinyin(c.getString(c.getColumnIndex("pinyin")));
                        remindEntry.setMp3(c.getString(c.getColumnIndex("mp3")));
                        remindEntry.setStar(c.getInt(c.getColumnIndex("star")));
                        remindEntry.setRemind(true);
                        listData.add(remindEntry);
                    } while (c.moveToNext());
                }
            }
            if (!c.isClosed()) {
                c.close();
            }
            return listData;
        }
    }

    /**
     * Every word row, reminded or not, in insertion order; setBookmark merges from this list.
     */
    public ArrayList<GeneralEntry> getAllBookMarkEntry() {
        ArrayList<GeneralEntry> listData = new ArrayList<GeneralEntry>();
        if (db == null) {
            return listData;
        }
        synchronized (TAG) {
            String query = "select * from " + REMIND_TABLE + " order by " + "id" + " ASC";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    GeneralEntry remindEntry = null;
                    do {
                        remindEntry = new GeneralEntry();
                        remindEntry.setId(c.getInt(c.getColumnIndex("word_id")));

                        remindEntry.setTitle(c.getString(c.getColumnIndex("name")));
                        remindEntry.setTranslate(c.getString(c.getColumnIndex("trans")));
                        remindEntry.setPinyin(c.getString(c.getColumnIndex("pinyin")));
                        remindEntry.setMp3(c.getString(c.getColumnIndex("mp3")));
                        remindEntry.setStar(c.getInt(c.getColumnIndex("star")));
                        remindEntry.setRemind(c.getInt(c.getColumnIndex("is_remind")) == 1);
                        listData.add(remindEntry);
                    } while (c.moveToNext());
                }
            }
            if (!c.isClosed()) {
                c.close();
            }
            return listData;
        }
    }

    /**
     * Keeps the row and its star and only clears the flag, through addBookmarkEntry's
     * delete-then-insert; the passed entry is changed too.
     */
    public long removeRemindEntry(GeneralEntry entry) {
        if (entry == null) {
            return 0;
        }

        entry.setRemind(false);
        return addBookmarkEntry(entry);
    }

    /**
     * The word id is inlined as an integer through %d. Returns false with no database, no matching
     * row, or any query error.
     */
    public boolean isRemind(int wordId) {
        if (db == null) {
            return false;
        }
        synchronized (TAG) {
            Cursor c;
            boolean result = false;
            try {
                // A row whose is_remind is 0 keeps only the star of a word no longer reminded.
                c = db.rawQuery(String.format("select 1 from %s where %s=%d and is_remind=1", REMIND_TABLE,
                        "word_id", wordId), null);
                if (c != null) {
                    result = c.moveToFirst();
                    c.close();
                }
            } catch (Exception e) {
            }
            return result;
        }
    }

    /**
     * The reminded entry with the lowest star, or null when none is reminded.
     */
    public GeneralEntry getRemindEntry() {
        ArrayList<GeneralEntry> listData = getAllRemindEntry();
        if (listData == null || listData.size() == 0) {
            return null;
        }
        return listData.get(0);
    }

    /**
     * Returns the helper's schema version constant, not a version read from the open file.
     */
    public int getCurrentVertion() {
        return DATABASE_VERSION;
    }
}
