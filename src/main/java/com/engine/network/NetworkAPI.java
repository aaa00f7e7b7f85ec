/*
 * Every builder reads the shared static state (sBaseUrl, DEVICE_ID, VERSION) at call time, so
 * setBaseUrl, setDeviceId and setVersion must run before a URL is built. A URL built earlier keeps
 * the old values. API calls go through api(), which puts the parameter pairs in the query string
 * and then always appends device_id and version. Page and file URLs are built straight from the
 * base, without those two parameters.
 */
package com.engine.network;

import com.engine.tools.CommonTools;
import com.ixnotix.weread.utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URL of every server call. All of them start with one base URL: the default points
 * at this machine, the system property weread.base.url overrides it, and setBaseUrl changes it at
 * run time (tests). Every API URL carries device_id and version; the callers sign it with
 * CommonTools.convertUrl2Md5Url, or send its parameters as a form (CommonTools.getMapFromUrlWithMd5).
 */
public class NetworkAPI {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    /**
     * normalize turns an empty property into the default and adds a missing trailing slash.
     */
    private static String sBaseUrl = normalize(System.getProperty("weread.base.url", DEFAULT_BASE_URL));
    /**
     * Unlike the base URL, the upload host is used exactly as given, with no slash added.
     */
    private static String sUploadHostUrl = System.getProperty("weread.upload.url", "http://127.0.0.1:8766/");

    /** App version sent with every call; also the key of the app config in the config answer. */
    public static String VERSION = "1.0";
    /**
     * Empty until setDeviceId is called; api() then sends "device_id=" with an empty value.
     */
    public static String DEVICE_ID = "";

    public static void setBaseUrl(String baseUrl) {
        // Passing null or "" brings back DEFAULT_BASE_URL.
        sBaseUrl = normalize(baseUrl);
    }

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    public static void setVersion(String version) {
        // null becomes "", so the URL still carries "version=" with an empty value.
        VERSION = version == null ? "" : version;
    }

    public static void setDeviceId(String deviceId) {
        DEVICE_ID = deviceId == null ? "" : deviceId;
    }

    private static String normalize(String url) {
        if (url == null || url.length() == 0) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static String encode(String value) {
        try {
            // A null value is encoded as "", so a null argument becomes an empty parameter such as
            // "last_id=&".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not reached in
            // practice.
            return "";
        }
    }

    /** base + "api/" + path + "?k1=v1&k2=v2...&device_id=..&version=..", values URL-encoded. */
    private static String api(String path, String... keyValues) {
        // The path is appended without encoding, so it must already be valid in a URL.
        StringBuilder sb = new StringBuilder(sBaseUrl).append("api/").append(path).append('?');
        // Values are read in pairs; with an odd count, the last key is dropped. For example,
        // api("search", "keywords", "a b") gives base +
        // "api/search?keywords=a+b&device_id=..&version=..".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Only the values are encoded; keys must already be URL-safe.
            sb.append(keyValues[i]).append('=').append(encode(keyValues[i + 1])).append('&');
        }
        // Because device_id and version always come last, the '&' left by the loop is never at the
        // end of the URL.
        sb.append("device_id=").append(encode(DEVICE_ID)).append("&version=").append(encode(VERSION));
        return sb.toString();
    }

    /** Adds device_id and version to a page URL of the app's site; signs it when sign is true. */
    public static String addParams2WezeitUrl(String url, boolean sign) {
        if (url == null || url.length() == 0) {
            // An empty or null URL is returned unchanged and is never signed.
            return url;
        }
        String result = url + (url.contains("?") ? "&" : "?") + "device_id=" + encode(DEVICE_ID)
                + "&version=" + encode(VERSION);
        return sign ? CommonTools.convertUrl2Md5Url(result) : result;
    }

    // ---- pages and files ----

    public static String getArticleUrlById(String id) {
        // URLEncoder form-encodes the id, so a space becomes '+' in the path segment.
        return sBaseUrl + "article/" + encode(id) + ".html";
    }

    public static String getAboutUrl() {
        return sBaseUrl + "about.html";
    }

    /** The large avatar: full URLs are kept, a stored key (e.g. an uploaded file) is served by the base. */
    public static String getDefaultBigThumnail(String avatar) {
        if (avatar == null || avatar.length() == 0 || avatar.startsWith("http://") || avatar.startsWith("https://")) {
            // A null, empty or absolute http(s) avatar is returned as is.
            return avatar;
        }
        // The leading slash is dropped because the base already ends with one: "/u/a.png" gives
        // base + "u/a.png".
        return sBaseUrl + (avatar.startsWith("/") ? avatar.substring(1) : avatar);
    }

    // ---- configuration (not signed: ad config, article style, welcome images, upload token) ----

