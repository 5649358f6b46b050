/*
 * Mutable holder for an album record: an id, a path, a display name and a file count. The count
 * starts from the constructor value and changes only through setCount or addCaptureCount, and no
 * field is checked.
 */
package com.melvovan.odbc.model;

/**
 * 图片容器实体类
 */
public class Album {
    private String id;
    private String path;
    /**
     * 文件数量
     */
    private int count;
    private String showName;
    public Album(String id, String path, int count, String showName) {
        this.id = id;
        this.path = path;
        this.count = count;
        this.showName = showName;
    }

    public void addCaptureCount(){
        // Pre-increments the count by one, with no upper bound and no synchronisation.
        ++count;
    }

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getShowName() {
        return showName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
