package com.melvovan.odbc.dao;

import android.database.SQLException;
import android.net.Uri;

import java.util.List;

public interface IDao<E> {
    /**
     * 插入
     *
     * @param model
     * @return
     * @throws SQLException
     */
    Uri insert(E model) throws SQLException;

    /**
     * 更新
     *
     * @param model
     * @return
     */
    int update(E model);

    /**
     * 删除
     *
     * @param model
     * @return
     */
    int delete(E model);

    /**
     * 删除所有
     *
     * @return
     */
    int deleteAll();

    /**
     * Implementations here return null when the provider yields no cursor, so callers must handle
     * null as well as an empty list.
     */
    List<E> query(String[] projections, String selection, String[] selectionArgs, String sortOrder);

    /**
     * Same as query with no projection or filter, though a subclass may add its own filter.
     */
    List<E> queryAll(String sortOrder);
}
