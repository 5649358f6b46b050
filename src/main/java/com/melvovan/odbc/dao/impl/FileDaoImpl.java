/*
 * Reads the MediaStore Files table as FileModel rows and sorts files into categories by extension.
 * Each category maps in mCategoryExts to extensions, which buildSelection turns into an OR of
 * path-suffix LIKE tests. BigFile instead filters on a minimum size wherever it is checked.
 * Queries run against mUri, which setInternalDB sets to the internal or external volume.
 * cursorToModel turns each row into a FileModel, returning null for directories. getCategory and
 * the count methods build per-category lists or totals from these queries.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melvovan.odbc.model.FileCategoryModel;
import com.melvovan.odbc.model.FileModel;
import com.melvovan.odbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 文件 Dao
 */
public class FileDaoImpl extends BaseDao<FileModel> {
    // 比较大的文件的大小
    public static final long BIG_FILE_MIN_SIZE = 10 * 1024 * 1024;
    /**
     * Newest modification first; the list and lookup queries pass this, while the count queries
     * pass no order.
     */
    public static final String DEFAULT_SORT_ORDER = MediaStore.Files.FileColumns.DATE_MODIFIED + " desc";
    /**
     * Extensions have no leading dot and are matched case-insensitively by buildSelection. BigFile
     * maps to an empty array and Other has no entry, so get(Other) returns null.
     */
    public static final HashMap<FileCategory, String[]> mCategoryExts;
    static {
        mCategoryExts = new HashMap<>();
        mCategoryExts.put(FileCategory.Doc, new String[]{"doc", "docx"});
        mCategoryExts.put(FileCategory.Ppt, new String[]{"ppt", "pptx"});
        mCategoryExts.put(FileCategory.Xls, new String[]{"xls", "xlsx"});
        mCategoryExts.put(FileCategory.Txt, new String[]{"txt"});
        mCategoryExts.put(FileCategory.Pdf, new String[]{"pdf"});
        mCategoryExts.put(FileCategory.Epub, new String[]{"epub"});
        mCategoryExts.put(FileCategory.Zip, new String[]{"zip", "rar", "7z", "gz"});
        mCategoryExts.put(FileCategory.Apk, new String[]{"apk"});
        mCategoryExts.put(FileCategory.Chm, new String[]{"chm"});
        mCategoryExts.put(FileCategory.Html, new String[]{"html", "htm"});
        mCategoryExts.put(FileCategory.Cbc, new String[]{"cbc"});
        mCategoryExts.put(FileCategory.Cbr, new String[]{"cbr"});
        mCategoryExts.put(FileCategory.Cbz, new String[]{"cbz"});
        mCategoryExts.put(FileCategory.Djvu, new String[]{"djvu"});
        mCategoryExts.put(FileCategory.Fb2, new String[]{"fb2"});
        mCategoryExts.put(FileCategory.Lit, new String[]{"lit"});
        mCategoryExts.put(FileCategory.Lrf, new String[]{"lrf"});
        mCategoryExts.put(FileCategory.Mobi, new String[]{"mobi"});
        mCategoryExts.put(FileCategory.Odt, new String[]{"odt"});
        mCategoryExts.put(FileCategory.Pdb, new String[]{"pdb"});
        mCategoryExts.put(FileCategory.Pml, new String[]{"pml"});
        mCategoryExts.put(FileCategory.Prc, new String[]{"prc"});
        mCategoryExts.put(FileCategory.Rb, new String[]{"rb"});
        mCategoryExts.put(FileCategory.Rtf, new String[]{"rtf"});
        mCategoryExts.put(FileCategory.Snb, new String[]{"snb"});
        mCategoryExts.put(FileCategory.Tcr, new String[]{"tcr"});
        // The empty array lets loops over extensions run for BigFile without adding anything; its
        // size rule is applied separately by each caller that checks for BigFile.
        mCategoryExts.put(FileCategory.BigFile, new String[]{});
    }

    /**
     * The volume Uri is set here before any query, because the query methods read mUri.
     */
    public FileDaoImpl(Context context, boolean isInternalDB) {
        super(context);
        setInternalDB(isInternalDB);
    }

    public enum FileCategory {
        Doc,
        Ppt,
        Xls,
        Txt,
        Pdf,
        Epub,
        Zip,
        Apk,
        Chm,
        Html,
        Cbc,
        Cbr,
        Cbz,
        Djvu,
        Fb2,
        Lit,
        Lrf,
        Mobi,
        Odt,
        Pdb,
        Pml,
        Prc,
        Rb,
        Rtf,
        Snb,
        Tcr,
        Other,
        BigFile
    }

