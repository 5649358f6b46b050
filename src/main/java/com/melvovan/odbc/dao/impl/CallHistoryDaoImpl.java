/*
 * Reads and writes the system call log through the base DAO, filling in a display name for calls
 * that have no cached name. The constructor points the DAO at the call-log URI and loads a
 * number-to-name map from ContactDaoImpl. When cursorToModel finds an empty cached name, fillName
 * looks the number up in that map. Lists default to newest first by date, with paging appended to
 * the sort order, and single-row delete and update address rows by _ID.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.melvovan.odbc.model.CallModel;
import com.melvovan.odbc.util.CountryCodeUtil;
import com.melvovan.odbc.util.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 通话记录
 *
 */
public class CallHistoryDaoImpl extends BaseDao<CallModel> {

    private static final Uri mCallUri = CallLog.Calls.CONTENT_URI;
    /**
     * Null when loading failed; then every call without a cached name shows its number.
     */
    private Map<String, String> mPhoneNameMap = null;

    public CallHistoryDaoImpl(Context context) {
        super(context);
        setUri(mCallUri);
        // Loaded here so names resolve from the first query; call reloadPhoneNameMap again to pick
        // up contact changes.
        reloadPhoneNameMap(context);
    }

    private void fillName(CallModel item) {
        if (null == mPhoneNameMap) {
            item.mName = item.mNumber;
        } else {
            String number = item.mNumber;
            // An empty number leaves mName as read from the cursor.
            if (StringUtil.isNullOrEmpty(number)) {
                return;
            }
            // Spaces are stripped and a leading plus goes through CountryCodeUtil before lookup,
            // so keys must match the map's format; on a miss the name falls back to the number as
            // stored, spaces included.
            number = number.replaceAll(" ", "");
            if (number.startsWith("+")) {
                number = CountryCodeUtil.cutCountryCode(number);
            }
            String name = mPhoneNameMap.get(number);
            if (StringUtil.isNullOrEmpty(name)) {
                item.mName = item.mNumber;
            } else {
                item.mName = name;
            }
        }
    }

    @Override
    public int deleteAll() {
        // A null selection deletes every call-log row.
        return mContext.getContentResolver().delete(mUri, null, null);
    }

    public List<CallModel> getAllCall() {
        return queryAll("date desc");
    }

    public List<CallModel> getCall(int offset, int limit, String sortOrder) {
        // An empty order defaults to "date desc"; offset 0 and limit 10 then give "date desc limit
        // 10 offset 0", while a negative offset or a limit of zero or less returns the whole log.
        if (StringUtil.isNullOrEmpty(sortOrder)) {
            sortOrder = "date desc";
        }
        if (offset >= 0 && limit > 0) {
            sortOrder += " limit " + limit + " offset " + offset;
        }
        return query(null, null, null, sortOrder);
    }

    public List<CallModel> getCallByType(int type) {
        // INCOMING_TYPE to MISSED_TYPE spans incoming, outgoing and missed; any other type, such
        // as voicemail, gives null rather than an empty list.
        if (type < CallLog.Calls.INCOMING_TYPE || type > CallLog.Calls.MISSED_TYPE) {
            return null;
        }
        return query(null, CallLog.Calls.TYPE + "=?", new String[]{"" + type}, "date desc");
    }

    public CallModel getCallByUrl(Uri uri) {
        Cursor cursor = query(uri, null, null, null, null);
        return getFirstModel(cursor);
    }

    public void reloadPhoneNameMap(Context context) {
        ContactDaoImpl contactDao = new ContactDaoImpl(context);
        try {
            mPhoneNameMap = contactDao.getPhoneNameMap(true);
        } catch (Exception e) {
            e.printStackTrace();
            mPhoneNameMap = null;
        }
    }

    @Override
    public CallModel cursorToModel(Cursor cursor) {
        CallModel item = new CallModel();
        item.mID = cursor.getString(cursor.getColumnIndex(CallLog.Calls._ID));
        item.mName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
        item.mNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        item.mDuration = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DURATION));
        item.mDate = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
        item.mType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        // The contacts map is consulted only when the log carries no cached name.
        if (StringUtil.isNullOrEmpty(item.mName)) {
            fillName(item);
        }
        return item;
    }

    @Override
    public int delete(CallModel model) {
        if (null == model) {
            return 0;
        }
        String[] whereArgs = new String[]{
                model.mID,
        };
        return mContext.getContentResolver().delete(mUri, CallLog.Calls._ID + "=?", whereArgs);
    }

    @Override
    public ContentValues modelToContentValues(CallModel model) {
        ContentValues cv = new ContentValues();
        // Presentation is always written as allowed; mID is not written, so insert lets the
        // provider assign the id and update never changes it.
        cv.put(CallLog.Calls.PRESENTATION, CallLog.Calls.PRESENTATION_ALLOWED);
        cv.put(CallLog.Calls.NUMBER, model.mNumber);
        cv.put(CallLog.Calls.CACHED_NAME, model.mName);
        cv.put(CallLog.Calls.DURATION, model.mDuration);
        cv.put(CallLog.Calls.DATE, model.mDate);
        cv.put(CallLog.Calls.TYPE, model.mType);
        return cv;
    }

    @Override
    public int update(CallModel model) {
        // The model must not be null, since its id is read here without a check.
        String[] whereArgs = new String[]{
                model.mID,
        };
        return mContext.getContentResolver().update(mUri, modelToContentValues(model),
                CallLog.Calls._ID + "=?", whereArgs);
    }

    public int delete(String[] ids) {
        // A null or empty id array returns 0 without calling the provider.
        if (null == ids || ids.length == 0) {
            return 0;
        }
        return mContext.getContentResolver().delete(mUri, CallLog.Calls._ID
                + SqlUtil.buildINSelection(ids), null);
    }

}
