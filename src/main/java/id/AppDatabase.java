/*
 * SQLite helper for the app_session.db file at schema version 1. It creates the favorites table
 * the first time the database is opened, and FavoriteStore reads and writes that table.
 */
package id;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database (ApiClient.session): it keeps the saved videos.
 */
public class AppDatabase extends SQLiteOpenHelper {
    static final String FAVORITES = "favorites";

    public AppDatabase(Context context) {
        super(context, "app_session.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE constraint on code lets FavoriteStore replace an existing row instead of
        // adding a second row with the same code.
        db.execSQL("CREATE TABLE " + FAVORITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE, "
                + "title TEXT, channel TEXT, thumbnail TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