    public static String getAdConfigUrl() {
        return api("ad/config");
    }

    public static String getAppVersionUrl() {
        return api("app/config");
    }

    public static String getCalendarUrl() {
        return api("calendar");
    }

    public static String getNewsPageConfigUrl() {
        return api("article/style");
    }

    public static String getWelcomeImagesUrl() {
        return api("welcome/images");
    }

    public static String getUploadTokenUrl() {
        return api("upload/token");
    }

    /** The host of image uploads (Qiniu form uploads): weread.upload.url, or setUploadHostUrl. */
    public static String getUploadHostUrl() {
        return sUploadHostUrl;
    }

    public static void setUploadHostUrl(String uploadHostUrl) {
        // The value is stored unchanged; null is not replaced with a default.
        sUploadHostUrl = uploadHostUrl;
    }

    public static String getColectAdvClickTimesUrl(String advId) {
        return api("adv/click", "adv_id", advId);
    }

    public static String getFeedbackUrl(String content, String contact) {
        return api("feedback", "content", content, "contact", contact);
    }

    public static String getSendLocationMsg2ServerUrl(String longitude, String latitude, String city, String address) {
        return api("location", "longitude", longitude, "latitude", latitude, "city", city, "address", address);
    }

    // ---- articles ----

    public static String getArticleListUrl(String tag, int page, String lastId, String lastCreateTime) {
        // The page becomes a decimal string; a null lastId or lastCreateTime is sent as an empty
        // value.
        return api("article/list", "tag", tag, "page", String.valueOf(page), "last_id", lastId, "last_time", lastCreateTime);
    }

    public static String getArticleFromId(String postId) {
        return api("article/detail", "post_id", postId);
    }

    public static String getPaperByIdUrl(String id) {
        return api("article/get", "post_id", id);
    }

    public static String getPaperLikeList(String id, int page) {
        return api("article/likers", "post_id", id, "page", String.valueOf(page));
    }

    public static String getDianPaperZanUrl(String postId, String uid, String model, boolean isAdd) {
        // isAdd selects action "add" or "remove".
        return api("article/like", "post_id", postId, "uid", uid, "model", model, "action", isAdd ? "add" : "remove");
    }

    public static String getAnalyMediaClickUrl(String postId) {
        return api("article/click", "post_id", postId);
    }

    public static String getUpdateHaMengUrl(String uid, String hmid, String status, String classify) {
        // hmid is sent as post_id and classify as model.
        return api("article/mood", "uid", uid, "post_id", hmid, "status", status, "model", classify);
    }

    public static String getAddRemoveFavoriteUrl(String uid, String paperId, String type, boolean add) {
        // add selects action "add" or "remove".
        return api("favorite/update", "uid", uid, "post_id", paperId, "model", type, "action", add ? "add" : "remove");
    }

    public static String getMyFavoriteUrl(String uid, int page) {
        return api("favorite/list", "uid", uid, "page", String.valueOf(page));
    }

    public static String getClassifyUrl(String key, int page) {
        return api("classify", "key", key, "page", String.valueOf(page));
    }

    public static String getClassifyColumnUrl(String classifyKey, String columnKey, int page) {
        return api("classify/column", "key", classifyKey, "column_key", columnKey, "page", String.valueOf(page));
    }

    public static String getHotAuthorsUrl(int page) {
        return api("author/hot", "page", String.valueOf(page));
    }

    public static String getAuthorListUrl(String authorUid, int page) {
        return api("author/articles", "author_uid", authorUid, "page", String.valueOf(page));
    }

    public static String getAuthorOpusUrl(String author, int page, String lastId, String lastTime) {
        return api("author/opus", "author_uid", author, "page", String.valueOf(page), "last_id", lastId, "last_time", lastTime);
    }

    public static String getWrAskListUrl(String model, int page, String lastId, String lastTime) {
        return api("ask/list", "model", model, "page", String.valueOf(page), "last_id", lastId, "last_time", lastTime);
    }

    public static String getSearchUrl(String keywords, int page, String lastId, String lastTime) {
        return api("search", "keywords", keywords, "page", String.valueOf(page), "last_id", lastId, "last_time", lastTime);
    }

    public static String getHotSearchUrl() {
        return api("search/hot");
    }

    // ---- comments ----

    public static String getCommentListById(String id, int page, String flag, String endCid) {
        // flag and endCid are passed through as given; null values become empty parameters.
        return api("comment/list", "post_id", id, "page", String.valueOf(page), "flag", flag, "end_cid", endCid);
    }

    public static String getChildCommentListById(String id, int page, String endCid, String underId) {
        return api("comment/child", "post_id", id, "page", String.valueOf(page), "end_cid", endCid, "under_id", underId);
    }

