package com.melvovan.odbc.model;

/**
 * 通话记录实体类
 */
public class CallModel {
    /**
     * 名称
     */
    public String mName;
    /**
     * 通话记录ID
     */
    public String mID;
    /**
     * 手机号码
     */
    public String mNumber;
    /**
     * 通话日期
     */
    public long mDate;
    /**
     * 通话类型
     */
    public int mType;
    /**
     * 通话时长
     */
    public long mDuration;
}
