/*
 * Maps rows of the contacts provider's groups table to ContactGroupModel and back. Listing through
 * queryAll skips groups flagged as deleted, while update and delete address a single group by
 * appending the model's id to the groups URI instead of using a selection. Inserts and updates
 * write the title, any non-empty account type and name, and mark the group visible.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melvovan.odbc.model.ContactGroupModel;
import com.melvovan.odbc.util.StringUtil;

import java.util.List;

/**
 * 联系人群组操作
 *
 */
public class ContactGroupDaoImpl extends BaseDao<ContactGroupModel> {

    private static final Uri mGroupUri = ContactsContract.Groups.CONTENT_URI;

    public ContactGroupDaoImpl(Context context) {
        super(context);
        setUri(mGroupUri);
    }

    public ContactGroupModel getContactGroupByUrl(Uri uri) {
        // The caller's URI is queried with all columns; only its first row is mapped, and null is
        // returned when there is none.
        Cursor cursor = query(uri, null, null, null, null);
        return getFirstModel(cursor);
    }

    @Override
    public List<ContactGroupModel> queryAll(String sortOrder) {
        // Rows flagged deleted are hidden here only; the inherited query method applies no such
        // filter.
        return query(null, ContactsContract.Groups.DELETED + " = 0 ", null, sortOrder);
    }

    @Override
    public ContactGroupModel cursorToModel(Cursor cursor) {
        ContactGroupModel item = new ContactGroupModel();
        item.mID = cursor.getLong(cursor.getColumnIndex(ContactsContract.Groups._ID));
        item.mTitle = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.TITLE));
        item.mAccountType = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE));
        item.mAccountName = cursor.getString(cursor.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME));
        return item;
    }

    @Override
    public int delete(ContactGroupModel model) {
        // The model must not be null; an id of 5 targets the groups URI ending in /5.
        Uri uri = ContentUris.withAppendedId(mGroupUri, model.mID);
        return mContext.getContentResolver().delete(uri, null, null);
    }

    @Override
    public ContentValues modelToContentValues(ContactGroupModel model) {
        ContentValues cv = new ContentValues();
        cv.put(ContactsContract.Groups.TITLE, model.mTitle);
        // Empty or null account fields are left out rather than written as empty strings.
        if (!StringUtil.isNullOrEmpty(model.mAccountType)) {
            cv.put(ContactsContract.Groups.ACCOUNT_TYPE, model.mAccountType);
        }
        if (!StringUtil.isNullOrEmpty(model.mAccountName)) {
            cv.put(ContactsContract.Groups.ACCOUNT_NAME, model.mAccountName);
        }
        // Every insert or update sets the group visible, even if it was hidden before.
        cv.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
        return cv;
    }

    @Override
    public int update(ContactGroupModel model) {
        Uri uri = ContentUris.withAppendedId(mGroupUri, model.mID);
        // No selection is needed because the id is already in the URI; the result is the
        // provider's count of changed rows.
        return mContext.getContentResolver().update(uri, modelToContentValues(model), null, null);
    }

    @Override
    public int deleteAll() {
        return 0;
    }
}
