/*
 * Reads, pages and deletes text messages through the SMS content provider and maps each row to an
 * SmsModel whose display name is resolved from a phone-to-name map loaded from contacts at
 * construction. Message lists are filtered and paged by appending "limit"/"offset" to the sort
 * order, and conversation lists are built by grouping messages on thread_id. The grouped query is
 * tried first; if the provider rejects it, a slower path lists threads and then queries each
 * thread's messages. Every cursor-to-model conversion runs fillName, so mPhoneNameMap must be
 * loaded (or left null) before any query.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsMessage;
import android.util.Log;

import com.melvovan.odbc.model.SmsModel;
import com.melvovan.odbc.model.SmsSessionModel;
import com.melvovan.odbc.util.CountryCodeUtil;
import com.melvovan.odbc.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SmsDaoImpl extends BaseDao<SmsModel> {
    private static final String sortDateDesc = "date DESC";
    private static final Uri THREADS_URI = Uri.parse("content://mms-sms/conversations?simple=true");
    /**
     * Phone number (spaces removed, country code cut) to contact name; null when loading failed,
     * in which case names fall back to the raw number.
     */
    private Map<String, String> mPhoneNameMap;
    private static final Uri SMS_URI = Uri.parse("content://sms/");
    /**
     * Projection for every message query; cursorToModel reads each of these seven columns by name,
     * so a query with a narrower projection cannot be mapped.
     */
    private static final String[] mSmsColumns = new String[] {
        "_id",
        "address",
        "body",
        "date",
        "type",
        "read",
        "thread_id"
    };

    @Override
    public int deleteAll() {
        // A null where clause deletes every row under mUri, which is the whole SMS table set in
        // the constructor.
        return mContext.getContentResolver().delete(mUri, null, null);
    }

    public SmsDaoImpl(Context context) {
        super(context);
        setUri(SMS_URI);
        // Loaded here so that the first query already gets contact names.
        reloadPhoneNameMap(context);
    }
    /**
     * Sets mShowName by normalising the number the same way the map keys are built and looking it
     * up. For example "+44 20 7946" first loses its spaces, then passes through
     * CountryCodeUtil.cutCountryCode because it starts with "+". A null or empty number leaves
     * mShowName unchanged.
     */
    private void fillName(SmsModel model) {
        Map<String, String> nameMap = mPhoneNameMap;
        if (nameMap == null) {
            model.mShowName = model.mNumber;
            return;
        }
        String phoneStr = model.mNumber;
        if (!StringUtil.isNullOrEmpty(phoneStr)) {
            phoneStr = phoneStr.replaceAll(" ", "");
            if (phoneStr.startsWith("+")) {
                phoneStr = CountryCodeUtil.cutCountryCode(phoneStr);
            }
            String temp = nameMap.get(phoneStr);
            // A missing or empty contact name falls back to the number as stored, not the
            // normalised one.
            if (StringUtil.isNullOrEmpty(temp)) {
                model.mShowName = model.mNumber;
            } else {
                model.mShowName = temp;
            }
        }
    }

    @Override
    public int delete(SmsModel sms) {
        if (sms == null) {
            return 0;
        }
        // Deletes by the model's _id only; a null model deletes nothing and returns 0.
        return mContext.getContentResolver().delete(mUri, "_id" + " = "+ sms.mID, null);
    }

    @Override
    public ContentValues modelToContentValues(SmsModel sms) {
        // _id is left out so the provider assigns it on insert.
        ContentValues values = new ContentValues();
        values.put("address", sms.mNumber);
        values.put("body", sms.mContent);
        values.put("date", sms.mDate);
        values.put("type", sms.mType);
        values.put("read", sms.mRead);
        values.put("thread_id", sms.mThreadId);
        return values;
    }

    public List<SmsModel> getLastSms(int max) {
        // The row cap rides on the sort order, e.g. max 5 gives "date DESC limit 5"; max is
        // appended without a range check.
        String sortOrder = sortDateDesc + " limit " + max;
        return query(mSmsColumns, null, null, sortOrder);
    }

    public List<SmsModel> getLastSmsByType(int type, int max) {
        String sortOrder = sortDateDesc + " limit " + max;
        return query(mSmsColumns, "type" + "=?", new String[]{""+type} , sortOrder);
    }

    public List<SmsModel> getSms(String threadId) {
        return getSms(threadId, -1, -1);
    }

    /**
     * Paging is applied only when startPos >= 0 and perNum > 0, e.g. (20, 10) gives "date DESC
     * limit 10 offset 20"; the (-1, -1) overload returns the whole thread newest first.
     */
    public List<SmsModel> getSms(String threadId, int startPos, int perNum) {
        String sortOrder = sortDateDesc;
        if (startPos >= 0 && perNum > 0) {
            sortOrder += " limit " + perNum + " offset " + startPos;
        }
        return query(mSmsColumns, "thread_id" + " = ?", new String[]{threadId}, sortOrder);
    }

    public List<SmsSessionModel> getAllSmsSession() {
        return getSmsSession(-1, -1);
    }

    public List<SmsSessionModel> getAllSmsSessionByType(int[] types) {
        return getSmsSessionByType(types, -1, -1);
    }

    /**
     * Builds one session per thread in a single grouped query; total counts the thread's messages
     * matching the type filter, and the remaining columns are mapped into mLastSms. Any provider
     * error is rethrown as SQLException so the caller can switch to the per-thread path.
     */
    private List<SmsSessionModel> getSmsSessionByType1(int[] types, int startPos, int max) throws SQLException {
        String[] columns = new String[]{
            "thread_id",
            "COUNT(" + "date" + ") AS total",
            "_id",
            "address",
            "body",
            "date",
            "type",
            "read",
        };
        // The closing/opening parentheses smuggle a GROUP BY into the provider's WHERE clause
        String selections =  " type ";
        // An empty or null filter falls back to types 1 through 6.
        if (types == null || types.length == 0) {
            selections += SqlUtil.buildINSelection(new int[]{1, 2, 3, 4, 5, 6});
        } else {
            selections+= SqlUtil.buildINSelection(types);
        }
        selections += " ) GROUP BY (" + "thread_id";
        // Threads are ordered by their newest message, and paging counts threads, not messages.
        String sortOrder = "MAX(" + "date" + ")" + " DESC ";
        if (startPos >= 0 && max > 0) {
            sortOrder += " limit " + max + " offset " + startPos;
        }
        Cursor cursor = null;
        try {
            cursor = query(mUri, columns, selections, null, sortOrder);
        } catch (Exception e) {
            closeCursor(cursor);
            throw new SQLException("sms thread query sql illegal:" + e.getMessage());
        }
        if (cursor == null) {
            return null;
        }
        List<SmsSessionModel> list = new ArrayList<>();
        SmsSessionModel s;
        if (cursor.moveToFirst()) {
            do {
                s = new SmsSessionModel();
                s.mThreadId = cursor.getString(cursor.getColumnIndex("thread_id"));
                s.mCount = cursor.getInt(cursor.getColumnIndex("total"));
                s.mLastSms = cursorToModel(cursor);
                list.add(s);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Fallback used when the grouped query fails: pages over the conversations URI (threads with a
     * non-zero message_count, newest first) and runs one message query per thread. mCount is the
     * number of matching messages and mLastSms the first row of a date-descending query, so the
     * cost grows with the number of threads on the page.
     */
    private List<SmsSessionModel> getSmsSessionByType2(int[] types, int startPos, int max) {
        String sortOrder = sortDateDesc;
        if (startPos >= 0 && max > 0) {
            sortOrder += " limit " + max + " offset " + startPos;
        }
        Cursor cursor = query(THREADS_URI, new String[]{
            "_id",
            "message_count",
            "snippet"
        }, "message_count" + " <> 0", null, sortOrder);
        if (cursor == null) {
            return null;
        }
        List<SmsSessionModel> list = new ArrayList<>();
        SmsSessionModel s;
        if (cursor.moveToFirst()) {
            // Built once before the loop because only the thread id argument changes between
            // threads.
            String selection =  "thread_id" + " = ?"
            + " AND " + "type ";
            if (types == null || types.length == 0) {
                selection += SqlUtil.buildINSelection(new int[]{1, 2, 3, 4, 5, 6});
            } else {
                selection+= SqlUtil.buildINSelection(types);
            }
            Cursor tmp;
            do {
                s = new SmsSessionModel();
                s.mThreadId = cursor.getString(cursor.getColumnIndex("_id"));
                tmp = query(mUri, mSmsColumns, selection, new String[]{s.mThreadId}, sortDateDesc);
                // When the per-thread query returns null the session is still added, with mCount
                // and mLastSms left as constructed.
                if (tmp != null) {
                    s.mCount = tmp.getCount();
                    s.mLastSms = getFirstModel(tmp);
                }
                list.add(s);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return list;
    }

    public List<SmsSessionModel> getSmsSession(int startPos, int max) {
        // The default session list filters on types 1, 2, 4, 5 and 6, so type 3 is excluded here
        // but included by getAllSmsSessionByType with a null or empty filter.
        return getSmsSessionByType(new int[] {1, 2, 4, 5, 6}, startPos, max);
    }

    /**
     * Callers get the grouped result when the provider accepts it; only an SQLException from the
     * first path triggers the second, with the same arguments.
     */
    public List<SmsSessionModel> getSmsSessionByType(int[] types, int startPos, int max) {
        try {
            return getSmsSessionByType1(types, startPos, max);
        } catch (SQLException e) {
            Log.e("SmsDaoImpl", "getSmsSessionByType1 exception : " + e.getMessage());
            return getSmsSessionByType2(types, startPos, max);
        }
    }

    public List<SmsModel> getSms(int startPos, int perNum) {
        String sortOrder = sortDateDesc;
        if (startPos >= 0 && perNum > 0) {
            sortOrder += " limit " + perNum + " offset " + startPos;
        }
        return query(mSmsColumns, null, null, sortOrder);
    }


    public List<SmsModel> getAllSms() {
        return getSms(-1, -1);
    }


    public List<SmsModel> getSmsById(String[] smsIds) {
        return query(mSmsColumns,
            "_id"
            + SqlUtil.buildINSelection(smsIds), null,
            sortDateDesc);
    }

    /**
     * A null or empty id list returns 0 without calling the provider, so the delete can never run
     * without a where clause.
     */
    public int deleteSession(String[] threadIds) {
        if (threadIds == null || threadIds.length == 0) {
            return 0;
        }
        return mContext.getContentResolver().delete(mUri,
        "thread_id"
            + SqlUtil.buildINSelection(threadIds), null);
    }

    /**
     * Converts raw SmsMessage objects into models; null entries are skipped, a null sender becomes
     * "0", the id is the SIM index and the thread id is the fixed string "SIM", so these models do
     * not match provider rows.
     */
    public List<SmsModel> messageToModel(List<SmsMessage> smsMessages) {
        if (smsMessages == null) {
            return null;
        }
        List<SmsModel> messages = new ArrayList<SmsModel>();
        for (int i = 0; i < smsMessages.size(); i++) {
            SmsMessage item= smsMessages.get(i);
            if (item == null) {
                continue;
            }
            String phoneNumber = item.getOriginatingAddress();
            String smsBody = item.getMessageBody();
            int state = item.getStatusOnIcc();
            long timestamp = item.getTimestampMillis();
            int id = item.getIndexOnIcc();
            phoneNumber = phoneNumber == null ? "0" : phoneNumber;
            SmsModel sms = new SmsModel();
            sms.mID = id;
            sms.mNumber = phoneNumber;
            sms.mContent = smsBody;
            sms.mDate = timestamp;
            sms.mType = 2;
            sms.mRead = state;
            sms.mThreadId = "SIM";
            fillName(sms);
            messages.add(sms);
        }
        return messages;
    }

    public SmsModel getSmsByUrl(Uri uri) throws SecurityException {
        // A null projection returns every provider column, which includes the seven that
        // cursorToModel needs.
        SmsModel msg = getFirstModel(query(uri, null, null, null, null));
        return msg;
    }

    /**
     * Rebuilds the number-to-name map from contacts; any exception, including a null map reaching
     * size(), leaves the map null so names fall back to numbers.
     */
    public void reloadPhoneNameMap(Context context) {
        ContactDaoImpl dao = new ContactDaoImpl(context);
        try {
            mPhoneNameMap = dao.getPhoneNameMap(true);
            Log.e("SmsDaoImpl", "reloadPhoneNameMap:" + mPhoneNameMap.size());
        } catch (Exception e) {
            e.printStackTrace();
            mPhoneNameMap = null;
        }
    }

    @Override
    public int update(SmsModel obj) {
        return 0;
    }

    @Override
    public SmsModel cursorToModel(Cursor cursor) {
        // Throws if the cursor lacks any of the mSmsColumns, because getColumnIndex returns -1 for
        // a missing column.
        SmsModel sms = new SmsModel();
        sms.mID = cursor.getLong(cursor.getColumnIndex("_id"));
        sms.mNumber = cursor.getString(cursor.getColumnIndex("address"));
        sms.mContent = cursor.getString(cursor.getColumnIndex("body"));
        sms.mDate = cursor.getLong(cursor.getColumnIndex("date"));
        sms.mType = cursor.getInt(cursor.getColumnIndex("type"));
        sms.mRead = cursor.getInt(cursor.getColumnIndex("read"));
        sms.mThreadId = cursor.getString(cursor.getColumnIndex("thread_id"));
        fillName(sms);
        return sms;
    }

}
