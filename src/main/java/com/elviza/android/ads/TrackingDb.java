/*
 * Keeps a singleton SQLite record of auctions and their items in two tables, with each item row
 * pointing to its parent auction by aucPkId. storeAuctionItem finds the auction row for the item's
 * auctionId, creating it through storeAuction when absent, then inserts the item. getAllAuctions
 * reads every auction together with its items, and deleteAll empties both tables and rebuilds them
 * once the highest auction key passes 64. Each public instance method is synchronized and runs its
 * work in a transaction. Errors are logged and swallowed, so callers get null, an empty list, 0 or
 * an unchanged object. closeInstance closes the helper so the next getInstance opens a new one.
 */
package com.elviza.android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

final class TrackingDb {
    private final static String TAG = "TrackingDb";
    private static final int DB_VERSION = 1;

    /**
     * Created lazily by getInstance and cleared by closeInstance.
     */
    private static TrackingDb instance;

    private DbOpenHelper dbHelper;
    private final static String AUCTION_TABLE = "chocolate_auction";
    private final static String AUCTION_ITEM_TABLE = "chocolate_auction_item";

    /**
     * Row of chocolate_auction_item; rowId 0 means not yet stored, and auctionPk links it to its
     * parent auction row. extra1 holds the GDPR status of a gdpr item, extra2 the URL of the
     * tracker the item goes to.
     */
    static class AuctionItem {
        int auctionPk;
        String partnerId;
        String measure;
        String timestamp;
        String responseTime;
        String yieldValue;
        String priority;
        String auctionId;
        String auctionSecret;
        String extra1;
        String extra2;
        String extra3;
        int rowId;
    }

    /**
     * Parent row of chocolate_auction; auctionPk 0 means not yet stored, and items is filled only
     * by getAllAuctions.
     */
    static class Auction {
        String auctionId;
        String sdkVersion;
        int auctionPk;
        List<AuctionItem> items = new ArrayList<>(32);

    }

    /**
     * Selecting every column gives cursorRowToContentValues all the names that toAuction and
     * toAuctionItem read.
     */
    private static final String[] ALL_COLUMNS = new String[]{
            "*"
    };


    private TrackingDb(Context context) {
        // DbOpenHelper ignores the name and factory passed here and always opens
        // getDatabaseName().
        dbHelper = new DbOpenHelper(context, null, null, DB_VERSION);

    }

    private void dropTables(SQLiteDatabase db) {
        String dropAuction = "drop table if exists " + AUCTION_TABLE;
        db.execSQL(dropAuction);
        String dropAuctionItems = "drop table if exists " + AUCTION_ITEM_TABLE;
        db.execSQL(dropAuctionItems);
    }

