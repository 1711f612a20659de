/*
 * Opens the question bank that the app copies into its databases folder, read-only, and turns
 * every row of its questions table into a Quiz, in id order. Calls must come in the order
 * openDataBase, getListDatabase, close, because the last two use the connection that openDataBase
 * stores.
 */
package com.weldano.GeneralScience;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the question bank that StartActivity.CreateDbFile copies from assets/general.db.
 */
public class DataBaseHelper {
    private final String dbPath;
    /**
     * Null until openDataBase runs, so getListDatabase or close called first throws a
     * NullPointerException.
     */
    private SQLiteDatabase database;

    public DataBaseHelper(Context context) {
        // The same file that StartActivity.CreateDbFile writes.
        dbPath = "/data/data/" + context.getPackageName() + "/databases/general.db";
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
    }

    /** Every question of the bank, in stored order. */
    public List<Quiz> getListDatabase() {
        List<Quiz> quizList = new ArrayList<Quiz>();
        // The column order matches the Quiz constructor: question, the four options, then the
        // answer.
        Cursor cursor = database.rawQuery("SELECT question, option1, option2, option3, option4, answer FROM questions ORDER BY id", null);
        try {
            while (cursor.moveToNext()) {
                quizList.add(new Quiz(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        } finally {
            // Closed in finally, so a failing row read doesn't leave the cursor open.
            cursor.close();
        }
        return quizList;
    }

    public void close() {
        database.close();
    }
}
