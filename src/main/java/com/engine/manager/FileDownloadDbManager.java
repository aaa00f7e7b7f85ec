package com.engine.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The papers whose audio the user downloaded (or is downloading) for offline listening, newest
 * first. Each record keeps the whole paper as JSON, so the downloads list can show and open it
 * without the network.
 */
public class FileDownloadDbManager {

    private static final String DB_NAME = "download.db";
    private static final int DB_VERSION = 1;
    private static final String T_DOWNLOAD = "download_paper";

    private static DbHelper mHelper;
    private static Context mHelperContext;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + T_DOWNLOAD
                    + " (pid TEXT PRIMARY KEY, json TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** One helper per application; a new application (as in a fresh test run) gets a new one. */
    private static synchronized SQLiteDatabase getDb(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (mHelper == null || mHelperContext != app) {
            if (mHelper != null) {
                mHelper.close();
            }
            mHelper = new DbHelper(app);
            mHelperContext = app;
        }
        return mHelper.getWritableDatabase();
    }

    /** Adds the paper, or refreshes its stored data if it is already recorded. */
    public static void addSimpleRecord2Db(Context context, Paper paper) {
        if (paper == null || paper.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pid", paper.getId());
        values.put("json", AppUtils.convertBeanToJson(paper));
        values.put("time", System.currentTimeMillis());
        getDb(context).insertWithOnConflict(T_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static boolean isPaperExist(Context context, String paperId) {
        if (paperId == null) {
            return false;
        }
        Cursor c = getDb(context).query(T_DOWNLOAD, new String[]{"pid"}, "pid = ?",
                new String[]{paperId}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** All recorded papers, the latest added first. */
    public static List<Paper> getAllPapers(Context context) {
        List<Paper> list = new ArrayList<Paper>();
        Cursor c = getDb(context).query(T_DOWNLOAD, new String[]{"json"}, null, null, null, null,
                "time DESC");
        try {
            while (c.moveToNext()) {
                Paper paper = AppUtils.convertJsonToBean(c.getString(0), Paper.class);
                if (paper != null) {
                    list.add(paper);
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Removes the record only; the caller deletes the file. */
    public static void deletePaper(Context context, String paperId) {
        if (paperId != null) {
            getDb(context).delete(T_DOWNLOAD, "pid = ?", new String[]{paperId});
        }
    }
}
