/*
 * Reads and writes saved videos as rows of the favorites table in AppDatabase. getFavorites
 * returns them as AppItem objects sorted by row id. addFavorite inserts a row, or replaces the row
 * that already has the same code.
 */
package id;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnonor.crafts.others.AppItem;

import java.util.ArrayList;

/**
 * The saved videos (ApiClient.store), kept in the app's database in the order they were saved.
 */
public class FavoriteStore {
    private final AppDatabase database;

    public FavoriteStore(AppDatabase database) {
        this.database = database;
    }

    public ArrayList<AppItem> getFavorites() {
        ArrayList<AppItem> items = new ArrayList<>();
        // Sorting by the autoincrement _id returns videos in the order their rows were written. An
        // empty table gives an empty list.
        Cursor cursor = database.getReadableDatabase().query(AppDatabase.FAVORITES,
                new String[]{"code", "title", "channel", "thumbnail"}, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                items.add(new AppItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    public void addFavorite(AppItem item) {
        ContentValues values = new ContentValues();
        values.put("code", item.getCode());
        values.put("title", item.getTitle());
        values.put("channel", item.getChannel());
        values.put("thumbnail", item.getThumbnailUrl());
        // A code that is already saved causes the old row to be deleted and a new one inserted
        // with a higher _id, so saving it again moves the video to the end of the list.
        database.getWritableDatabase().insertWithOnConflict(AppDatabase.FAVORITES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
