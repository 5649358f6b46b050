/*
 * Summarises one SMS conversation: thread id, message count and last message.
 */
package com.melvovan.odbc.model;

/**
 * 用于会话管理的实体类
 */
public class SmsSessionModel {
    /**
     * 短信会话ID
     */
    public String mThreadId;
    /**
     * 数量
     */
    public int mCount;
    /**
     * 最后一条短信
     */
    public SmsModel mLastSms;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("mThreadId: ");builder.append(mThreadId);
        builder.append("\n mCount: ");builder.append(mCount);
        // The last message's summary is appended only when one is set, so a session without one
        // prints just id and count.
        if(mLastSms != null){
            builder.append("\n");
            builder.append(mLastSms.toString());
        }
        return builder.toString();
    }
}
