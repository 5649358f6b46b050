/*
 * Describes one local file for upload: type code and path are fixed at construction, while display
 * name, artist name and duration have setters.
 */
package com.pelnemex.ossupload.bean;

import java.io.File;
import java.io.Serializable;

public class WXUploadFile implements Serializable {
    private int mFileType;
    private String mPath;
    private String mShowName;
    private String mArtistName;
    private long mDuration;

    public WXUploadFile(int fileType, String path) {
        this.mFileType = fileType;
        this.mPath = path;
        // Display name defaults to the last path segment, so "/sdcard/music/song.mp3" gives
        // "song.mp3"; a null path makes File throw NullPointerException.
        File file = new File(path);
        mShowName = file.getName();
    }

    public String getmArtistName() {
        return mArtistName;
    }

    public long getmDuration() {
        return mDuration;
    }

    public int getmFileType() {
        return mFileType;
    }

    public String getmPath() {
        return mPath;
    }

    public String getmShowName() {
        return mShowName;
    }

    public void setmArtistName(String mArtistName) {
        this.mArtistName = mArtistName;
    }

    public void setmDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setmShowName(String showName) {
        this.mShowName = showName;
    }
}
