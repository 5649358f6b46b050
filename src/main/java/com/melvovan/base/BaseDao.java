/*
 * Generic SQLite access for one table, with row mapping left to subclasses through cursorToList
 * and modelToContentValues. Each operation opens a database from the shared helper, does its work
 * and closes it before returning, so no connection is held between calls. All queries go through
 * queryBySql. If the database cannot be opened, writes return 0 or do nothing and queries return
 * null instead of throwing.
 */
package com.melvovan.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.List;

public abstract class BaseDao<E> implements IDao<E> {
    private String TAG = "BaseDaoImpl";
    private String mTableName;
    private SQLiteOpenHelper mDbHelper;

    /**
     * Opening and closing a database right away makes the helper create or upgrade the schema at
     * construction rather than on first use.
     */
    protected BaseDao(SQLiteOpenHelper dbHelper, String tableName) {
        mTableName = tableName;
        mDbHelper = dbHelper;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            closeDatabase(db);
        }
    }

    public void closeCursor(Cursor c) {
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public abstract List<E> cursorToList(Cursor c);

    public void closeDatabase(SQLiteDatabase db) {
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // 执行删除表remove语句
            String sql = "DELETE FROM " + mTableName;
            // Removes every row but keeps the table itself.
            db.execSQL(sql);
            closeDatabase(db);
        }

    }

    /**
     * Returns null instead of throwing when the helper cannot open the database; every caller in
     * this class checks for null.
     */
    public SQLiteDatabase getReadableDatabase() {
        try {
            SQLiteDatabase db = mDbHelper.getReadableDatabase();
            return db;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTableName() {
        return mTableName;
    }

    public SQLiteDatabase getWritableDatabase() {
        try {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            return db;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int insert(E e) throws SQLException {
        if (e == null) {
            return 0;
        }
        ContentValues contentValues = modelToContentValues(e);
        if (contentValues == null)
            return 0;

        // Stays 0 when no database opens; otherwise the row id is narrowed to int, which wraps
        // above Integer.MAX_VALUE. A failed insert throws SQLException, but only after finally
        // closes the database.
        int id = 0;
        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {

            try {
                id = (int) db.insertOrThrow(mTableName, null, contentValues);
            } finally {
                closeDatabase(db);
            }
        }
        return id;
    }

    @Override
    public List<E> queryAll(String fieldName) throws SQLException {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM " + mTableName);
        // A null or empty field sorts newest first by _id; any other value is appended as is, so
        // "name DESC" gives "order by name DESC".
        if (TextUtils.isEmpty(fieldName)) {
            sb.append(" order by _id DESC");
        } else {
            sb.append(" order by " + fieldName);
        }

        return queryBySql(sb.toString(), new String[]{});
    }

    @Override
    public List<E> queryBySql(String sql, String[] args) {
        // Stays null, not empty, when no database or cursor is available; the cursor is closed
        // before the database.
        List<E> list = null;

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            Cursor cursor = db.rawQuery(sql, args);
            if (cursor != null) {
                list = cursorToList(cursor);
                closeCursor(cursor);
            }
            closeDatabase(db);
        }

        return list;
    }

    @Override
    public List<E> queryByWhere(String whereClause, String[] args) {
        String sql = "SELECT * FROM " + mTableName + " WHERE " + whereClause;
        return queryBySql(sql, args);
    }

    /**
     * 根据sql语句，查询对应的记录
     *
     * @param sql        :这里面有几个"?" 就必须有几个对应的selectArgs
     * @param selectArgs :与sql中的"?"一一对应的参数
     * @return 我这里返回单个对象，不支持批量查询
     */
    public E querySingle(String sql, String[] selectArgs) {
        E e = null;
        List<E> list = queryBySql(sql, selectArgs);
        if (list != null && list.size() > 0) {
            e = list.get(0);
        }

        return e;
    }

    public abstract ContentValues modelToContentValues(E e);

}
