/*
 * Reads audio rows from the Android media store through the inherited query helpers, turning each
 * cursor row into an AudioModel or, for the album listing, an AudioAlbumModel. The constructor
 * picks the internal or external store through setInternalDB. That call sets both the inherited
 * URI and the music selection that getAllMusic, getMusic and getMusicCount share, so those results
 * follow the last call to it. Paging is done by appending limit and offset text to the sort order
 * handed to the provider. Cursors are closed by the inherited list and single-row helpers, or by
 * closeCursor after counting and album listing.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.melvovan.odbc.model.AudioAlbumModel;
import com.melvovan.odbc.model.AudioModel;
import com.melvovan.odbc.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频
 *
 */
public class AudioDaoImpl extends BaseDao<AudioModel> {

    /**
     * Newest first by modification time; every paging method appends its limit and offset to this
     * string, so it must stay a plain ORDER BY expression.
     */
    public static final String DEFAULT_SORT_ORDER = "date_modified desc";
    private static final Uri mExternalUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri mInternalUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    /**
     * Used only for the internal store; on the external store the music selection is null, so
     * every audio row counts as music.
     */
    private static final String mMusicSelection =
            MediaStore.Audio.Media.IS_MUSIC + "=1";
    /**
     * A row matches if any one of the three flags is set; used on whichever store setInternalDB
     * last chose.
     */
    private static final String mRingtoneSelection =
            MediaStore.Audio.Media.IS_RINGTONE + "=1 OR "
                    + MediaStore.Audio.Media.IS_ALARM + "=1 OR "
                    + MediaStore.Audio.Media.IS_NOTIFICATION + "=1";
    /**
     * Projection for getMusicByUrl; it holds every column cursorToModel reads with
     * getColumnIndexOrThrow, so dropping one makes mapping throw, which getFirstModel catches and
     * turns into a null result.
     */
    private static final String[] mAudioColumns = new String[]{
            MediaStore.Audio.AudioColumns.DISPLAY_NAME,
            MediaStore.Audio.AudioColumns.ALBUM,
            MediaStore.Audio.AudioColumns.ARTIST,
            MediaStore.Audio.AudioColumns.MIME_TYPE,
            MediaStore.Audio.AudioColumns.DATE_MODIFIED,
            MediaStore.Audio.AudioColumns.DATE_ADDED,
            MediaStore.Audio.AudioColumns.DURATION,
            MediaStore.Audio.AudioColumns._ID,
            MediaStore.Audio.AudioColumns.SIZE,
            MediaStore.Audio.AudioColumns.DATA,
            MediaStore.Audio.AudioColumns.ARTIST_ID,
            MediaStore.Audio.AudioColumns.ALBUM_ID,
            MediaStore.Audio.AudioColumns.IS_MUSIC,
            MediaStore.Audio.AudioColumns.IS_RINGTONE,
            MediaStore.Audio.AudioColumns.IS_ALARM,
            MediaStore.Audio.AudioColumns.IS_NOTIFICATION
    };
    /**
     * The count is aliased total so cursorToAlbum can read it by that name; it counts rows per
     * album only because getAlbums appends the GROUP BY on album id.
     */
    private static final String[] mAlbumsColumns = new String[]{
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ARTIST,
            "COUNT(" + MediaStore.Audio.Media.ALBUM_ID + ") AS total "
    };
    /**
     * Null means no filter; it is set only by setInternalDB.
     */
    private String mCurrentMusicSelection = null;

    public AudioDaoImpl(Context context, boolean internalDB) {
        super(context);
        setInternalDB(internalDB);
    }

    /**
     * Reads by column name, so it fits the album projection; total is looked up with
     * getColumnIndex and needs the alias in mAlbumsColumns.
     */
    private AudioAlbumModel cursorToAlbum(Cursor c) {
        AudioAlbumModel item = new AudioAlbumModel();
        item.mAlbumId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        item.mAlbumName = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        item.mArtistId = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
        item.mArtistName = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        item.mCount = c.getInt(c.getColumnIndex("total"));
        return item;
    }