    /**
     * 根据文件分类获取分类描述
     *
     * @param mFileCategory 文件分类
     * @return 分类描述
     */
    private FileCategoryModel getCategoryModel(FileCategory mFileCategory) {
        // Example: Epub gives id "epub" and show name "EPUB". Count and file list start empty, and
        // getCategory fills them in.
        FileCategoryModel model = new FileCategoryModel();
        model.mCategoryId = mFileCategory.name().toLowerCase(Locale.getDefault());
        model.mShowName = mFileCategory.name().toUpperCase(Locale.getDefault());
        model.bCanDelete = true;
        model.mCount = 0;
        model.mFileCategory = mFileCategory;
        model.mFileList = null;
        return model;
    }

    /**
     * Returns null for null or empty input, and a null selection puts no filter on the query, so
     * every row matches. Example: {"doc","docx"} gives "(_data LIKE ('%.doc') COLLATE NOCASE OR
     * _data LIKE ('%.docx') COLLATE NOCASE)".
     */
    public String buildSelection(String[] strs) {

        if ((strs == null) || (strs.length == 0)) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append("(");
        for (int idx = 0; idx < strs.length; ++idx) {
            builder.append(MediaStore.Files.FileColumns.DATA);
            // The '%.' prefix anchors on the last suffix, so "a.docx" matches "docx" but not
            // "doc". Extensions are written into the SQL text, so the selection needs no
            // selectionArgs.
            builder.append(" LIKE ('%." + strs[idx] + "') COLLATE NOCASE" );
            if (idx != strs.length - 1) {
                builder.append(" OR ");
            }
        }
        builder.append(")");

        return builder.toString();
    }

    /**
     * 读取已扫描类型的分类
     *
     * @param fileCategorys 文件分类
     * @return 分类
     */
    public List<FileCategoryModel> getCategory(FileCategory[] fileCategorys){
        // Counts only, without file lists, and categories with no matching files are left out of
        // the result.
        return getCategory(fileCategorys, false, true);
    }

    /**
     * 根据文件分类返回对应的总数和总计大小
     *
     * @param fileCategorys 文件分类
     * @return 总数和总计大小数组
     */
    public long[] getCountSizeByCategory(FileCategory[] fileCategorys){
        // A null array means every category that has a key in mCategoryExts, so Other is not
        // included.
        if(fileCategorys == null){
            Set<FileCategory> fileCategorySet = mCategoryExts.keySet();
            fileCategorys = fileCategorySet.toArray(new FileCategory[fileCategorySet.size()]);
        }
        List<String> listExt = new ArrayList<>();
        boolean hasBigFile = false;
        for(FileCategory fileCategory : fileCategorys){
            String[] exts = mCategoryExts.get(fileCategory);
            // BigFile is noted here because its empty array adds no extension; the flag picks the
            // size-only branch below.
            hasBigFile |= fileCategory == FileCategory.BigFile;
            for(String ext : exts){
                listExt.add(ext);
            }
        }

        // If only BigFile was passed, files of at least BIG_FILE_MIN_SIZE bytes are totalled. If
        // no extensions were gathered otherwise, the selection is null and every row is counted.
        if (listExt.isEmpty() && hasBigFile) {
            long count = 0;
            long sizes = 0;
            // Only SIZE is projected, because only the count and the byte total are needed.
            // Example: a 12 MiB file (12,582,912 bytes) is counted, but a 9 MiB file is not.
            Cursor cursor = query(mUri, new String[]{MediaStore.Files.FileColumns.SIZE},
                    MediaStore.Files.FileColumns.SIZE + " >= ?",
                    new String[]{String.valueOf(BIG_FILE_MIN_SIZE)}, null);
            while (cursor.moveToNext()) {
                count ++;
                sizes += cursor.getLong(0);
            }
            closeCursor(cursor);
            return new long[]{count, sizes};
        }
        // The extensions of all requested categories go into one OR selection, so the result is a
        // combined total, not a total per category.
        return getCountSizeBySuffixs(listExt.toArray(new String[listExt.size()]));
    }

    /**
     * 根据文件扩展名返回对应的总数和总计大小
     *
     * @param suffixs 文件扩展名
     * @return 总数和总计大小数组
     */
    public long[] getCountSizeBySuffixs(String[] suffixs){
        // Returns {count, total bytes}. For example, two rows of 100 and 250 bytes give {2, 350}.
        // Null or empty suffixes give a null selection, so every row of the volume is counted.
        String selection = buildSelection(suffixs);
        String[] projection = { MediaStore.Files.FileColumns.SIZE };
        long count = 0;// 总数
        long sizes = 0;// 总大小
        Cursor cursor = query(mUri, projection, selection, null, null);
        while (cursor.moveToNext()) {
            count ++;
            sizes += cursor.getLong(0);
        }
        closeCursor(cursor);
        return new long[]{count, sizes};
    }

