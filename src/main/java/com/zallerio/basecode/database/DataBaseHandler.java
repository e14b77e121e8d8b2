/*
 * Keeps the user's favourite assets and each push topic's subscription state in a local SQLite
 * database with two tables: favourites are keyed by asset uuid and topics by topic name. Both save
 * methods write with insertWithOnConflict and CONFLICT_REPLACE, so saving an existing key replaces
 * the whole row instead of failing. Reads are parameterised single-row queries whose cursors are
 * closed by try-with-resources. The tables are created the first time the database is opened, and
 * on a version change they are dropped and rebuilt, which discards every stored row.
 */
package com.zallerio.basecode.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallerio.basecode.model.NewAssetModel;
import com.zallerio.basecode.model.NotificationTopicModel;

/**
 * The app's SQLite database: the assets saved as favourites, and the push topics with whether
 * the user is subscribed to each.
 */
public class DataBaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "zallerio.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_NOTIFICATION_TOPICS = "notification_topics";

    public DataBaseHandler(Context context) {
        // The application context is kept rather than the caller's, so the helper can outlive an
        // activity without holding on to it.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each column maps to one NewAssetModel getter used by insertInToFavorite. The asset's
        // related-content list has no column, so it is not stored. The uuid primary key is the
        // conflict that CONFLICT_REPLACE resolves.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (uuid TEXT PRIMARY KEY, title TEXT, type TEXT, mime_type TEXT, "
                + "source TEXT, pub_date TEXT, url TEXT, keywords TEXT, flags TEXT, thumbnail TEXT, thumb_orientation TEXT, "
                + "resource_url TEXT, summary TEXT, asset_icon TEXT, asset_type TEXT, background_color TEXT, "
                + "accent_bar_enable TEXT, accent_color TEXT, text_color TEXT)");
        // is_subscribe holds 1 or 0, written by updateNotificationStatus from a boolean. NOT NULL
        // makes an insert without it fail.
        db.execSQL("CREATE TABLE " + TABLE_NOTIFICATION_TOPICS + " (topic TEXT PRIMARY KEY, label TEXT, "
                + "is_subscribe INTEGER NOT NULL, default_flag TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data. Both tables are dropped and then recreated empty by onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATION_TOPICS);
        onCreate(db);
    }

    public boolean isFavoriteItemExist(String uuid) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + TABLE_FAVORITES + " WHERE uuid = ?", new String[]{String.valueOf(uuid)})) {
            // moveToFirst is false on an empty cursor, so this is true only when a row with this
            // uuid exists. String.valueOf turns a null uuid into the text "null".
            return cursor.moveToFirst();
        }
    }

    public void insertInToFavorite(NewAssetModel asset) {
        ContentValues values = new ContentValues();
        values.put("uuid", asset.getUuid());
        values.put("title", asset.getTitle());
        values.put("type", asset.getType());
        values.put("mime_type", asset.getMimeType());
        values.put("source", asset.getSource());
        values.put("pub_date", asset.getPubDate());
        values.put("url", asset.getUrl());
        values.put("keywords", asset.getKeywords());
        values.put("flags", asset.getFlags());
        values.put("thumbnail", asset.getThumbnail());
        values.put("thumb_orientation", asset.getThumbOrientation());
        values.put("resource_url", asset.getResourceUrl());
        values.put("summary", asset.getSummary());
        values.put("asset_icon", asset.getIconUri());
        values.put("asset_type", asset.getAssetType());
        values.put("background_color", asset.getBackgroundColor());
        values.put("accent_bar_enable", asset.getAccentBarEnable());
        values.put("accent_color", asset.getAccentColor());
        values.put("text_color", asset.getTextColor());
        // The asset's uuid is the key. Saving an asset that is already a favourite replaces its
        // row, so the last save wins.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteDataItem(String uuid) {
        // When no row matches the uuid, nothing is deleted and no error is raised.
        getWritableDatabase().delete(TABLE_FAVORITES, "uuid = ?", new String[]{String.valueOf(uuid)});
    }

    /** Whether the user is subscribed to the topic; a topic never toggled is not subscribed. */
    public boolean getNotificationStatus(String topic) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT is_subscribe FROM " + TABLE_NOTIFICATION_TOPICS + " WHERE topic = ?", new String[]{String.valueOf(topic)})) {
            // A missing row yields false, and so does any stored value other than 1.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    public void updateNotificationStatus(NotificationTopicModel topic) {
        ContentValues values = new ContentValues();
        values.put("topic", topic.getTopic());
        values.put("label", topic.getLabel());
        // The boolean is stored as 1 or 0, which getNotificationStatus compares with 1.
        values.put("is_subscribe", topic.isSubscribe() ? 1 : 0);
        values.put("default_flag", topic.getDefaultFlag());
        // Acts as an upsert keyed on topic: the first call inserts the row and later calls
        // overwrite label, status and flag together.
        getWritableDatabase().insertWithOnConflict(TABLE_NOTIFICATION_TOPICS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
