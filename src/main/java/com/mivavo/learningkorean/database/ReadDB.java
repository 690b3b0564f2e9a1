/*
 * Read-only queries on the bundled content database at Util.getDatabasePath. Each public method
 * opens its own connection, runs one SELECT on the category or conversation table and closes the
 * connection before returning. Rows become GeneralEntry objects whose text goes through
 * Util.decryption with the row's _id. The translation comes from the column named by the device
 * language code; when reading that column throws, it falls back to the en column and sets
 * setShowTranslate(true). A missing file, a failed open or a failed query all yield an empty list.
 */
package com.mivavo.learningkorean.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mivavo.learningkorean.common.Util;
import com.mivavo.learningkorean.entry.GeneralEntry;

import mivavo.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class ReadDB {
    protected Context context;
    /**
     * Resolved once at construction; when null, every query returns an empty list.
     */
    protected String filePath;

    public ReadDB(Context context) {
        filePath = Util.getDatabasePath(context);
        this.context = context;
    }

    /**
     * Returns null when the path is null, the file is absent, the exists check throws or opening
     * fails, and callers treat null as no data.
     */
    private SQLiteDatabase getWritableDatabase() {
        if (filePath == null)
            return null;

        final File file = new File(filePath);
        final boolean exists;

        try {
            exists = file.exists();
        } catch (Exception e) {

            return null;
        }

        if (!exists)
            return null;

        // Opening and each query lock on the object returned by Util.getDatabaseName().
        synchronized (Util.getDatabaseName()) {
            SQLiteDatabase db = null;
            try {
                db = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
                        | SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception error) {

            }

            return db;
        }
    }

    public ArrayList<GeneralEntry> getListCategory() {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return list;
        }
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            // The language code names the translation column to read.
            String languageName = UtilLanguage.getLanguageCode(context);
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception error) {

            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry categoryEntry = new GeneralEntry();
                    // _id is the key passed to Util.decryption for this row's text, while num_id
                    // becomes the entry id; num_id is also the column getListPharse matches
                    // category_id against in conversation.
                    int wordId = cursor.getInt(cursor.getColumnIndex("_id"));
                    categoryEntry.setId(cursor.getInt(cursor.getColumnIndex("num_id")));
                    // The icon name is the decoded en text with spaces and apostrophes removed
                    // plus ".png"; for example, "Daily Life" becomes "DailyLife.png".
                    categoryEntry.setIcon(Util.decryption(
                            cursor.getString(cursor
                                    .getColumnIndex("en")), wordId).replace(" ", "")
                            .replace("'", "").trim()
                            + ".png");
                    String nameWord = Util.decryption(
                            cursor.getString(cursor.getColumnIndex("zh")), wordId);
                    categoryEntry.setTitle(nameWord);

                    // If there is no column for the device language, getColumnIndex gives -1 and
                    // reading it throws; the catch then uses en and flags the entry.
                    try {
                        categoryEntry.setTranslate(Util
                                .decryption(
                                        cursor.getString(cursor.getColumnIndex(languageName)),
                                        wordId));
                    } catch (Exception e) {
                        categoryEntry.setShowTranslate(true);
                        categoryEntry.setTranslate(Util.decryption(
                                cursor.getString(cursor.getColumnIndex("en")), wordId));
                    }
                    list.add(categoryEntry);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }

            // Each call closes its own connection, so one ReadDB can be reused for several
            // queries.
            try {
                db.close();
            } catch (Exception e) {
            }
        }
        return list;
    }


    /**
     * Phrases of one category, the conversation rows whose num_id equals category_id, in _id
     * order. The mp3 name is the row id as text, so row 42 gives "42".
     */
    public ArrayList<GeneralEntry> getListPharse(int category_id) {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase db = getWritableDatabase();
        String languageName = UtilLanguage.getLanguageCode(context);
        if (db == null) {
            return list;
        }
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation WHERE num_id = %d order by _id asc",
                category_id);

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception error) {

            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry pharesEntry = new GeneralEntry();
                    pharesEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    pharesEntry.setTitle(Util.decryption(
                            cursor.getString(cursor.getColumnIndex("zh")), pharesEntry.getId()));
                    pharesEntry.setPinyin(cursor.getString(cursor
                            .getColumnIndex("pinyin")));
                    pharesEntry.setMp3(pharesEntry.getId() + "");
                    try {
                        pharesEntry.setTranslate(Util
                                .decryption(cursor.getString(cursor.getColumnIndex(languageName)), pharesEntry.getId()));
                    } catch (Exception e) {
                        pharesEntry.setShowTranslate(true);
                        pharesEntry.setTranslate(Util.decryption(
                                cursor.getString(cursor.getColumnIndex("en")), pharesEntry.getId()));
                    }

                    // Rows whose decoded zh text is null or empty are dropped, so the list can be
                    // shorter than the row count.
                    if (pharesEntry.getTitle() != null && !pharesEntry.getTitle().equalsIgnoreCase("")) {
                        list.add(pharesEntry);
                    }
                }

            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            try {
                db.close();
            } catch (Exception e) {

            }
        }
        return list;
    }


    /**
     * The same mapping as getListPharse, but over every conversation row with no category filter.
     */
    public ArrayList<GeneralEntry> getAllListPharse() {
        ArrayList<GeneralEntry> list = new ArrayList<GeneralEntry>();
        SQLiteDatabase db = getWritableDatabase();
        String languageName = UtilLanguage.getLanguageCode(context);
        if (db == null) {
            return list;
        }
        String sql = String.format(Locale.ENGLISH, "SELECT * FROM conversation order by _id asc");

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
            } catch (Exception error) {

            }

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    GeneralEntry pharesEntry = new GeneralEntry();
                    pharesEntry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    pharesEntry.setTitle(Util.decryption(
                            cursor.getString(cursor.getColumnIndex("zh")), pharesEntry.getId()));
                    pharesEntry.setPinyin(cursor.getString(cursor
                            .getColumnIndex("pinyin")));
                    pharesEntry.setMp3(pharesEntry.getId() + "");
                    try {
                        pharesEntry.setTranslate(Util
                                .decryption(cursor.getString(cursor.getColumnIndex(languageName)), pharesEntry.getId()));
                    } catch (Exception e) {
                        pharesEntry.setShowTranslate(true);
                        pharesEntry.setTranslate(Util.decryption(
                                cursor.getString(cursor.getColumnIndex("en")), pharesEntry.getId()));
                    }

                    if (pharesEntry.getTitle() != null && !pharesEntry.getTitle().equalsIgnoreCase("")) {
                        list.add(pharesEntry);
                    }
                }

            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }

            try {
                db.close();
            } catch (Exception e) {

            }
        }
        return list;
    }
}
