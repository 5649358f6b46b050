/*
 * Reads and writes Android contacts through the ContactsContract provider, translating between one
 * ContactModel per raw contact and the provider's generic data rows. Reads start from the
 * raw-contacts table (rows with deleted = 0, sorted by the localized primary sort key, optionally
 * paged). Those ids become a raw_contact_id IN(...) selection over the data table, and
 * cursorToList groups the returned rows by raw contact, dispatching each row on its mimetype into
 * the model before copying raw-contact name and account fields back in. Writes go the other way:
 * contactToContentValues maps each item by mimetype to a values set, inserts first create an empty
 * raw-contact row to obtain its id, and updates dispatch each item by its operator code. Deletes
 * remove data rows before the raw-contact row.
 */
package com.melvovan.odbc.dao.impl;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.provider.ContactsContract;

import com.melvovan.odbc.model.ContactModel;
import com.melvovan.odbc.model.ContactModel.AddressInfo;
import com.melvovan.odbc.model.ContactModel.ContactBaseItem;
import com.melvovan.odbc.model.ContactModel.EmailInfo;
import com.melvovan.odbc.model.ContactModel.EventInfo;
import com.melvovan.odbc.model.ContactModel.IMInfo;
import com.melvovan.odbc.model.ContactModel.NameInfo;
import com.melvovan.odbc.model.ContactModel.NicknameInfo;
import com.melvovan.odbc.model.ContactModel.OrganizationInfo;
import com.melvovan.odbc.model.ContactModel.PhoneInfo;
import com.melvovan.odbc.model.ContactModel.PortraitInfo;
import com.melvovan.odbc.model.ContactModel.RawContactInfo;
import com.melvovan.odbc.model.ContactModel.RelationInfo;
import com.melvovan.odbc.model.ContactModel.WebsiteInfo;
import com.melvovan.odbc.util.CountryCodeUtil;
import com.melvovan.odbc.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works on two provider tables. mUri addresses the data table, where each row is one detail item.
 * The raw-contacts table is always addressed explicitly through mRawContactUri.
 */
public class ContactDaoImpl extends BaseDao<ContactModel> {
	/**
	 * Raw-contacts table: one row per raw contact, carrying the contact id, the primary display
	 * name and the account.
	 */
	private static final Uri mRawContactUri = ContactsContract.RawContacts.CONTENT_URI;
	private static final Uri mContactDataUri = ContactsContract.Data.CONTENT_URI;

	/**
	 * Projection for raw-contact reads. Both cursorToRawContact overloads look up each of these
	 * five columns by name, so removing one makes getColumnIndex return -1 there.
	 */
	public static final String[] mRawContactColumns = { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID, ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY,
			ContactsContract.RawContacts.ACCOUNT_NAME, ContactsContract.RawContacts.ACCOUNT_TYPE };

	/**
	 * Projection for data reads: id, raw contact id, mimetype and the generic data1 to data15
	 * columns. Every kind-specific column read in cursorToModel (GIVEN_NAME, NUMBER, PHOTO and so
	 * on) is an alias of one of these generic columns, so this one projection serves all
	 * mimetypes.
	 */
	public static final String[] mContactDataColumns = { ContactsContract.Data._ID, ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.DATA1,
			ContactsContract.CommonDataKinds.Phone.DATA2, ContactsContract.CommonDataKinds.Phone.DATA3, ContactsContract.CommonDataKinds.Phone.DATA4, ContactsContract.CommonDataKinds.Phone.DATA5,
			ContactsContract.CommonDataKinds.Phone.DATA6, ContactsContract.CommonDataKinds.Phone.DATA7, ContactsContract.CommonDataKinds.Phone.DATA8, ContactsContract.CommonDataKinds.Phone.DATA9,
			ContactsContract.CommonDataKinds.Phone.DATA10, ContactsContract.CommonDataKinds.Phone.DATA11, ContactsContract.CommonDataKinds.Phone.DATA12, ContactsContract.CommonDataKinds.Phone.DATA13,
			ContactsContract.CommonDataKinds.Phone.DATA14, ContactsContract.CommonDataKinds.Phone.DATA15 };

	public ContactDaoImpl(Context context) {
		super(context);
		// Passes the data URI to the base class. The methods here that use mUri therefore address
		// the data table unless they name mRawContactUri.
		setUri(mContactDataUri);
	}

