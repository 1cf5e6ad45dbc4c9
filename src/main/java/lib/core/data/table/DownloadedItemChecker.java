/*
 * Stores downloaded packages in a SQLite table keyed by package id. StoreItem.download adds a row
 * after a full download, and PackageListFragment lists rows by type and deletes one on removal.
 * Every method opens the database on demand through the helper and closes it afterwards, so each
 * call starts from a newly opened connection.
 */
package lib.core.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dauroi.photoeditor.model.ItemPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of downloaded store packages, one row each, with the folder its images lie in. Each
 * change and listing closes the table after it.
 */
public class DownloadedItemChecker extends SQLiteOpenHelper {
    public DownloadedItemChecker(Context context) {
        super(context, "downloaded_items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a package has at most one row.
        db.execSQL("CREATE TABLE downloaded (id TEXT PRIMARY KEY, type TEXT, title TEXT, subtitle TEXT, thumbnail TEXT, folder TEXT)");
    }

    /**
     * Only version 1 exists, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With close, the table is closed after the lookup, as for a one-off check.
     */
    public boolean containsItem(String id, boolean close) {
        // The cursor closes at the end of the try, before the finally closes the database.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM downloaded WHERE id = ?", new String[]{id})) {
            return cursor.moveToFirst();
        } finally {
            if (close) {
                close();
            }
        }
    }

    public void addItem(ItemPackageInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("type", info.getType());
        values.put("title", info.getTitle());
        values.put("subtitle", info.getSubtitle());
        values.put("thumbnail", info.getThumbnail());
        values.put("folder", info.getFolder());
        // CONFLICT_REPLACE deletes the old row and inserts a new one, so a re-downloaded package
        // gets a new rowid and lists last.
        getWritableDatabase().insertWithOnConflict("downloaded", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        close();
    }

    /**
     * The packages of one type, oldest download first.
     */
    public List<ItemPackageInfo> getItems(String type) {
        List<ItemPackageInfo> items = new ArrayList<>();
        // rowid grows with each insert, giving oldest first; a type with no rows yields an empty
        // list.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id, type, title, subtitle, thumbnail, folder FROM downloaded WHERE type = ? ORDER BY rowid", new String[]{type})) {
            while (cursor.moveToNext()) {
                // Column indexes follow the SELECT order, which matches the constructor's
                // parameters.
                items.add(new ItemPackageInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)));
            }
        }
        close();
        return items;
    }

    public void removeItem(String id) {
        // An unknown id deletes nothing and raises no error.
        getWritableDatabase().delete("downloaded", "id = ?", new String[]{id});
        close();
    }
}