    /**
     * 根据文件分类读取文件
     *
     * @param category 文件分类
     * @return 文件列表
     */
    public List<FileModel> getFileByCategory(FileCategory category) {

        if (category == null) {
            return null;
        }

        List<FileModel> fileList;
        // BigFile can't go through buildSelection, because its empty array would give a null
        // selection that matches every file, so it filters by size instead.
        if (category == FileCategory.BigFile) {
            fileList = query(
                    null, MediaStore.Files.FileColumns.SIZE + " >= ?",
                    new String[]{String.valueOf(BIG_FILE_MIN_SIZE)},
                    DEFAULT_SORT_ORDER);
        } else {
            // For Other, get returns null, so the selection is null and every file is returned.
            String selection = buildSelection(mCategoryExts.get(category));
            fileList = query(null, selection, null, DEFAULT_SORT_ORDER);
        }
        return fileList;
    }

    /**
     * 根据文件 id 获取文件
     *
     * @param fileId 文件 id
     * @return 文件
     */
    public FileModel getFileById(String fileId){
        String[] selectionArgs = new String[]{fileId};
        // Binds the id as an argument and matches a single _ID.
        Cursor cursor = query(this.mUri, null, MediaStore.MediaColumns._ID + " =?", selectionArgs, DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    /**
     * 根据文件 id 返回文件列表
     *
     * @param fileIdArray 文件 id 列表
     * @return 文件列表
     */
    public List<FileModel> getFileById(String[] fileIdArray){
        // The id array is also the selectionArgs, so the text from SqlUtil.buildSelection must
        // hold one placeholder for each element.
        return query(null, MediaStore.Files.FileColumns._ID + SqlUtil.buildSelection(fileIdArray), fileIdArray, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据文件路径返回文件列表
     *
     * @param pathArray 文件路径列表
     * @return 文件列表
     */
    public List<FileModel> getFileByPath(String[] pathArray){
        // Paths are bound as selectionArgs in the same way, so the placeholder count must equal
        // pathArray.length.
        return query(null, MediaStore.Files.FileColumns.DATA + SqlUtil.buildSelection(pathArray), pathArray, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据扩展名返回文件列表
     *
     * @param exts 扩展名列表
     * @return 文件列表
     */
    public List<FileModel> getFileBySuffixs(String[] exts){
        // Unlike buildSelection, whose null result would match every file, empty input here
        // returns null with no query.
        if(exts == null || exts.length < 1){
            return null;
        }
        String selection = buildSelection(exts);
        return query(null, selection, null, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据 Uri 返回文件
     *
     * @param uri 文件 Uri
     * @return 文件
     */
    public FileModel getFileByUrl(Uri uri){
        // Queries the given Uri instead of mUri, with a null projection, so all the columns
        // cursorToModel reads are present.
        Cursor cursor = query(uri, null, null, null, null);
        return getFirstModel(cursor);
    }

    /**
     * 搜索路径包含关键词的文件列表
     *
     * @param keywords 关键词
     * @return 文件列表
     */
    public List<FileModel> searchFile(String keywords){

        if (TextUtils.isEmpty(keywords)) {
            return null;
        }

        String keywordsLowercase = " LIKE LOWER(?)";

        // Both the path and the pattern are lowercased, so case is ignored. Example: "Report"
        // becomes "%report%" and matches "/sdcard/docs/report_2.pdf". A % or _ inside keywords
        // acts as a LIKE wildcard.
        String selection = "LOWER(" + MediaStore.Files.FileColumns.DATA + ")" + keywordsLowercase;

        return query(null, selection, new String[]{"%" + keywords + "%"}, DEFAULT_SORT_ORDER);
    }

    public void setInternalDB(boolean isInternalDB) {
        if (isInternalDB) {
            // "internal" and "external" are the MediaStore volume names that getContentUri
            // accepts.
            setUri(MediaStore.Files.getContentUri("internal"));
        } else {
            setUri(MediaStore.Files.getContentUri("external"));
        }
    }

    @Override
    public FileModel cursorToModel(Cursor c) {

        FileModel fileModel = new FileModel();

        // getColumnIndexOrThrow needs _ID, DISPLAY_NAME, DATA, SIZE and both date columns in the
        // projection, which is why the callers here pass null (all columns).
        fileModel.mID = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        fileModel.mShowName = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        fileModel.mPath = c.getString(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        try {
            fileModel.mContentUri = ContentUris.withAppendedId(mUri, Integer.valueOf(fileModel.mID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        fileModel.mSize = c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
        fileModel.mModifiedDate =  c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED));
        fileModel.mAddedDate =  c.getLong(c.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED));
        // The MIME type is optional: getColumnIndex returns -1 when the column is absent, and
        // mType is then left unset.
        int type_index = c.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
        if (type_index > -1) {
            fileModel.mType = c.getString(type_index);
        }

        // A null path becomes "", so the File and StringUtil calls get a non-null string. File("")
        // neither exists nor is a directory, so such a row is kept with bExist false.
        if(fileModel.mPath == null){
            fileModel.mPath = "";
        }

        File file = new File(fileModel.mPath);

        // Folder rows in the Files table come back as null, so code that converts cursors with
        // this method must expect null results.
        if(file.isDirectory()){
            return null;
        }

        fileModel.bDirectory = file.isDirectory();

        if(file.exists()){
            fileModel.bExist = true;
            fileModel.bCanDelete = true;
            // When the provider reports a size of 0 or less for a file that exists, the length on
            // disk is used instead.
            if (fileModel.mSize <= 0) {
                fileModel.mSize = file.length();
            }
        }
        else{
            fileModel.bExist = false;
            fileModel.bCanDelete = false;
        }

        // When DISPLAY_NAME is empty, the last segment of the path is used as the name.
        if(StringUtil.isNullOrEmpty(fileModel.mShowName)){
            fileModel.mShowName = StringUtil.cutNameFromPath(fileModel.mPath);
        }

        if(!StringUtil.isNullOrEmpty(fileModel.mPath)){
            fileModel.mExt = StringUtil.cutExtNameFromPath(fileModel.mPath);
        }

        return fileModel;
    }

    @Override
    public ContentValues modelToContentValues(FileModel model) {
        return null;
    }

    @Override
    public int update(FileModel model) {
        return 0;
    }

    @Override
    public int delete(FileModel model) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    /**
     * Runs one query per category and builds one FileCategoryModel for each. With isNeedFileList,
     * rows are converted by cursorToList and the count is the size of the returned list; otherwise
     * the count is the raw row count. With isIgnoreEmpty, categories whose count is 0 or less are
     * skipped. Null or empty input returns null, not an empty list.
     */
    public List<FileCategoryModel> getCategory(FileCategory[] fileCategorys, boolean isNeedFileList, boolean isIgnoreEmpty) {

        if ((fileCategorys == null) || (fileCategorys.length == 0)) {
            return null;
        }

        // 扫描特定类型, 初始化
        // 创建结果存储实体
        List<FileCategoryModel> fileCategoryList = new ArrayList<>();

        //根据扩展名查找
        for (FileCategory fileCategory : fileCategorys) {
            String[] exts = mCategoryExts.get(fileCategory);
            Cursor cursor;
            if (fileCategory == FileCategory.BigFile) {
                // The size threshold is bound as an argument, just as in getCountSizeByCategory,
                // so both methods count the same files.
                cursor = query(mUri, null, MediaStore.Files.FileColumns.SIZE + " >= ?", new String[]{String.valueOf(BIG_FILE_MIN_SIZE)}, DEFAULT_SORT_ORDER);
            }
            else {
                String selection = buildSelection(exts);
                cursor = query(mUri, null, selection, null, DEFAULT_SORT_ORDER);
            }
            // 扫描获取的数据, 并存储在自定义的列表中
            FileCategoryModel fileCategoryModel = getCategoryModel(fileCategory);

            if (cursor != null){
                // The row count is read before cursorToList moves the cursor, and it decides
                // whether any conversion is done.
                int fileCount = cursor.getCount();

                if (fileCount > 0) {
                    if (isNeedFileList) {
                        List<FileModel> fileList = cursorToList(cursor);
                        fileCategoryModel.mFileList = fileList;
                        fileCategoryModel.mCount = fileList == null ? 0 : fileList.size();
                    }
                    else {
                        fileCategoryModel.mCount = fileCount;
                    }
                }

                // The cursor is closed only when it is non-null. With a null cursor the category
                // keeps its count of 0.
                closeCursor(cursor);
            }

            if (isIgnoreEmpty && (fileCategoryModel.mCount <= 0)) {
                continue;
            }

            fileCategoryList.add(fileCategoryModel);
        }
        return fileCategoryList;
    }
}