	/**
	 * insert/update/delete contact data
	 * @param rawId
	 * @param item for update, item.mId not null; for insert, item.mId is null
	 * @return 0 for an unknown operator, otherwise 1 (or the update count for insert-or-update with a known id)
	 */
	private int addOrUpdate(String rawId, ContactBaseItem item) {
		// A null item counts as success, so callers iterating optional items see no failure.
		if (item == null) {
			return 1;
		}

		String operator = item.mOperator;
		// A missing operator behaves exactly like "1" and inserts a new row.
		if (StringUtil.isNullOrEmpty(operator)) {
			insertContactItem(rawId, item);
		} else {
			if ("1".equals(operator)) {
				// 1:insert
				insertContactItem(rawId, item);
			} else if ("2".equals(operator)) {
				// 2:update
				update(item);
			} else if ("3".equals(operator)) {
				// 3:delete
				deleteData(item);
			} else if ("4".equals(operator)) {
				// 4:insert or update
				if (!StringUtil.isNullOrEmpty(item.mId)) {
					// With a known data row id, the result is the provider's update count. The
					// other branches always report 1 whatever the provider did.
					return update(item);
				}

				// Without an id, looks for an existing row of the same kind on this raw contact.
				// For example, a phone item with operator "4" and no id, sent to a raw contact
				// that already has two phone rows, overwrites whichever of the two the cursor
				// returns first.
				String[] selectionArgs = { rawId, item.mMimetype };
				Cursor c = query(mUri, mContactDataColumns, ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?", selectionArgs, null);
				// No matching row, or no cursor at all, falls back to inserting. The cursor is
				// closed before the write.
				if (c == null || c.getCount() < 1) {
					closeCursor(c);
					insertContactItem(rawId, item);
				} else {
					if (c.moveToFirst()) {
						// Writes the found row id back into the caller's item, so the item keeps
						// that id after this call. update(item) then selects by it.
						item.mId = c.getString(c.getColumnIndex(ContactsContract.Data._ID));
						closeCursor(c);
						update(item);
					} else {
						closeCursor(c);
						insertContactItem(rawId, item);
					}
				}
			} else {
				// Any operator other than empty or "1" to "4" is rejected with 0, and nothing is
				// written.
				return 0;
			}
		}

		return 1;
	}

	/**
	 * Maps every row of a raw-contacts cursor, starting from the first, to a RawContactInfo. It
	 * returns an empty list for an empty cursor and null only for a null cursor. The caller owns
	 * and closes the cursor.
	 */
	private List<RawContactInfo> cursorToRawContact(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		List<RawContactInfo> list = new ArrayList<RawContactInfo>();
		if (cursor.moveToFirst()) {
			do {
				RawContactInfo rawContact = new RawContactInfo();
				rawContact.mRawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
				rawContact.mContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
				rawContact.mDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
				rawContact.mAccountName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
				rawContact.mAccountType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

				list.add(rawContact);
			} while (cursor.moveToNext());
		}

		return list;
	}

	/**
	 * Picks the label for a contact in this order: the structured name's display name, then first,
	 * middle and last name, then the raw contact's display name copied in by cursorToList, then
	 * the nickname. It returns null when all of these are null or empty.
	 */
	private String getShowName(ContactModel contact) {
		if (contact.mNameInfo != null && !contact.mNameInfo.isNull()) {
			if (!StringUtil.isNullOrEmpty(contact.mNameInfo.mDisplayName)) {
				return contact.mNameInfo.mDisplayName;
			}

			if (!StringUtil.isNullOrEmpty(contact.mNameInfo.mFirstName)) {
				return contact.mNameInfo.mFirstName;
			}

			if (!StringUtil.isNullOrEmpty(contact.mNameInfo.mMiddleName)) {
				return contact.mNameInfo.mMiddleName;
			}

			if (!StringUtil.isNullOrEmpty(contact.mNameInfo.mLastName)) {
				return contact.mNameInfo.mLastName;
			}

			StringUtil.replaceNull(contact.mNameInfo.mLastName);
			StringUtil.replaceNull(contact.mNameInfo.mMiddleName);
			StringUtil.replaceNull(contact.mNameInfo.mFirstName);
		}

		// Reached when no structured name is set, or when all four name parts are null or empty.
		if (!StringUtil.isNullOrEmpty(contact.mDisplayName)) {
			return contact.mDisplayName;
		}

		if (contact.mNicknameInfo != null && !StringUtil.isNullOrEmpty(contact.mNicknameInfo.mNickname)) {
			return contact.mNicknameInfo.mNickname;
		}

		return null;
	}

	/**
	 * Builds an IN clause from the raw contact ids, written as they stand, without quoting. For
	 * example, ids 5 and 9 give "raw_contact_id IN(5,9)". An empty list yields "raw_contact_id
	 * IN()".
	 */
	public String buildSelection(List<RawContactInfo> list) {
		StringBuilder selection = new StringBuilder();
		selection.append(ContactsContract.Data.RAW_CONTACT_ID);
		selection.append(" IN(");
		int size = list.size();
		// A comma goes after every id except the last.
		for (int j = 0; j < size; j++) {
			selection.append(list.get(j).mRawContactId);
			if (j != size - 1) {
				selection.append(",");
			}
		}
		selection.append(")");

		return selection.toString();
	}

	/**
	 * Inverse of the two-argument cursorToModel. It writes each field back to the same alias
	 * column it was read from, so a read model can be written back unchanged. The item must be the
	 * subclass that matches its mimetype, otherwise the cast throws ClassCastException.
	 */
	public ContentValues contactToContentValues(ContactBaseItem item) {
		if (item == null) {
			return null;
		}

		ContentValues values = new ContentValues();
		String mimetype = item.mMimetype;
		values.put(ContactsContract.Data.MIMETYPE, mimetype);
		if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
			NameInfo detail = (NameInfo) item;
			values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, detail.mFirstName);
			values.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, detail.mMiddleName);
			values.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, detail.mLastName);
			values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, detail.mDisplayName);

		} else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
			NicknameInfo detail = (NicknameInfo) item;
			values.put(ContactsContract.CommonDataKinds.Nickname.NAME, detail.mNickname);

		} else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
			PortraitInfo detail = (PortraitInfo) item;
			values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, detail.mData);

		} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
			PhoneInfo detail = (PhoneInfo) item;
			values.put(ContactsContract.CommonDataKinds.Phone.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Phone.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, detail.mNumber);

		} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
			EmailInfo detail = (EmailInfo) item;
			values.put(ContactsContract.CommonDataKinds.Email.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Email.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Email.ADDRESS, detail.mEmail);

		} else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
			AddressInfo detail = (AddressInfo) item;
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, detail.mFormattedAddress);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, detail.mStreet);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.POBOX, detail.mPobox);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD, detail.mNeighborhood);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, detail.mCity);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, detail.mRegion);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, detail.mPostCode);
			values.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, detail.mCountry);

		} else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
			IMInfo detail = (IMInfo) item;
			values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Im.DATA, detail.mNumber);

		} else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
			// Group membership keeps the group row id in mType.
			values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, item.mType);

		} else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
			// A note keeps its text in mLabel.
			values.put(ContactsContract.CommonDataKinds.Note.NOTE, item.mLabel);

		} else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
			OrganizationInfo detail = (OrganizationInfo) item;
			values.put(ContactsContract.CommonDataKinds.Organization.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Organization.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Organization.COMPANY, detail.mCompany);
			values.put(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, detail.mDepartment);
			values.put(ContactsContract.CommonDataKinds.Organization.TITLE, detail.mJob);

		} else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
			WebsiteInfo detail = (WebsiteInfo) item;
			values.put(ContactsContract.CommonDataKinds.Website.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Website.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Website.URL, detail.mUrl);

		} else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
			EventInfo detail = (EventInfo) item;
			values.put(ContactsContract.CommonDataKinds.Event.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Event.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Event.START_DATE, detail.mStartDate);

		} else if (ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimetype)) {
			RelationInfo detail = (RelationInfo) item;
			values.put(ContactsContract.CommonDataKinds.Relation.TYPE, detail.mType);
			values.put(ContactsContract.CommonDataKinds.Relation.LABEL, detail.mLabel);
			values.put(ContactsContract.CommonDataKinds.Relation.NAME, detail.mName);
		} else {
			// An unknown mimetype gives null. insertContactItem, addContactItem and update use
			// that null to skip the item.
			return null;
		}

		return values;
	}

	/**
	 * Decodes one data row, at the cursor's current position, into the given contact. Name,
	 * nickname and photo are single fields, so if several rows of one of those kinds exist, the
	 * last one read wins. Every other kind is appended to its list, which must not be null. Rows
	 * with an empty or unrecognised mimetype are ignored.
	 */
	private void cursorToModel(Cursor cursor, ContactModel contact) {
		String mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
		if (StringUtil.isNullOrEmpty(mimetype)) {
			return;
		}

		if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
			NameInfo detail = new NameInfo();
			// Each item keeps the data row id, so a later update or deleteData can target exactly
			// this row.
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
			detail.mFirstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
			detail.mMiddleName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
			detail.mLastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
			detail.mDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
			contact.mNameInfo = detail;

		} else if (ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
			NicknameInfo detail = new NicknameInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE;
			detail.mNickname = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Nickname.NAME));
			contact.mNicknameInfo = detail;

		} else if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
			PortraitInfo detail = new PortraitInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
			detail.mData = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
			contact.mPortraitInfo = detail;

		} else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
			PhoneInfo detail = new PhoneInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
			detail.mNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// Repeated phone rows each add an entry, in cursor order.
			contact.mPhoneList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
			EmailInfo detail = new EmailInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
			detail.mEmail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
			contact.mEmailList.add(detail);

		} else if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
			AddressInfo detail = new AddressInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.LABEL));
			detail.mFormattedAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
			detail.mStreet = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
			detail.mPobox = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
			detail.mNeighborhood = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD));
			detail.mCity = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
			detail.mRegion = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
			detail.mPostCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
			detail.mCountry = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
			contact.mAddressList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(mimetype)) {
			IMInfo detail = new IMInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;
			// The IM protocol goes into mType, the custom protocol name into mLabel and the handle
			// into mNumber, mirroring contactToContentValues.
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.PROTOCOL));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL));
			detail.mNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
			contact.mIMList.add(detail);

		} else if (ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
			// Group membership and notes have no dedicated model subclass, so they use the base
			// item with mType or mLabel as the payload.
			ContactBaseItem detail = new ContactBaseItem();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID));
			contact.mGroupList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
			ContactBaseItem detail = new ContactBaseItem();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE;
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
			contact.mNoteList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
			OrganizationInfo detail = new OrganizationInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.LABEL));
			detail.mCompany = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
			detail.mDepartment = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT));
			detail.mJob = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
			contact.mOrganizationList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
			WebsiteInfo detail = new WebsiteInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.LABEL));
			detail.mUrl = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
			contact.mWebsiteList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
			EventInfo detail = new EventInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
			detail.mStartDate = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
			contact.mEventList.add(detail);

		} else if (ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE.equals(mimetype)) {
			RelationInfo detail = new RelationInfo();
			detail.mId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
			detail.mMimetype = ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE;
			detail.mType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.TYPE));
			detail.mLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.LABEL));
			detail.mName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Relation.NAME));
			contact.mRelationList.add(detail);
		}
	}

	/**
	 * Model-level conversion is not used here: writes go per item through contactToContentValues.
	 * This override returns null.
	 */
	@Override
	@Deprecated
	public ContentValues modelToContentValues(ContactModel contact) {
		return null;
	}

	/**
	 * Turns a data-table cursor into one ContactModel per raw contact. Rows are first grouped by
	 * raw_contact_id, then the raw-contact rows for those ids are fetched to fill contact id,
	 * display name and account. The result follows the order of that second query (localized sort
	 * key), not the order of the data rows. A contact whose raw-contact row is not returned is
	 * left out.
	 */
	@Override
	public List<ContactModel> cursorToList(Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		List<ContactModel> list = new ArrayList<ContactModel>();
		// Lets rows for the same raw contact, even when they are not adjacent, accumulate into one
		// model.
		Map<String, ContactModel> map = new HashMap<String, ContactModel>();
		// Collects each raw contact id once, in the order it is first seen, for the follow-up
		// raw-contact query.
		List<String> list2 = new ArrayList<String>();
		if (cursor.moveToFirst() && cursor.getCount() > 0) {
			do {
				String rawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
				ContactModel contact = map.get(rawContactId);
				if (contact == null) {
					list2.add(rawContactId);
					contact = new ContactModel();
					contact.mRawContactId = rawContactId;
					map.put(rawContactId, contact);
				}

				cursorToModel(cursor, contact);
			} while (cursor.moveToNext());

			String[] array = new String[list2.size()];
			list2.toArray(array);
			List<RawContactInfo> rawContactList = queryRawContact(array);
			// Returns the still-empty list: contacts are only added below, once raw-contact info
			// is attached.
			if (rawContactList == null) {
				return list;
			}

			ContactModel contact = null;
			for (RawContactInfo rawContact : rawContactList) {
				contact = map.get(rawContact.mRawContactId);
				if (contact != null) {
					contact.mContactId = rawContact.mContactId;
					contact.mDisplayName = rawContact.mDisplayName;
					contact.mAccountName = rawContact.mAccountName;
					contact.mAccountType = rawContact.mAccountType;
					list.add(contact);
				}
			}
		}
		closeCursor(cursor);

		return list;
	}

	@Override
	@Deprecated
	public ContactModel cursorToModel(Cursor cursor) {
		return null;
	}

	/**
	 * Deletes the single data row whose _ID equals item.mId and returns the number of rows
	 * removed.
	 */
	public int deleteData(ContactBaseItem item) {
		String[] selectionArgs = { item.mId };
		return mContext.getContentResolver().delete(mUri, ContactsContract.Data._ID + "=?", selectionArgs);
	}

	/**
	 * Builds a map from phone number to display name over all non-deleted raw contacts. Only
	 * phone, structured-name and nickname rows are fetched. Contacts with no usable name are
	 * skipped. When the same number appears under two contacts, the one processed later wins.
	 */
	public Map<String, String> getPhoneNameMap(boolean needFormat) {
		Map<String, String> map = new HashMap<String, String>();

		List<RawContactInfo> list = queryAllRawContact();
		if (list == null || list.size() < 1) {
			return map;
		}

		String[] selectionArgs = { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE };
		// Combines the raw-contact IN clause with a mimetype condition that SqlUtil builds from
		// the three mimetypes. The same array is also passed as the selection arguments.
		String selection = buildSelection(list) + " AND " + ContactsContract.Data.MIMETYPE + " " + SqlUtil.buildSelection(selectionArgs);
		List<ContactModel> contacts = query(mContactDataColumns, selection, selectionArgs, null);
		if (contacts == null) {
			return map;
		}

		for (ContactModel contact : contacts) {
			String displayName = getShowName(contact);
			if (StringUtil.isNullOrEmpty(displayName)) {
				continue;
			}

			List<PhoneInfo> phones = contact.mPhoneList;
			if (phones != null) {
				for (PhoneInfo phone : phones) {
					String number = phone.mNumber;
					if (StringUtil.isNullOrEmpty(number)) {
						continue;
					}

					// Spaces are stripped before use as a key, so "+1 555 123" and "+1555123" map
					// to the same entry.
					number = number.replaceAll(" ", "");
					// The country code is cut only when formatting is requested and the number
					// starts with "+". Numbers without "+" are kept as they stand.
					if (needFormat && number.startsWith("+")) {
						number = CountryCodeUtil.cutCountryCode(number);
					}
					map.put(number, displayName);
				}
			}
		}

		return map;
	}

	/**
	 * Inserts one data row for the item under the given raw contact. It returns the new row's URI,
	 * or null when the mimetype is unknown.
	 */
	public Uri insertContactItem(String rawId, ContactBaseItem item) throws SQLException {
		ContentValues values = contactToContentValues(item);
		if (values == null) {
			return null;
		} else {
			// The raw contact id is added after conversion because contactToContentValues does not
			// set it.
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			return mContext.getContentResolver().insert(mUri, values);
		}
	}

	/**
	 * Adds a membership row for the group. Existing memberships of the raw contact are not
	 * removed, so the contact ends up in every group it already had plus this one.
	 */
	public Uri moveContactToGroup(String rawId, String groupId) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId);

		return mContext.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	/**
	 * Reads one page of raw contacts, then all their data rows. The selection is rebuilt from the
	 * page's raw contact ids. The method returns null when the page is empty.
	 */
	public List<ContactModel> query(int pageIndex, int pageSize, String selection) {
		List<RawContactInfo> list = queryRawContact(pageIndex, pageSize);
		if (list == null || list.size() < 1) {
			return null;
		}

		selection = buildSelection(list);

		return query(mContactDataColumns, selection, null, null);
	}

	/**
	 * Loads every non-deleted raw contact with all its data rows. It returns null when there are
	 * no raw contacts.
	 */
	@Override
	public List<ContactModel> queryAll(String projection) {
		List<RawContactInfo> list = queryAllRawContact();
		if (list == null || list.size() < 1) {
			return null;
		}

		String selection = buildSelection(list);

		return query(mContactDataColumns, selection, null, null);
	}

	/**
	 * The -1 arguments fail the paging test in queryRawContact, so every matching row is read.
	 */
	public List<RawContactInfo> queryAllRawContact() {
		return queryRawContact(-1, -1);
	}

	/**
	 * Queries raw contacts whose deleted flag is 0, ordered by the primary sort key with localized
	 * collation. Paging applies only when pageIndex >= 0 and pageSize > 0; otherwise the whole
	 * table is returned. The cursor is closed here after mapping.
	 */
	public List<RawContactInfo> queryRawContact(int pageIndex, int pageSize) {
		// Rows deleted through the raw-contacts URI without sync-adapter rights are flagged
		// deleted = 1 by the provider rather than removed at once. This condition keeps them out
		// of results.
		String where = ContactsContract.RawContacts.DELETED + " = 0";
		String orderBy = ContactsContract.RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC";

		Cursor cursor = query(mRawContactUri, mRawContactColumns, where, null, orderBy);
		if (cursor == null) {
			return null;
		}

		List<RawContactInfo> list = null;
		if (pageIndex >= 0 && pageSize > 0) {
			list = cursorToRawContact(cursor, pageIndex, pageSize);
		} else {
			list = cursorToRawContact(cursor);
		}
		closeCursor(cursor);

		return list;
	}

	/**
	 * pageIndex is a row offset, not a page number. For example, pageIndex 20 and pageSize 10
	 * start at row 20 and read rows 20 to 29. The result is empty when the cursor is empty or the
	 * offset is past the end.
	 */
	private List<RawContactInfo> cursorToRawContact(Cursor cursor, int pageIndex, int pageSize) {
		if (cursor == null) {
			return null;
		}

		List<RawContactInfo> list = new ArrayList<RawContactInfo>();
		if (!cursor.moveToFirst()) {
			return list;
		}
		int count = 0;
		// move() is relative to the first row, where moveToFirst left the cursor. An offset of 0
		// stays on row 0.
		if (!cursor.move(pageIndex)) {
			return list;
		}
		// count is checked after each row is read, so exactly pageSize rows are taken when enough
		// remain. With pageSize 10, the loop stops once count reaches 10.
		do {
			RawContactInfo rawContact = new RawContactInfo();
			rawContact.mRawContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts._ID));
			rawContact.mContactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
			rawContact.mDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY));
			rawContact.mAccountName = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
			rawContact.mAccountType = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));

			list.add(rawContact);
			count++;
		} while (cursor.moveToNext() && count < pageSize);

		return list;
	}

	/**
	 * Applies every item of the model to an existing raw contact through addOrUpdate, so each
	 * item's operator decides whether it is inserted, updated or deleted. The method returns 0 if
	 * the model is null, has no raw id, or that raw contact is not found. Otherwise it returns 1
	 * whatever the individual results were. The for-each loops require every list to be non-null.
	 */
	@Override
	public int update(ContactModel contact) {
		if (contact == null) {
			return 0;
		}

		String rawId = contact.mRawContactId;
		if (StringUtil.isNullOrEmpty(rawId)) {
			return 0;
		}

		// The id lookup does not filter on the deleted flag, unlike the paged and full raw-contact
		// queries.
		List<RawContactInfo> list = queryRawContact(new String[] { rawId });
		if (list == null || list.size() == 0) {
			return 0;
		}

		if (contact.mNameInfo != null) {
			addOrUpdate(rawId, contact.mNameInfo);
		}

		if (contact.mNicknameInfo != null) {
			addOrUpdate(rawId, contact.mNicknameInfo);
		}

		if (contact.mPortraitInfo != null) {
			addOrUpdate(rawId, contact.mPortraitInfo);
		}

		for (PhoneInfo it : contact.mPhoneList) {
			addOrUpdate(rawId, it);
		}

		for (EmailInfo it : contact.mEmailList) {
			addOrUpdate(rawId, it);
		}

		for (IMInfo it : contact.mIMList) {
			addOrUpdate(rawId, it);
		}

		for (AddressInfo it : contact.mAddressList) {
			addOrUpdate(rawId, it);
		}

		for (OrganizationInfo it : contact.mOrganizationList) {
			addOrUpdate(rawId, it);
		}

		for (ContactBaseItem it : contact.mGroupList) {
			addOrUpdate(rawId, it);
		}

		for (ContactBaseItem it : contact.mNoteList) {
			addOrUpdate(rawId, it);
		}

		for (WebsiteInfo it : contact.mWebsiteList) {
			addOrUpdate(rawId, it);
		}

		for (EventInfo it : contact.mEventList) {
			addOrUpdate(rawId, it);
		}

		for (RelationInfo it : contact.mRelationList) {
			addOrUpdate(rawId, it);
		}

		return 1;
	}

	/**
	 * Converts every item of the model, single items first and then each list, into value sets
	 * tagged with rawId. They are appended to batch so that one bulk insert can write them all.
	 */
	private void addContactItems(List<ContentValues> batch, String rawId, ContactModel contact) {
		addContactItem(batch, rawId, contact.mNameInfo);
		addContactItem(batch, rawId, contact.mNicknameInfo);
		addContactItem(batch, rawId, contact.mPortraitInfo);

		for (ContactBaseItem item : contact.mPhoneList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mEmailList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mIMList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mAddressList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mOrganizationList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mGroupList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mNoteList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mWebsiteList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mEventList) {
			addContactItem(batch, rawId, item);
		}

		for (ContactBaseItem item : contact.mRelationList) {
			addContactItem(batch, rawId, item);
		}
	}

	/**
	 * Skips null items and items whose mimetype contactToContentValues does not know.
	 */
	private void addContactItem(List<ContentValues> batch, String rawId, ContactBaseItem item) {
		if (item == null) {
			return;
		}

		ContentValues value = contactToContentValues(item);
		if (value != null) {
			value.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
			batch.add(value);
		}
	}

	/**
	 * Creates an empty raw-contact row to get a new id, then bulk-inserts all data rows under that
	 * id. It returns the raw contact URI, or null if that first insert failed, in which case no
	 * data rows are written.
	 */
	@Override
	public Uri insert(ContactModel contact) throws SQLException {
		if (contact == null) {
			return null;
		}

		Uri uri = mContext.getContentResolver().insert(mRawContactUri, new ContentValues());
		if (uri != null) {
			// The raw id is the numeric last path segment of the returned URI, turned into a
			// string for the data rows.
			String rawId = "" + ContentUris.parseId(uri);
			if (!StringUtil.isNullOrEmpty(rawId)) {
				List<ContentValues> batch = new ArrayList<ContentValues>();
				addContactItems(batch, rawId, contact);
				insertContactItem(batch);
			}
		}

		return uri;
	}

	@Override
	public int delete(ContactModel contact) {
		if (contact == null) {
			return 0;
		}

		return delete(contact.mRawContactId);
	}

	/**
	 * Removes the data rows of the raw contact first, then the raw-contact row. The result is only
	 * the raw-contact delete count.
	 */
	public int delete(String rawId) {
		String[] selectionArgs = { rawId };
		mContext.getContentResolver().delete(mUri, ContactsContract.Data.RAW_CONTACT_ID + "=?", selectionArgs);

		return mContext.getContentResolver().delete(mRawContactUri, ContactsContract.RawContacts._ID + "=?", selectionArgs);
	}

	/**
	 * Nothing is deleted here; the method returns 0.
	 */
	@Override
	public int deleteAll() {
		return 0;
	}

	/**
	 * Deletes data rows by their own _ID values, not by raw contact id. The whole IN list is
	 * embedded as literals, with no selection arguments.
	 */
	public int deleteData(String[] ids) {
		return mContext.getContentResolver().delete(mUri, ContactsContract.Data._ID + buildIdInSelection(ids), null);
	}

	/**
	 * Builds " IN(...)" with a leading space so it can follow a column name directly. For example,
	 * {"3", " 7 ", "x"} gives " IN(3,7,'x')". An empty array gives " IN()".
	 */
	private static String buildIdInSelection(String[] ids) {
		StringBuilder selection = new StringBuilder(" IN(");
		for (int i = 0; i < ids.length; i++) {
			if (i > 0) {
				selection.append(",");
			}
			selection.append(toIdLiteral(ids[i]));
		}
		selection.append(")");

		return selection.toString();
	}

	/**
	 * Turns one id into an SQL literal. Numeric text is re-rendered from the parsed long, so "042
	 * " becomes 42. Null becomes NULL. Anything else is quoted by sqlEscapeString, which wraps it
	 * in single quotes and doubles any inner quote.
	 */
	private static String toIdLiteral(String id) {
		if (id == null) {
			return "NULL";
		}

		try {
			return String.valueOf(Long.parseLong(id.trim()));
		} catch (NumberFormatException e) {
			return DatabaseUtils.sqlEscapeString(id);
		}
	}

	/**
	 * Deletes every data row whose raw_contact_id equals id. The raw-contact row itself stays.
	 */
	public int deleteData(String id) {
		String[] selectionArgs = { id };
		return mContext.getContentResolver().delete(mUri, ContactsContract.Data.RAW_CONTACT_ID + "=?", selectionArgs);
	}

	/**
	 * Converts each item, skipping unknown mimetypes, and writes them in one bulkInsert under
	 * rawId. It returns the provider's insert count. An empty or null list returns 0 without
	 * calling the provider.
	 */
	public int insertContactItem(String rawId, List<ContactBaseItem> list) throws SQLException {
		if (list == null || list.size() == 0) {
			return 0;
		}

		List<ContentValues> values = new ArrayList<ContentValues>();
		for (ContactBaseItem item : list) {
			ContentValues value = contactToContentValues(item);
			if (value != null) {
				value.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
				values.add(value);
			}
		}

		ContentValues[] array = new ContentValues[values.size()];
		values.toArray(array);

		return mContext.getContentResolver().bulkInsert(mUri, array);
	}

	/**
	 * Fetches all data rows for the given raw contact ids, which are embedded as literals. It
	 * returns null for a null or empty array.
	 */
	public List<ContactModel> query(String[] ids) {
		if (ids == null || ids.length < 1) {
			return null;
		} else {
			String selection = ContactsContract.Data.RAW_CONTACT_ID + buildIdInSelection(ids);

			return query(mContactDataColumns, selection, null, null);
		}
	}

	/**
	 * Deletes the given contacts by their raw contact ids, in data-then-raw-contact order, through
	 * delete(String[]).
	 */
	public int delete(List<ContactModel> contacts) {
		if (contacts == null || contacts.size() == 0) {
			return 0;
		}

		int size = contacts.size();
		String[] ids = new String[size];
		for (int i = 0; i < size; i++) {
			ids[i] = contacts.get(i).mRawContactId;
		}

		return delete(ids);
	}

	/**
	 * Reads raw-contact rows for explicit ids, sorted like the other raw-contact queries but
	 * without the deleted filter. cursorToList uses this to attach raw-contact fields, and update
	 * uses it to check that a raw contact exists.
	 */
	public List<RawContactInfo> queryRawContact(String[] ids) {
		if (ids == null || ids.length == 0) {
			return null;
		}

		String where = ContactsContract.RawContacts._ID + buildIdInSelection(ids);
		String orderBy = ContactsContract.RawContacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC";

		Cursor cursor = query(mRawContactUri, mRawContactColumns, where, null, orderBy);
		if (cursor == null) {
			return null;
		}

		List<RawContactInfo> list = cursorToRawContact(cursor);
		closeCursor(cursor);

		return list;
	}

	/**
	 * Bulk-inserts value sets that already carry their raw_contact_id. It returns 0 for a null or
	 * empty list without calling the provider.
	 */
	public int insertContactItem(List<ContentValues> values) throws SQLException {
		if (values == null || values.size() == 0) {
			return 0;
		}

		return mContext.getContentResolver().bulkInsert(mUri, values.toArray(new ContentValues[values.size()]));
	}

	/**
	 * Loads a single contact by raw contact id. Since all rows share that id, the list holds at
	 * most one model. The method returns null when the id is null or no such contact is found.
	 */
	public ContactModel query(String id) {
		if (id != null) {
			List<ContactModel> list = query(new String[] { id });
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		}

		return null;
	}

	/**
	 * Creates one raw-contact row per model with separate inserts, then writes the data rows of
	 * all models in a single bulk insert. The returned ids follow the input order, and a model
	 * whose raw-contact insert fails is left out both there and from the batch.
	 */
	public List<String> insert(List<ContactModel> contacts) throws SQLException {
		List<String> list = new ArrayList<String>();
		if (contacts == null || contacts.size() == 0) {
			return list;
		}

		int size = contacts.size();
		ArrayList<ContentValues> batch = new ArrayList<ContentValues>();
		for (int i = 0; i < size; i++) {
			Uri uri = mContext.getContentResolver().insert(mRawContactUri, new ContentValues());
			if (uri != null) {
				String rawId = "" + ContentUris.parseId(uri);
				if (!StringUtil.isNullOrEmpty(rawId)) {
					list.add(rawId);
					addContactItems(batch, rawId, contacts.get(i));
				}
			}
		}
		insertContactItem(batch);

		return list;
	}

	/**
	 * Overwrites one data row, selected by item.mId, with the item's converted values. It returns
	 * the provider's update count, or 0 for a null item or unknown mimetype. addOrUpdate reaches
	 * this overload, not the ContactModel one, because its argument is typed ContactBaseItem.
	 */
	public int update(ContactBaseItem item) {
		if (item == null) {
			return 0;
		}

		ContentValues values = contactToContentValues(item);
		if (values == null) {
			return 0;
		}

		String[] selectionArgs = { item.mId };
		return mContext.getContentResolver().update(mUri, values, ContactsContract.Data._ID + "=?", selectionArgs);
	}

	/**
	 * Updates each item one by one. It returns the list size, not the number of rows the provider
	 * actually changed.
	 */
	public int update(List<ContactBaseItem> list) {
		if (list == null || list.size() == 0) {
			return 0;
		}

		for (ContactBaseItem item : list) {
			update(item);
		}

		return list.size();
	}

	/**
	 * Batch form of delete(String rawId). The same IN clause is reused for both tables, first the
	 * data rows and then the raw-contact rows. The result is the raw-contact delete count.
	 */
	public int delete(String[] ids) {
		if (ids == null || ids.length == 0) {
			return 0;
		}

		String idClause = buildIdInSelection(ids);
		mContext.getContentResolver().delete(mUri, ContactsContract.Data.RAW_CONTACT_ID + idClause, null);

		return mContext.getContentResolver().delete(mRawContactUri, ContactsContract.RawContacts._ID + idClause, null);
	}
}
