/*
 * Reads caller details from the first row of a contacts cursor into a ContactInfo2, copying each
 * column only when the cursor has it. fromCursor drives the read, using helpers for the normalized
 * number, lookup key and photo URI. It picks the contact-id column by URI prefix and closes the
 * cursor when done. lookup runs a content query and feeds the result to fromCursor.
 * refineWithPhoneLookup re-queries through the enterprise phone-lookup URI when an earlier result
 * did not match.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import androidx.annotation.Nullable;

public class ContactInfo2 {
    public String name;
    public @Nullable
    String number;
    public String normalizedNumber;
    public int numberType;
    public String typeLabel;
    public int phoneType;
    public String label;
    public Drawable photo;
    public Uri photoUri;
    public Uri lookupUri;
    public String lookupKey;
    public long contactId;
    public Uri ringtoneUri;
    public int photoId;
    public long timestamp;
    public boolean isRestricted;
    /**
     * Starts at 1 and is checked by PhoneNumbers.isPresentationAllowed before results reach
     * callbacks in ContactInfoLookup2.
     */
    public int numberStatus = 1;
    public boolean isLocal;
    public boolean verified;
    /**
     * Set only by fromCursor, and only when a row was read; refineWithPhoneLookup re-queries only
     * while it is false.
     */
    public boolean matched;

    /**
     * Fields whose columns are absent keep their defaults. A null or empty cursor yields matched
     * false, with lookupUri still set to baseUri. The cursor is closed here, so callers must not
     * use it afterwards.
     */
    public static ContactInfo2 fromCursor(Context context, Uri baseUri, Cursor cursor) {
        ContactInfo2 info = new ContactInfo2();
        info.numberType = 0;
        info.typeLabel = null;
        info.phoneType = 0;
        info.label = null;
        info.photo = null;
        info.verified = false;
        info.matched = false;

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex1 = cursor.getColumnIndex("display_name");
                if (columnIndex1 != -1) {
                    info.name = cursor.getString(columnIndex1);
                }

                int columnIndex2 = cursor.getColumnIndex("number");
                if (columnIndex2 != -1) {
                    info.number = cursor.getString(columnIndex2);
                }

                readNormalizedNumber(cursor, info);

                // The type label is built only when both the label and type columns exist;
                // getTypeLabel combines the numeric type with the custom label.
                int columnIndex3 = cursor.getColumnIndex("label");
                if (columnIndex3 != -1) {
                    int columnIndex4 = cursor.getColumnIndex("type");
                    if (columnIndex4 != -1) {
                        info.phoneType = cursor.getInt(columnIndex4);
                        info.label = cursor.getString(columnIndex3);
                        info.typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), info.phoneType, info.label).toString();
                    }
                }

                int contactIdColumn = getContactIdColumn(baseUri, cursor);
                if (contactIdColumn != -1) {
                    long contactId = cursor.getLong(contactIdColumn);
                    // From Lollipop on, enterprise contact ids are skipped, so no contactId or
                    // lookupKey is stored for them; a zero id is skipped on every version.
                    if (AndroidVersions.isAtLeastLollipop()) {
                        if (contactId != 0L && !isEnterpriseContact(contactId)) {
                            readLookupKey(cursor, info, contactId);
                        }
                    } else if (contactId != 0L) {
                        readLookupKey(cursor, info, contactId);
                    }
                }

                readPhotoUri(cursor, info);

                int columnIndex7 = cursor.getColumnIndex("custom_ringtone");
                if (columnIndex7 != -1 && cursor.getString(columnIndex7) != null) {
                    info.ringtoneUri = Uri.parse(cursor.getString(columnIndex7));
                } else {
                    info.ringtoneUri = null;
                }

                int columnIndex8 = cursor.getColumnIndex("photo_id");
                if (columnIndex8 != -1) {
                    info.photoId = cursor.getInt(columnIndex8);
                }
                info.matched = true;
            }
            cursor.close();
        }
        info.isLocal = false;
        // An empty display name becomes null; this runs for the null-cursor case too.
        info.name = normalize(info.name);
        info.lookupUri = baseUri;
        return info;
    }

    public static void readNormalizedNumber(Cursor cursor, ContactInfo2 info) {
        int columnIndex = cursor.getColumnIndex("normalized_number");
        if (columnIndex != -1) {
            info.normalizedNumber = cursor.getString(columnIndex);
        }
    }

    public static String normalize(String value) {
        // Only an empty string changes: "" gives null, while null and "abc" come back unchanged.
        return (value != null && value.length() <= 0) ? null : value;
    }

    @TargetApi(21)
    public static boolean isEnterpriseContact(long contactId) {
        return ContactsContract.Contacts.isEnterpriseContactId(contactId);
    }

    @TargetApi(21)
    public static ContactInfo2 refineWithPhoneLookup(Context context, String number, ContactInfo2 currentInfo) {
        boolean shouldLookupUsingPhoneUri = false;

        if (!currentInfo.matched && PhoneNumbers.isPhoneNumber(number)) {
            String normalizedNumber = PhoneNumbers.normalizeNumber(number);
            if (PhoneNumberUtils.isGlobalPhoneNumber(normalizedNumber)) {
                shouldLookupUsingPhoneUri = true;
            }
            if (shouldLookupUsingPhoneUri) {
                return lookup(context, Uri.withAppendedPath(ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI, Uri.encode(normalizedNumber)));
            }
        }

        return currentInfo;
    }

    public static ContactInfo2 lookup(Context context, Uri lookupUri) {
        // All columns are requested; a null cursor from the resolver gives an unmatched result.
        return fromCursor(context, lookupUri, context.getContentResolver().query(lookupUri, null, null, null, null));
    }

    public static void readPhotoUri(Cursor cursor, ContactInfo2 info) {
        int columnIndex = cursor.getColumnIndex("photo_uri");
        if (columnIndex != -1 && cursor.getString(columnIndex) != null) {
            info.photoUri = Uri.parse(cursor.getString(columnIndex));
        } else {
            info.photoUri = null;
        }
    }

    public static void readLookupKey(Cursor cursor, ContactInfo2 info, long contactId) {
        // contactId is stored even when the cursor has no lookup column.
        info.contactId = contactId;
        int columnIndex = cursor.getColumnIndex("lookup");
        if (columnIndex != -1) {
            info.lookupKey = cursor.getString(columnIndex);
        }
    }

    /**
     * Data and phone URIs carry the contact id in contact_id and phone-lookup URIs in _id; any
     * other URI, or a missing column, gives -1 and no contact id is read.
     */
    public static int getContactIdColumn(Uri contactUri, Cursor cursor) {
        String columnName;
        String uriString = contactUri.toString();
        if (uriString.startsWith("content://com.android.contacts/data/phones") || uriString.startsWith("content://com.android.contacts/data")) {
            columnName = "contact_id";
        } else {
            if (uriString.startsWith("content://com.android.contacts/phone_lookup")) {
                columnName = "_id";
            } else {
                columnName = null;
            }
        }
        return columnName != null ? cursor.getColumnIndex(columnName) : -1;
    }
}
