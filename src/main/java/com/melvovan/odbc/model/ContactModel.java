/*
 * Collects one contact's data: identifiers, account, display name, and one list per kind of detail
 * such as phones, emails, addresses and events. Each list starts empty, so callers can add items
 * without null checks. Every detail type extends ContactBaseItem, which carries a row id, type
 * code, custom label, operation marker and mimetype. Equality and hashing follow mContactId when
 * it is non-empty, so such models collapse to one entry in hash-based collections. toString dumps
 * most fields, with a zero-based index for each list entry, for debugging.
 */
package com.melvovan.odbc.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactModel {
    /**
     * 联系人ID
     */
    public String mContactId;
    /**
     * RawID
     */
    public String mRawContactId;
    /**
     * GroupID
     */
    public long mGroupId;
    /**
     * 显示姓名
     */
    public String mDisplayName;
    /**
     * 附加数据
     */
    public Object mTag;

    /**
     * 账户类型
     */
    public String mAccountType;

    /**
     * 账户名字
     */
    public String mAccountName;

    /**
     * 姓名
     */
    public NameInfo mNameInfo;

    /**
     * 头像
     */
    public PortraitInfo mPortraitInfo;

    /**
     * 昵称
     */
    public NicknameInfo mNicknameInfo;

    /**
     * 电话号码列表
     */
    public List<PhoneInfo> mPhoneList = new ArrayList<>();

    /**
     * 电子邮箱列表
     */
    public List<EmailInfo> mEmailList = new ArrayList<>();

    /**
     * 即时消息列表
     */
    public List<IMInfo> mIMList = new ArrayList<>();

    /**
     * 地址列表
     */
    public List<AddressInfo> mAddressList = new ArrayList<>();

    /**
     * 组织列表
     */
    public List<OrganizationInfo> mOrganizationList = new ArrayList<>();

    /**
     * 分组Id列表
     */
    public List<ContactBaseItem> mGroupList = new ArrayList<>();

    /**
     * 备注列表
     */
    public List<ContactBaseItem> mNoteList = new ArrayList<>();

    /**
     * 网址列表
     */
    public List<WebsiteInfo> mWebsiteList = new ArrayList<>();

    /**
     * 事件列表
     */
    public List<EventInfo> mEventList = new ArrayList<>();

    /**
     * 关联人
     */
    public List<RelationInfo> mRelationList = new ArrayList<>();

    /**
     * 排序字母
     */
    public String mSortLetter;

    @Override
    public boolean equals(Object o) {
        // Two models with the same non-empty mContactId are equal even if every other field
        // differs. If this model's id is null or empty, comparison falls back to object identity.
        // Example: ids "12" and "12" match, but id "12" against another model with a null id
        // returns false.
        if(o instanceof ContactModel){
            ContactModel contactModel = (ContactModel)o;
            if(!TextUtils.isEmpty(mContactId)){
                return mContactId.equals(contactModel.mContactId);
            }
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: it uses the id's hash when the id is non-empty and the identity hash
        // otherwise, so equal models share a hash code.
        if(!TextUtils.isEmpty(mContactId)){
            return mContactId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Builds a multi-line dump; null string fields print as "null" because
        // StringBuilder.append writes that text for null references.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" RawContactId:");stringBuilder.append(mRawContactId);
        stringBuilder.append(" ContactId:");stringBuilder.append(mContactId);

        // The name and nickname sections appear only when their objects are set; the name line
        // joins the first, middle and last names with colons.
        if (mNameInfo != null) {
            stringBuilder.append("\n DisplayName:");stringBuilder.append(mNameInfo.mDisplayName);
            stringBuilder.append("\n ");
            stringBuilder.append(mNameInfo.mFirstName + ":");
            stringBuilder.append(mNameInfo.mMiddleName + ":");
            stringBuilder.append(mNameInfo.mLastName);
        }

        if (mNicknameInfo != null) {
            stringBuilder.append("\n Nickname:");stringBuilder.append(mNicknameInfo.mNickname);
        }

        stringBuilder.append("\n AccountName:");stringBuilder.append(mAccountName);
        stringBuilder.append("\n AccountType:");stringBuilder.append(mAccountType);

        // Each list restarts index at zero, so the first phone is labelled "Phone 0" and the third
        // "Phone 2".
        int index = 0;
        // Phone entries print type code, label and number; a list set to null would throw here, so
        // these lists have to stay non-null.
        for (PhoneInfo phoneInfo : mPhoneList) {
            stringBuilder.append("\n Phone " + index);
            stringBuilder.append("\n Type:");stringBuilder.append(phoneInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(phoneInfo.mLabel);
            stringBuilder.append("\n Number:");stringBuilder.append(phoneInfo.mNumber);
            index++;
        }
        index = 0;
        // Emails print their address under the "Number:" heading.
        for (EmailInfo emailInfo : mEmailList) {
            stringBuilder.append("\n Email "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(emailInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(emailInfo.mLabel);
            stringBuilder.append("\n Number:");stringBuilder.append(emailInfo.mEmail);
            index++;
        }
        index = 0;
        for (IMInfo imInfo : mIMList) {
            stringBuilder.append("\n IM "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(imInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(imInfo.mLabel);
            stringBuilder.append("\n Number:");stringBuilder.append(imInfo.mNumber);
            index++;
        }
        index = 0;
        // Addresses print the formatted address followed by each component, from street down to
        // country.
        for (AddressInfo addressInfo : mAddressList) {
            stringBuilder.append("\n Address "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(addressInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(addressInfo.mLabel);
            stringBuilder.append("\n FormattedAddress:");stringBuilder.append(addressInfo.mFormattedAddress);
            stringBuilder.append("\n Street:");stringBuilder.append(addressInfo.mStreet);
            stringBuilder.append("\n Pobox:");stringBuilder.append(addressInfo.mPobox);
            stringBuilder.append("\n Neighborhood:");stringBuilder.append(addressInfo.mNeighborhood);
            stringBuilder.append("\n City:");stringBuilder.append(addressInfo.mCity);
            stringBuilder.append("\n Region:");stringBuilder.append(addressInfo.mRegion);
            stringBuilder.append("\n PostCode:");stringBuilder.append(addressInfo.mPostCode);
            stringBuilder.append("\n Country:");stringBuilder.append(addressInfo.mCountry);
            index++;
        }
        index = 0;
        // Organizations print company and job; mDepartment is left out of the dump.
        for (OrganizationInfo organizationInfo : mOrganizationList) {
            stringBuilder.append("\n Organization "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(organizationInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(organizationInfo.mLabel);
            stringBuilder.append("\n Company:");stringBuilder.append(organizationInfo.mCompany);
            stringBuilder.append("\n Job:");stringBuilder.append(organizationInfo.mJob);
            index++;
        }
        // Groups print only their mType values, comma-separated on one line with a trailing comma;
        // for example, types 3 and 7 give "3,7,".
        stringBuilder.append("\n GroupID \n");
        for (ContactBaseItem groupItem : mGroupList) {
            stringBuilder.append(groupItem.mType + ",");
        }
        index = 0;
        // Notes print only their label text, one entry per line.
        for (ContactBaseItem contactBaseItem : mNoteList) {
            stringBuilder.append("\n Note "+ index);
            stringBuilder.append("\n " + contactBaseItem.mLabel);
            index++;
        }
        index = 0;
        for (WebsiteInfo websiteInfo : mWebsiteList) {
            stringBuilder.append("\n Website "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(websiteInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(websiteInfo.mLabel);
            stringBuilder.append("\n Url:");stringBuilder.append(websiteInfo.mUrl);
            index++;
        }
        index = 0;
        for (EventInfo eventInfo : mEventList) {
            stringBuilder.append("\n Event "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(eventInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(eventInfo.mLabel);
            stringBuilder.append("\n StartDate:");stringBuilder.append(eventInfo.mStartDate);
            index++;
        }
        index = 0;
        for (RelationInfo relationInfo : mRelationList) {
            stringBuilder.append("\n Relation "+ index);
            stringBuilder.append("\n Type:");stringBuilder.append(relationInfo.mType);
            stringBuilder.append("\n Label:");stringBuilder.append(relationInfo.mLabel);
            stringBuilder.append("\n Name:");stringBuilder.append(relationInfo.mName);
            index++;
        }

        return stringBuilder.toString();
    }

    /**
     * Lighter record for a raw contact row that holds only ids, display name and account, with a
     * one-line toString.
     */
    public static class RawContactInfo {
        /**
         * RawID
         */
        public String mRawContactId;
        /**
         * 联系人ID
         */
        public String mContactId;
        /**
         * 显示姓名
         */
        public String mDisplayName;
        /**
         * 账户类型
         */
        public String mAccountType;
        /**
         * 账户名字
         */
        public String mAccountName;

        @Override
        public String toString() {
            return " RawContactId:" + mRawContactId + " ContactId:" + mContactId +
                    " DisplayName:" + mDisplayName + " AccountName:" + mAccountName + " AccountType:" + mAccountType;
        }
    }

    /**
     * Base fields shared by every detail item: mType holds a numeric type code, while mLabel
     * carries custom label text.
     */
    public static class ContactBaseItem {
        /**
         * ID
         */
        public String mId;
        /**
         * 类型编号
         */
        public int mType;
        /**
         * 自定义标签
         */
        public String mLabel;
        /**
         * 记录操作类型
         */
        public String mOperator;

        /**
         * Mimetype string of the item, with no default and no check against the subclass that
         * holds it.
         */
        public String mMimetype;
    }

    /**
     * Structured name pieces; mDisplayName here is separate from ContactModel.mDisplayName, and
     * this one is what toString prints.
     */
    public static class NameInfo extends ContactBaseItem {
        public String mDisplayName;
        public String mFirstName;
        public String mMiddleName;
        public String mLastName;

        /**
         * Returns true only when all four name parts are null or empty; a single non-empty part,
         * such as just a last name, makes it false.
         */
        public boolean isNull() {
            return TextUtils.isEmpty(mDisplayName) && TextUtils.isEmpty(mFirstName) && TextUtils.isEmpty(mMiddleName) && TextUtils.isEmpty(mLastName);
        }
    }

    public static class NicknameInfo extends ContactBaseItem {
        public String mNickname;
    }

    public static class PhoneInfo extends ContactBaseItem {
        /**
         * 电话号码
         */
        public String mNumber;
    }

    public static class EmailInfo extends ContactBaseItem {
        /**
         * 电子邮箱
         */
        public String mEmail;
    }

    public static class IMInfo extends ContactBaseItem {
        /**
         * Holds the instant-messaging handle, which toString labels "Number".
         */
        public String mNumber;
    }

    public static class RelationInfo extends ContactBaseItem {
        public String mName;
    }

    public static class AddressInfo extends ContactBaseItem {
        /**
         * 全地址
         */
        public String mFormattedAddress;
        /**
         * 街道
         */
        public String mStreet;
        /**
         * 邮政信箱号
         */
        public String mPobox;
        /**
         * 邻近地区
         */
        public String mNeighborhood;
        /**
         * 城市
         */
        public String mCity;
        /**
         * 地区
         */
        public String mRegion;
        /**
         * 邮政编号
         */
        public String mPostCode;
        /**
         * 国家
         */
        public String mCountry;
    }

    public static class OrganizationInfo extends ContactBaseItem {
        /**
         * 公司
         */
        public String mCompany;
        /**
         * 部门
         */
        public String mDepartment;
        /**
         * 职位
         */
        public String mJob;
    }

    public static class WebsiteInfo extends ContactBaseItem {
        /**
         * 网址
         */
        public String mUrl;
    }

    /**
     * The start date is kept as a string and never parsed.
     */
    public static class EventInfo extends ContactBaseItem {
        /**
         * 开始日期
         */
        public String mStartDate;
    }

    /**
     * 头像数据
     */
    public static class PortraitInfo extends ContactBaseItem {
        /**
         * Raw image bytes; no format or size is enforced here.
         */
        public byte[] mData;
    }

}