    /**
     * Static synchronization keeps two threads from creating two instances; the context is used
     * only on the first call, and later calls ignore it.
     */
    static synchronized TrackingDb getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingDb(context);
        }
        return instance;
    }

    static String getDatabaseName() {
        return "chocolate_mediation_history.db";
    }

    private void createTables(SQLiteDatabase db) {
        try {
            // Both tables are created in one try, so if the first statement throws, the second is
            // not attempted and the error is only logged.
            String sql = "CREATE TABLE " + AUCTION_TABLE + " ("
                    + " aucPkId INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "auctionId TEXT, "
                    + "sdkVersion TEXT )";
            db.execSQL(sql);

            // aucPkId holds the parent's aucPkId with a default of 0; there is no foreign key, so
            // storeAuctionItem alone keeps the link.
            sql = "CREATE TABLE " + AUCTION_ITEM_TABLE + " ( id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "aucPkId INTEGER DEFAULT 0, " +
                    "partnerId TEXT, " +
                    "measure TEXT, " +
                    "responseTime TEXT, " +
                    "yield TEXT, " +
                    "pri TEXT, " +
                    "auctionId TEXT, " +
                    "auctionSecret TEXT, " +
                    "timestamp TEXT, " +
                    "extra1 TEXT, " +
                    "extra2 TEXT, " +
                    "extra3 TEXT" +

                    " ); ";

            db.execSQL(sql);
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error creating database.  Very bad: ", e);
        }
    }

    /**
     * Each index has its own try, so a failure on one does not skip the other.
     */
    private void createIndexes(SQLiteDatabase db) {
        //index column auctionId on chocolate_auction
        try {
            db.execSQL(String.format("CREATE INDEX %s ON %s(%s);",
                    AUCTION_TABLE + "_" + "auctionIdIndex", AUCTION_TABLE, "auctionId"));
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error creating database index: ", e);
        }

        //index column aucPkId on chocolate_auction_item
        try {
            db.execSQL(String.format("CREATE INDEX %s ON %s(%s);",
                    AUCTION_ITEM_TABLE + "_" + "aucPkIdIndex", AUCTION_ITEM_TABLE, "aucPkId"));
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error creating database index: ", e);
        }
    }

    /**
     * rowId is not put, so the autoincrement id column gets a fresh value on insert.
     */
    private ContentValues toContentValues(AuctionItem auctionItem) {
        ContentValues values = new ContentValues();
        values.put("aucPkId", auctionItem.auctionPk);
        values.put("auctionId", auctionItem.auctionId);
        values.put("auctionSecret", auctionItem.auctionSecret);
        values.put("extra1", auctionItem.extra1);
        values.put("extra2", auctionItem.extra2);
        values.put("extra3", auctionItem.extra3);
        values.put("measure", auctionItem.measure);
        values.put("partnerId", auctionItem.partnerId);
        values.put("pri", auctionItem.priority);
        values.put("responseTime", auctionItem.responseTime);
        values.put("timestamp", auctionItem.timestamp);
        values.put("auctionSecret", auctionItem.auctionSecret);
        values.put("yield", auctionItem.yieldValue);
        return values;
    }

    private AuctionItem toAuctionItem(ContentValues values) {
        AuctionItem auctionItem = new AuctionItem();
        // getAsInteger gives an Integer unboxed into int; for stored rows aucPkId has a default
        // and id is the primary key, so both have values.
        auctionItem.auctionPk = values.getAsInteger("aucPkId");
        auctionItem.auctionId = values.getAsString("auctionId");
        auctionItem.auctionSecret = values.getAsString("auctionSecret");
        auctionItem.rowId = values.getAsInteger("id");
        auctionItem.measure = values.getAsString("measure");
        auctionItem.partnerId = values.getAsString("partnerId");
        auctionItem.priority = values.getAsString("pri");
        auctionItem.responseTime = values.getAsString("responseTime");
        auctionItem.timestamp = values.getAsString("timestamp");
        auctionItem.yieldValue = values.getAsString("yield");
        auctionItem.extra1 = values.getAsString("extra1");
        auctionItem.extra2 = values.getAsString("extra2");
        auctionItem.extra3 = values.getAsString("extra3");
        return auctionItem;
    }

    private Auction toAuction(ContentValues values) {
        Auction auction = new Auction();
        auction.auctionId = values.getAsString("auctionId");
        auction.auctionPk = values.getAsInteger("aucPkId");
        auction.sdkVersion = values.getAsString("sdkVersion");
        return auction;
    }

    /**
     * An auction whose key is already set is skipped, so calling this twice inserts one row.
     */
    synchronized void storeAuction(Auction auction) {

        //don't store again.
        if (auction.auctionPk != 0) {
            return;
        }

        SQLiteDatabase db = null;


        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = toContentValues(auction);

            //Stick it in.
            long id = db.replace(AUCTION_TABLE, null, cv);
            db.setTransactionSuccessful();

            // The new key is written back so later items and calls can link to this row.
            auction.auctionPk = (int) id;

            ChocolateLogger.i(TAG, "inserted auction: rowId: " + id);

        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in storing: ", e);

        } finally {
            if (db != null) {
                try {
                    // endTransaction commits only if setTransactionSuccessful was reached;
                    // otherwise the insert is rolled back.
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
    }

    private ContentValues toContentValues(Auction auction) {
        ContentValues cv = new ContentValues();
        cv.put("auctionId", auction.auctionId);
        cv.put("sdkVersion", auction.sdkVersion);
        return cv;
    }

    /**
     * Returns the first row matching auctionId, or null when none matches or the query throws.
     */
    synchronized Auction getAuctionByAuctionId(String auctionId) {

        SQLiteDatabase db = null;
        Auction auction = null;

        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            //Get the cursor
            Cursor c = db.query(AUCTION_TABLE, ALL_COLUMNS,
                    "auctionId" + "=?", new String[]{String.valueOf(auctionId)},
                    null, null, null, null);
            ContentValues values = new ContentValues();
            if (c.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(c, values);
                auction = toAuction(values);
                ChocolateLogger.d(TAG, "getAuctionByAuctionId. auctionId: " + auction.auctionId);
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in getting auction: ", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
        return auction;
    }

    synchronized void storeAuctionItem(AuctionItem auctionItem) {

        //don't store again.
        if (auctionItem.rowId != 0) {
            return;
        }

        // Find-or-create gives each distinct auctionId one parent row, reused by later items;
        // storeAuction takes the same monitor, which Java allows since it is reentrant.
        Auction auction = getAuctionByAuctionId(auctionItem.auctionId);
        if (auction == null) {

            auction = new Auction();
            auction.sdkVersion = "5.1.6";
            auction.auctionId = auctionItem.auctionId;
            storeAuction(auction);
        }
        // The item takes the parent key either read from the table or just set by storeAuction.
        auctionItem.auctionPk = auction.auctionPk;


        SQLiteDatabase db = null;


        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues cv = toContentValues(auctionItem);

            //Stick it in.
            long id = db.replace(AUCTION_ITEM_TABLE, null, cv);
            db.setTransactionSuccessful();

            // Storing the row id marks the item as stored, so the guard above skips it next time.
            auctionItem.rowId = (int) id;

            ChocolateLogger.i(TAG, "inserted auction item: rowId: " + id);

        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in storing: ", e);

        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
    }

    /**
     * Not synchronized itself; it is called only from getAllAuctions, which holds the lock, and
     * its transaction nests inside the caller's.
     */
    private List<AuctionItem> getAuctionItemsByPrimaryKey(int pk) {

        ArrayList<AuctionItem> auctionItems = new ArrayList<>();

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            //Get the cursor
            Cursor c = db.query(AUCTION_ITEM_TABLE, ALL_COLUMNS,
                    "aucPkId" + "=?", new String[]{String.valueOf(pk)},
                    null, null, null, null);
            ContentValues values = new ContentValues();
            // One ContentValues is reused; each row overwrites every column key, since the query
            // selects all columns.
            while (c.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(c, values);
                AuctionItem auctionItem = toAuctionItem(values);


                ChocolateLogger.d(TAG, "getAuctionItemsByPrimaryKey. auctionId: " + auctionItem.auctionId);
                auctionItems.add(auctionItem);
            }
            c.close();
            db.setTransactionSuccessful();
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in getting auction items: ", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
        return auctionItems;
    }

    /**
     * Returns the highest auction key in the table, or 0 if the query throws.
     */
    private int getCurrentPrimaryKey2(SQLiteDatabase db) {

        int count = 0;
        try {
            String[] cols = new String[]{"max(aucPkId)"};
            Cursor c = db.query(AUCTION_TABLE, cols, null, null, null, null, null, null);
            if (c != null) {
                c.moveToFirst();
                count = c.getInt(0);
                ChocolateLogger.d(TAG, "getCurrentPrimaryKey. count: " + count);
            }

            c.close();
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "getCurrentPrimaryKey(): ", e);
        }
        return count;
    }

    /**
     * Every auction is loaded along with its items through one item query per auction row.
     */
    synchronized List<Auction> getAllAuctions() {
        ArrayList<Auction> auctions = new ArrayList<>();

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            db.beginTransaction();

            //Get the cursor
            Cursor c = db.query(AUCTION_TABLE, ALL_COLUMNS,
                    null, null, null, null, null, null);

            ContentValues values = new ContentValues();
            while (c.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(c, values);
                Auction auction = toAuction(values);
                auctions.add(auction);
                List<AuctionItem> auctionItems =
                        getAuctionItemsByPrimaryKey(auction.auctionPk);

                auction.items.addAll(auctionItems);
                ChocolateLogger.d(TAG, "getAllAuctions. auction: " + auction.auctionPk);
            }
            c.close();

            db.setTransactionSuccessful();
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in getting all auctions: ", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
        return auctions;
    }

    /**
     * Returns the number of auction items deleted, not auctions; 0 also means the delete failed.
     */
    synchronized int deleteAll() {

        int rows = 0;

        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            // The key is read before the deletes, while the rows still exist.
            int count = getCurrentPrimaryKey2(db);

            // A where clause of "1" deletes every row and makes delete return the count.
            int auctionCount = db.delete(AUCTION_TABLE, "1", null);
            int auctionItemCount = db.delete(AUCTION_ITEM_TABLE, "1", null);

            ChocolateLogger.d(TAG, "pk max: " + count + " deleted " + auctionCount
                    + " auctions. " + auctionItemCount + " auction items.");

            // Example: a highest key of 65 drops and recreates both tables, which discards
            // SQLite's autoincrement counters so keys restart at 1; at 64 or below, new keys keep
            // counting up from where they were.
            if (count > 64) {
                dropTables(db);
                createTables(db);
                createIndexes(db);
            }

            db.setTransactionSuccessful();
            rows = auctionItemCount;
        } catch (Throwable e) {
            ChocolateLogger.e(TAG, "Error in deleting all rss: ", e);
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    //nothing to do
                }
            }
        }
        return rows;
    }

    /**
     * Does nothing when there is no instance; otherwise the next getInstance builds a fresh
     * helper.
     */
    static synchronized void closeInstance() {
        if (instance != null && instance.dbHelper != null) {
            instance.dbHelper.close();
            instance = null;
            ChocolateLogger.d(TAG, "database closed");
        }
    }

    /**
     * An inner class, so its callbacks can reach the outer createTables and createIndexes.
     */
    private class DbOpenHelper extends SQLiteOpenHelper {

        public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            // The name and factory parameters are ignored in favour of getDatabaseName() and the
            // default factory.
            super(context, TrackingDb.getDatabaseName(), null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this only when the database file has no schema yet.
            TrackingDb.this.createTables(db);
            createIndexes(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // SQLiteOpenHelper calls this only when DB_VERSION is higher than the version stored
            // in the file.
            db.execSQL("DROP TABLE IF EXISTS " + AUCTION_TABLE);
            this.onCreate(db);
        }
    }
}
