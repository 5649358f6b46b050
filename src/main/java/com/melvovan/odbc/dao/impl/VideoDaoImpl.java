/*
 * Reads video entries and their folders from MediaStore on either the internal or the external
 * volume, chosen once in the constructor through setUri. Queries return VideoModel lists,
 * optionally paged by appending "limit"/"offset" to the sort order, or single models through
 * getFirstModel. Folder listing takes one of two paths by SDK level: from 29 on, rows are grouped
 * in memory by bucket id; below 29, a GROUP BY is carried inside the where clause and each grouped
 * row becomes a FolderModel. Write operations all return 0 or null.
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
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.SparseArray;

import com.melvovan.odbc.model.Album;
import com.melvovan.odbc.model.FolderModel;
import com.melvovan.odbc.model.VideoModel;
import com.melvovan.odbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDaoImpl extends BaseDao<VideoModel> {
    /**
     * Newest modification first; every list query and both folder paths use this ordering.
     */
    public static final String DEFAULT_SORT_ORDER = Video.Media.DATE_MODIFIED + " desc";
    private static final Uri mExternalUri = Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri mInternalUri = Video.Media.INTERNAL_CONTENT_URI;
    /**
     * After the static block runs this has ten entries, the eight listed with their indexes plus
     * width at 8 and height at 9; cursorToModel needs all of them except the MIME type.
     */
    private static String[] mVideoColumns = new String[] {
            Video.Media.DATA,// 0
            Video.Media.DISPLAY_NAME,// 1
            Video.Media._ID,// 2
            Video.Media.SIZE,// 3
            Video.Media.DURATION,// 4
            Video.Media.MIME_TYPE,// 5
            Video.Media.DATE_MODIFIED,// 6
            Video.Media.DATE_ADDED,// 7
    };
    /**
     * Grouped projection for the pre-29 folder query; total is read back by name in
     * cursorToFolder.
     */
    private final static String[] mFolderColumns = new String[] {
        Video.Media.DATA,//0
        "COUNT(" + Video.Media.DATA + ") AS total ",//1
        Video.Media.BUCKET_ID ,
        Video.Media.BUCKET_DISPLAY_NAME
    };

    static {
        // Append width and height to the video projection
        int addPos = mVideoColumns.length;
        String[] ADD_PRO = new String[] {
            Video.Media.WIDTH,
            Video.Media.HEIGHT
        };
        String[] arr = new String[addPos + ADD_PRO.length];
        System.arraycopy(mVideoColumns, 0, arr, 0, addPos);
        System.arraycopy(ADD_PRO, 0, arr, addPos, ADD_PRO.length);
        mVideoColumns = arr;
    }

    public VideoDaoImpl(Context context, boolean external) {
        super(context);
        // The flag is inverted for setInternalDB, so true selects the external volume.
        setInternalDB(!external);
    }

    /**
     * Only changes mUri, so it must be called before queries and before cursorToModel builds
     * content URIs, which are appended to the same mUri.
     */
    public void setInternalDB(boolean bInternalDB) {
        if (bInternalDB) {
            setUri(mInternalUri);
        } else {
            setUri(mExternalUri);
        }
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public int update(VideoModel obj) {
        return 0;
    }

    @Override
    public int delete(VideoModel obj) {
        return 0;
    }

    @Override
    public ContentValues modelToContentValues(VideoModel model) {
        return null;
    }

    /**
     * Derives the folder path by cutting the file name off the DATA path, e.g.
     * "/sdcard/DCIM/a.mp4" becomes "/sdcard/DCIM"; a path with no slash is kept whole. Returns
     * null for a row with an empty path, which getAllFolderP skips.
     */
    private FolderModel cursorToFolder(Cursor cursor) {
        FolderModel folder = new FolderModel();
        String path = cursor.getString(cursor.getColumnIndexOrThrow(Video.VideoColumns.DATA));
        if (StringUtil.isNullOrEmpty(path)) {
            return null;
        }
        int pos = path.lastIndexOf("/");
        pos = pos < 0 ? path.length() : pos;
        path = path.substring(0,pos);
        folder.mFolderId = cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_ID));
        folder.mShowName = cursor
            .getString(cursor.getColumnIndexOrThrow(Video.Media.BUCKET_DISPLAY_NAME));
        folder.mCount = cursor.getInt(cursor.getColumnIndex("total"));
        folder.mPath = path;
        // Existence is checked on the local file system, and a missing folder is also marked as
        // not deletable.
        if (new File(folder.mPath).exists()) {
            folder.bExist = true;
            folder.bCanDelete = true;
        } else {
            folder.bExist = false;
            folder.bCanDelete = false;
        }
        // An empty bucket name falls back to a name taken from the folder path.
        if (StringUtil.isNullOrEmpty(folder.mShowName)) {
            folder.mShowName = StringUtil.cutNameFromPath(folder.mPath);
        }
        return folder;
    }

    @Override
    public VideoModel cursorToModel(Cursor cursor) {
        VideoModel video = new VideoModel();
        video.mID = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media._ID));
        video.mShowName = cursor
            .getString(cursor.getColumnIndexOrThrow(Video.Media.DISPLAY_NAME));
        video.mPath = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
        try {
            // The URI uses the volume selected in the constructor; a non-integer id leaves
            // mContentUri unset.
            video.mContentUri = ContentUris.withAppendedId(mUri, Integer.valueOf(video.mID));
        } catch (Exception e) {
            e.printStackTrace();
        }
        video.mSize = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.SIZE));
        video.mModifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.DATE_MODIFIED));
        video.mAddedDate = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.DATE_ADDED));
        video.mDuration = cursor.getLong(cursor.getColumnIndexOrThrow(Video.Media.DURATION));
        // MIME type is optional, so a projection without it still maps, unlike the other columns
        // read with getColumnIndexOrThrow.
        int colInx = cursor.getColumnIndex(Video.Media.MIME_TYPE);
        if (colInx > -1) {
            video.mType = cursor.getString(colInx);
        }
        video.mPath = video.mPath == null ? "" : video.mPath;
        String width = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.WIDTH));
        String height = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.HEIGHT));
        // Width and height are read as strings and become 0 when null or not numeric.
        video.mWidth = StringUtil.isNumeric(width) ? Long.valueOf(width) : 0;
        video.mHeight = StringUtil.isNumeric(height) ? Long.valueOf(height) : 0;
        return video;
    }

    public int getCount(String bucketId) {
        String whereClause = Video.Media.BUCKET_ID + " = ?";
        // Counts by loading every matching row with the full projection and taking the cursor
        // size; a null cursor gives 0.
        Cursor cursor = query(mUri, mVideoColumns, whereClause, new String[]{bucketId}, DEFAULT_SORT_ORDER);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        closeCursor(cursor);
        return count ;
    }

    public List<VideoModel> getAllVideo() {
        return queryAll(VideoDaoImpl.DEFAULT_SORT_ORDER);
    }

    public List<VideoModel> getVideo(int startPos, int limit) {
        String sortOrder;
        sortOrder = VideoDaoImpl.DEFAULT_SORT_ORDER;
        if (startPos >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + startPos;
        }
        // A null projection asks for all columns, which includes the width and height that
        // cursorToModel requires.
        return query(null, null, null, sortOrder);
    }

    public List<VideoModel> getVideoByBucketId(String bucketId) {
        if (StringUtil.isNullOrEmpty(bucketId)) {
            return null;
        }
        String whereClause = Video.Media.BUCKET_ID + " = ?";
        return query(null, whereClause, new String[]{bucketId}, VideoDaoImpl.DEFAULT_SORT_ORDER);
    }

    public List<VideoModel> getVideoByBucketId(String bucketId, int startPos, int limit) {
        if (StringUtil.isNullOrEmpty(bucketId)) {
            return null;
        }
        String sortOrder;
        String whereClause = Video.Media.BUCKET_ID + " = ?";
        sortOrder = VideoDaoImpl.DEFAULT_SORT_ORDER;
        if (startPos >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + startPos;
        }
        return query(null, whereClause, new String[]{bucketId}, sortOrder);
    }

    public List<FolderModel> getAllFolder() {
        // From SDK 29 the in-memory grouping path is used; older releases use the GROUP BY carried
        // in the selection.
        if (Build.VERSION.SDK_INT >= 29) {
            return getAllFolderQ();
        } else {
            return getAllFolderP();
        }
    }

    public List<FolderModel> getAllFolderQ() {
        // Only rows with a positive size count toward a folder.
        Cursor cursor = query(mUri, null, Images.Media.SIZE + ">0", null, VideoDaoImpl.DEFAULT_SORT_ORDER);
        if (cursor == null) {
            return null;
        }
        SparseArray<Album> tmp = new SparseArray<>();
        while (cursor.moveToNext()) {
            int albumId = cursor.getInt(cursor.getColumnIndex(Images.Media.BUCKET_ID));
            String albumName = cursor.getString(cursor.getColumnIndex(Images.Media.BUCKET_DISPLAY_NAME));
            // The first row seen for each bucket fixes its path and name; later rows of the same
            // bucket only add to its count.
            Album album = tmp.get(albumId);
            if (album == null) {
                String relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.RELATIVE_PATH));
                relativePath = (relativePath == null) ? "" : relativePath;
                String data = cursor.getString(cursor.getColumnIndexOrThrow(Video.Media.DATA));
                // Prefers the parent directory of DATA, e.g. "/sdcard/Movies/x.mp4" gives
                // "/sdcard/Movies", and otherwise joins RELATIVE_PATH to the external storage
                // root.
                String absolutePath = data != null ? new File(data).getParent()
                        : new File(Environment.getExternalStorageDirectory(), relativePath).getAbsolutePath();
                // The shown name is the last segment of the relative path, e.g. "Movies/Clips/"
                // gives "Clips", not the BUCKET_DISPLAY_NAME read above.
                String showName = new File(relativePath).getName();
                album = new Album(String.valueOf(albumId), absolutePath, 0, showName);
                tmp.append(albumId, album);
            }
            album.addCaptureCount();
        }
        closeCursor(cursor);
        List<FolderModel> list = new ArrayList<>();
        for (int i = 0; i < tmp.size(); i++) {
            Album album = tmp.valueAt(i);
            FolderModel f = new FolderModel();
            f.mCount = album.getCount();
            f.mFolderId = album.getId();
            f.mPath = album.getPath();
            f.mShowName = album.getShowName();
            list.add(f);
        }
        return list;
    }

    public List<FolderModel> getAllFolderP() {
        Cursor cursor = null;
        try {
            // Closes the where clause early so the provider's query ends in "GROUP BY
            // (bucket_id)", giving one row per bucket with its count in total; the size test ">-1"
            // lets every row through.
            cursor = query(mUri, mFolderColumns, Video.Media.SIZE + ">" + ("-1") + ")" + " GROUP BY (" + Video.Media.BUCKET_ID,
                null, DEFAULT_SORT_ORDER);
        } catch (Exception e) {
            // A rejected query is swallowed here and surfaces as a null return.
            e.printStackTrace();
        }
        if (cursor == null) {
            return null;
        }

        List<FolderModel> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                FolderModel s = cursorToFolder(cursor);
                if (s != null) {
                    list.add(s);
                }
            } while(cursor.moveToNext());
        }
        closeCursor(cursor);
        return list;
    }

    public List<VideoModel> getVideoByPath(String[] arr) {
        // The same array supplies both the selection built from it and its arguments, so their
        // counts have to match.
        return query(null, Video.Media.DATA + SqlUtil.buildSelection(arr), arr, DEFAULT_SORT_ORDER);
    }

    public VideoModel getVideoById(String id) {
        String whereClause = Video.Media._ID + " =?";
        // Paired with getFirstModel, so at most the first matching row is mapped.
        Cursor cursor = query(mUri, null, whereClause, new String[] {id}, VideoDaoImpl.DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    public VideoModel getVideoByUrl(Uri uri) {
        Cursor cursor = query(uri, mVideoColumns, null, null, null);
        return getFirstModel(cursor);
    }

    public List<VideoModel> getVideoById(String[] vArr) {
        return query(null,
                    Video.Media._ID
                    + SqlUtil.buildINSelection(vArr), null,
                    DEFAULT_SORT_ORDER);
    }

    public VideoModel getFirstVideoByBucketId(String bucketId) {
        if (StringUtil.isNullOrEmpty(bucketId)) {
            return null;
        }
        // With the default ordering this returns the bucket's most recently modified video, or
        // whatever getFirstModel returns for an empty cursor.
        Cursor cursor = query(mUri, mVideoColumns, Video.Media.BUCKET_ID + " = ?", new String[]{bucketId}, VideoDaoImpl.DEFAULT_SORT_ORDER);
        VideoModel model = getFirstModel(cursor);
        return model;
    }

}
