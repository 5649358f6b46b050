package com.melvovan.odbc.model;

import com.melvovan.odbc.dao.impl.FileDaoImpl;

import java.util.List;

/**
 * 文件分类及其文件数 / A file category with its file count (and files when asked for).
 */
public class FileCategoryModel extends BaseItem {
    /**
     * 分类 id（分类名小写）
     */
    public String mCategoryId;
    /**
     * 文件数
     */
    public int mCount;
    /**
     * 分类
     */
    public FileDaoImpl.FileCategory mFileCategory;
    /**
     * 分类下的文件，未加载时为 null
     */
    public List<FileModel> mFileList;
}
