// Part of the stand-in for the app's own backend (stubs/server): the state and what each call does to it.
package com.ixnotix.weread.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state seeded from data.json: users, authors, columns, articles with their likers,
 * comments (article comments, ask cards and their replies), favorites, notices and messages,
 * notes. Each public method is one server call: it reads the parameters, changes the state and
 * returns the "datas" of the answer, or throws ApiError (code > 3000) with the message the app
 * shows. All methods hold the store's lock.
 */
final class Store {
    static final int PAGE = 10;
    static final int LIKER_PAGE = 30; // the likers row offers "more" from 30 avatars on
    static final int CHILD_PAGE = 10;
    static final int HOT_MIN_LIKES = 2;

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    // ---- seed / state records (field names as in data.json) ----
    static final class User {
        String uid, username, phone, password, nickname, avatar, sex, mail, signature;
        long birthday;
        int u_type;
    }

    static final class Author {
        String uid, nickname, avatar, excerpt, discover;
        boolean hot;
    }

    static final class Column {
        String id, key, title, sign, thumbnail;
    }

    static final class Article {
        String id, model, column, category, title, author_uid, excerpt, lead, content, thumbnail,
                create_time, fm, video, share_lunar, bookmark_lunar;
        int view, parseXML;
        transient long createSec;
        transient LinkedHashMap<String, Long> likers = new LinkedHashMap<String, Long>();
    }

    static final class Comment {
        String id, post_id, uid, pid, under_id, card_id, content, time;
        List<String> likers = new ArrayList<String>();
        int good, bad;
        transient long sec;
        transient Map<String, Set<String>> votes = new HashMap<String, Set<String>>();
    }

    static final class Notice {
        String id, title, content, post_id, time;
        int wezeit_jump;
    }

    static final class Note {
        String id, uid, post_id, content, note, time;
        int start, length;
        transient long sec;
    }

    static final class CalendarDay {
        String date, thumbnail;
    }

    static final class Message {
        String id, uid, type, title, content, post_id;
        int wezeit_jump;
        long sec;
        boolean read;
    }

    static final class Seed {
        List<User> users;
        List<Author> authors;
        List<Column> columns;
        List<Article> articles;
        Map<String, List<String>> article_likers;
        List<Comment> comments;
        Map<String, List<String>> favorites;
        List<Notice> notices;
        List<Note> notes;
        List<String> hot_tags;
        List<CalendarDay> calendar;
        String app_version;
        JsonObject app_config, ad_config, article_style;
        JsonArray welcome_images;
    }

    private final Seed mSeed;
    private final Map<String, User> mUsers = new LinkedHashMap<String, User>();
    private final Map<String, Author> mAuthors = new LinkedHashMap<String, Author>();
    private final Map<String, Article> mArticles = new LinkedHashMap<String, Article>();
    private final Map<String, Comment> mComments = new LinkedHashMap<String, Comment>();
    private final Map<String, LinkedHashMap<String, Long>> mFavorites = new HashMap<String, LinkedHashMap<String, Long>>();
    private final List<Message> mMessages = new ArrayList<Message>();
    private final Map<String, Set<String>> mNoticeRead = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> mNoticeRemoved = new HashMap<String, Set<String>>();
    private final Map<String, Note> mNotes = new LinkedHashMap<String, Note>();
    private final Map<String, Integer> mAdvClicks = new HashMap<String, Integer>();
    private final Map<String, JsonArray> mLocations = new HashMap<String, JsonArray>();
    private final List<JsonObject> mFeedback = new ArrayList<JsonObject>();
    private final Map<String, byte[]> mUploads = new HashMap<String, byte[]>();
    private final Set<String> mTokens = new HashSet<String>();
    private int mNextId = 1000;
    /** The newest released app version; the update check compares the app's own with it. */
    private String mAppVersion;

    /** Absolute URL of a path the data names ("img/..", "media/..", "article/.."), for the current request. */
    private String mBase = "";

