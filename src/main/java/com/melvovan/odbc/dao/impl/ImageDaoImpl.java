/*
 * Reads the MediaStore image tables as ImageModel rows and groups images into folders (buckets) as
 * FolderModel. Before Android Q, folders come from one grouped SQL query whose selection appends
 * GROUP BY and whose COUNT column is aliased "total". From Q on, getAllFolderQ reads every image
 * and groups the rows in memory by bucket id. IMAGE_COLUMNS gains WIDTH and HEIGHT in a static
 * block, because cursorToModel requires them. setInternalDB chooses the volume Uri that the
 * queries use.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.melvovan.odbc.model.Album;
import com.melvovan.odbc.model.FolderModel;
import com.melvovan.odbc.model.ImageModel;
import com.melvovan.odbc.util.DateUtil;
import com.melvovan.odbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片 Dao
 */
public class ImageDaoImpl extends BaseDao<ImageModel> {

    /**
     * Not final, because the static block below replaces it with a longer copy. Any projection
     * given to cursorToModel must contain these columns plus WIDTH and HEIGHT.
     */
    private static String[] IMAGE_COLUMNS = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED
    };

    /**
     * 读取文件夹信息所用到的参数
     */
    private static final String[] FOLDER_COLUMNS = { MediaStore.Images.Media.DATA,
            "COUNT(" + MediaStore.Images.Media.DATA + ") AS total ",
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    // 追加宽高列
    static {
        // Static initializers run in source order, so IMAGE_COLUMNS already holds its twelve
        // columns when they are copied here into an array two longer.
        String[] columns = new String[IMAGE_COLUMNS.length + 2];
        System.arraycopy(IMAGE_COLUMNS, 0, columns, 0, IMAGE_COLUMNS.length);
        columns[IMAGE_COLUMNS.length] = MediaStore.Images.ImageColumns.WIDTH;
        columns[IMAGE_COLUMNS.length + 1] = MediaStore.Images.ImageColumns.HEIGHT;
        IMAGE_COLUMNS = columns;
    }

    public static final String DEFAULT_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " desc";

    private static final Uri mExternalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri mInternalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

    public ImageDaoImpl(Context context, boolean isInternalDB) {
        super(context);
        setInternalDB(isInternalDB);
    }

    /**
     * Works only on cursors from FOLDER_COLUMNS, because it reads the "total" alias. Example:
     * "/sdcard/DCIM/a.jpg" gives mPath "/sdcard/DCIM"; a path with no '/' is kept whole. An empty
     * path returns null, and getAllFolderP skips that row.
     */
    private FolderModel cursorToFolder(Cursor cursor) {
        FolderModel model = new FolderModel();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        if (StringUtil.isNullOrEmpty(path)) {
            return null;
        }
        int pathPos = path.lastIndexOf("/");
        model.mPath = path.substring(0, pathPos < 0 ? path.length() : pathPos);
        model.mFolderId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
        model.mShowName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
        model.mCount = cursor.getInt(cursor.getColumnIndex("total"));

        // bExist and bCanDelete here reflect whether the folder exists, not the image.
        if(new File(model.mPath).exists()){
            model.bExist = true;
            model.bCanDelete = true;
        }
        else{
            model.bExist = false;
            model.bCanDelete = false;
        }

        if(StringUtil.isNullOrEmpty(model.mShowName)){
            model.mShowName = StringUtil.cutNameFromPath(model.mPath);
        }

        return model;
    }

    public List<FolderModel> getAllFolder(){
        // From Q, the grouped query built in getAllFolderP is not used, and folders are grouped in
        // memory instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return getAllFolderQ();
        } else {
            return getAllFolderP();
        }
    }

    public List<FolderModel> getAllFolderP(){
        // The selection text closes the WHERE clause's parenthesis and adds GROUP BY bucket id, so
        // each result row is one bucket and "total" counts its images. This relies on the
        // selection being wrapped in parentheses.
        Cursor cursor = query(mUri,
                FOLDER_COLUMNS, MediaStore.Images.Media.SIZE + ">-1) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, null,
                DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }

        List<FolderModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            FolderModel model = null;
            do {
                model = cursorToFolder(cursor);
                if (model != null) {
                    list.add(model);
                }
            }
            while (cursor.moveToNext());
        }

        closeCursor(cursor);
        return list;
    }

    public List<FolderModel> getAllFolderQ(){
        // The condition is SIZE > 0, while the pre-Q query uses > -1, so zero-byte images are
        // counted in folders only before Q.
        Cursor cursor = query(mUri,
                null, MediaStore.MediaColumns.SIZE + ">0", null,
                DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }

        // SparseArray keeps keys in ascending order, so the folder list comes out ordered by
        // bucket id, not by date.
        SparseArray<Album> buckets = new SparseArray<>();

        while (cursor.moveToNext()) {
            int bucketId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

            // Rows come newest first, so a bucket's path is taken from its most recently modified
            // image.
            Album album = buckets.get(bucketId);
            if (album == null) {
                // RELATIVE_PATH is relative, e.g. "DCIM/Camera/" gives the name "Camera".
                // The path is the folder of the row's DATA path, or RELATIVE_PATH under external
                // storage when DATA is null. A null value becomes "", whose name is empty.
                String location = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH));
                if (location == null) {
                    location = "";
                }
                String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String absolutePath = data != null ? new File(data).getParent()
                        : new File(Environment.getExternalStorageDirectory(), location).getAbsolutePath();
                String albumName = new File(location).getName();
                album = new Album(String.valueOf(bucketId), absolutePath, 0, albumName);
                buckets.append(bucketId, album);
            }

            // Called once for every row of the bucket, including the row that created the album.
            album.addCaptureCount();
        }

        closeCursor(cursor);

        List<FolderModel> list = new ArrayList<>();
        for (int i = 0; i < buckets.size(); i++) {
            Album album = buckets.valueAt(i);
            FolderModel model = new FolderModel();
            // Folders built here never set bExist or bCanDelete, unlike those from cursorToFolder.
            model.mCount = album.getCount();
            model.mFolderId = album.getId();
            model.mPath = album.getPath();
            model.mShowName = album.getShowName();
            list.add(model);
        }

        return list;
    }

    public List<ImageModel> getAllImage(){
        return queryAll(DEFAULT_SORT_ORDER);
    }

    public int getCount(String folderId){
        // Returns the number of rows in the bucket, and 0 when the cursor is null.
        Cursor cursor = query(mUri, IMAGE_COLUMNS, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{folderId}, DEFAULT_SORT_ORDER);
        int count = 0;
        if(cursor != null){
            count = cursor.getCount();
        }
        closeCursor(cursor);
        return count;
    }

    /**
     * 根据文件夹 Id 获取图片
     *
     * @param folderId 文件夹 id
     * @return 文件夹中的图片
     */
    public ImageModel getFirstImagesByBucketId(String folderId){
        if(StringUtil.isNullOrEmpty(folderId)){
            return null;
        }
        Cursor cursor = query(mUri, IMAGE_COLUMNS,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{folderId}, DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    /**
     * 根据文件夹 Id 获取文件夹信息
     *
     * @param bucketId 文件夹 id
     * @return 文件夹信息
     */
    public FolderModel getFolderByBucketId(String bucketId){
        if(StringUtil.isNullOrEmpty(bucketId)){
            return null;
        }
        // From Q, this scans the full result of getAllFolderQ, which reads every image on the
        // volume, to find one bucket.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            List<FolderModel> folders = getAllFolderQ();
            if (folders != null) {
                for (FolderModel folder : folders) {
                    if (bucketId.equals(folder.mFolderId)) {
                        return folder;
                    }
                }
            }
            return null;
        }
        // Uses the same selection trick as getAllFolderP, with the bucket id bound as an argument,
        // so at most one grouped row comes back.
        Cursor cursor = query(mUri,
                FOLDER_COLUMNS, MediaStore.Images.Media.BUCKET_ID + "=?) GROUP BY (" + MediaStore.Images.Media.BUCKET_ID, new String[]{bucketId},
                DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }

        FolderModel model = null;
        if (cursor.moveToFirst()) {
            if(cursor.getCount() > 0){
                model = cursorToFolder(cursor);
            }
        }

        closeCursor(cursor);
        return model;
    }

    /**
     * 根据图片 id 获取图片
     *
     * @param imageId 图片 id
     * @return 图片
     */
    public ImageModel getImageById(String imageId){
        String[] selectionArgs = new String[]{imageId};
        Cursor cursor = query(this.mUri, null, MediaStore.MediaColumns._ID + " =?", selectionArgs, DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    /**
     * 根据图片 id 返回图片列表
     *
     * @param imageIdArray 图片 id 列表
     * @return 图片列表
     */
    public List<ImageModel> getImageById(String[] imageIdArray){
        // selectionArgs is null here, so the text from SqlUtil.buildINSelection must carry the ids
        // inline.
        return query(null, MediaStore.Images.ImageColumns._ID + SqlUtil.buildINSelection(imageIdArray), null, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据图片路径返回图片列表
     *
     * @param pathArray 图片路径列表
     * @return 图片列表
     */
    public List<ImageModel> getImageByPath(String[] pathArray){
        // The path array is also the selectionArgs, so the placeholder count must equal
        // pathArray.length.
        return query(null, MediaStore.Files.FileColumns.DATA + SqlUtil.buildSelection(pathArray), pathArray, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据 Uri 返回图片
     *
     * @param uri 图片 Uri
     * @return 图片
     */
    public ImageModel getImageByUrl(Uri uri){
        // IMAGE_COLUMNS includes WIDTH and HEIGHT, which cursorToModel requires.
        Cursor cursor = query(uri, IMAGE_COLUMNS, null, null, null);
        return getFirstModel(cursor);
    }

    /**
     * 根据文件夹 Id 返回文件夹中的图片列表
     *
     * @param folderId 文件夹 id
     * @return 图片列表
     */
    public List<ImageModel> getImagesByBucketId(String folderId){
        if(StringUtil.isNullOrEmpty(folderId)){
            return null;
        }
        return query(null, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{folderId}, DEFAULT_SORT_ORDER);
    }

    /**
     * 根据文件夹 Id，页数，每页数量返回文件夹中的图片列表
     *
     * @param folderId   文件夹 id
     * @param start      开始
     * @param limitCount 每页数量
     * @return 图片列表
     */
    public List<ImageModel> getImagesByBucketId(String folderId, int start, int limitCount){
        if(StringUtil.isNullOrEmpty(folderId)){
            return null;
        }

        String orderBy = DEFAULT_SORT_ORDER;

        // Example: start 20 and limitCount 10 give "date_modified desc limit 10 offset 20", which
        // is rows 21 to 30. A negative start or a limit of 0 or less returns the whole bucket.
        if(start >= 0 && limitCount > 0){
            orderBy = DEFAULT_SORT_ORDER + " limit " + limitCount + " offset " + start;
        }

        return query(null, MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{folderId}, orderBy);
    }

    public void setInternalDB(boolean isInternalDB) {
        if (isInternalDB) {
            setUri(mInternalUri);
        } else {
            setUri(mExternalUri);
        }
    }

    @Override
    public ImageModel cursorToModel(Cursor cursor) {
        long modifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
        long addedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

        ImageModel imageModel = new ImageModel();

        imageModel.mID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
        imageModel.mShowName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
        imageModel.mPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        try {
            imageModel.mContentUri = ContentUris.withAppendedId(mUri, Integer.valueOf(imageModel.mID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageModel.mSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
        int type_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
        if (type_index > -1) {
            imageModel.mType = cursor.getString(type_index);
        }
        imageModel.mModifiedDate =  DateUtil.getSecondStamp(modifiedDate);
        imageModel.mAddedDate =  DateUtil.getSecondStamp(addedDate);

        if(imageModel.mPath == null){
            imageModel.mPath = "";
        }

        if(StringUtil.isNullOrEmpty(imageModel.mShowName)){
            imageModel.mShowName = StringUtil.cutNameFromPath(imageModel.mPath);
        }

        // Width and height are read as strings. Any value that StringUtil.isNumeric rejects
        // becomes 0; for example, "1080" gives 1080.
        String width = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH));
        String height = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT));

        imageModel.mWidth = StringUtil.isNumeric(width) ? Long.valueOf(width) : 0;
        imageModel.mHeight = StringUtil.isNumeric(height) ? Long.valueOf(height) : 0;

        return imageModel;
    }

    @Override
    public ContentValues modelToContentValues(ImageModel model) {
        return null;
    }

    @Override
    public int update(ImageModel model) {
        return 0;
    }

    @Override
    public int delete(ImageModel model) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }
}
