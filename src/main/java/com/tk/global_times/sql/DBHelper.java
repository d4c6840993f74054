/*
 * Opens the app's SQLite database file at version 1. When the file is first created, it builds a
 * single browsing history table with an auto-increment id plus content id, type, title, cover and
 * save time columns. getInstance hands out one shared helper per process, built from the first
 * context passed in.
 */
package com.tk.global_times.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public final static String BROWSING_HISTORY_TABLE = "browsingHistory";

    private static final String DATABASE_NAME = "global_times.db";
    private static final int DATABASE_VERSION = 1;

    private static final String UserHistory =
            "create table " + BROWSING_HISTORY_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,content_id TEXT,content_type INTEGER,title TEXT,cover TEXT,save_time INTEGER)";

private static DBHelper mInstance;
/**
 * Synchronized so that concurrent first calls create only one helper; later calls ignore their
 * context argument.
 */
public static synchronized DBHelper getInstance(Context context) {
        if (mInstance==null) {
        mInstance=new DBHelper(context);
        }
        return mInstance;
        }

public DBHelper(Context context) {
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
        }

//onCreate增加对应的table
public void onCreate(SQLiteDatabase db) {
        db.execSQL(UserHistory);
        }

/**
 * The body is empty, so raising DATABASE_VERSION would trigger no change to an existing table.
 */
public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion) {
        }
        }
