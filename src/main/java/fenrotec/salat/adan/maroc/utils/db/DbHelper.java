/*
 * Wraps the app's bundled SQLite database through SQLiteAssetHelper. open() must run before the db
 * field holds anything.
 */
package fenrotec.salat.adan.maroc.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * The app's database, shipped as assets/databases/adhan.db and copied on first open.
 */
public class DbHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "adhan.db";
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void open() {
        // The first call copies the asset into the databases folder; RootApplicationTest checks
        // that file.
        db = getWritableDatabase();
    }
}