    /**
     * 获取所有专辑，不包含封面
     *
     * @return
     */
    public List<AudioAlbumModel> getAlbums() {
        // The selection closes the provider's WHERE parenthesis to append a GROUP BY clause
        Cursor c = query(mUri, mAlbumsColumns, MediaStore.Audio.AudioColumns.SIZE + ">-1 AND "
                + MediaStore.Audio.AudioColumns.ALBUM_ID + " IS NOT NULL)"
                + " GROUP BY (" + MediaStore.Audio.AudioColumns.ALBUM_ID, null, DEFAULT_SORT_ORDER);
        // A null cursor yields null while a query with no albums yields an empty list, so callers
        // must handle both.
        if (null == c) {
            return null;
        }
        List<AudioAlbumModel> list = new ArrayList<>();
        if (c.moveToFirst()) {
            AudioAlbumModel item;
            do {
                item = cursorToAlbum(c);
                if (null != item) {
                    list.add(item);
                }
            } while (c.moveToNext());
        }
        closeCursor(c);
        return list;
    }

    /**
     * 获取所有音乐
     *
     * @return
     */
    public List<AudioModel> getAllMusic() {
        // With a null music selection (external store) this returns every audio row, ringtones
        // included.
        return query(null, mCurrentMusicSelection, null, DEFAULT_SORT_ORDER);
    }

    public List<AudioModel> getAllRingtone() {
        return query(null, mRingtoneSelection, null, DEFAULT_SORT_ORDER);
    }

    /**
     * 获取音频总数量
     *
     * @return
     */
    public int getCount() {
        // Counts every audio row at the current URI with no music filter, unlike getMusicCount, so
        // on the internal store ringtones are included.
        return getCount(null, null);
    }

    /**
     * 获取分页音乐
     *
     * @param offset
     * @param limit
     * @return
     */
    public List<AudioModel> getMusic(int offset, int limit) {
        String sortOrder = DEFAULT_SORT_ORDER;
        // With offset 20 and limit 10 the order becomes "date_modified desc limit 10 offset 20",
        // giving rows 21 to 30; a negative offset or a limit of zero or less skips paging and
        // returns the whole list.
        if (offset >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + offset;
        }
        return query(null, mCurrentMusicSelection, null, sortOrder);

    }

