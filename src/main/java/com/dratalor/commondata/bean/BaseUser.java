/*
 * Serializable user record that Gson fills from JSON whose keys match each field's SerializedName.
 * It only stores, exposes and prints the values. Every field has a getter and a setter, and
 * hasPassword turns the integer flag into a boolean.
 */
package com.dratalor.commondata.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseUser implements Serializable {
    /**
     * SerializedName fixes the JSON key, so renaming the Java field does not change the wire
     * format. A key absent from the JSON leaves a String field null.
     */
    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Country code is held apart from telephone; neither is checked or formatted in this class.
     */
    @SerializedName("country_code")
    private String country_code;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("email")
    private String email;

    @SerializedName("language")
    private String language;

    /**
     * created_at and last_login_time are longs, so a missing key leaves 0 rather than null.
     */
    @SerializedName("created_at")
    private long created_at;

    @SerializedName("last_login_time")
    private long last_login_time;

    @SerializedName("has_password")
    private int has_password;

    /**
     * Raw status code; nothing in this class interprets its values.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("device_id")
    private String device_id;

    @SerializedName("oauth_id")
    private String oauth_id;

    public String getAvatar() {
        return avatar;
    }

    public String getCountry_code() {
        return country_code;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getEmail() {
        return email;
    }

    public int getHas_password() {
        return has_password;
    }

    public String getLanguage() {
        return language;
    }

    public long getLast_login_time() {
        return last_login_time;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOauth_id() {
        return oauth_id;
    }

    public int getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Only exactly 1 yields true: 0, 2, or a missing key (left at 0) all yield false.
     */
    public boolean hasPassword(){
        return has_password==1;
    }

    /**
     * Setters store values as given, with no null or format checks.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLast_login_time(long last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOauth_id(String oauth_id) {
        this.oauth_id = oauth_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * nickname through language print inside single quotes, while user_id, device_id and oauth_id
     * print without them. A null field of either kind prints as the text null.
     */
    @Override
    public String toString() {
        return "BaseUser{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", country_code='" + country_code + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", language='" + language + '\'' +
                ", created_at=" + created_at +
                ", last_login_time=" + last_login_time +
                ", has_password=" + has_password +
                ", status=" + status +
                ", user_id=" + user_id +
                ", device_id=" + device_id +
                ", oauth_id=" + oauth_id +
                '}';
    }
}
