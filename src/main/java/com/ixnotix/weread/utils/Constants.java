package com.ixnotix.weread.utils;

import android.os.Environment;

/**
 * App-wide paths and the shared state of the page being read (set by the article screens and read
 * by share, comment and vote code), plus unread counters and request flags of the message pages.
 */
public class Constants {

    /** The app's folder on external storage. */
    public static final String SDPATH_WEREAD =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/weread";
    /** The same folder with a trailing slash: APPPATH + "logoImage", APPPATH + "/cooperation/" + name. */
    public static final String APPPATH = SDPATH_WEREAD + "/";
    /** Folder of the images made from a selected text to share. */
    public static final String PATH_SELECT_SHARE = SDPATH_WEREAD + "/share";

    /** Request code of WereadAskCommentDetail (1 is taken by the share page). */
    public static final int CODE_JUMP_TO_WRDETAIL = 2;

    /** "PAGE_ID" until an article screen sets the id of the page being read. */
    public static String PAGE_ID = "PAGE_ID";
    public static String PAGE_MODEL = "";
    public static String PAGE_SHARE = "";
    public static String PAGE_TITLE = "";
    public static String PAGE_THUMBNAIL = "";

    public static int SCREENWIDTH = 0;

    public static int CNOTIFY_UNREADS = 0;
    public static int COMMENT_UNREADS = 0;

    /** 1 for 20 s after a comment on a weread-ask card was sent, else 0. */
    public static int ISWRSENDCARDCOMMENT = 0;
    public static int REQUESTDATATIME = 0;
    public static int NOTIFYREQUESTDATATIME = 0;
}
