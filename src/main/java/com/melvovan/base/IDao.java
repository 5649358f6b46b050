/*
 * Declares the generic table-access contract of inserts, updates, deletes and three query forms;
 * BaseDao implements all but update and delete.
 */
package com.melvovan.base;

import android.database.SQLException;

import java.util.List;

public interface IDao<E> {

    public int insert(E e)throws SQLException;

    public int update(E e);

    public int delete(E e);
    
    public void deleteAll();

    public List<E> queryAll(String fieldName);

    public List<E> queryByWhere(String whereClause, String[] whereArgs);

    public List<E> queryBySql(String sql, String[] selectArgs);

}
