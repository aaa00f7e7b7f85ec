/*
 * Serializable tree node for one comment: its own strings and counts, a child list of the same
 * type for replies, and a likeList of User objects. Because User equality is by uid, code can look
 * up a liker in likeList with indexOf or contains. The int fields after likeList are defaults of 0
 * until an adapter sets them, so a freshly read node starts with every flag off, page 0 and no
 * hidden list. Serializing a whole tree works only if every assigned list and its elements are
 * serializable.
 */
package com.ixnotix.weread.model;

import java.io.Serializable;
import java.util.List;

/**
 * A comment or reply (or a card of an ask topic) with its replies and likers. isParent,
 * isJustText, showMore, childPage, showAllLikeAvatar and nextHidedList are list state kept by the
 * adapters.
 */
public class CommentInfo implements Serializable {
    /**
     * Fixed so a serialized comment tree stays readable after compatible field changes to this
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String pid;
    private String under_id;
    private String post_id;
    private String model;
    private String type;
    private String content;
    private String comment;
    private String nickname;
    private String avatar;
    private String to_author_name;
    private String update_time;
    /**
     * good, bad and top are kept as strings, so a caller has to parse them before doing any
     * arithmetic on them, unlike dispute below, which is already an int.
     */
    private String good;
    private String bad;
    private String top;
    private int dispute;
    /**
     * Same type as this class, so replies can nest to any depth; when null, the node is treated as
     * having no replies loaded.
     */
    private List<CommentInfo> child;
    /**
     * Elements are compared by uid through User.equals. For example, a liker whose uid is "42" is
     * found by indexOf even if it is a different User object with another nickname.
     */
    private List<User> likeList;
    /**
     * isParent through childPage are ints defaulting to 0. A node read from a stream keeps
     * whatever values were set when it was written, because these fields are not transient.
     */
    private int isParent;
    private int isJustText;
    /**
     * Int, not boolean, so a caller sets and reads it as a number; 0 is its value before anything
     * sets it.
     */
    private int isLiked;
    private int showMore;
    /**
     * Page counter for replies loaded under this node. It starts at 0 and changes only through
     * setChildPage.
     */
    private int childPage;
    private int showAllLikeAvatar;
    /**
     * Holds further CommentInfo nodes alongside child. It is serialized with the node, so it must
     * be a serializable list if the node is written out.
     */
    private List<CommentInfo> nextHidedList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getUnder_id() {
        return under_id;
    }

    public void setUnder_id(String under_id) {
        this.under_id = under_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTo_author_name() {
        return to_author_name;
    }

    public void setTo_author_name(String to_author_name) {
        this.to_author_name = to_author_name;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public int getDispute() {
        return dispute;
    }

    public void setDispute(int dispute) {
        this.dispute = dispute;
    }

    public List<CommentInfo> getChild() {
        return child;
    }

    public void setChild(List<CommentInfo> child) {
        this.child = child;
    }

    public List<User> getLikeList() {
        return likeList;
    }

    public void setLikeList(List<User> likeList) {
        this.likeList = likeList;
    }

    public int getIsParent() {
        return isParent;
    }

    public void setIsParent(int isParent) {
        this.isParent = isParent;
    }

    public int getIsJustText() {
        return isJustText;
    }

    public void setIsJustText(int isJustText) {
        this.isJustText = isJustText;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getShowMore() {
        return showMore;
    }

    public void setShowMore(int showMore) {
        this.showMore = showMore;
    }

    public int getChildPage() {
        return childPage;
    }

    public void setChildPage(int childPage) {
        this.childPage = childPage;
    }

    public int getShowAllLikeAvatar() {
        return showAllLikeAvatar;
    }

    public void setShowAllLikeAvatar(int showAllLikeAvatar) {
        this.showAllLikeAvatar = showAllLikeAvatar;
    }

    public List<CommentInfo> getNextHidedList() {
        return nextHidedList;
    }

    public void setNextHidedList(List<CommentInfo> nextHidedList) {
        this.nextHidedList = nextHidedList;
    }
}
