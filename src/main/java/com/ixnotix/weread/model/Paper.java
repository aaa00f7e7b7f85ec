/*
 * Article record that travels between Android components as a Parcelable and is read and written
 * field by field. The Parcel constructor and writeToParcel must handle the same 25 fields in the
 * same order and with the same read or write call per field. A mismatch shifts every later value:
 * a string read where an int was written corrupts the rest of the parcel. author_info is the one
 * nested object, carried through Java serialization rather than as plain parcel fields. isLiked
 * and isSelected ride along with the server fields, so this UI state survives passing a Paper
 * between screens.
 */
package com.ixnotix.weread.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An article (post). model: 1 text, 2 video, 3 audio, 4 calendar, 5 ad card, 6 ask topic.
 * Parcelable for Intents; also stored as JSON.
 */
public class Paper implements Parcelable {
    private String id;
    private String model;
    private String category;
    private String title;
    private String author;
    /**
     * Written with writeSerializable, so AuthorName must stay Serializable and keep its serial id
     * for parcels to read back.
     */
    private AuthorName author_info;
    private String avatar;
    private String excerpt;
    private String lead;
    private String content;
    private String thumbnail;
    private String html5;
    /**
     * Int like comment, good, isLiked and isSelected, so each of these uses readInt and writeInt;
     * every other field uses readString and writeString.
     */
    private int parseXML;
    private String fm;
    private String video;
    private int comment;
    private int good;
    /**
     * view and share are strings while comment and good are ints; a caller turning them into
     * numbers has to parse view and share.
     */
    private String view;
    private String share;
    private String share_lunar;
    private String bookmark_lunar;
    private String create_time;
    private String update_time;
    /**
     * Not server data but UI state; it travels in the parcel, so a Paper handed to another screen
     * keeps its liked and selected marks.
     */
    private int isLiked;
    private int isSelected;

    /**
     * Kept explicit because declaring the Parcel constructor removes Java's implicit default
     * constructor, and code that builds a Paper with new Paper() then setters needs it.
     */
    public Paper() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, after id, model, category,
     * title and author comes the serialized author_info, then avatar; swapping two reads here
     * would put each value in the other's field.
     */
    protected Paper(Parcel in) {
        id = in.readString();
        model = in.readString();
        category = in.readString();
        title = in.readString();
        author = in.readString();
        // The cast assumes the serialized object is an AuthorName, which holds because
        // writeToParcel writes author_info there.
        author_info = (AuthorName) in.readSerializable();
        avatar = in.readString();
        excerpt = in.readString();
        lead = in.readString();
        content = in.readString();
        thumbnail = in.readString();
        html5 = in.readString();
        parseXML = in.readInt();
        fm = in.readString();
        video = in.readString();
        comment = in.readInt();
        good = in.readInt();
        view = in.readString();
        share = in.readString();
        share_lunar = in.readString();
        bookmark_lunar = in.readString();
        create_time = in.readString();
        update_time = in.readString();
        isLiked = in.readInt();
        isSelected = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild a Paper from a parcel, so
     * its name and modifiers cannot change.
     */
    public static final Parcelable.Creator<Paper> CREATOR = new Parcelable.Creator<Paper>() {
        @Override
        public Paper createFromParcel(Parcel in) {
            return new Paper(in);
        }

        @Override
        public Paper[] newArray(int size) {
            // Used by Android to build typed arrays when reading a list of Papers.
            return new Paper[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(model);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(author);
        // Goes through Java serialization, which costs more than a plain string write but keeps
        // the whole nested author record.
        dest.writeSerializable(author_info);
        dest.writeString(avatar);
        dest.writeString(excerpt);
        dest.writeString(lead);
        dest.writeString(content);
        dest.writeString(thumbnail);
        dest.writeString(html5);
        dest.writeInt(parseXML);
        dest.writeString(fm);
        dest.writeString(video);
        dest.writeInt(comment);
        dest.writeInt(good);
        dest.writeString(view);
        dest.writeString(share);
        dest.writeString(share_lunar);
        dest.writeString(bookmark_lunar);
        dest.writeString(create_time);
        dest.writeString(update_time);
        // These last two ints must stay last here and last in the Parcel constructor.
        dest.writeInt(isLiked);
        dest.writeInt(isSelected);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public AuthorName getAuthor_info() {
        return author_info;
    }

    public void setAuthor_info(AuthorName author_info) {
        this.author_info = author_info;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getLead() {
        return lead;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHtml5() {
        return html5;
    }

    public void setHtml5(String html5) {
        this.html5 = html5;
    }

    public int getParseXML() {
        return parseXML;
    }

    public void setParseXML(int parseXML) {
        this.parseXML = parseXML;
    }

    public String getFm() {
        return fm;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getShare_lunar() {
        return share_lunar;
    }

    public void setShare_lunar(String share_lunar) {
        this.share_lunar = share_lunar;
    }

    public String getBookmark_lunar() {
        return bookmark_lunar;
    }

    public void setBookmark_lunar(String bookmark_lunar) {
        this.bookmark_lunar = bookmark_lunar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
