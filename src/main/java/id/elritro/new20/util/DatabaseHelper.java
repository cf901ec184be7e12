/*
 * Stores "recent" records in a single SQLite table created from Recent.CREATE_TABLE, with columns
 * id, aid, title, image, episode and timestamp. Records are added with insertRecent, changed by
 * aid with updateRecent, and removed one at a time by id or all at once. Listing methods return
 * records newest first by timestamp, either all of them or one page at a time with an optional
 * title filter, and each builds a new Recent per row. Count and lookup methods answer whether an
 * aid is stored and which episode it holds.
 */
package id.elritro.new20.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.elritro.new20.activities.MyApplication;
import id.elritro.new20.models.Recent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method opens the database through the helper, and several close it again before returning,
 * so a caller gets no open connection back.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "recent_db";

    /**
     * The version passed here is compared with the one on disk; a higher number triggers
     * onUpgrade, which wipes the table.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, so changing CREATE_TABLE has no
        // effect on installed copies until the version is raised.
        db.execSQL(Recent.CREATE_TABLE);

    }

    /**
     * Empties the table but keeps it, so later inserts work without recreating anything.
     */
    public void clear_data() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM recent");
        db.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS recent");

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails. Nothing checks for an existing
     * aid here, so callers that want one row per aid check with is_already first and use
     * updateRecent instead.
     */
    public long insertRecent(Recent recent) {
        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", recent.getTitle());
        values.put("aid", recent.getAid());
        values.put("image", recent.getImage());
        values.put("episode", recent.getEpisode());
        values.put("timestamp", recent.getTimestamp());

        // The id column is not put in the values, so SQLite assigns it.
        long id = db.insert("recent", null, values);
        db.close();

        return id;
    }

    /**
     * Pages are numbered from 1, and SQLite reads "LIMIT a,b" as offset a and count b. With a page
     * size of 10, page 1 gives LIMIT 0,10 and page 3 gives LIMIT 20,10.
     */
    public List<Recent> getAllRecentByPage(int pagenum) {

        int rowcount = getRecentCount();
        // The page size is read from the shared application setting on each call, so changing it
        // between calls shifts where the pages start.
        int pageSize = MyApplication.loadMoreCount;
        List<Recent> recents = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM recent ORDER BY timestamp DESC" +
                " LIMIT "+((pagenum*pageSize)-pageSize)+","+pageSize;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Recent recent = new Recent();
                // Columns are looked up by name, so the table must keep these exact column names.
                recent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                recent.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                recent.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                recent.setImage(cursor.getString(cursor.getColumnIndex("image")));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex("episode")));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                recents.add(recent);
            } while (cursor.moveToNext());
        }

        // close db connection
        cursor.close();
        db.close();

        // return list
        return recents;
    }

    /**
     * Returns every row in one list, newest timestamp first; an empty table gives an empty list.
     */
    public List<Recent> getAllRecent() {
        List<Recent> recents = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM recent ORDER BY timestamp DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        int curs = cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                Recent recent = new Recent();
                recent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                recent.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                recent.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                recent.setImage(cursor.getString(cursor.getColumnIndex("image")));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex("episode")));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                recents.add(recent);
            } while (cursor.moveToNext());
        }

        // close db connection
        cursor.close();
        db.close();

        // return list
        return recents;
    }

    /**
     * A non-null result always comes back; true means at least one row has exactly this aid.
     */
    public Boolean is_already(String  aid) {
        // a null aid never matches a row
        if (aid == null) {
            return false;
        }
        String countQuery = "SELECT  id FROM recent where aid=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{aid});
        // Only the row count matters, so just the id column is selected.
        int count = cursor.getCount();
        cursor.close();

        if(count == 0){
            return false;
        }else{
            return true;
        }
    }

    /**
     * Returns "0" when no row has this aid. When several rows match, the query has no ORDER BY, so
     * the episode comes from whichever row SQLite returns first.
     */
    public String get_last_episode(String aid) {

        SQLiteDatabase db = this.getReadableDatabase();

        // String.valueOf turns a null aid into the text "null", which then only matches a row
        // stored with that exact text.
        Cursor cursor = db.query("recent",
                new String[]{"episode"}, "aid=?",
                new String[]{String.valueOf(aid)}, null, null, null, null);

        String result = "0";
        if (cursor !=null && cursor.getCount() >0){
            cursor.moveToFirst();
            result=cursor.getString(cursor.getColumnIndex("episode"));
        }

        cursor.close();
        // return last episode
        return result;
    }

    /**
     * The title is wrapped in % signs, so any row whose title contains it matches. A title of
     * "one" matches "Piece one" and "one shot", and a null title becomes the pattern "%null%".
     */
    public int getRecentCount(String title) {
        String countQuery = "SELECT  * FROM recent where title like ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{"%" + title + "%"});
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Counts by fetching every row and reading the cursor size.
     */
    public int getRecentCount() {
        String countQuery = "SELECT  * FROM recent";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Uses the same paging as the other getAllRecentByPage, but keeps only titles containing the
     * given text. With a page size of 10, page 2 skips the first 10 matches.
     */
    public List<Recent> getAllRecentByPage(int pagenum,String title) {

        int rowcount = getRecentCount();
        int pageSize = MyApplication.loadMoreCount;
        List<Recent> recents = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM recent where title like ? ORDER BY timestamp DESC" +
                " LIMIT "+((pagenum*pageSize)-pageSize)+","+pageSize;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{"%" + title + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Recent recent = new Recent();
                recent.setId(cursor.getInt(cursor.getColumnIndex("id")));
                recent.setAid(cursor.getString(cursor.getColumnIndex("aid")));
                recent.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                recent.setImage(cursor.getString(cursor.getColumnIndex("image")));
                recent.setEpisode(cursor.getString(cursor.getColumnIndex("episode")));
                recent.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                recents.add(recent);
            } while (cursor.moveToNext());
        }

        // close db connection
        cursor.close();
        db.close();

        // return list
        return recents;
    }

    /**
     * Rewrites title, image, episode and timestamp on every row with this aid and returns how many
     * rows changed. An aid with no row returns 0 and inserts nothing; the aid itself is never
     * changed.
     */
    public int updateRecent(Recent recent, String aid) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("title", recent.getTitle());
        values.put("image", recent.getImage());
        values.put("episode", recent.getEpisode());
        values.put("timestamp", recent.getTimestamp());

        // updating row
        return db.update("recent", values, "aid = ?",
                new String[]{String.valueOf(aid)});
    }

    /**
     * Deletes by the record's id, so the Recent must come from one of the listing methods, which
     * fill in the id; a new Recent that was never read back has no matching id.
     */
    public void deleteRecent(Recent recent) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("recent", "id = ?",
                new String[]{String.valueOf(recent.getId())});
        db.close();
    }

}
