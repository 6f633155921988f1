package livevideo.randomchat.call.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourite videos, kept in SQLite with one row per video id.
 */
public class FavoritesDb extends SQLiteOpenHelper {
    private static final String TABLE = "favorites";

    public FavoritesDb(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (video_id TEXT PRIMARY KEY, title TEXT, published TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor findFavorite(String videoId) {
        return getReadableDatabase().query(TABLE, null, "video_id = ?", new String[]{videoId}, null, null, null);
    }

    /**
     * Stores the video; false when its id is already stored.
     */
    public boolean addFavorite(String videoId, String title, String published) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("title", title);
        values.put("published", published);
        return getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public int removeFavorite(String videoId) {
        return getWritableDatabase().delete(TABLE, "video_id = ?", new String[]{videoId});
    }
}
