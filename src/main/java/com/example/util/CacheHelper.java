/*
 * Maps AccountRecord, ContactRecord and TagRecord objects to and from rows. The save methods build
 * ContentValues and insert them. The load methods query through the private helpers accounts and
 * gifs, which read each column by its index in the projection they request. Each call obtains the
 * database through getWritableDatabase or getReadableDatabase, and the tables are created only in
 * onCreate, when the database file is first opened.
 */
package com.example.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.model.AccountRecord;
import com.example.model.ContactRecord;
import com.example.model.TagRecord;

import java.util.ArrayList;

/**
 * SQLite cache of what the server sent, and the favourites. Tables: cat (categories); catlist,
 * latest and fav (wallpapers: one category's, the latest, the favourites); gif (favourite GIFs).
 * Each holds one row per id: a row stored again replaces the old one.
 */
public final class CacheHelper extends SQLiteOpenHelper {

    /**
     * These columns are shared by catlist, latest and fav, so AccountRecord maps onto each table
     * the same way. ON CONFLICT REPLACE on pid makes an insert with an existing pid overwrite that
     * row.
     */
    private static final String WALLPAPER_COLUMNS = "(pid TEXT PRIMARY KEY ON CONFLICT REPLACE, cid TEXT, "
            + "img TEXT, img_thumb TEXT, cname TEXT, views TEXT)";

    public CacheHelper(Context context) {
        // Version 1 with an empty onUpgrade: the tables keep the layout onCreate gave them.
        super(context, "wallpaper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cat (cid TEXT PRIMARY KEY ON CONFLICT REPLACE, cname TEXT, img TEXT, "
                + "img_thumb TEXT, tot_wall TEXT)");
        db.execSQL("CREATE TABLE catlist " + WALLPAPER_COLUMNS);
        db.execSQL("CREATE TABLE latest " + WALLPAPER_COLUMNS);
        db.execSQL("CREATE TABLE fav " + WALLPAPER_COLUMNS);
        db.execSQL("CREATE TABLE gif (gid TEXT PRIMARY KEY ON CONFLICT REPLACE, image TEXT, views TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Runs the statement exactly as given, with no arguments bound.
     */
    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /** Stores the wallpaper in the table (catlist, latest or fav). */
    public void saveAccount(AccountRecord record, String table) {
        ContentValues values = new ContentValues();
        values.put("pid", record.accountId);
        // The cid column receives record.ownerName, and load(cid, table) matches against that
        // value.
        values.put("cid", record.ownerName);
        values.put("img", record.imageUrl);
        values.put("img_thumb", record.thumbnailUrl);
        values.put("cname", record.categoryName);
        values.put("views", record.views);
        getWritableDatabase().insert(table, null, values);
    }

    public ArrayList<AccountRecord> loadAccounts(String table) {
        return accounts(table, null, null);
    }

    /** One category's wallpapers in the table. */
    public ArrayList<AccountRecord> load(String cid, String table) {
        // The cid is bound as a selection argument and matched exactly.
        return accounts(table, "cid = ?", cid);
    }

    /** The table's rows for the wallpaper: one, or none. */
    public ArrayList<AccountRecord> getRecords(String pid, String table) {
        return accounts(table, "pid = ?", pid);
    }

    public void removeFavourite(String pid) {
        getWritableDatabase().delete("fav", "pid = ?", new String[]{pid});
    }

    public ArrayList<ContactRecord> loadCategories(String table) {
        ArrayList<ContactRecord> list = new ArrayList<ContactRecord>();
        // This column order fixes the getString indices below: 0 cid, 1 cname, 2 img, 3 img_thumb,
        // 4 tot_wall.
        Cursor c = getReadableDatabase().query(table, new String[]{"cid", "cname", "img", "img_thumb", "tot_wall"},
                null, null, null, null, null);
        while (c.moveToNext()) {
            list.add(new ContactRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        // An empty table gives an empty list, never null.
        c.close();
        return list;
    }

    /** The favourite GIF's row: one, or none. */
    public ArrayList<TagRecord> getTags(String gid) {
        return gifs("gid = ?", gid);
    }

    public void addFavourite(TagRecord gif) {
        ContentValues values = new ContentValues();
        values.put("gid", gif.key);
        values.put("image", gif.imageUrl);
        values.put("views", gif.views);
        getWritableDatabase().insert("gif", null, values);
    }

    public void removeGifFavourite(String gid) {
        getWritableDatabase().delete("gif", "gid = ?", new String[]{gid});
    }

    public ArrayList<TagRecord> loadFavoriteGifs() {
        return gifs(null, null);
    }

    /**
     * A shared query for the three wallpaper tables. When where is null, the argument array is
     * null too and every row is returned, in whatever order SQLite yields, since no ORDER BY is
     * given.
     */
    private ArrayList<AccountRecord> accounts(String table, String where, String arg) {
        ArrayList<AccountRecord> list = new ArrayList<AccountRecord>();
        Cursor c = getReadableDatabase().query(table, new String[]{"pid", "cid", "img", "img_thumb", "cname", "views"},
                where, where == null ? null : new String[]{arg}, null, null, null);
        while (c.moveToNext()) {
            // The constructor arguments follow the projection order: pid, cid, img, img_thumb,
            // cname, views.
            list.add(new AccountRecord(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5)));
        }
        c.close();
        return list;
    }

    /**
     * Follows the same pattern as accounts, fixed to the gif table and its three columns.
     */
    private ArrayList<TagRecord> gifs(String where, String arg) {
        ArrayList<TagRecord> list = new ArrayList<TagRecord>();
        Cursor c = getReadableDatabase().query("gif", new String[]{"gid", "image", "views"},
                where, where == null ? null : new String[]{arg}, null, null, null);
        while (c.moveToNext()) {
            list.add(new TagRecord(c.getString(0), c.getString(1), c.getString(2)));
        }
        c.close();
        return list;
    }
}
