/*
 * Static helpers for an Android reading app, grouped around a few jobs: Gson conversion of JSON
 * text to app models, reshaping comment lists in place for display, formatting times and phone
 * numbers, converting between dp, sp and px, sizing list views to their content, and wrapping
 * system services for network, clipboard, keyboard and window size. The comment helpers work as a
 * chain on one shared list: addChildrenComment2Parent flattens parents and their children and
 * hides surplus children through handleHideMoreCommentData. That method parks the hidden items on
 * the last visible item, and showHidedCommentData later splices them back in at that item's index.
 * The static fields scale, cmb and inputMethodManager are overwritten on every call that uses
 * them, so each holds only the value from the most recent call.
 */
package com.ixnotix.weread.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.engine.manager.DBMananger;
import com.engine.note.bean.NoteStyleConfig;
import com.engine.note.bean.NotesNetData;
import com.engine.tools.CommonTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnotix.weread.R;
import com.ixnotix.weread.application.WeReadApplication;
import com.ixnotix.weread.global.GlobalHelper;
import com.ixnotix.weread.model.AdConfigInfo;
import com.ixnotix.weread.model.AuthorName;
import com.ixnotix.weread.model.ClassifyItem;
import com.ixnotix.weread.model.Classify_NetDataList;
import com.ixnotix.weread.model.CommentInfo;
import com.ixnotix.weread.model.ImageState;
import com.ixnotix.weread.model.NetData;
import com.ixnotix.weread.model.NetDataList;
import com.ixnotix.weread.model.Paper;
import com.ixnotix.weread.model.SimpleIdRecord;
import com.ixnotix.weread.model.User;

