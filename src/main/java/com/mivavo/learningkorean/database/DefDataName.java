/*
 * Schema constants for bookmark.db: table names and CREATE and DROP statements that BookMarkDB
 * uses by implementing this interface. Each table has an autoincrement id, which BookMarkDB's read
 * queries order by to get insertion order.
 */
package com.mivavo.learningkorean.database;

public interface DefDataName {

    static final String REMIND_TABLE = "remind_tbl_v2";
    static final String CATEGORY_TABLE = "category_tbl_v0";
    /**
     * IF NOT EXISTS lets BookMarkDB run this on every construction without error.
     */
    static final String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS "
            + REMIND_TABLE
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT"
            + ", word_id"
            + " INTEGER, name"
            + " TEXT, trans"
            + " TEXT, pinyin"
            + " TEXT, star"
            + " INTEGER, "
            + "is_remind" + " INTEGER, is_record" + " INTEGER, type" + " INTEGER, mp3" + " TEXT );";

    static final String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS "
            + CATEGORY_TABLE
            + "(id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT"
            + ", category_id"
            + " INTEGER, name"
            + " TEXT, trans"
            + " TEXT, star"
            + " INTEGER, "
            + "percent INTEGER, num_correct INTEGER, " + "type" + " INTEGER);";


    static final String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS " + REMIND_TABLE;

    static final String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CATEGORY_TABLE;


}
