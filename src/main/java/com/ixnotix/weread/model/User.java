package com.ixnotix.weread.model;

import java.io.Serializable;

/**
 * The logged-in user. sex is "1", "2" or "100" (unset); birthday in ms.
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String username;
    private String nickname;
    private String avatar;
    private String sex;
    private long birthday;
    private String mail;
    private String phone;
    private int u_type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getU_type() {
        return u_type;
    }

    public void setU_type(int u_type) {
        this.u_type = u_type;
    }

    /** Users are the same user when their uids are (the likers row finds the reader by it). */
    @Override
    public boolean equals(Object o) {
        return o instanceof User && uid != null && uid.equals(((User) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}