import java.io.BufferedReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    public static BufferedReader singleBufferedReader = null;
    /**
     * Written by copyWords2Clipboard on each call, so it holds the clipboard manager from
     * whichever context was passed last.
     */
    private static ClipboardManager cmb;
    /**
     * Image loader for Html.fromHtml: opens the source URL and decodes a Drawable on the calling
     * thread, blocking until the download ends. Any exception, such as a bad URL, an I/O failure
     * or undecodable data, is printed and yields null.
     */
    public static Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable = null;
            URL url;
            try {
                url = new URL(source);
                InputStream in = url.openStream();
                try {
                    drawable = Drawable.createFromStream(in, "");
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Bounds are set to the image's intrinsic pixel size; a Drawable whose bounds are
            // still empty draws nothing.
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    };

    /**
     * Maps a numeric model code to a fixed display label by exact comparison, so the order of the
     * checks does not matter. Any code not listed, including 0, 1 and negatives, gets the default
     * label.
     */
    public static String getModelText(int model) {
        String text;
        if (model == 2) {
            text = "视频";
        } else if (model == 3) {
            text = "音频";
        } else if (model == 4) {
            text = "日历";
        } else if (model == 5) {
            text = "全屏广告图片";
        } else if (model == 15) {
            text = "通知";
        } else if (model == 6) {
            text = "单读问";
        } else {
            text = "文字";
        }
        return text;
    }

    /**
     * 检查网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is in the CONNECTED
        // state. A null manager, a null array or no connected network gives false.
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] info = mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 判断当前时间(秒)是否在startTime与endTime之间
     *
     * @param startTime
     * @param endTime
     */
    public static boolean isCurTimeValid(String startTime, String endTime) {
        // Both bounds stay 0 when parsing fails. If startTime fails, neither value is assigned; if
        // only endTime fails, e stays 0 and the check below is false for any current time.
        long s = 0, e = 0;

        try {
            s = Integer.valueOf(startTime);
            e = Integer.valueOf(endTime);
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        // Current time in whole seconds, matching the second-based bounds. Both bounds are
        // exclusive: start "100" and end "200" accept 150, but reject exactly 100 or 200.
        long curTime = System.currentTimeMillis() / 1000;

        if (curTime > s && curTime < e) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取当前客户端版本信息
     */
    public static String getVersionValue(Context context) {
        // Returns the manifest versionName of this app's own package, or "" if the package lookup
        // throws NameNotFoundException.
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns null when the text is not valid JSON for AdConfigInfo; Gson also yields null for
     * null or empty input.
     */
    public static AdConfigInfo convertStr2AdConfigData(String str) {
        AdConfigInfo data = null;
        Type type = new TypeToken<AdConfigInfo>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(str, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Passes null through as null, whereas convertBeanToJson hands null to Gson, which produces
     * the text "null".
     */
    public static String convertObj2Str(Object obj) {
        String s;
        if (obj == null) {
            s = null;
        } else {
            Gson gson = new Gson();
            s = gson.toJson(obj);
        }
        return s;
    }

    /**
     * 获取图片在服务器上的文件名
     */
    public static String getSaveImageNameFromUrl(String url) {
        // Returns the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg". With no slash,
        // lastIndexOf gives -1 and the whole string comes back; a trailing slash gives "".
        String s;
        if (url == null) {
            s = null;
        } else {
            int index = url.lastIndexOf("/");
            s = url.substring(index + 1);
        }
        return s;
    }

    /**
     * 不读换行符
     *
     * @param str
     * @return
     */
    public static String replaceBlank(String str) {
        // Deletes every whitespace character, since \s already covers tab, CR and LF: " a\tb\n"
        // becomes "ab". Null input gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * 将空白匹配项替换为逗号
     *
     * @param str
     * @return
     */
    public static String replaceBlankWithComma(String str) {
        // Null input gives "". Leading or trailing whitespace also turns into a comma, e.g. " a"
        // becomes ",a".
        String dest = "";
        if (str != null) {
            // Each run of whitespace becomes one comma. Example: "a b\n c" becomes "a,b,c".
            Pattern p = Pattern.compile("\\s+|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll(",");
        }
        return dest;
    }

    /**
     * 不读换行符
     *
     * @param str
     * @return
     */
    public static String replaceBlank3(String str) {
        // Same pattern and result as replaceBlank: all whitespace removed, and null gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }


    /**
     * 不读换行符
     *
     * @param str
     * @return
     */
    public static String replaceBlank4(String str) {
        // Same pattern and result as replaceBlank: all whitespace removed, and null gives "".
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 读取response中的错误信息
     *
     * @param data
     * @return
     */
    public static String getErrorMsg(NetDataList data) {
        // The server's message is shown only when the code is strictly above
        // HttpConstants.CODE_MIN_SHOW_TO_USER. A null response, or a lower or equal code, yields
        // the fixed fallback text.
        String msg = "当前网络环境不稳定";
        if (data != null && data.getCode() > HttpConstants.CODE_MIN_SHOW_TO_USER) {
            msg = data.getMsg();
        }
        return msg;
    }

    /**
     * 读取response中的错误信息
     *
     * @param data
     * @return
     */
    public static String getErrorMsg(Classify_NetDataList data) {
        // Same threshold rule as the NetDataList overload, applied to the classify response type.
        String msg = "当前网络环境不稳定";
        if (data != null && data.getCode() > HttpConstants.CODE_MIN_SHOW_TO_USER) {
            msg = data.getMsg();
        }
        return msg;
    }

    /**
     * 读取response中的错误信息
     *
     * @param data
     * @return
     */
    public static String getErrorMsg(NetData data) {
        // Unlike the list overloads, this one applies no code threshold: any non-null response
        // returns whatever getMsg gives.
        String msg = "当前网络环境不稳定";
        if (data != null) {
            data.getCode();
            msg = data.getMsg();
        }
        return msg;
    }

    /**
     * 读取response中的错误信息
     *
     * @param data
     * @return
     */
    public static String getErrorMsg(NotesNetData data) {
        // Also applies no code threshold: any non-null notes response returns its getMsg value.
        String msg = "当前网络环境不稳定";
        if (data != null) {
            data.getCode();
            msg = data.getMsg();
        }
        return msg;
    }


    /**
     * Never returns null: a parse failure or null or empty input gives a fresh empty User, so
     * callers can call getters directly.
     */
    public static User convertJson2User(String json) {
        User data = null;
        Type type = new TypeToken<User>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }

        if (data == null) {
            data = new User();
        }
        return data;
    }

    /**
     * Never returns null: on failure or null input the caller gets an empty list, so it can
     * iterate without checks.
     */
    public static ArrayList<Paper> convertJson2PaperList(String json) {
        ArrayList<Paper> data = null;
        Type type = new TypeToken<ArrayList<Paper>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }

        if (data == null) {
            data = new ArrayList<Paper>();
        }
        return data;
    }

    /**
     * Same fallback as convertJson2PaperList: an empty list instead of null.
     */
    public static ArrayList<ClassifyItem> convertJson2CFList(String json) {
        ArrayList<ClassifyItem> data = null;
        Type type = new TypeToken<ArrayList<ClassifyItem>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }

        if (data == null) {
            data = new ArrayList<ClassifyItem>();
        }
        return data;
    }


    /**
     * Same fallback as convertJson2PaperList: an empty list instead of null.
     */
    public static ArrayList<AuthorName> convertJson2CFHotAuthorsList(String json) {
        ArrayList<AuthorName> data = null;
        Type type = new TypeToken<ArrayList<AuthorName>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }

        if (data == null) {
            data = new ArrayList<AuthorName>();
        }
        return data;
    }


    /**
     * Unlike the list converters, returns null on a parse failure or null input, so callers must
     * check the result.
     */
    public static Paper convertJson2Paper(String json) {
        Paper data = null;
        Type type = new TypeToken<Paper>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 笔记样式转化
     *
     * @param json
     * @return
     */
    public static NoteStyleConfig convertJson2ArtStyBean(String json) {
        // Returns null on a parse failure or null input; the note style is not defaulted here.
        NoteStyleConfig data = null;
        Type ty = new TypeToken<NoteStyleConfig>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, ty);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Takes a raw Class, so it cannot carry generic element types the way the TypeToken converters
     * above do. Exceptions are swallowed without logging, and null is returned.
     */
    public static <T> T convertJsonToBean(String json, Class<T> cls) {
        Gson gson = new Gson();
        T t = null;

        try {
            t = gson.fromJson(json, cls);
        } catch (Exception e) {

        }

        return t;
    }

    /**
     * Serialization exceptions are printed and give null.
     */
    public static String convertBeanToJson(Object obj) {
        Gson gson = new Gson();
        String json = null;

        try {
            json = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Same fallback as the other list converters: an empty list instead of null.
     */
    public static ArrayList<ImageState> convertJson2WelcomeImage(String json) {
        ArrayList<ImageState> data = null;
        Type type = new TypeToken<ArrayList<ImageState>>() {
        }.getType();
        try {
            Gson gson = new Gson();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            GlobalHelper.logD("init2 getFirstPanData gson convert error");
            e.printStackTrace();
        }

        if (data == null) {
            data = new ArrayList<ImageState>();
        }
        return data;
    }

    /**
     * 查找paper在当前模拟分页list中的索引值
     *
     * @param pagerList
     * @param paperId
     * @return
     */
    public static int getPaperIndexInList(List<Paper> pagerList, String paperId) {
        // Linear scan that returns the index of the first paper whose id equals paperId, so
        // duplicate ids resolve to the earliest one. Null entries are skipped. The result is -1
        // for a null list, an empty id or no match.
        if (pagerList == null || TextUtils.isEmpty(paperId)) {
            return -1;
        }

        int size = pagerList.size();
        for (int i = 0; i < size; i++) {
            Paper paper = pagerList.get(i);
            if (paper != null) {
                if (paperId.equals(paper.getId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取当前时间的描述字符串
     *
     * @param context
     * @return
     */
    public static String getPull2RefreshTime(Context context) {

        // Formats the current moment with abbreviated date and time in the device locale; a null
        // context gives "".
        if (context == null) {
            return "";
        }
        return DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    /**
     * 从本地数据库总获取本地点赞数据
     *
     * @param dataList   需要同步点赞状态的数据列表
     * @param recordList 数据库总的点赞本地记录
     */
    public static void syncCommentLikeState(List<CommentInfo> dataList, List<SimpleIdRecord> recordList) {
        // Overwrites every comment's isLiked with 1 or 0, depending on whether recordList holds a
        // comment-like record with that comment's id. Either list being null returns early and
        // leaves the existing flags untouched.
        if (dataList == null || recordList == null) {
            return;
        }
        boolean isLiked;
        for (CommentInfo comment : dataList) {
            isLiked = DBMananger.isRecordExist(recordList, comment.getId(), DBMananger.TYPE_LIKE_COMMENT);
            GlobalHelper.logD("simple2 syncCommentLikeState id: " + comment.getId() + " isLiked: " + isLiked);
            if (isLiked) {
                comment.setIsLiked(1);
            } else {
                comment.setIsLiked(0);
            }
        }
    }


    /**
     * 从本地数据库总获取本地点赞数据
     *
     * @param dataList   需要同步点赞状态的数据列表
     * @param recordList 数据库总的点赞本地记录
     */
    public static void syncPaperLikeState(List<Paper> dataList, List<SimpleIdRecord> recordList) {
        // Same overwrite for papers, matched against paper-like records.
        if (dataList == null || recordList == null) {
            return;
        }
        boolean isLiked;
        for (Paper paper : dataList) {
            isLiked = DBMananger.isRecordExist(recordList, paper.getId(), DBMananger.TYPE_LIKE_PAPER);
            if (isLiked) {
                paper.setIsLiked(1);
            } else {
                paper.setIsLiked(0);
            }
        }
    }

    /**
     * Returns e.g. "{1080,720}" for a 1080 by 720 bitmap, or "" for null.
     */
    public static String getBitmapWidthHeight(Bitmap bitmap) {
        String info = "";
        if (bitmap != null) {
            info = "{" + bitmap.getWidth() + "," + bitmap.getHeight() + "}";
        }
        return info;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. Month index 2 becomes 3 and is padded to "03",
     * giving year + "/03".
     */
    public static String getCurTimeByMepoFormat() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = month + "";
        if (month < 10) {
            monthStr = "0" + month;
        }
        return year + "/" + monthStr;
    }


    /**
     * 开始隐藏多余评论数据 最多显示数据数量visibleCount
     *
     * @param dataList
     */
    public static void handleHideMoreCommentData(List<CommentInfo> dataList, int visibleCount) {
        // Keeps the first visibleCount items in the list and moves the rest onto the last kept
        // item as its hidden list, with showMore set to 1. Example: 5 items with visibleCount 3
        // leave items 0 to 2, and item 2 carries [3, 4]. When the list is longer, visibleCount
        // must be at least 1, because the last kept item is read from resultList.
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            if (size > visibleCount) { //需要隐藏数据的量
                List<CommentInfo> resultList = new ArrayList<CommentInfo>();  //显示数据列表
                List<CommentInfo> hidedList = new ArrayList<CommentInfo>();  //隐藏数据列表
                for (int i = 0; i < size; i++) {
                    if (i < visibleCount) {  //需要显示的数字
                        resultList.add(dataList.get(i));
                    } else {   //需要隐藏的数据
                        hidedList.add(dataList.get(i));
                    }
                }
                // Clears and refills the same list object rather than returning a new one, so any
                // adapter holding this list sees the change.
                dataList.clear();
                dataList.addAll(resultList);

                //将删除出来的数据记录到resultList的末尾数据里
                CommentInfo lastItem = resultList.get(resultList.size() - 1);
                lastItem.setNextHidedList(hidedList);  //记录隐藏数据列表
                lastItem.setShowMore(1);                 //用于显示 “更多评论”文字描述的显示区域
            }
        }
    }

    /**
     * 显示隐藏的评论列表数据
     *
     * @param dataList 数据源
     * @param index    数据源中包含有无隐藏数据的引用
     */
    public static void showHidedCommentData(List<CommentInfo> dataList, int index) {

        // Reverses handleHideMoreCommentData: the hidden items go right after the item at index,
        // restoring their original order. Continuing the example, index 2 gives back items 0 to 4.
        // index must be below the list size. The marker and hidden list are cleared first, so a
        // second call at the same index does nothing.
        if (dataList != null && !dataList.isEmpty() && index >= 0) {
            CommentInfo targetCommet = dataList.get(index);
            if (targetCommet != null && targetCommet.getNextHidedList() != null && !targetCommet.getNextHidedList().isEmpty()) {
                List<CommentInfo> hidedList = targetCommet.getNextHidedList();

                targetCommet.setShowMore(0);                  // 隐藏“更多评论”
                targetCommet.setNextHidedList(null);  // 清空隐藏数据列表
                GlobalHelper.logD("comment2 showHidedCommentData index: " + index + " size: " + hidedList.size());
                if (index != -1) {
                    dataList.addAll(index + 1, hidedList);
                }
            }
        }
    }

    private static void showCommentInfo(List<CommentInfo> dataList) {
        for (CommentInfo data : dataList) {
            GlobalHelper.logD("comment2 showCommentInfo author: " + data.getNickname() + " content: " + data.getContent());
        }
    }

    /**
     * 给评论列表中的每条数据设置类型标记
     *
     * @param dataList
     */
    public static void addNewHotType2CommentList(ArrayList<CommentInfo> dataList, String flag) {
        // Stamps every item with the same type string; other helpers here test types such as
        // "new", "empty" and "like".
        if (dataList != null && !dataList.isEmpty()) {
            for (CommentInfo data : dataList) {
                data.setType(flag);
            }
        }
    }

    /**
     * @param dataList
     * @param count    需要保留数据的数量
     * @param hasChild 是否包括 子评论 在内
     */
    public static void setCommentListCount(ArrayList<CommentInfo> dataList, int count, boolean hasChild) {

        // Keeps, in order, the first count qualifying items: all items when hasChild is true,
        // otherwise only those with isParent 1. For count 0 or below, the size check never matches
        // after an add, so every qualifying item is kept.
        if (dataList != null && !dataList.isEmpty()) {
            ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
            CommentInfo info;
            for (int i = 0; i < dataList.size(); i++) {
                info = dataList.get(i);
                if (hasChild || info.getIsParent() == 1) {
                    list.add(info);
                    if (list.size() == count) {
                        break;
                    }
                }
            }
            dataList.clear();
            dataList.addAll(list);
        }
    }

    /**
     * 获取最后一条数据的id，time。 分页加载用得到
     *
     * @param dataList
     * @param listCategory
     * @return
     */
    public static String[] getLastDataIdAndTime(List<Paper> dataList, int listCategory) {
        // Paging cursor: returns the last paper's id and create_time. It stays {"0", "0"} when
        // listCategory is 1, when the list is null or empty, or when the last entry is null.
        String[] idTimeArr = new String[]{"0", "0"};

        if (listCategory == 1 || dataList == null || dataList.size() < 1) {
            return idTimeArr;
        } else {
            int count = dataList.size();
            Paper data = dataList.get(count - 1);
            if (data != null) {
                idTimeArr[0] = data.getId();
                idTimeArr[1] = data.getCreate_time();
            }
        }
        return idTimeArr;
    }


    /**
     * 将父评论下的子评论列表数据添加进评论总列表中
     *
     * @param dataList
     */
    public static void addChildrenComment2Parent(List<CommentInfo> dataList) {
        // Flattens the list so each parent, marked isParent 1, is followed directly by its
        // children. Each child list is first marked by setChildCommentChildType, then cut to 3
        // visible children by handleHideMoreCommentData. That cut changes the parent's own child
        // list in place, and only the visible children are copied out.
        if (dataList != null && !dataList.isEmpty()) {
            List<CommentInfo> resultList = new ArrayList<CommentInfo>();
            CommentInfo parent;
            List<CommentInfo> children;
            int size = dataList.size();
            for (int i = 0; i < size; i++) {
                parent = dataList.get(i);
                parent.setIsParent(1);
                //添加父数据
                resultList.add(parent);

                //添加子评论列表
                children = parent.getChild();
                if (children != null && !children.isEmpty()) {
                    /**
                     * 1. 设置子评论的类型,非father
                     */
                    setChildCommentChildType(children);

                    handleHideMoreCommentData(children, 3);
                    for (CommentInfo child : children) {
                        child.setIsParent(0);
                        resultList.add(child);
                    }
                }
            }

            // Replaces the contents of the caller's list in place with the flattened order.
            dataList.clear();
            dataList.addAll(resultList);
        }
    }

    /**
     * 设置子评论的类型,非father
     *
     * @param dataList
     */
    private static void setChildCommentChildType(List<CommentInfo> dataList) {
        // Marks every child as non-parent. When there are at least 10 children, the last one gets
        // showMore 1; after the later cut to 3, that last child sits in the hidden list and keeps
        // the flag when it is shown again.
        int size = dataList.size();
        for (int index = 0; index < size; index++) {
            dataList.get(index).setIsParent(0);
        }
        if (size >= 10) {
            dataList.get(size - 1).setShowMore(1);
        }
    }

    /**
     * 将增加的子评论定位到指定位置
     *
     * @param dataList
     * @param data
     */
    public static void addChildComment2SpecificPosition(List<CommentInfo> dataList, CommentInfo data) {
        // Places a new comment directly after the item whose id equals data's pid, ahead of any
        // children already shown. The scan also records the first item typed "new", but only up to
        // the parent match because of the break. With no parent match, the comment goes before
        // that first "new" item, e.g. [hot, hot, new, new] gets it at index 2. It is appended when
        // no "new" item exists or the first one is last.
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            int index = -1;
            int firstCommentIndex = -1;
            CommentInfo parent;
            for (int i = 0; i < size; i++) {
                parent = dataList.get(i);
                if (firstCommentIndex == -1 && TextUtils.equals("new", parent.getType())) {
                    firstCommentIndex = i;
                }
                if (TextUtils.equals(parent.getId(), data.getPid())) {
                    index = i;
                    break;
                }
            }
            GlobalHelper.logD("child2 index: " + index + " firstCommentIndex: " + firstCommentIndex);
            if (index == -1) {
                if (firstCommentIndex == -1) {
                    dataList.add(data);
                    return;
                } else if (firstCommentIndex == size - 1) {
                    dataList.add(data);
                    return;
                } else {
                    dataList.add(firstCommentIndex, data);
                    return;
                }
            } else {
                if (index == size - 1) {
                    dataList.add(data);
                } else {
                    dataList.add(index + 1, data);
                }
            }
        }
    }

    /**
     * 移除空白的评论数据
     *
     * @param dataList
     */
    public static void removeEmptyComment(List<CommentInfo> dataList) {
        // Removes at most one entry: the first one typed "empty" or, other than the likers row, with a null id.
        if (dataList != null && !dataList.isEmpty()) {
            int size = dataList.size();
            int index = -1;
            CommentInfo data;
            for (int i = 0; i < size; i++) {
                data = dataList.get(i);
                if ("empty".equals(data.getType())) {
                    index = i;
                    break;
                }
                if (data.getId() == null && !"like".equals(data.getType())) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                dataList.remove(index);
            }
        }
    }


    /**
     * 从map 中分析 整个list中位置为index的数据对应与那页那行数据中。
     *
     * @param map
     * @param index
     * @return
     */
    public static int[] getPageSizeAndIndexByMap(Map<Integer, Integer> map, int index) {
        // Walks the keys in the map's iteration order, adding up their values as item counts,
        // until the running range covers index. It returns that key's value and the offset within
        // it. Example: ordered {1:10, 2:10} with index 15 gives [10, 5]. An index past the total
        // gives [-1, -1]. A key of -1 cannot be told apart from not found.
        int[] resultArr = new int[]{-1, -1};  //0记录“页范围”，1记录在列表中的“位置”

        if (map != null) {
            Iterator<Integer> iter = map.keySet().iterator();
            int key;
            int value;
            int targetKey = -1;
            int count = 0;
            while (iter.hasNext()) {
                key = iter.next();
                value = map.get(key);
                if (count + value > index) {
                    targetKey = key;
                    break;
                } else {
                    count += value;
                }
            }
            if (targetKey != -1) {
                resultArr[0] = map.get(targetKey);
                resultArr[1] = index - count;
            }
        }

        return resultArr;
    }

    /**
     * 设置子评论的当前获取页
     *
     * @param dataList
     * @param page
     */
    public static void setChildCommentPage(List<CommentInfo> dataList, int page) {
        // Sets the same page number on every non-null comment; null entries are skipped.
        if (dataList != null && !dataList.isEmpty()) {
            for (CommentInfo data : dataList) {
                if (data != null) {
                    data.setChildPage(page);
                }
            }
        }
    }

    /**
     * 将获取到的加载更多更多子评论添加到父评论上去
     *
     * @param dataList
     * @param childList
     * @param commentId
     */
    public static void addChildrenComment2Parent(List<CommentInfo> dataList, List<CommentInfo> childList, String commentId) {
        // Inserts a loaded batch of children immediately after the comment with commentId, ahead
        // of children already shown. The batch is appended when the id is not found or the comment
        // is last; an empty batch changes nothing.
        if (dataList != null && childList != null && !TextUtils.isEmpty(commentId)) {
            int index = -1;
            int size = dataList.size();
            CommentInfo data;
            for (int i = 0; i < size; i++) {
                data = dataList.get(i);
                if (TextUtils.equals(commentId, data.getId())) {
                    index = i;
                    break;
                }
            }

            if (index == -1 || index == size - 1) {
                dataList.addAll(childList);
            } else {
                dataList.addAll(index + 1, childList);
            }
        }
    }

    /**
     * 是否可以显示文章详情
     *
     * @param str
     * @return
     */
    public static boolean isCanShowArticleDetail(String str) {
        // True only when CommonTools.convertStr2Int yields a value above zero.
        int value = CommonTools.convertStr2Int(str);
        return (value > 0);
    }

    /**
     * True for exactly the type strings "2", "4" and "5".
     */
    public static boolean isLikeMsg(String type) {
        return "4".equals(type) || "5".equals(type) || "2".equals(type);
    }

    /**
     * 获取日历文字描述
     *
     * @param time
     * @return
     */
    public static String[] getCalendarShowTime(String time) {
        // The value is in seconds, and the product is computed in long, so it cannot overflow int.
        // The Calendar step returns the same millisecond value.
        long timeInt = CommonTools.convertStr2Int(time);
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timeInt * 1000);
        return getCalendarShowTime(date.getTimeInMillis());
    }

    /**
     * Returns {year, English month abbreviation, unpadded day}, e.g. a shape like {"yyyy", "Mar",
     * "5"}, in the default time zone. English month abbreviations contain no colon, so the split
     * yields three parts.
     */
    public static String[] getCalendarShowTime(long time) {
        String[] arr = {"", "", ""};

        SimpleDateFormat format = new SimpleDateFormat("yyyy:MMM:d", Locale.ENGLISH);
        String s = format.format(new Date(time));
        try {
            arr = s.split(":");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arr == null || arr.length != 3) {
        }
        return arr;
    }


    /**
     * 格式化电话号码
     *
     * @param phone
     * @return
     */
    public static String formatPhone(String phone) {
        // Drops hyphens, cuts the text to 11 characters and inserts a hyphen before positions 3
        // and 7: "01234567890" becomes "012-3456-7890" and "12345" becomes "123-45". Null or empty
        // input is returned unchanged.
        if (!TextUtils.isEmpty(phone)) {
            phone = phone.replaceAll("-", "");
            int size = phone.length();
            if (size > 11) {
                phone = phone.substring(0, 11);
            }
            StringBuffer buffer = new StringBuffer();
            char[] charArr = phone.toCharArray();
            int length = charArr.length;
            for (int i = 0; i < length; i++) {
                if (i == 3 || i == 7) {
                    buffer.append("-");
                }
                buffer.append(charArr[i]);
            }
            phone = buffer.toString();
        }
        return phone;
    }

    /**
     * 每行最多显示数据
     *
     * @return
     */
    public static int getPaperLikeMaxNumPerRow(Context context) {
        // Returns 8 items per row when the screen width is above 1080 px, otherwise 7; a null size
        // array also gives 7.
        int[] arr = CommonTools.getScreenWidthHeight(context);
        if (arr != null && arr[0] > 1080) {
            return 8;
        }
        return 7;
    }

    /**
     * 检查列表中是否有new类型的数据，列表为null时返回true
     *
     * @param dataList
     * @return
     */
    public static boolean hasNewComment(List<CommentInfo> dataList) {
        // An empty list gives false, while a null list gives true, as the doc states.
        if (dataList != null) {
            for (CommentInfo data : dataList) {
                if ("new".equals(data.getType())) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * 根据文章的分类显示不同的文字
     *
     * @param category
     */
    public static String getShowTypeByCategory(String category) {
        // Exact string match on the category code; null or unlisted codes get the default label.
        // The labels carry built-in spaces for display.
        String type = "文  字";
        if ("2".equals(category)) {
            type = "影  像";
        } else if ("3".equals(category)) {
            type = "声  音";
        } else if ("4".equals(category)) {
            type = "单 向 历";
        } else if ("6".equals(category)) {
            type = "单读问";
        }
        return type;
    }

    /**
     * 处理显示字体
     *
     * @param category
     * @return
     */
    public static String spaceOutCategory(String category) {
        // Puts three spaces between characters, so "abc" becomes "a   b   c". Null or empty input
        // is returned as is.
        if (!TextUtils.isEmpty(category)) {
            char[] arr = category.toCharArray();
            int size = arr.length;
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (i != 0) {
                    buffer.append("   " + arr[i]);
                } else {
                    buffer.append(arr[i]);
                }
            }
            category = buffer.toString();
        }
        return category;
    }

    /**
     * 根据选择属性筛出选择数据
     *
     * @param dataList
     * @return
     */
    public static ArrayList<Paper> getSelectedPaperList(List<Paper> dataList) {
        // Always returns a new list holding the papers with isSelected 1, in their original order.
        ArrayList<Paper> resultList = new ArrayList<Paper>();
        if (dataList != null && !dataList.isEmpty()) {
            for (Paper data : dataList) {
                if (data.getIsSelected() == 1) {
                    resultList.add(data);
                }
            }
        }

        return resultList;
    }

    /**
     * 放拜托listview里面ScrollView始终显示在顶部问题
     *
     * @param listView
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Lets a ListView inside a ScrollView show every row without scrolling itself. A null
        // adapter leaves the height unchanged and returns 0.
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView inflates a fresh view for each row, so the measurement
            // does not depend on recycled views.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 计算子项View 的宽高

            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The list must already have layout params. Its height becomes the row sum plus one
        // divider between each pair of rows: 3 rows of 100 px with a 2 px divider give 304, but
        // the method returns 300.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

        return totalHeight;
    }

    /**
     * 放拜托listview里面ScrollView始终显示在顶部问题
     *
     * @param listView
     */
    public static int setStickyListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();

        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            View comLikeRl = null;
            // Rows whose like_rl child is visible are left out of the total height.
            if (listItem != null
                    && (comLikeRl = listItem.findViewById(R.id.like_rl)) != null
                    && comLikeRl.getVisibility() == View.VISIBLE) {
                GlobalHelper.logD("height", "like_rl VISIBLE");
            } else {
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); // 计算子项View 的宽高

                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds a fixed 90 dp on top of rows and dividers. Example: rows of 100 and 100 px with one
        // skipped, a 2 px divider and density 2 give 100 + 2 + 180 = 282.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + dp2px(WeReadApplication.getWezeitApplication(), 90.0f);
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);

        return totalHeight;
    }


    /**
     * Shared by all four converters below and overwritten on every call, so it only reflects the
     * most recent conversion.
     */
    private static float scale;

    /**
     * 屏幕分辨率比例
     *
     * @return
     */
    public static float getDeviceDpi() {
        // Returns the density factor, not dpi: 1.0 means 160 dpi, so a 480 dpi screen gives 3.0.
        return WeReadApplication.getWezeitApplication().getResources().getDisplayMetrics().density;
    }


    /**
     * Adding 0.5 before truncation rounds non-negative results: 100 px at density 3 is 33.33,
     * which becomes 33.
     */
    public static int px2dp(Context ctx, float px) {
        scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same px value can map to
     * different sp values on one device.
     */
    public static int px2sp(Context ctx, float px) {
        scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Same rounding with scaledDensity: 10 sp at 2.0 gives 20 px.
     */
    public static int sp2px(Context ctx, float sp) {
        scale = ctx.getResources().getDisplayMetrics().scaledDensity;
        return (int) (scale * sp + 0.5f);
    }

    /**
     * 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px.
     */
    public static int dp2px(Context ctx, float dp) {
        scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (scale * dp + 0.5f);
    }


    /**
     * Double.parseDouble throws NumberFormatException for non-numeric text and
     * NullPointerException for null. The value is narrowed to float before conversion.
     */
    public static int doubleStringDp2Px(Context ctx, String str) {
        return dp2px(ctx, (float) Double.parseDouble(str));
    }

    public static int doubleStringPx2Dp(Context ctx, String str) {
        return px2dp(ctx, (float) Double.parseDouble(str));
    }

    public static int doubleStringSp2Px(Context ctx, String str) {
        return sp2px(ctx, (float) Double.parseDouble(str));
    }

    public static int doubleStringPx2Sp(Context ctx, String str) {
        return px2sp(ctx, (float) Double.parseDouble(str));
    }

    /**
     * Pixel width of the default display.
     */
    public static int getWindowWidth(Context ctx) {
        return getWindowManager(ctx).getDefaultDisplay().getWidth();
    }

    /**
     * Pixel height of the default display.
     */
    public static int getWindowHeight(Context ctx) {
        return getWindowManager(ctx).getDefaultDisplay().getHeight();
    }

    public static WindowManager getWindowManager(Context ctx) {
        return (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
    }

    public static void setKeyWorkClickSpan(SpannableStringBuilder ssb, Pattern pat, ClickableSpan cs, String link) {
        // For each non-empty match, the position comes from indexOf on the whole text, i.e. the
        // first place that matched text occurs, and the span is set over that range.
        Matcher mat = pat.matcher(ssb.toString());
        while (mat.find()) {
            String key = mat.group();
            if (!"".equals(key)) {
                int start = ssb.toString().indexOf(key);
                int end = start + key.length();
                setSpanClicked(ssb, start, end, cs, link);
            }
        }
    }

    public static void setSpanClicked(SpannableStringBuilder ssb, int start, int end, ClickableSpan cs, String link) {
        // Text inserted at either edge of the range stays outside the span.
        ssb.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void copyWords2Clipboard(Context context, String text) {
        // Uses the android.content ClipboardManager text API and keeps the manager in the static
        // cmb.
        cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
    }

    public static String getCurrentDate() {
        // Date pattern with no explicit locale, so it uses the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    public static int getActionBarHeight(Context ctx) {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute to pixels; a theme without it gives 0.
        return (ctx.getTheme().resolveAttribute(android.R.attr.actionBarSize,
                tv, true)) ? TypedValue.complexToDimensionPixelSize(tv.data, ctx.getResources().getDisplayMetrics()) : 0;
    }

    public static int getStatusHeight(Context ctx) {
        int sbar = 0;
        try {
            // Looks up the status_bar_height resource id in the platform's internal dimen class by
            // reflection; any failure along the way leaves the result at 0.
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object obj = dimenClass.newInstance();
            Field field = dimenClass.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            sbar = ctx.getResources().getDimensionPixelSize(resId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    public static String getUid() {
        // Login is checked against the application context; returns null when no user is logged
        // in.
        if (DBMananger.hasLogin(WeReadApplication.getWezeitApplication())) {
            return DBMananger.getUserData(WeReadApplication.getWezeitApplication()).getUid();
        } else {
            return null;
        }
    }

    public static String getUid(Context context) {
        // Same as getUid(), but uses the given context for the login check and user lookup.
        if (DBMananger.hasLogin(context)) {
            return DBMananger.getUserData(context).getUid();
        } else {
            return null;
        }
    }

    public static String formatTimeStamp(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // time is Unix seconds; formatTimeMillis takes milliseconds. Non-numeric or null text
        // throws.
        long t = Long.valueOf(time);
        return format.format(new Date(t * 1000));
    }

    public static String formatTimeMillis(String time) {
        // Treats the text as epoch milliseconds, in the default time zone; non-numeric or null
        // text throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        long t = Long.valueOf(time);
        return format.format(new Date(t));
    }

    /**
     * Overwritten on each showSoftKeyBoard call.
     */
    private static InputMethodManager inputMethodManager;

    public static void showSoftKeyBoard(EditText eTView, boolean flag) {
        inputMethodManager = (InputMethodManager) eTView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // true requests focus and then toggles the keyboard, so a keyboard already showing is
        // hidden again. false hides it using the view's window token.
        if (flag) {
            eTView.requestFocus();
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            inputMethodManager.hideSoftInputFromWindow(eTView.getWindowToken(), 0);
        }
    }

    public static void addView2ViewGroup(Context context, int layoutId, ViewGroup vg) {
        // Inflating with a null root drops the layout_ attributes of the layout's root view, so
        // addView gives the child the group's default layout params.
        View view = View.inflate(context, layoutId, null);
        vg.addView(view);
    }
}
