/*
 * Creates the single User table the first time User.db is opened; every caller shown opens it with
 * version 1. Rows hold a date text key plus the day's BMI, weight, cup size, exercise flag, goal,
 * drunk amount and score.
 */
package com.example.likang;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens User.db, whose table User keeps one row per date "yyyy-M-d".
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String CREATE_USER = "create table User ("
            + "date text, bmi text, weight integer, cup integer, sport integer, "
            + "goal integer, pass integer, score integer)";

    public MyDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so changing this schema has no
        // effect on an existing file.
        db.execSQL(CREATE_USER);
    }

    /**
     * Left empty, so raising the version number changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
