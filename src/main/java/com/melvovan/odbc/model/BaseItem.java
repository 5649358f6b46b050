package com.melvovan.odbc.model;

/**
 * 媒体库条目的公共字段 / Fields shared by the media-store items (files, categories).
 */
public class BaseItem {
    /**
     * 媒体库中的 id
     */
    public String mID;
    /**
     * 显示名称
     */
    public String mShowName;
    /**
     * 扩展名
     */
    public String mExt;
    /**
     * 是否为目录
     */
    public boolean bDirectory;
    /**
     * 文件是否存在
     */
    public boolean bExist;
    /**
     * 是否可删除
     */
    public boolean bCanDelete;
}
