/*
 * SQLite storage behind PersistInterface, holding local run history and key/value settings.
 * getInstance lazily builds one shared instance. Its constructor opens the writable database
 * straight away, which makes SQLiteOpenHelper run onCreate and create both tables when the file is
 * new. Every later query reuses that open handle. The three history reads differ only in their
 * ORDER BY and LIMIT and map each row through extractPastRun. Settings rely on a UNIQUE key
 * together with REPLACE, so each key holds a single value.
 */
package com.ixvevio.arithchallenge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvevio.arithchallenge.models.PastRun;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper implements PersistInterface {

    private static final String DB_NAME = "arith.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which runs no steps, so an existing file
     * would keep its current tables.
     */
    private static final int DB_VERSION = 1;

    private static final String PAST_RUNS = "PastRuns";
    private static final String PAST_RUNS_ID = "id";
    private static final String PAST_RUNS_SCORE = "score";
    private static final String PAST_RUNS_MISTAKES = "mistakes";
    private static final String PAST_RUNS_TS = "timestamp";

    private static final String SETTINGS = "Settings";
    private static final String SETTINGS_ID = "id";
    private static final String SETTINGS_KEY = "key";
    private static final String SETTINGS_VALUE = "value";

    /**
     * Null until the first getInstance call; shared by every caller afterwards.
     */
    private static DatabaseHelper databaseHelper;
    private SQLiteDatabase database;

    // Private constructor, to enforce singleton pattern
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Opening here guarantees the database field is set before any public method runs.
        open();
    }

    public static DatabaseHelper getInstance(Context context) {
        // Only the first call's context is used; later calls get the same object whatever context
        // they pass.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
        return databaseHelper;
    }

    /**
     * Runs when the database file is first created; IF NOT EXISTS makes a repeat run harmless.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        // PastRuns table
        String createTable = "CREATE TABLE IF NOT EXISTS " + PAST_RUNS + " ("
                + PAST_RUNS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PAST_RUNS_SCORE + " INTEGER NOT NULL, "
                + PAST_RUNS_MISTAKES + " INTEGER NOT NULL, "
                + PAST_RUNS_TS + " TEXT NOT NULL)";
        db.execSQL(createTable);

        // Settings table
        createTable = "CREATE TABLE IF NOT EXISTS " + SETTINGS + " ("
                + SETTINGS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + SETTINGS_KEY + " TEXT UNIQUE NOT NULL, "
                + SETTINGS_VALUE + " TEXT NOT NULL)";
        db.execSQL(createTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No upgrade steps while there is only one schema version
    }

    private void open() {
        database = getWritableDatabase();
    }

    @Override
    public final void close() {
        // getInstance keeps returning this object with its closed handle, so call this only when
        // no further storage access is needed.
        database.close();
    }

    /**
     * Columns are found by name, so the order of SELECT * does not matter. The cursor must already
     * sit on a row, and the row id is not copied.
     */
    private PastRun extractPastRun(Cursor cursor) {
        int score = cursor.getInt(cursor.getColumnIndex(PAST_RUNS_SCORE));
        int mistakes = cursor.getInt(cursor.getColumnIndex(PAST_RUNS_MISTAKES));
        long ts = cursor.getLong(cursor.getColumnIndex(PAST_RUNS_TS));

        return new PastRun(ts, score, mistakes);
    }

    @Override
    public List<PastRun> getHistorySortByScore() {
        Cursor cursor = database.query(PAST_RUNS, null, null, null, null, null, PAST_RUNS_SCORE + " DESC");
        // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();

        List<PastRun> history = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            history.add(extractPastRun(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return history;
    }

    @Override
    public List<PastRun> getHistorySortByTime() {
        // Newest first, ordered by the timestamp column.
        Cursor cursor = database.query(PAST_RUNS, null, null, null, null, null, PAST_RUNS_TS + " DESC");
        cursor.moveToFirst();

        List<PastRun> history = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            history.add(extractPastRun(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return history;
    }

    @Override
    public List<PastRun> getHistoryTopN(int n) {
        // The limit is passed as text: n = 5 returns the five highest scores, and n = 0 returns an
        // empty list.
        Cursor cursor = database.query(PAST_RUNS, null, null, null, null, null, PAST_RUNS_SCORE + " DESC", String.valueOf(n));
        cursor.moveToFirst();

        List<PastRun> history = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            history.add(extractPastRun(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        return history;
    }

    @Override
    public long saveRun(PastRun run) {
        ContentValues values = new ContentValues();
        values.put(PAST_RUNS_SCORE, run.score);
        values.put(PAST_RUNS_MISTAKES, run.mistakes);
        values.put(PAST_RUNS_TS, run.timestamp);

        // Returns the new row id that AUTOINCREMENT assigned, or -1 if the insert fails.
        return database.insert(PAST_RUNS, null, values);
    }

    @Override
    public long saveSetting(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(SETTINGS_KEY, key);
        values.put(SETTINGS_VALUE, value);

        // Example: saving key k as "a" and then as "b" leaves one row holding "b"; the id returned
        // is that of the new row.
        return database.replace(SETTINGS, null, values);
    }

    @Override
    public String getSetting(String key) {
        // Query for key
        Cursor cursor = database.query(SETTINGS, null, "KEY = ?", new String[]{key}, null, null, null);
        cursor.moveToFirst();

        // Extract result
        String result = null;
        // The UNIQUE key allows at most one match; with none, the result stays null.
        if (!cursor.isAfterLast()) {
            result = cursor.getString(cursor.getColumnIndex(SETTINGS_VALUE));
        }

        cursor.close();
        return result;
    }
}
