/*
 * Looks up package ids in a one-column SQLite table of bought packages, opening the database on
 * demand for each check.
 */
package lib.core.data.table;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table of store packages bought on this device.
 */
public class PaidItemChecker extends SQLiteOpenHelper {
    public PaidItemChecker(Context context) {
        super(context, "paid_items.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the id is kept, and as primary key it allows one row per package.
        db.execSQL("CREATE TABLE paid (id TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With close, the table is closed after the lookup, as for a one-off check.
     */
    public boolean containsItem(String id, boolean close) {
        // The try closes the cursor before the finally may close the database; moveToFirst is true
        // exactly when a row matched.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM paid WHERE id = ?", new String[]{id})) {
            return cursor.moveToFirst();
        } finally {
            if (close) {
                close();
            }
        }
    }
}
