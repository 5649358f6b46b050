/*
 * Public-field record for one SMS message, linked to its conversation through mThreadId; toString
 * prints a readable summary.
 */
package com.melvovan.odbc.model;

import android.text.format.DateFormat;

public class SmsModel {
    /**
     * ID
     */
    public long mID;
    /**
     * 显示名字
     */
    public String mShowName;
    /**
     * 电话号码
     */
    public String mNumber;
    /**
     * 短信时间
     */
    public long mDate;
    /**
     * sms消息内容
     */
    public String mContent;
    /**
     * 短信类型
     */
    public int mType;
    /**
     * 短信所属的会话id
     * @see SmsSessionModel#mThreadId
     */
    public String mThreadId;
    /**
     * 读取标识
     */
    public int mRead;

    @Override
    public String toString() {

        // Treats mDate as milliseconds since the epoch and formats it in the device's default time
        // zone; the message content is left out of the string.
        String time = DateFormat.format("yyyy/MM/dd HH:mm:ss", mDate).toString();

        return "mID:" + mID +  ", mShowName:" + mShowName
                + ", mPhone:" + mNumber + ", mDate:" + time
                + ", mType:" + mType + ", mThreadId:" + mThreadId + ", mRead:" + mRead;
    }
}
