/*
 * Gives static access to one SQLite database through a lazily created helper bound to the
 * application context. Every write uses replace, so each key keeps a single row. The user and the
 * playing paper each sit in fixed row 1 as Gson JSON. Likes and favorites share one record table
 * keyed by id plus type. Ask-card votes, vote counts and comment counts each have a table keyed by
 * card id. Every public call reaches the database through the synchronized getDb;
 * activeRecordDbAysc just opens it early.
 */
package com.engine.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.SimpleIdRecord;
import com.ixnotix.weread.model.User;
import com.ixnotix.weread.model.WRCommentNum;
import com.ixnotix.weread.model.WRZCPNum;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local database: the logged-in user, liked papers and comments, favorites, the
 * weread-ask votes and counts, and the paper whose audio is playing.
 */
public class DBMananger {

    /**
     * Values stored in the record table's type column; a paper can be both liked and favorited
     * because the key is (rid, type).
     */
    public static final int TYPE_FAVORITE = 1;
    public static final int TYPE_LIKE_PAPER = 2;
    public static final int TYPE_LIKE_COMMENT = 3;

    private static final String DB_NAME = "weread.db";
    private static final int DB_VERSION = 1;

    private static final String T_USER = "user";
    private static final String T_RECORD = "record";
    private static final String T_ZANCAI = "wr_zancai";
    private static final String T_ZCP = "wr_zcp_num";
    private static final String T_COMMENT_NUM = "wr_comment_num";
    private static final String T_VOICE = "voice_paper";

