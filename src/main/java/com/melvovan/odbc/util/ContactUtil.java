/*
 * Reads the Android contacts provider: it finds a contact by phone number and loads a contact's
 * photo as a Bitmap, raw bytes or Base64 text. The photo loaders open the photo stream for the
 * contact's URI and close it in a finally block. They return null when there is no photo or
 * reading fails. The number lookup keeps only the first matching row.
 */
package com.melvovan.odbc.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ContactUtil {
    /**
     * Result of a number lookup: the matched contact id, its display name and the number as
     * stored.
     */
    public static class ContactInfo{
        /**
         *  联系人ID
         */
        public long mContactId;
        /**
         * 显示姓名
         */
        public String mDisplayName;
        public String mNumber;

        @Override
        public String toString() {
            return "\nContactId:" + mContactId + "\nDisplayName:" + mDisplayName + "\nNumber:" + mNumber;
        }
    }

    public static void closeCursor(Cursor cursor) {
        // Does nothing for null or an already closed cursor, so finally blocks can call it
        // unconditionally.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    public static String getPortraitBase64(Context context, long aContactId){
        byte[] data = getPortraitByte(context, aContactId);
        // Both a missing photo (null) and an empty byte array return null rather than an empty
        // string.
        if(data != null && data.length > 0){
            return Base64.encodeToString(data, Base64.DEFAULT);
        }
        return null;
    }

    public static Bitmap getPortraitBitmap(Context context, long aContactId) {
        // The photo stream comes from the contact URI built from the id; a null stream means no
        // photo, and the method returns null.
        Uri contactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, aContactId);
        InputStream inputStream = ContactsContract.Contacts
                .openContactPhotoInputStream(context.getContentResolver(),
                        contactUri);
        if (inputStream != null) {
            try {
                // Decoding errors are printed and fall through to return null; the stream is
                // closed either way.
                return BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static byte[] getPortraitByte(Context context, long aContactId) {

        Uri contactUri = ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, aContactId);

        InputStream inputStream = ContactsContract.Contacts
                .openContactPhotoInputStream(context.getContentResolver(),
                        contactUri);

        if (inputStream != null) {
            try {
                return readStream(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 根据号码查询联系人
     * @param aContext
     * @param aNumber
     * @return 找到返回联系人信息，没找到则null
     */
    public static ContactInfo queryContactByNumber(Context aContext, String aNumber) {
        // Rejects empty input and any number with non-digit characters, so a formatted number such
        // as "+12 345" returns null before any query runs.
        if(TextUtils.isEmpty(aNumber) || !TextUtils.isDigitsOnly(aNumber)){
            return null;
        }
        aNumber = aNumber.replace("'","");
        ContactInfo contactInfo = null;
        Cursor phoneCursor = null;
        try {

            // Matches phone rows whose stored number ends with the given digits; for example,
            // input "1234567" matches a stored "5551234567". No sort order is given, so the
            // provider decides which match comes first.
            phoneCursor = aContext.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ('%" + aNumber + "')",
                    null, null);

            // Only the first matching row is read; a null cursor or an empty result leaves the
            // return value null.
            if (phoneCursor != null && phoneCursor.moveToFirst()) {

                contactInfo = new ContactInfo();
                contactInfo.mContactId =phoneCursor.getLong(
                        phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                contactInfo.mDisplayName = phoneCursor.getString(
                       phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                contactInfo.mNumber = phoneCursor.getString(
                       phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on success and on failure, and query errors are printed and
            // yield null.
            closeCursor(phoneCursor);
        }
        return contactInfo;
    }

    public static String queryNameByNumber(Context aContext, String aNumber){
        ContactInfo contactInfo = queryContactByNumber(aContext, aNumber);
        if (contactInfo != null){
            return contactInfo.mDisplayName;
        }
        return null;
    }

    public static byte[] readStream(InputStream inputStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1; the input stream is left open for the
        // caller to close.
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inputStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        return outSteam.toByteArray();
    }
}
