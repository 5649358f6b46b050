/*
 * Holds one account's user data as a serializable bean whose field names match snake_case JSON
 * keys, so Gson can fill and write it by reflection without annotations. The profile part is
 * stored untyped in user_profile, and getUserProfile turns it into the nested UserProfile type by
 * re-serializing it with Gson. Callers read profile details through that method rather than the
 * raw field. Numeric fields start at 0 and string fields at null until set or deserialized, and no
 * field is validated.
 */
package com.pelnemex.account.bean;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.LinkedTreeMap;

import java.io.Serializable;

public class BaseUser implements Serializable {

    private String nickname;
    private String avatar;
    private String region;
    private String country_code;
    private String telephone;
    private String email;
    private String language;
    /**
     * Zero is both the initial value and what remains when the parsed JSON lacks this key, because
     * Gson runs the implicit no-arg constructor and then assigns only the fields whose keys it
     * finds; the same holds for last_login_time, status, is_insider and attention.
     */
    private long created_at = 0;
    private long last_login_time = 0;
    private int status = 0;
    private String user_id;//唯一用户id
    private int is_insider = 0; // 是否是内部用户
    /**
     * Declared as Object so any JSON value can land here; when Gson deserializes a JSON object
     * into an Object-typed field it produces a LinkedTreeMap, which is the only shape
     * getUserProfile converts.
     */
    private Object user_profile;//用户数据
    private String registed_app;
    private int has_password;
    private String open_id;
    private int attention = 0;
    private String unique_id;

    public int getAttention() {
        return attention;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCountry_code() {
        return country_code;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getEmail() {
        return email;
    }
    public int getHas_password() {
        return has_password;
    }

    public int getIs_insider() {
        return is_insider;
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

    public String getOpen_id() {
        return open_id;
    }

    public String getRegion() {
        return region;
    }

    public String getRegisted_app() {
        return registed_app;
    }

    public int getStatus() {
        return status;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUnique_id() {
        return unique_id;
    }

    /**
     * Converts the raw profile by writing the map to a JsonElement tree and reading that tree into
     * UserProfile, so map keys bind to UserProfile fields by name and unknown keys are dropped. A
     * new Gson is built on each call and nothing is cached, so each call returns a fresh object
     * and edits to it do not change user_profile. Example: a map {first_name=A, city=B} yields a
     * UserProfile with those two fields set, gender 0 and the rest null.
     */
    public UserProfile getUserProfile() {
        Gson gson = new Gson();
        final Object obj = user_profile;
        // Null, a UserProfile object stored through setUser_profile, a string or a list all fail
        // this test, and the method returns null instead of throwing.
        if (obj != null && obj instanceof LinkedTreeMap) {
            JsonElement jsonElement = gson.toJsonTree(user_profile);
            return gson.fromJson(jsonElement, UserProfile.class);
        }
        return null;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Returns the stored value unconverted; after Gson parses a JSON object this is a
     * LinkedTreeMap, so typed access goes through getUserProfile.
     */
    public Object getUser_profile() {
        return user_profile;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHas_password(int has_password) {
        this.has_password = has_password;
    }

    public void setIs_insider(int is_insider) {
        this.is_insider = is_insider;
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

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegisted_app(String registed_app) {
        this.registed_app = registed_app;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Accepts any object, but getUserProfile only converts a LinkedTreeMap; a UserProfile instance
     * passed here comes back from getUser_profile yet reads as null through getUserProfile.
     */
    public void setUser_profile(Object user_profile) {
        this.user_profile = user_profile;
    }

    @Override
    public String toString() {
        return "BaseUser{" +
                "nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", region='" + region + '\'' +
                ", country_code='" + country_code + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", language='" + language + '\'' +
                ", created_at=" + created_at +
                ", last_login_time=" + last_login_time +
                ", status=" + status +
                ", user_id=" + user_id +
                ", is_insider=" + is_insider +
                ", user_profile=" + user_profile +
                ", registed_app='" + registed_app + '\'' +
                ", has_password=" + has_password +
                '}';
    }

    /**
     * Typed view of the profile data, produced by getUserProfile from the map in user_profile;
     * being static, it keeps no link to the BaseUser it came from. Its fields bind by name to the
     * JSON keys, and gender stays 0 when the key is absent because Gson runs the implicit no-arg
     * constructor before filling fields.
     */
    public static class UserProfile {
        private String user_id;
        private String first_name;
        private String last_name;
        private int gender = 0;
        private String birthday;
        private String company;
        private String industry;
        private String position;
        private String education;
        private String address;
        private String city;
        private String postcode;
        private String country;

        public String getAddress() {
            return address;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getCity() {
            return city;
        }

        public String getCompany() {
            return company;
        }

        public String getCountry() {
            return country;
        }

        public String getEducation() {
            return education;
        }

        public String getFirst_name() {
            return first_name;
        }

        public int getGender() {
            return gender;
        }

        public String getIndustry() {
            return industry;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getPosition() {
            return position;
        }

        public String getPostcode() {
            return postcode;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public void setFirst_name(String first_name) {
            this.first_name = first_name;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public void setLast_name(String last_name) {
            this.last_name = last_name;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        @Override
        public String toString() {
            return "UserProfile{" +
                    "user_id='" + user_id + '\'' +
                    ", first_name='" + first_name + '\'' +
                    ", last_name='" + last_name + '\'' +
                    ", gender=" + gender +
                    ", birthday='" + birthday + '\'' +
                    ", company='" + company + '\'' +
                    ", industry='" + industry + '\'' +
                    ", position='" + position + '\'' +
                    ", education='" + education + '\'' +
                    ", address='" + address + '\'' +
                    ", city='" + city + '\'' +
                    ", postcode='" + postcode + '\'' +
                    ", country='" + country + '\'' +
                    '}';
        }
    }


}
