/*
 * Public-field description of one media file for lists: location, type, URIs, dates, stored size,
 * position, group and selection flag.
 */
package com.melvovan.odbc.model;

import android.net.Uri;

import java.io.File;

public class FileBase extends BaseItem {
    /**
     * 对应的路径
     */
    public String mPath;
    /**
     * 媒体类型
     */
    public String mType;

    /**
     * 预览路径
     */
    public String mPreviewPath;

    /**
     * 文件内容uri
     */
    public Uri mContentUri;

    /**
     * 添加日期
     */
    public long mAddedDate;
    /**
     * 更改时间
     */
    public long mModifiedDate;

    /**
     * 文件大小
     */
    public long mSize;

    /**
     * 在列表中的位置
     */
    public int mPosition;

    /**
     * 分组ID
     */
    public long mGroupID;

    /**
     * 是否选中
     */
    public boolean select;

    /**
     * 获取文件大小
     */
    public long getFileSize(){
        // Asks the file system for the current length rather than using mSize; a missing file
        // gives 0, and a null mPath throws.
        File file = new File(mPath);
        return file.length();
    }
}
