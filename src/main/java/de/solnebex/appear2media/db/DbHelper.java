/*
 * Keeps one SQLite table that maps each content package URL to the key of its local package, with
 * a lookup by URL and an insert-or-update that keeps one row per URL. Each public method opens the
 * database, runs its statements and closes it again before returning.
 */
package de.solnebex.appear2media.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "appear2media.db";

    // SQL statements
    private static final String TABLE_NAME_CONTENT_PACKAGE = "CONTENT_PACKAGE";
    /**
     * Columns are declared in the order _id, key, url, so SELECT * yields _id at index 0 and the
     * key at index 1, which both query methods rely on.
     */
    private static final String TABLE_CREATE_CONTENT_PACKAGE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONTENT_PACKAGE + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY, " +
                    "content_package_key TEXT, " +
                    "content_package_url TEXT" +
            ")";
    private static final String TABLE_DROP_CONTENT_PACKAGE = "DROP TABLE IF EXISTS " + TABLE_NAME_CONTENT_PACKAGE;

    public DbHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Create the database schema
        db.execSQL(TABLE_CREATE_CONTENT_PACKAGE);
    }

    /**
     * Dropping the table forgets every URL-to-key mapping, so after an upgrade each stored package
     * is treated as having no local copy.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // discard the data and start over
        db.execSQL(TABLE_DROP_CONTENT_PACKAGE);
        onCreate(db);
    }

    /**
     * Looks up the row for the URL first; id stays -1 when none exists, which leads to an insert,
     * otherwise that row's key is overwritten. Example: storing URL U with key k2 after U was
     * stored with k1 updates the existing row instead of adding a second one.
     */
    public void insertOrUpdateContentPackage(final String contentPackageUrl, final String contentPackageUrlKey) {
        final SQLiteDatabase db = this.getWritableDatabase();

        // check if we have a row for this url yet
        // if not insert, otherwise update
        int id = -1;
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CONTENT_PACKAGE + " WHERE content_package_url = ?", new String[] { contentPackageUrl });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Index 0 is the _id column; with duplicate URLs, only the first row returned is
                // updated.
                id = cursor.getInt(0);
            }
            cursor.close();
        }

        // set the values
        final ContentValues values = new ContentValues();
        values.put("content_package_url", contentPackageUrl);
        values.put("content_package_key", contentPackageUrlKey);
        if (id < 0) {
            // insert
            db.insert(TABLE_NAME_CONTENT_PACKAGE, null, values);
        }
        else {
            // update
            db.update(TABLE_NAME_CONTENT_PACKAGE, values, BaseColumns._ID + " = ?", new String[] { String.valueOf(id) } );
        }

        db.close();
    }

    /**
     * Returns null when no row holds this exact URL string.
     */
    public String getContentPackageKeyByUrl(final String url) {
        String contentPackageKey = null;
        final SQLiteDatabase db = this.getReadableDatabase();

        // query for the content package key with the given unique url
        final Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_NAME_CONTENT_PACKAGE + " WHERE content_package_url = ?", new String[] { url });
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Index 1 is content_package_key, following the column order of the CREATE
                // statement.
                contentPackageKey = cursor.getString(1);
            }
            cursor.close();
        }
        db.close();

        return contentPackageKey;
    }

}
