/*
 * Public-field record for a contact group: numeric id, title, and owning account type and name;
 * toString prints each field on its own line.
 */
package com.melvovan.odbc.model;

public class ContactGroupModel {
    /**
     * 分组ID
     */
    public long mID;
    /**
     * 组标题
     */
    public String mTitle;
    /**
     * 账户类型
     */
    public String mAccountType;
    /**
     * 账户名称
     */
    public String mAccountName;

    @Override
    public String toString() {
        return " mID:" + mID + "\n mTitle:" + mTitle +
                "\n mAccountType:" + mAccountType + "\n mAccountName:" + mAccountName;
    }
}
