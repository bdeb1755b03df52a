package jalbenia.com.guesstheherofordota2.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The hero database. Rows come back whole, read by position: 0 id, 1 name, 2 to 5 the q, w, e
 * and r images as PNG blobs, 6 the first mode's solved mark, 7 the 14 comma-separated letters,
 * 8 the raw sound name, 9 the second mode's solved mark, 10 and 11 the two orders. Every cursor
 * is returned on its first row, so callers can read it after close().
 */
public class Adaptador {

    private static final String DATABASE_NAME = "heroes.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "heroes";
    private static final String SCRIPT = "heroes.sql";
    private static final String[] HM_ORDERS = {"orden1", "orden2", "orden1 DESC", "orden2 DESC"};

    private final Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final Context context;

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The shipped script holds one statement a line: the table, then a row a hero.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(SCRIPT), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() > 0) {
                        db.execSQL(line);
                    }
                }
            } catch (IOException e) {
                throw new SQLException("Cannot read " + SCRIPT, e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    public Adaptador(Context context) {
        this.context = context;
    }

    public Adaptador open() throws SQLException {
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /** Every hero unsolved again in both modes. */
    public void reset() {
        ContentValues values = new ContentValues();
        values.put("solved", 0);
        values.put("solved_hm", 0);
        db.update(TABLE, values, null, null);
    }

    /** The heroes not solved in the first mode, ordered by "orden1" or "orden2". */
    public Cursor getHeroData(String order) {
        String column = "orden2".equals(order) ? "orden2" : "orden1";
        return first(db.query(TABLE, null, "solved = 0", null, null, null, column));
    }

    public Cursor getTotalHeroes() {
        return first(db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null));
    }

    /** One row: the count of heroes not solved in the first mode. */
    public Cursor getTotalHeroes1() {
        return first(db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE solved = 0", null));
    }

    public void updateHero(String name) {
        markSolved("solved", name);
    }

    /** The heroes not solved in the second mode, in the order that n, from 1 to 4, picks. */
    public Cursor getHeroDataHM(int n) {
        return first(db.query(TABLE, null, "solved_hm = 0", null, null, null, HM_ORDERS[n - 1]));
    }

    /** The second mode's saved hero, found by its name. */
    public Cursor getHeroDataHMO(String name) {
        return first(db.query(TABLE, null, "name = ?", new String[]{name}, null, null, null));
    }

    /** One row: the count of heroes not solved in the second mode. */
    public Cursor getTotalHeroes1HM() {
        return first(db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE solved_hm = 0", null));
    }

    public void updateHeroHM(String name) {
        markSolved("solved_hm", name);
    }

    private void markSolved(String column, String name) {
        ContentValues values = new ContentValues();
        values.put(column, 1);
        db.update(TABLE, values, "name = ?", new String[]{name});
    }

    private static Cursor first(Cursor cursor) {
        cursor.moveToFirst();
        return cursor;
    }
}