    /**
     * One shared Gson instance serialises the user and paper rows.
     */
    private static final Gson mGson = new Gson();
    /**
     * mHelperContext records which application context mHelper was built for; getDb compares it by
     * identity.
     */
    private static DbHelper mHelper;
    private static Context mHelperContext;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_USER + " (_id INTEGER PRIMARY KEY, uid TEXT, json TEXT)");
            // The composite key allows one row per id and type, so liking the same item again only
            // refreshes its time.
            db.execSQL("CREATE TABLE " + T_RECORD + " (rid TEXT NOT NULL, type INTEGER NOT NULL,"
                    + " time INTEGER, PRIMARY KEY (rid, type))");
            // One vote row per card, since cid is the key; state holds the vote string.
            db.execSQL("CREATE TABLE " + T_ZANCAI + " (cid TEXT PRIMARY KEY, state TEXT)");
            db.execSQL("CREATE TABLE " + T_ZCP + " (cid TEXT PRIMARY KEY, zannum TEXT, cainum TEXT)");
            db.execSQL("CREATE TABLE " + T_COMMENT_NUM + " (cid TEXT PRIMARY KEY, commentnum TEXT)");
            db.execSQL("CREATE TABLE " + T_VOICE + " (_id INTEGER PRIMARY KEY, json TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * One helper per application; a new application (as in a fresh test run) gets a new one.
     */
    private static synchronized SQLiteDatabase getDb(Context context) {
        // The helper is built on the application context so this static field holds no activity;
        // the given context is used when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A different application instance first closes the old helper and then builds a new one.
        if (mHelper == null || mHelperContext != app) {
            if (mHelper != null) {
                mHelper.close();
            }
            mHelper = new DbHelper(app);
            mHelperContext = app;
        }
        // On the first call for a fresh database, getWritableDatabase runs onCreate to build the
        // tables.
        return mHelper.getWritableDatabase();
    }

    /**
     * Opens (and on first run creates) the database off the main thread, so the first
     * lookup on a screen does not pay for it.
     */
    public static void activeRecordDbAysc(final Context context) {
        // Nothing waits for this thread; later calls simply find the helper and database already
        // open.
        new Thread() {
            @Override
            public void run() {
                getDb(context);
                GlobalHelper.logD("db2 record db active");
            }
        }.start();
    }

    // ---------------------------------------------------------------- user

    /**
     * The stored user, or an empty User (null uid) when nobody is logged in.
     */
    public static User getUserData(Context context) {
        // The user is always stored in row 1, which updateUserData writes.
        Cursor c = getDb(context).rawQuery("SELECT json FROM " + T_USER + " WHERE _id = 1", null);
        try {
            if (c.moveToFirst()) {
                // Gson's fromJson returns null for a null or empty string, hence the fallback to
                // an empty User below.
                User user = mGson.fromJson(c.getString(0), User.class);
                if (user != null) {
                    return user;
                }
            }
        } finally {
            c.close();
        }
        return new User();
    }

    public static void updateUserData(Context context, User user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // A fixed _id of 1 plus replace keeps at most one user row; a new login overwrites the
        // previous one.
        values.put("_id", 1);
        // uid also gets its own column, so hasUser can check it without parsing the JSON.
        values.put("uid", user.getUid());
        values.put("json", mGson.toJson(user));
        getDb(context).replace(T_USER, null, values);
    }

    public static void clearUserData(Context context) {
        // Only the user row is removed; likes, favorites and votes are cleared by
        // clearAllRecordData.
        getDb(context).delete(T_USER, null, null);
    }

    public static boolean hasLogin(User user) {
        return user != null && !TextUtils.isEmpty(user.getUid());
    }

    /**
     * This overload parses the stored JSON, while hasUser answers the same question from the uid
     * column alone.
     */
    public static boolean hasLogin(Context context) {
        return hasLogin(getUserData(context));
    }

    public static boolean hasUser(Context context) {
        Cursor c = getDb(context).rawQuery("SELECT uid FROM " + T_USER + " WHERE _id = 1", null);
        try {
            return c.moveToFirst() && !TextUtils.isEmpty(c.getString(0));
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- likes and favorites

    private static int likeType(boolean isPaper) {
        return isPaper ? TYPE_LIKE_PAPER : TYPE_LIKE_COMMENT;
    }

    private static void addRecord(Context context, String id, int type) {
        // Add, delete and lookup all ignore a null id, so the NOT NULL rid column never receives
        // one.
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("rid", id);
        values.put("type", type);
        // time drives the ordering in getLikeRecordList, so adding an item again moves it to the
        // front.
        values.put("time", System.currentTimeMillis());
        getDb(context).replace(T_RECORD, null, values);
    }

    private static void deleteRecord(Context context, String id, int type) {
        if (id == null) {
            return;
        }
        // type is bound as text, and SQLite converts it to match the INTEGER column, so the
        // comparison still works.
        getDb(context).delete(T_RECORD, "rid = ? AND type = ?", new String[]{id, String.valueOf(type)});
    }

    private static boolean hasRecord(Context context, String id, int type) {
        if (id == null) {
            return false;
        }
        Cursor c = getDb(context).rawQuery("SELECT 1 FROM " + T_RECORD + " WHERE rid = ? AND type = ?",
                new String[]{id, String.valueOf(type)});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /**
     * @param isPaper true for a liked paper, false for a liked comment
     */
    public static void addLike2Db(Context context, String id, boolean isPaper) {
        addRecord(context, id, likeType(isPaper));
    }

    public static void deleteLikeFromDb(Context context, String id, boolean isPaper) {
        deleteRecord(context, id, likeType(isPaper));
    }

    public static boolean isLikedById(Context context, String id, boolean isPaper) {
        return hasRecord(context, id, likeType(isPaper));
    }

    /**
     * All liked papers (isPaper true) or liked comments (false), newest first.
     */
    public static List<SimpleIdRecord> getLikeRecordList(Context context, boolean isPaper) {
        // For example, paper likes stored at times 5 and 9 come back as 9 first, then 5; rows of
        // other types are not read.
        List<SimpleIdRecord> list = new ArrayList<SimpleIdRecord>();
        Cursor c = getDb(context).rawQuery("SELECT rid, type FROM " + T_RECORD
                + " WHERE type = ? ORDER BY time DESC", new String[]{String.valueOf(likeType(isPaper))});
        try {
            while (c.moveToNext()) {
                list.add(new SimpleIdRecord(c.getString(0), c.getInt(1)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Whether the list holds a record of the given kind for the id.
     */
    public static boolean isRecordExist(List<SimpleIdRecord> list, String id, int type) {
        // Works on a list already loaded by getLikeRecordList without touching the database; a
        // match needs both the type and the id to be equal.
        if (list == null || id == null) {
            return false;
        }
        for (SimpleIdRecord record : list) {
            if (record.getType() == type && id.equals(record.getId())) {
                return true;
            }
        }
        return false;
    }

    public static void addFavorite2Db(Context context, String id) {
        addRecord(context, id, TYPE_FAVORITE);
    }

    public static void deleteFavoriteFromDb(Context context, String id) {
        deleteRecord(context, id, TYPE_FAVORITE);
    }

    public static boolean isPaperFavoritedById(Context context, String id) {
        return hasRecord(context, id, TYPE_FAVORITE);
    }

    /**
     * Forgets what the logged-out user liked, favorited and voted, and the counts kept with those
     * votes.
     */
    public static void clearAllRecordData(Context context) {
        // Favorites are removed too because they share the record table; the user row and the
        // playing paper remain.
        SQLiteDatabase db = getDb(context);
        db.delete(T_RECORD, null, null);
        db.delete(T_ZANCAI, null, null);
        db.delete(T_ZCP, null, null);
        db.delete(T_COMMENT_NUM, null, null);
    }

    // ---------------------------------------------------------------- weread-ask votes and counts

    /**
     * The user's vote on a weread-ask card: "good", "bad", or "" for none. Never null.
     */
    public static String getNowred(Context context, CommentInfo data) {
        // A missing card or id, no stored row, or a null state all return "".
        if (data == null || data.getId() == null) {
            return "";
        }
        Cursor c = getDb(context).rawQuery("SELECT state FROM " + T_ZANCAI + " WHERE cid = ?",
                new String[]{data.getId()});
        try {
            if (c.moveToFirst() && c.getString(0) != null) {
                return c.getString(0);
            }
        } finally {
            c.close();
        }
        return "";
    }

    /**
     * @param state "good" or "bad"
     */
    public static void addWereadZanCai2Db(Context context, String id, String state) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cid", id);
        // replace swaps out the previous vote, so switching from good to bad leaves one row.
        values.put("state", state);
        getDb(context).replace(T_ZANCAI, null, values);
    }

    public static void deleteWereadZanCai2Db(Context context, String id) {
        if (id != null) {
            getDb(context).delete(T_ZANCAI, "cid = ?", new String[]{id});
        }
    }

    public static void addWRZCP2Db(Context context, String id, String zannum, String cainum) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cid", id);
        values.put("zannum", zannum);
        values.put("cainum", cainum);
        // The counts are stored as the given strings, not as numbers.
        getDb(context).replace(T_ZCP, null, values);
    }

    public static void deleteWRZCPById(Context context, String id) {
        if (id != null) {
            getDb(context).delete(T_ZCP, "cid = ?", new String[]{id});
        }
    }

    /**
     * The stored counts of a card, or null when none are stored.
     */
    public static WRZCPNum findWRZCPNumById(Context context, String id) {
        if (id == null) {
            return null;
        }
        Cursor c = getDb(context).rawQuery("SELECT zannum, cainum FROM " + T_ZCP + " WHERE cid = ?",
                new String[]{id});
        try {
            // Either count may be null if it was stored as null.
            return c.moveToFirst() ? new WRZCPNum(id, c.getString(0), c.getString(1)) : null;
        } finally {
            c.close();
        }
    }

    public static void deleteAllWRZCPNum(Context context) {
        getDb(context).delete(T_ZCP, null, null);
    }

    public static void addWRCommentNum2Db(Context context, String id, String commentnum) {
        if (id == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("cid", id);
        values.put("commentnum", commentnum);
        // One row per card; a new count overwrites the old one.
        getDb(context).replace(T_COMMENT_NUM, null, values);
    }

    /**
     * The stored comment count of a card, or null when none is stored.
     */
    public static WRCommentNum findWRCommentNumById(Context context, String id) {
        if (id == null) {
            return null;
        }
        Cursor c = getDb(context).rawQuery("SELECT commentnum FROM " + T_COMMENT_NUM + " WHERE cid = ?",
                new String[]{id});
        try {
            return c.moveToFirst() ? new WRCommentNum(id, c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    public static void deleteWRCommentIdById(Context context, String id) {
        if (id != null) {
            getDb(context).delete(T_COMMENT_NUM, "cid = ?", new String[]{id});
        }
    }

    public static void deleteAllWRCommentNum(Context context) {
        getDb(context).delete(T_COMMENT_NUM, null, null);
    }

    // ---------------------------------------------------------------- playing audio

    public static void updateVoicePlayingPaper(Context context, Paper paper) {
        if (paper == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        values.put("json", mGson.toJson(paper));
        // Always row 1, so only the most recently started paper is kept.
        getDb(context).replace(T_VOICE, null, values);
    }

    /**
     * The paper whose audio was last started, or null.
     */
    public static Paper getVoicePlayingPaper(Context context) {
        Cursor c = getDb(context).rawQuery("SELECT json FROM " + T_VOICE + " WHERE _id = 1", null);
        try {
            // With no row this returns null, unlike getUserData, which falls back to an empty
            // object.
            return c.moveToFirst() ? mGson.fromJson(c.getString(0), Paper.class) : null;
        } finally {
            c.close();
        }
    }
}
