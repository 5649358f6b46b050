/*
 * Shared base for content-provider DAOs: subclasses set the target URI with setUri and supply the
 * conversions cursorToModel and modelToContentValues, while this class makes the ContentResolver
 * calls. List queries go through query or queryByPage, which fetch a cursor, map each row with
 * cursorToList and close it; getFirstModel maps only the first row. mUri must be set before insert
 * or any query without an explicit URI, since it is passed straight to the resolver. queryByPage
 * uses the Bundle form of ContentResolver.query, which needs API level 26.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melvovan.odbc.dao.IDao;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<E> implements IDao<E> {

    /**
     * Target of insert and of every query that takes no URI; changed through setUri.
     */
    protected Uri mUri;
    protected Context mContext;

    public BaseDao(Context context) {
        mContext = context;
    }

    public abstract E cursorToModel(Cursor cursor);

    /**
     * Ignores null and already-closed cursors, so calling it twice on one cursor is harmless.
     */
    public void closeCursor(Cursor cursor) {
        if (null == cursor) {
            return;
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    public Bundle createSqlQueryBundle(@Nullable String queryString,
                                       @Nullable String[] queryArgs,
                                       @Nullable String orderBy, int limitInt,
                                       int offsetInt) {
        // With no selection, arguments or order, the bundle carries only limit and offset.
        if (queryString == null && queryArgs == null && orderBy == null) {
            Bundle pageBundle = new Bundle();
            pageBundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limitInt);
            pageBundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offsetInt);
            return pageBundle;
        }

        // Each of selection, arguments and order is added only when present; limit and offset are
        // always added, so limit 10 with offset 20 asks for rows 21 to 30 under the given order.
        Bundle queryArgsBundle = new Bundle();
        if (queryString != null) {
            queryArgsBundle.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, queryString);
        }
        if (queryArgs != null) {
            queryArgsBundle.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, queryArgs);
        }
        if (orderBy != null) {
            queryArgsBundle.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, orderBy);
        }
        queryArgsBundle.putInt(ContentResolver.QUERY_ARG_LIMIT, limitInt);
        queryArgsBundle.putInt(ContentResolver.QUERY_ARG_OFFSET, offsetInt);
        return queryArgsBundle;
    }

    /**
     * 将cursor 转化成 model list
     *
     * @param cursor
     * @return
     */
    public List<E> cursorToList(Cursor cursor) {
        // Does not close the cursor; the caller owns it. Rows for which cursorToModel returns null
        // are skipped, so the list may be shorter than the cursor.
        if (null == cursor) {
            return null;
        }
        List<E> list = new ArrayList<>();
        if (cursor.moveToFirst()) {
            E item;
            do {
                item = cursorToModel(cursor);
                if (null != item) {
                    list.add(item);
                }
            } while (cursor.moveToNext());
        }
        return list;
    }

    public E getFirstModel(Cursor cursor) {
        E model = null;
        // The cursor is closed in every case; an exception while mapping is printed and gives
        // null, the same result as a null or empty cursor.
        try {
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    model = cursorToModel(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return model;
    }

    @Override
    public Uri insert(E model) throws SQLException {
        // Returns null without calling the provider when the model is null or the subclass
        // supplies no values.
        if (null == model) {
            return null;
        }
        ContentValues cv = modelToContentValues(model);
        if (null == cv) {
            return null;
        }
        return mContext.getContentResolver().insert(mUri, cv);
    }

    public abstract ContentValues modelToContentValues(E model);

    @Override
    public List<E> query(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = query(mUri, projection, selection, selectionArgs, sortOrder);
        // A null or closed cursor gives null; otherwise the result is a list, empty when no rows
        // match.
        if (null == cursor || cursor.isClosed() == true) {
            return null;
        }
        List<E> list = cursorToList(cursor);
        closeCursor(cursor);
        return list;
    }

    @Override
    public List<E> queryAll(String sortOrder) {
        // Fetches every column of every row under mUri; subclasses may override this to add a
        // filter.
        return query(null, null, null, sortOrder);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public List<E> queryByPage(String[] projection, String selection, String[] selectionArgs, String sortOrder, int limit, int offset) {
        Cursor cursor = queryByPage(mUri, projection, selection, selectionArgs, sortOrder, limit, offset);
        if (null == cursor || cursor.isClosed() == true) {
            return null;
        }
        List<E> list = cursorToList(cursor);
        closeCursor(cursor);
        return list;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        return mContext.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Cursor queryByPage(Uri uri,
                              String[] projection,
                              String selection,
                              String[] selectionArgs,
                              String sortOrder,
                              int limit,
                              int offset) {
        Bundle bundle = createSqlQueryBundle(selection, selectionArgs, sortOrder, limit, offset);
        // Selection, arguments and order travel in the bundle, so the last argument is the
        // cancellation signal, passed as null.
        return mContext.getContentResolver().query(uri, projection, bundle, null);
    }
}