    public static String getDoCommentUrl(String postId, String uid, String content, String model, String pid, String underId) {
        return api("comment/add", "post_id", postId, "uid", uid, "content", content, "model", model, "pid", pid, "under_id", underId);
    }

    public static String getDianCommentZanUrl(String postId, String uid, String commentId, String model) {
        return api("comment/like", "post_id", postId, "uid", uid, "comment_id", commentId, "model", model);
    }

    public static String getMyCommentUrl(String uid, int page) {
        return api("comment/mine", "uid", uid, "page", String.valueOf(page));
    }

    public static String getWrCommentUrl(int page) {
        return api("ask/comments", "page", String.valueOf(page));
    }

    public static String getUupCommentListById(String id, int page, String flag) {
        return api("ask/cards", "post_id", id, "page", String.valueOf(page), "flag", flag);
    }

    public static String getUupDetailCommentListById(String id, int page, String cardId) {
        return api("ask/card/replies", "post_id", id, "page", String.valueOf(page), "card_id", cardId);
    }

    public static String getUupDoCommentUrl(String postId, String uid, String content) {
        return api("ask/card/add", "post_id", postId, "uid", uid, "content", content);
    }

    public static String getWrCardDoCommentUrl(String postId, String uid, String content, String model, String pid,
                                               String underId, String cardId) {
        return api("ask/card/reply", "post_id", postId, "uid", uid, "content", content, "model", model, "pid", pid,
                "under_id", underId, "card_id", cardId);
    }

    /** good and bad are each "add", "remove" or "" (no change). */
    public static String getUpdateHaMengUrl2(String uid, String pageId, String cardId, String good, String bad) {
        // An empty good or bad value is sent as "good=" or "bad=".
        return api("ask/card/vote", "uid", uid, "post_id", pageId, "card_id", cardId, "good", good, "bad", bad);
    }

    // ---- messages ----

    public static String getNotificationUrl(String uid, int page) {
        // This overload omits the type parameter entirely.
        return api("message/list", "uid", uid, "page", String.valueOf(page));
    }

    /** messageType 1: replies and likes to my comments, 2: notices. */
    public static String getNotificationUrl(String uid, int page, int messageType) {
        // messageType is sent as its decimal text in "type".
        return api("message/list", "uid", uid, "page", String.valueOf(page), "type", String.valueOf(messageType));
    }

    public static String getMessageReadStateUrl(String msgId, String uid, String time) {
        return api("message/read", "msg_id", msgId, "uid", uid, "time", time);
    }

    public static String getRemoveMessageUrl(String uid, String msgId) {
        return api("message/remove", "uid", uid, "msg_id", msgId);
    }

    public static String getUnreadMsgCountUrl(String uid) {
        return api("message/unread", "uid", uid);
    }

    // ---- user ----

    public static String getLoginUrl(String phone, String password) {
        return api("user/login", "phone", phone, "password", password);
    }

    public static String getRegisterUrl(String phone, String password, String nickname) {
        return api("user/register", "phone", phone, "password", password, "nickname", nickname);
    }

    public static String getChangePasswordUrl(String uid, String oldPassword, String newPassword) {
        return api("user/password", "uid", uid, "old_password", oldPassword, "new_password", newPassword);
    }

    /** key: nickname, signature, email, mobile, birthday (seconds) or sex. */
    public static String getUpdatePersonalDataUrl(String uid, String key, String value) {
        return api("user/update", "uid", uid, "key", key, "value", value);
    }

    /** avatar: the key of the uploaded image. */
    public static String getUpdatePersonalAvatarDataUrl(String uid, String avatar) {
        return api("user/avatar", "uid", uid, "avatar", avatar);
    }

    // ---- notes (of the logged-in user) ----

    public static String getPersonalNotesUrl(String postId) {
        // The uid is read from AppUtils at call time, so these URLs belong to whoever is logged in
        // at that moment.
        return api("note/list", "uid", AppUtils.getUid(), "post_id", postId);
    }

    /** The form of the save call carries uid, start, length, note, content and note_id. */
    public static String getSaveNoteUrl(String postId) {
        // Only post_id goes in the URL; the other fields travel in the form body.
        return api("note/save", "post_id", postId);
    }

    /** noteIds: the ids as a list text, e.g. "[3, 7]". */
    public static String getDelNotesUrl(String noteIds, String postId) {
        // The list text is encoded like any value: "[3, 7]" becomes "%5B3%2C+7%5D".
        return api("note/delete", "uid", AppUtils.getUid(), "ids", noteIds, "post_id", postId);
    }

    public static String getAllUserNotesUrl(int page) {
        return api("note/all", "uid", AppUtils.getUid(), "page", String.valueOf(page));
    }
}