    public AudioModel getMusicById(String id) {
        String[] selectionArgs = new String[]{id};
        // The id is bound as an argument; only the first matching row is mapped and getFirstModel
        // closes the cursor.
        Cursor cursor = query(mUri, null, MediaStore.Audio.AudioColumns._ID + " =?", selectionArgs, DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    /**
     * 根据路径搜索，这里路径必须是完整路径才能搜索到
     *
     * @param path
     * @return
     */
    public AudioModel getMusicByPath(String path) {
        String[] selectionArgs = new String[]{path};
        // Matches the stored path exactly, so a relative or differently written path finds nothing
        // and returns null.
        Cursor cursor = query(mUri, null, MediaStore.Audio.Media.DATA + " =?", selectionArgs, DEFAULT_SORT_ORDER);
        return getFirstModel(cursor);
    }

    public AudioModel getMusicByUrl(Uri url) {
        // Queries the caller's URI as given rather than mUri, with the full column list
        // cursorToModel needs; null when no row exists or mapping throws.
        Cursor cursor = query(url, mAudioColumns, null, null, null);
        return getFirstModel(cursor);
    }

    public int getMusicCount() {
        return getCount(mCurrentMusicSelection, null);
    }


    public List<AudioModel> getRingtone(int offset, int limit) {
        String sortOrder = DEFAULT_SORT_ORDER;
        if (offset >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + offset;
        }
        return query(null, mRingtoneSelection, null, sortOrder);
    }

    public int getRingtoneCount() {
        return getCount(mRingtoneSelection, null);
    }

    /**
     * Call again to switch stores; it changes the URI for every later query and the music filter
     * for the music methods.
     */
    public void setInternalDB(boolean internalDB) {
        if (internalDB) {
            setUri(mInternalUri);
            mCurrentMusicSelection = mMusicSelection;
        } else {
            setUri(mExternalUri);
            mCurrentMusicSelection = null;
        }
    }

    @Override
    public AudioModel cursorToModel(Cursor cursor) {
        AudioModel item = new AudioModel();
        item.mID = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
        item.mShowName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
        item.mPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        try {
            // The id is parsed as an int; a null or non-numeric id throws, is caught, and leaves
            // mContentUri unset. The URI is built on the current store's base.
            item.mContentUri = ContentUris.withAppendedId(mUri, Integer.valueOf(item.mID));
        } catch (Exception e) {
            e.printStackTrace();
        }

        item.mSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
        item.mModifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
        item.mAddedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
        // MIME type is optional: a missing column leaves mType unset instead of throwing.
        int colIdx = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
        if (colIdx > -1) {
            item.mType = cursor.getString(colIdx);
        }
        // A null path becomes empty so that File and the name fallback below always get a string.
        item.mPath = item.mPath == null ? "" : item.mPath;
        File file = new File(item.mPath);
        if (file.exists()) {
            item.bExist = true;
            item.bCanDelete = true;
            // A provider size of zero or less is replaced by the file length, but only when the
            // file exists.
            if (item.mSize <= 0) {
                item.mSize = file.length();
            }
        } else {
            item.bExist = false;
            item.bCanDelete = false;
        }
        // With no display name, the name is taken from the path by StringUtil.
        if (StringUtil.isNullOrEmpty(item.mShowName)) {
            item.mShowName = StringUtil.cutNameFromPath(item.mPath);
        }
        item.mDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
        //专辑
        item.mAlbumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
        item.mAlbumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
        //艺术家
        item.mArtistId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
        item.mArtistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
        // Bit flags: 1 music, 2 ringtone, 4 alarm, 8 notification
        int audioType = 0;
        // Each flag equal to 1 adds its bit; a row marked both music and alarm gives 1 | 4 = 5, a
        // row with no flag stays 0.
        short isMusicInt = cursor.getShort(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
        if (isMusicInt == 1) {
            audioType = 1;
        }
        short isRingtoneInt = cursor.getShort(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
        if (isRingtoneInt == 1) {
            audioType |= (1 << 1);
        }
        short isAlarmInt = cursor.getShort(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));
        if (isAlarmInt == 1) {
            audioType |= (1 << 2);
        }
        short isNotificationInt = cursor.getShort(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));
        if (isNotificationInt == 1) {
            audioType |= (1 << 3);
        }
        item.mAudioType = audioType;
        return item;
    }

    @Override
    public int delete(AudioModel model) {
        return 0;
    }

    @Override
    public int deleteAll() {
        return 0;
    }

    @Override
    public ContentValues modelToContentValues(AudioModel model) {
        return null;
    }

    @Override
    public int update(AudioModel model) {
        return 0;
    }

    /**
     * The single COUNT(*) column is read at index 0; returns -1 when the provider gives no cursor
     * and 0 when it gives no row, so -1 marks failure, not emptiness.
     */
    private int getCount(String selection, String[] selectionArgs) {
        String[] cols = new String[]{"COUNT(*)"};
        Cursor c = query(mUri, cols, selection, selectionArgs, null);
        if (null == c) {
            return -1;
        }
        int count = 0;
        if (c.moveToFirst()) {
            count = c.getInt(0);
        }
        closeCursor(c);
        return count;
    }

    /**
     * 获取相应专辑下音乐数量
     *
     * @param albumId
     * @return
     */
    public int getCount(long albumId) {
        // The album id is bound as its decimal text, so 42 becomes "42".
        return getCount(MediaStore.Audio.AudioColumns.ALBUM_ID + " =?", new String[]{"" + albumId});
    }

    /**
     * 获取相应专辑下分页音乐
     *
     * @param albumId
     * @param offset
     * @param limit
     * @return
     */
    public List<AudioModel> getMusic(long albumId, int offset, int limit) {
        String sortOrder = DEFAULT_SORT_ORDER;
        if (offset >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + offset;
        }
        // Same paging rule as the other getMusic overload, restricted to one album and ignoring
        // the music selection.
        return query(null, MediaStore.Audio.AudioColumns.ALBUM_ID + " =?", new String[]{"" + albumId}, sortOrder);
    }

    public List<AudioModel> getMusicById(String[] musicIds) {
        // The ids are folded into the selection by SqlUtil, and no selection arguments are passed.
        return query(null, MediaStore.Audio.Media._ID + SqlUtil.buildINSelection(musicIds), null, DEFAULT_SORT_ORDER);
    }

    public List<AudioModel> getMusicByPath(String[] paths) {
        // Unlike the id variant, the paths are also bound as selection arguments, so the selection
        // SqlUtil builds must hold one placeholder per path.
        return query(null, MediaStore.Audio.Media.DATA + SqlUtil.buildSelection(paths), paths, DEFAULT_SORT_ORDER);
    }
}
