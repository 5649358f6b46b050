package com.melvovan.odbc.model;

/**
 * 媒体库中的一个文件 / One file row of the media store, as FileDaoImpl reads it.
 */
public class FileModel extends FileBase {
}