    Store(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            mSeed = new Gson().fromJson(reader, Seed.class);
        }
        mAppVersion = mSeed.app_version;
        for (User u : mSeed.users) {
            mUsers.put(u.uid, u);
        }
        for (Author a : mSeed.authors) {
            mAuthors.put(a.uid, a);
        }
        for (Article a : mSeed.articles) {
            a.createSec = toSec(a.create_time);
            a.likers = new LinkedHashMap<String, Long>();
            List<String> likers = mSeed.article_likers.get(a.id);
            if (likers != null) {
                for (String uid : likers) {
                    a.likers.put(uid, a.createSec);
                }
            }
            mArticles.put(a.id, a);
        }
        for (Comment c : mSeed.comments) {
            c.sec = toSec(c.time);
            c.votes = new HashMap<String, Set<String>>();
            mComments.put(c.id, c);
        }
        for (Map.Entry<String, List<String>> e : mSeed.favorites.entrySet()) {
            LinkedHashMap<String, Long> fav = new LinkedHashMap<String, Long>();
            for (String postId : e.getValue()) {
                fav.put(postId, 0L);
            }
            mFavorites.put(e.getKey(), fav);
        }
        for (Note n : mSeed.notes) {
            n.sec = toSec(n.time);
            mNotes.put(n.id, n);
        }
    }

    synchronized void setBase(String base) {
        mBase = base;
    }

    // =================================================================== config

    synchronized JsonObject adConfig() {
        JsonObject o = mSeed.ad_config.deepCopy();
        o.addProperty("img_url", abs(o.get("img_url").getAsString()));
        o.addProperty("adv_url", abs(o.get("adv_url").getAsString()));
        return o;
    }

    synchronized JsonObject appConfig(String version) {
        JsonObject config = mSeed.app_config.deepCopy();
        config.addProperty("share_picure", abs(config.get("share_picure").getAsString()));
        JsonObject root = new JsonObject();
        root.add(version == null ? "" : version, config);
        if (mAppVersion != null && !root.has(mAppVersion)) {
            root.add(mAppVersion, config.deepCopy());
        }
        return root;
    }

    synchronized void setAppVersion(String version) {
        mAppVersion = version;
    }

    synchronized List<JsonObject> feedbackList() {
        return new ArrayList<JsonObject>(mFeedback);
    }

    /** Every calendar day, plus today mapped to the latest day not after today. */
    synchronized JsonObject calendar() {
        JsonObject days = new JsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        CalendarDay latest = null;
        for (CalendarDay d : mSeed.calendar) {
            days.add(d.date, thumbnail(d.thumbnail));
            if (d.date.compareTo(today) <= 0 && (latest == null || d.date.compareTo(latest.date) > 0)) {
                latest = d;
            }
        }
        if (latest != null && !days.has(today)) {
            days.add(today, thumbnail(latest.thumbnail));
        }
        return days;
    }

    private JsonObject thumbnail(String path) {
        JsonObject o = new JsonObject();
        o.addProperty("thumbnail", abs(path));
        return o;
    }

    synchronized JsonObject articleStyle() {
        return mSeed.article_style.deepCopy();
    }

    synchronized JsonArray welcomeImages() {
        JsonArray list = mSeed.welcome_images.deepCopy();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("url", abs(o.get("url").getAsString()));
        }
        return list;
    }

    synchronized JsonArray hotTags() {
        JsonArray list = new JsonArray();
        for (String tag : mSeed.hot_tags) {
            JsonObject o = new JsonObject();
            o.addProperty("name", tag);
            list.add(o);
        }
        return list;
    }

    synchronized JsonObject advClick(String advId) {
        int clicks = mAdvClicks.containsKey(advId) ? mAdvClicks.get(advId) + 1 : 1;
        mAdvClicks.put(advId, clicks);
        JsonObject o = new JsonObject();
        o.addProperty("clicks", clicks);
        return o;
    }

    synchronized JsonArray location(String deviceId, Map<String, String> p) {
        JsonArray list = mLocations.get(deviceId);
        if (list == null) {
            list = new JsonArray();
            mLocations.put(deviceId, list);
        }
        JsonObject o = new JsonObject();
        for (String key : new String[]{"longitude", "latitude", "city", "address"}) {
            o.addProperty(key, p.get(key));
        }
        list.add(o);
        return list.deepCopy();
    }

    synchronized JsonElement feedback(String content, String contact, String deviceId) {
        if (isBlank(content)) {
            throw new ApiError(3007, "反馈内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", content);
        o.addProperty("contact", contact);
        o.addProperty("device_id", deviceId);
        mFeedback.add(o);
        return null;
    }

    // =================================================================== articles

    /** Articles of one model ("0": all), newest first, continuing after lastId (or before lastTime). */
    synchronized JsonArray articleList(String tag, String lastId, String lastTime) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : sortedArticles()) {
            if ("0".equals(tag) || a.model.equals(tag)) {
                list.add(a);
            }
        }
        return paperArray(afterCursor(list, lastId, lastTime));
    }

    synchronized JsonObject article(String id) {
        return paper(requireArticle(id));
    }

    synchronized JsonArray likers(String postId, int page) {
        Article a = requireArticle(postId);
        List<String> uids = new ArrayList<String>(a.likers.keySet());
        Collections.reverse(uids);
        JsonArray list = new JsonArray();
        for (String uid : page(uids, page, LIKER_PAGE)) {
            list.add(userShort(uid));
        }
        return list;
    }

    synchronized JsonObject likeArticle(String postId, String uid, boolean add) {
        Article a = requireArticle(postId);
        requireUser(uid);
        if (add) {
            if (!a.likers.containsKey(uid)) {
                a.likers.put(uid, now());
            }
        } else {
            a.likers.remove(uid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("good", a.likers.size());
        return o;
    }

    synchronized JsonArray mood(String uid, String postId, String status) {
        likeArticle(postId, uid, "1".equals(status) || "add".equals(status));
        JsonArray list = new JsonArray();
        list.add(paper(mArticles.get(postId)));
        return list;
    }

    synchronized JsonObject click(String postId) {
        Article a = requireArticle(postId);
        a.view++;
        JsonObject o = new JsonObject();
        o.addProperty("view", String.valueOf(a.view));
        return o;
    }

    synchronized JsonElement favorite(String uid, String postId, boolean add) {
        requireUser(uid);
        requireArticle(postId);
        LinkedHashMap<String, Long> fav = favorites(uid);
        if (add) {
            fav.remove(postId);
            fav.put(postId, now());
        } else {
            fav.remove(postId);
        }
        return null;
    }

    synchronized JsonArray favoriteList(String uid, int page) {
        requireUser(uid);
        List<Article> list = new ArrayList<Article>();
        for (String postId : favorites(uid).keySet()) {
            if (mArticles.containsKey(postId)) {
                list.add(0, mArticles.get(postId));
            }
        }
        return paperArray(page(list, page, PAGE));
    }

    private LinkedHashMap<String, Long> favorites(String uid) {
        LinkedHashMap<String, Long> fav = mFavorites.get(uid);
        if (fav == null) {
            fav = new LinkedHashMap<String, Long>();
            mFavorites.put(uid, fav);
        }
        return fav;
    }

    synchronized JsonObject classify(String key, int page) {
        JsonArray list = new JsonArray();
        List<Column> columns = new ArrayList<Column>();
        for (Column c : mSeed.columns) {
            if (c.key.equals(key)) {
                columns.add(c);
            }
        }
        for (Column c : page(columns, page, PAGE)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("title", c.title);
            o.addProperty("sign", c.sign);
            o.addProperty("thumbnail", abs(c.thumbnail));
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("show_author", "1".equals(key) ? 1 : 0);
        data.add("list", list);
        return data;
    }

    synchronized JsonArray classifyColumn(String columnKey, int page) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : sortedArticles()) {
            if (a.column != null && a.column.equals(columnKey)) {
                list.add(a);
            }
        }
        return paperArray(page(list, page, PAGE));
    }

    /** Hot authors, the ones with most articles first. */
    synchronized JsonArray hotAuthors(int page) {
        List<Author> list = new ArrayList<Author>();
        for (Author a : mAuthors.values()) {
            if (a.hot) {
                list.add(a);
            }
        }
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Article a : mArticles.values()) {
            Integer n = counts.get(a.author_uid);
            counts.put(a.author_uid, n == null ? 1 : n + 1);
        }
        Collections.sort(list, new Comparator<Author>() {
            @Override
            public int compare(Author x, Author y) {
                return count(counts, y.uid) - count(counts, x.uid);
            }
        });
        JsonArray out = new JsonArray();
        for (Author a : page(list, page, PAGE)) {
            out.add(author(a));
        }
        return out;
    }

    private static int count(Map<String, Integer> counts, String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    synchronized JsonArray authorArticles(String authorUid, int page) {
        return paperArray(page(articlesOf(authorUid), page, PAGE));
    }

    synchronized JsonArray authorOpus(String authorUid, String lastId, String lastTime) {
        return paperArray(afterCursor(articlesOf(authorUid), lastId, lastTime));
    }

    private List<Article> articlesOf(String authorUid) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : sortedArticles()) {
            if (a.author_uid.equals(authorUid)) {
                list.add(a);
            }
        }
        return list;
    }

    /** Articles whose title, excerpt, lead, text or author has every keyword; authors only on the first page. */
    synchronized JsonObject search(String keywords, String lastId, String lastTime) {
        String key = keywords == null ? "" : keywords.trim().toLowerCase();
        if (key.isEmpty()) {
            throw new ApiError(3007, "请输入搜索内容");
        }
        String[] words = key.split("\\s+");
        List<Article> found = new ArrayList<Article>();
        for (Article a : sortedArticles()) {
            Author author = mAuthors.get(a.author_uid);
            String text = (a.title + " " + a.excerpt + " " + a.lead + " " + a.content + " "
                    + (author == null ? "" : author.nickname)).toLowerCase();
            if (containsAll(text, words)) {
                found.add(a);
            }
        }
        JsonArray authors = new JsonArray();
        if (isBlank(lastId) || "0".equals(lastId)) {
            for (Author a : mAuthors.values()) {
                if (containsAll((a.nickname + " " + a.excerpt).toLowerCase(), words)) {
                    authors.add(author(a));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("lists", paperArray(afterCursor(found, lastId, lastTime)));
        data.add("authors", authors);
        return data;
    }

    private static boolean containsAll(String text, String[] words) {
        for (String w : words) {
            if (!text.contains(w)) {
                return false;
            }
        }
        return true;
    }

    // =================================================================== comments

    /** Article comments: hot ones (most liked) and new ones (newest first), by page number. */
    synchronized JsonObject commentList(String postId, String flag, int page) {
        Article a = requireArticle(postId);
        List<Comment> tops = topComments(a.id);
        List<Comment> hots = new ArrayList<Comment>();
        for (Comment c : tops) {
            if (c.likers.size() >= HOT_MIN_LIKES) {
                hots.add(c);
            }
        }
        Collections.sort(hots, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                int d = y.likers.size() - x.likers.size();
                return d != 0 ? d : Long.compare(y.sec, x.sec);
            }
        });
        JsonObject data = new JsonObject();
        boolean all = "all".equals(flag);
        data.add("hots", commentArray(all || "hot".equals(flag) ? page(hots, page, PAGE) : new ArrayList<Comment>(), true));
        data.add("news", commentArray(all || "new".equals(flag) ? page(tops, page, PAGE) : new ArrayList<Comment>(), true));
        data.add("count", count(PAGE, PAGE));
        return data;
    }

    /** Further replies of a thread: after the reply endCid (or, for the thread's root, after page * CHILD_PAGE). */
    synchronized JsonObject childComments(String postId, int page, String endCid, String underId) {
        requireArticle(postId);
        Comment end = mComments.get(endCid);
        if (end == null) {
            end = mComments.get(underId);
        }
        if (end == null) {
            throw new ApiError(3008, "评论不存在");
        }
        Comment root = "0".equals(end.under_id) ? end : mComments.get(end.under_id);
        List<Comment> children = children(root.id);
        int from = end == root ? Math.max(page, 1) * CHILD_PAGE : children.indexOf(end) + 1;
        JsonObject data = new JsonObject();
        data.add("news", commentArray(children.subList(Math.min(from, children.size()),
                Math.min(from + CHILD_PAGE, children.size())), false));
        data.add("hots", new JsonArray());
        data.add("count", count(0, CHILD_PAGE));
        return data;
    }

    /** A comment on an article (pid "0"), or a reply to the comment pid. */
    synchronized JsonObject addComment(String postId, String uid, String content, String pid) {
        return commentJson(newComment(postId, uid, content, pid, "0"), false);
    }

    /** A new card on an ask topic. */
    synchronized JsonObject addCard(String postId, String uid, String content) {
        return commentJson(newComment(postId, uid, content, "0", "0"), false);
    }

    /** A reply on a card (pid "0"), or a reply to the card reply pid. */
    synchronized JsonObject replyCard(String postId, String uid, String content, String pid, String cardId) {
        Comment card = mComments.get(cardId);
        if (card == null || !"0".equals(card.card_id) || !card.post_id.equals(postId)) {
            throw new ApiError(3008, "卡片不存在");
        }
        return commentJson(newComment(postId, uid, content, pid, cardId), false);
    }

    private Comment newComment(String postId, String uid, String content, String pid, String cardId) {
        Article a = requireArticle(postId);
        User user = requireUser(uid);
        String text = content == null ? "" : content.trim();
        if (text.isEmpty() || text.length() > 500) {
            throw new ApiError(3007, "评论内容应为1到500个字");
        }
        Comment parent = null;
        if (!isBlank(pid) && !"0".equals(pid)) {
            parent = mComments.get(pid);
            if (parent == null || !parent.post_id.equals(a.id) || !parent.card_id.equals(cardId)) {
                throw new ApiError(3008, "评论不存在");
            }
        }
        Comment c = new Comment();
        c.id = nextId();
        c.post_id = a.id;
        c.uid = user.uid;
        c.pid = parent == null ? "0" : parent.id;
        c.under_id = parent == null ? "0" : ("0".equals(parent.under_id) ? parent.id : parent.under_id);
        c.card_id = cardId;
        c.content = text;
        c.sec = now();
        mComments.put(c.id, c);
        Comment target = parent != null ? parent : mComments.get(cardId);
        if (target != null && !target.uid.equals(uid)) {
            message(target.uid, "1", user.nickname + " 回复了你", text, a.id);
        }
        return c;
    }

    /** Likes the comment, or takes the like back when uid already liked it. */
    synchronized JsonObject likeComment(String postId, String uid, String commentId) {
        User user = requireUser(uid);
        Comment c = mComments.get(commentId);
        if (c == null || !c.post_id.equals(postId)) {
            throw new ApiError(3008, "评论不存在");
        }
        if (c.likers.remove(uid)) {
            // taken back
        } else {
            c.likers.add(uid);
            if (!c.uid.equals(uid)) {
                message(c.uid, "2", user.nickname + " 赞了你的评论", c.content, c.post_id);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("good", String.valueOf(c.likers.size()));
        return o;
    }

    synchronized JsonArray myComments(String uid, int page) {
        requireUser(uid);
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : newestComments()) {
            if (c.uid.equals(uid)) {
                list.add(c);
            }
        }
        return myCommentArray(page(list, page, PAGE));
    }

    // =================================================================== ask topics (model 6)

    synchronized JsonArray askComments(int page) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : newestComments()) {
            if ("0".equals(c.card_id) && "0".equals(c.pid) && "6".equals(mArticles.get(c.post_id).model)) {
                list.add(c);
            }
        }
        return myCommentArray(page(list, page, PAGE));
    }

    /** Cards of a topic: "hot" most liked, "dispute" most argued about, else newest. */
    synchronized JsonObject cards(String postId, String flag, int page) {
        Article a = requireArticle(postId);
        List<Comment> cards = topComments(a.id);
        String key = "news";
        if ("hot".equals(flag)) {
            key = "hots";
            Collections.sort(cards, new Comparator<Comment>() {
                @Override
                public int compare(Comment x, Comment y) {
                    return y.good - x.good;
                }
            });
        } else if ("dispute".equals(flag)) {
            key = "disputes";
            Collections.sort(cards, new Comparator<Comment>() {
                @Override
                public int compare(Comment x, Comment y) {
                    int d = Math.min(y.good, y.bad) - Math.min(x.good, x.bad);
                    return d != 0 ? d : y.bad - x.bad;
                }
            });
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"hots", "news", "disputes"}) {
            data.addProperty(k, "");
        }
        data.add(key, commentArray(page(cards, page, PAGE), false));
        data.addProperty("count_cards", String.valueOf(cards.size()));
        return data;
    }

    synchronized JsonObject cardReplies(String postId, String cardId, int page) {
        requireArticle(postId);
        List<Comment> replies = new ArrayList<Comment>();
        for (Comment c : newestComments()) {
            if (c.card_id.equals(cardId) && "0".equals(c.pid)) {
                replies.add(c);
            }
        }
        JsonObject data = new JsonObject();
        data.add("count", count(0, PAGE));
        data.add("hots", new JsonArray());
        data.add("news", commentArray(page(replies, page, PAGE), true));
        return data;
    }

    /** good / bad: "add", "remove" or "" (no change); one vote of each kind per user. */
    synchronized JsonObject vote(String uid, String postId, String cardId, String good, String bad) {
        requireUser(uid);
        Comment card = mComments.get(cardId);
        if (card == null || !card.post_id.equals(postId)) {
            throw new ApiError(3008, "卡片不存在");
        }
        Set<String> mine = card.votes.get(uid);
        if (mine == null) {
            mine = new HashSet<String>();
            card.votes.put(uid, mine);
        }
        card.good += applyVote(mine, "good", good);
        card.bad += applyVote(mine, "bad", bad);
        JsonObject o = new JsonObject();
        o.addProperty("good", String.valueOf(card.good));
        o.addProperty("bad", String.valueOf(card.bad));
        return o;
    }

    private static int applyVote(Set<String> mine, String kind, String action) {
        if ("add".equals(action) && mine.add(kind)) {
            return 1;
        }
        if ("remove".equals(action) && mine.remove(kind)) {
            return -1;
        }
        return 0;
    }

    // =================================================================== messages

    private void message(String uid, String type, String title, String content, String postId) {
        Message m = new Message();
        m.id = "m" + nextId();
        m.uid = uid;
        m.type = type;
        m.title = title;
        m.content = content;
        m.post_id = postId;
        m.wezeit_jump = 1;
        m.sec = now();
        mMessages.add(m);
    }

    /** type "1": replies and likes to uid's comments, "2": notices, else both; newest first. */
    synchronized JsonArray messages(String uid, String type, int page) {
        requireUser(uid);
        List<JsonObject> list = new ArrayList<JsonObject>();
        final Map<JsonObject, Long> times = new HashMap<JsonObject, Long>();
        if (!"2".equals(type)) {
            for (Message m : mMessages) {
                if (m.uid.equals(uid)) {
                    JsonObject o = messageJson(m.id, m.type, m.title, m.content, m.post_id, m.sec, m.read, m.wezeit_jump);
                    list.add(o);
                    times.put(o, m.sec);
                }
            }
        }
        if (!"1".equals(type)) {
            for (Notice n : mSeed.notices) {
                if (!set(mNoticeRemoved, uid).contains(n.id)) {
                    long sec = toSec(n.time);
                    JsonObject o = messageJson(n.id, "3", n.title, n.content, n.post_id, sec,
                            set(mNoticeRead, uid).contains(n.id), n.wezeit_jump);
                    list.add(o);
                    times.put(o, sec);
                }
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Long.compare(times.get(y), times.get(x));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : page(list, page, PAGE)) {
            out.add(o);
        }
        return out;
    }

    private JsonObject messageJson(String id, String type, String title, String content, String postId,
                                   long sec, boolean read, int jump) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("post_id", postId);
        o.addProperty("create_time", format("yyyy-MM-dd HH:mm", sec));
        o.addProperty("is_read", read ? "1" : "0");
        o.addProperty("wezeit_jump", jump);
        return o;
    }

    synchronized JsonElement readMessage(String msgId, String uid) {
        requireUser(uid);
        Message m = findMessage(msgId, uid);
        if (m != null) {
            m.read = true;
        } else if (findNotice(msgId) != null) {
            set(mNoticeRead, uid).add(msgId);
        } else {
            throw new ApiError(3009, "消息不存在");
        }
        return null;
    }

    synchronized JsonElement removeMessage(String uid, String msgId) {
        requireUser(uid);
        Message m = findMessage(msgId, uid);
        if (m != null) {
            mMessages.remove(m);
        } else if (findNotice(msgId) != null) {
            set(mNoticeRemoved, uid).add(msgId);
        } else {
            throw new ApiError(3009, "消息不存在");
        }
        return null;
    }

    synchronized JsonObject unreadCount(String uid) {
        requireUser(uid);
        int count = 0;
        for (Message m : mMessages) {
            if (m.uid.equals(uid) && !m.read) {
                count++;
            }
        }
        for (Notice n : mSeed.notices) {
            if (!set(mNoticeRead, uid).contains(n.id) && !set(mNoticeRemoved, uid).contains(n.id)) {
                count++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    private Message findMessage(String msgId, String uid) {
        for (Message m : mMessages) {
            if (m.id.equals(msgId) && m.uid.equals(uid)) {
                return m;
            }
        }
        return null;
    }

    private Notice findNotice(String id) {
        for (Notice n : mSeed.notices) {
            if (n.id.equals(id)) {
                return n;
            }
        }
        return null;
    }

    private static Set<String> set(Map<String, Set<String>> map, String uid) {
        Set<String> s = map.get(uid);
        if (s == null) {
            s = new HashSet<String>();
            map.put(uid, s);
        }
        return s;
    }

    // =================================================================== users

    synchronized JsonObject login(String phone, String password) {
        User u = userByPhone(phone);
        if (u == null) {
            throw new ApiError(3005, "该手机号未注册");
        }
        if (password == null || !password.equals(u.password)) {
            throw new ApiError(3004, "密码错误");
        }
        return userJson(u);
    }

    synchronized JsonObject register(String phone, String password, String nickname) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(3007, "请输入正确的手机号");
        }
        if (userByPhone(phone) != null) {
            throw new ApiError(3006, "该手机号已注册");
        }
        checkPassword(password);
        User u = new User();
        u.uid = nextId();
        u.username = phone;
        u.phone = phone;
        u.password = password;
        u.nickname = isBlank(nickname) ? "读者" + phone.substring(7) : nickname.trim();
        u.avatar = "img/avatar_u" + u.uid + ".png";
        u.sex = "100";
        u.u_type = 1;
        u.mail = "";
        mUsers.put(u.uid, u);
        return userJson(u);
    }

    synchronized JsonElement changePassword(String uid, String oldPassword, String newPassword) {
        User u = requireUser(uid);
        if (oldPassword == null || !oldPassword.equals(u.password)) {
            throw new ApiError(3004, "原密码错误");
        }
        checkPassword(newPassword);
        u.password = newPassword;
        return null;
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) {
            throw new ApiError(3007, "密码应为6到20位");
        }
    }

    /** key: nickname, signature, email, mobile, birthday (seconds) or sex ("1", "2", "100"). */
    synchronized JsonElement updateUser(String uid, String key, String value) {
        User u = requireUser(uid);
        String v = value == null ? "" : value.trim();
        if ("nickname".equals(key)) {
            if (v.isEmpty() || v.length() > 12) {
                throw new ApiError(3007, "昵称应为1到12个字");
            }
            u.nickname = v;
        } else if ("signature".equals(key)) {
            u.signature = v;
        } else if ("email".equals(key)) {
            u.mail = v;
        } else if ("mobile".equals(key)) {
            u.phone = v;
        } else if ("birthday".equals(key)) {
            try {
                u.birthday = Long.parseLong(v);
            } catch (NumberFormatException e) {
                throw new ApiError(3007, "生日格式错误");
            }
        } else if ("sex".equals(key)) {
            if (!"1".equals(v) && !"2".equals(v) && !"100".equals(v)) {
                throw new ApiError(3007, "性别参数错误");
            }
            u.sex = v;
        } else {
            throw new ApiError(3007, "不支持的资料项");
        }
        return null;
    }

    synchronized JsonObject updateAvatar(String uid, String avatar) {
        User u = requireUser(uid);
        if (isBlank(avatar)) {
            throw new ApiError(3007, "头像不能为空");
        }
        u.avatar = avatar;
        JsonObject o = new JsonObject();
        o.addProperty("avatar", abs(avatar));
        return o;
    }

    private User userByPhone(String phone) {
        for (User u : mUsers.values()) {
            if (!isBlank(phone) && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    // =================================================================== uploads

    synchronized JsonObject uploadToken() {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", "weread-avatar");
        policy.addProperty("deadline", now() + 3600);
        String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
        String token = "weread:" + BackendServer.md5(encoded + nextId()) + ":" + encoded;
        mTokens.add(token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    synchronized boolean isToken(String token) {
        return token != null && mTokens.contains(token);
    }

    synchronized void putUpload(String key, byte[] data) {
        mUploads.put(key, data);
    }

    synchronized byte[] getUpload(String key) {
        return mUploads.get(key);
    }

    // =================================================================== notes

    synchronized JsonArray notes(String uid, String postId) {
        requireUser(uid);
        JsonArray list = new JsonArray();
        for (Note n : mNotes.values()) {
            if (n.uid.equals(uid) && n.post_id.equals(postId)) {
                list.add(noteJson(n));
            }
        }
        return list;
    }

    /** Adds a note, or changes the note noteId. */
    synchronized JsonObject saveNote(Map<String, String> p) {
        String uid = p.get("uid");
        requireUser(uid);
        Article a = requireArticle(p.get("post_id"));
        Note n = isBlank(p.get("note_id")) ? null : mNotes.get(p.get("note_id"));
        if (n == null) {
            n = new Note();
            n.id = nextId();
            n.uid = uid;
            n.post_id = a.id;
            mNotes.put(n.id, n);
        } else if (!n.uid.equals(uid)) {
            throw new ApiError(3010, "笔记不存在");
        }
        try {
            n.start = Integer.parseInt(p.get("start"));
            n.length = Integer.parseInt(p.get("length"));
        } catch (NumberFormatException e) {
            throw new ApiError(3007, "笔记位置错误");
        }
        n.content = p.get("content");
        n.note = p.get("note");
        n.sec = now();
        return noteJson(n);
    }

    /** ids: a list text such as "[3, 7]". Answers the ids removed. */
    synchronized JsonArray deleteNotes(String uid, String ids) {
        requireUser(uid);
        JsonArray removed = new JsonArray();
        Matcher m = Pattern.compile("\\d+").matcher(ids == null ? "" : ids);
        while (m.find()) {
            Note n = mNotes.get(m.group());
            if (n != null && n.uid.equals(uid)) {
                mNotes.remove(n.id);
                removed.add(n.id);
            }
        }
        if (removed.size() == 0) {
            throw new ApiError(3010, "笔记不存在");
        }
        return removed;
    }

    synchronized JsonArray allNotes(String uid, int page) {
        requireUser(uid);
        List<Note> list = new ArrayList<Note>();
        for (Note n : mNotes.values()) {
            if (n.uid.equals(uid)) {
                list.add(n);
            }
        }
        Collections.sort(list, new Comparator<Note>() {
            @Override
            public int compare(Note x, Note y) {
                return Long.compare(y.sec, x.sec);
            }
        });
        JsonArray out = new JsonArray();
        for (Note n : page(list, page, PAGE)) {
            JsonObject o = noteJson(n);
            Article a = mArticles.get(n.post_id);
            o.addProperty("title", a == null ? "" : a.title);
            o.addProperty("model", a == null ? "" : a.model);
            out.add(o);
        }
        return out;
    }

    private JsonObject noteJson(Note n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("post_id", n.post_id);
        o.addProperty("start", n.start);
        o.addProperty("length", n.length);
        o.addProperty("content", n.content);
        o.addProperty("note", n.note);
        o.addProperty("update_time", format("yyyy-MM-dd HH:mm", n.sec));
        return o;
    }

    // =================================================================== JSON of the records

    private JsonArray paperArray(List<Article> list) {
        JsonArray out = new JsonArray();
        for (Article a : list) {
            out.add(paper(a));
        }
        return out;
    }

    private JsonObject paper(Article a) {
        Author author = mAuthors.get(a.author_uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("model", a.model);
        o.addProperty("category", a.category);
        o.addProperty("title", a.title);
        o.addProperty("author", author == null ? "" : author.nickname);
        if (author != null) {
            o.add("author_info", author(author));
        }
        o.addProperty("avatar", author == null ? "" : abs(author.avatar));
        o.addProperty("excerpt", a.excerpt);
        o.addProperty("lead", a.lead);
        o.addProperty("content", a.content);
        o.addProperty("thumbnail", abs(a.thumbnail));
        o.addProperty("html5", abs("article/" + a.id + ".html"));
        o.addProperty("share", abs("article/" + a.id + ".html"));
        o.addProperty("parseXML", a.parseXML);
        o.addProperty("fm", abs(a.fm));
        o.addProperty("video", abs(a.video));
        o.addProperty("share_lunar", abs(a.share_lunar));
        o.addProperty("bookmark_lunar", abs(a.bookmark_lunar));
        o.addProperty("comment", commentCount(a.id));
        o.addProperty("good", a.likers.size());
        o.addProperty("view", String.valueOf(a.view));
        o.addProperty("create_time", String.valueOf(a.createSec));
        // The calendar card reads its date from seconds; the other cards show the text.
        o.addProperty("update_time", "4".equals(a.model) ? String.valueOf(a.createSec) : format("yyyy.MM.dd", a.createSec));
        o.addProperty("isLiked", 0);
        return o;
    }

    private JsonObject author(Author a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("nickname", a.nickname);
        o.addProperty("avatar", abs(a.avatar));
        o.addProperty("excerpt", a.excerpt);
        o.addProperty("discover", a.discover);
        return o;
    }

    private JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("username", u.username);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", abs(u.avatar));
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("u_type", u.u_type);
        o.addProperty("mail", u.mail);
        o.addProperty("phone", u.phone);
        return o;
    }

    private JsonObject userShort(String uid) {
        User u = mUsers.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("avatar", u == null ? "" : abs(u.avatar));
        return o;
    }

    private JsonArray commentArray(List<Comment> list, boolean withChildren) {
        JsonArray out = new JsonArray();
        for (Comment c : list) {
            out.add(commentJson(c, withChildren));
        }
        return out;
    }

    private JsonObject commentJson(Comment c, boolean withChildren) {
        User u = mUsers.get(c.uid);
        Article a = mArticles.get(c.post_id);
        boolean card = "6".equals(a.model) && "0".equals(c.card_id) && "0".equals(c.pid);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("pid", c.pid);
        o.addProperty("under_id", c.under_id);
        o.addProperty("post_id", c.post_id);
        o.addProperty("model", a.model);
        o.addProperty("content", c.content);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("avatar", u == null ? "" : abs(u.avatar));
        Comment to = mComments.get(c.pid);
        boolean nested = to != null && !c.pid.equals(c.under_id);
        o.addProperty("to_author_name", nested && mUsers.containsKey(to.uid) ? mUsers.get(to.uid).nickname : "");
        o.addProperty("update_time", format("yyyy-MM-dd HH:mm", c.sec));
        if (card) {
            int replies = 0;
            for (Comment r : mComments.values()) {
                if (r.card_id.equals(c.id)) {
                    replies++;
                }
            }
            boolean dispute = c.bad >= 5 && c.bad * 2 >= c.good;
            o.addProperty("good", String.valueOf(c.good));
            o.addProperty("bad", String.valueOf(c.bad));
            o.addProperty("comment", String.valueOf(replies));
            o.addProperty("dispute", dispute ? 1 : 0);
            o.addProperty("top", !dispute && c.good >= 8 ? "1" : "0");
        } else {
            o.addProperty("good", String.valueOf(c.likers.size()));
            o.addProperty("bad", "0");
            o.addProperty("comment", String.valueOf(children(c.id).size()));
            o.addProperty("dispute", 0);
            o.addProperty("top", c.likers.size() >= HOT_MIN_LIKES ? "1" : "0");
        }
        JsonArray likeList = new JsonArray();
        for (String uid : c.likers) {
            likeList.add(userShort(uid));
        }
        o.add("likeList", likeList);
        if (withChildren) {
            List<Comment> children = children(c.id);
            o.add("child", commentArray(children.subList(0, Math.min(CHILD_PAGE, children.size())), false));
        }
        return o;
    }

    private JsonArray myCommentArray(List<Comment> list) {
        JsonArray out = new JsonArray();
        for (Comment c : list) {
            User u = mUsers.get(c.uid);
            Article a = mArticles.get(c.post_id);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", c.post_id);
            o.addProperty("model", a.model);
            o.addProperty("title", a.title);
            o.addProperty("content", c.content);
            o.addProperty("nickname", u == null ? "" : u.nickname);
            o.addProperty("avatar", u == null ? "" : abs(u.avatar));
            o.addProperty("update_time", format("yyyy-MM-dd HH:mm", c.sec));
            out.add(o);
        }
        return out;
    }

    private static JsonObject count(int hots, int news) {
        JsonObject o = new JsonObject();
        o.addProperty("hots", hots);
        o.addProperty("news", news);
        return o;
    }

    // =================================================================== queries

    /** Top-level comments of an article (or the cards of a topic), newest first. */
    private List<Comment> topComments(String postId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : newestComments()) {
            if (c.post_id.equals(postId) && "0".equals(c.card_id) && "0".equals(c.pid)) {
                list.add(c);
            }
        }
        return list;
    }

    /** Replies of the thread rootId, oldest first. */
    private List<Comment> children(String rootId) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : mComments.values()) {
            if (rootId.equals(c.under_id)) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                int d = Long.compare(x.sec, y.sec);
                return d != 0 ? d : Integer.parseInt(x.id) - Integer.parseInt(y.id);
            }
        });
        return list;
    }

    private int commentCount(String postId) {
        int n = 0;
        for (Comment c : mComments.values()) {
            if (c.post_id.equals(postId)) {
                n++;
            }
        }
        return n;
    }

    private List<Comment> newestComments() {
        List<Comment> list = new ArrayList<Comment>(mComments.values());
        Collections.sort(list, new Comparator<Comment>() {
            @Override
            public int compare(Comment x, Comment y) {
                int d = Long.compare(y.sec, x.sec);
                return d != 0 ? d : Integer.parseInt(y.id) - Integer.parseInt(x.id);
            }
        });
        return list;
    }

    /** Newest first; ties by the larger id first. */
    private List<Article> sortedArticles() {
        List<Article> list = new ArrayList<Article>(mArticles.values());
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article x, Article y) {
                int d = Long.compare(y.createSec, x.createSec);
                return d != 0 ? d : Integer.parseInt(y.id) - Integer.parseInt(x.id);
            }
        });
        return list;
    }

    /** The page after the article lastId ("0": the first page); an unknown id continues before lastTime. */
    private static List<Article> afterCursor(List<Article> sorted, String lastId, String lastTime) {
        int from = 0;
        if (!isBlank(lastId) && !"0".equals(lastId)) {
            from = sorted.size();
            for (int i = 0; i < sorted.size(); i++) {
                if (sorted.get(i).id.equals(lastId)) {
                    from = i + 1;
                    break;
                }
            }
            if (from == sorted.size() && !isBlank(lastTime) && !"0".equals(lastTime)) {
                long t = parseLong(lastTime);
                for (from = 0; from < sorted.size() && sorted.get(from).createSec >= t; from++) {
                    // skip the newer ones
                }
            }
        }
        return new ArrayList<Article>(sorted.subList(from, Math.min(from + PAGE, sorted.size())));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        if (from >= list.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(from, Math.min(from + size, list.size())));
    }

    Article requireArticle(String id) {
        Article a = id == null ? null : mArticles.get(id);
        if (a == null) {
            throw new ApiError(3003, "文章不存在");
        }
        return a;
    }

    synchronized Article findArticle(String id) {
        return id == null ? null : mArticles.get(id);
    }

    synchronized String authorName(Article a) {
        Author author = mAuthors.get(a.author_uid);
        return author == null ? "" : author.nickname;
    }

    private User requireUser(String uid) {
        User u = isBlank(uid) ? null : mUsers.get(uid);
        if (u == null) {
            throw new ApiError(3002, "请先登录");
        }
        return u;
    }

    // =================================================================== small helpers

    private String abs(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return mBase + (path.startsWith("/") ? path.substring(1) : path);
    }

    private String nextId() {
        return String.valueOf(++mNextId);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long toSec(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String format(String pattern, long sec) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000));
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
