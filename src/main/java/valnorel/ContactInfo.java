/*
 * Mutable holder for the contact details matched to a call-log number, with value equality over
 * most of its fields. Lookup code returns the shared EMPTY instance to mean no match and compares
 * against it by reference.
 */
package valnorel;

import android.net.Uri;
import android.text.TextUtils;

public class ContactInfo {
    public boolean isBanafoContact;
    public long lastBanafoCheck;

    /**
     * Checked with ==, so a separately built ContactInfo with no data is not treated as this
     * sentinel.
     */
    public static final ContactInfo EMPTY = new ContactInfo();
    public String lookupKey;
    public Uri lookupUri;
    public String name;
    public int type;
    public String label;
    public String number;
    public String formattedNumber;
    public String normalizedNumber;
    public Uri photoUri;
    public long photoId;

    /**
     * Compares ten fields, leaving out lookupKey and lastBanafoCheck. Uris go through
     * UriUtils.areEqual and strings through TextUtils.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactInfo that = (ContactInfo) obj;
        if (!UriUtils.areEqual(lookupUri, that.lookupUri)) {
            return false;
        }
        if (!TextUtils.equals(name, that.name)) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        if (!TextUtils.equals(label, that.label)) {
            return false;
        }
        if (!TextUtils.equals(number, that.number)) {
            return false;
        }
        if (!TextUtils.equals(formattedNumber, that.formattedNumber)) {
            return false;
        }
        if (!TextUtils.equals(normalizedNumber, that.normalizedNumber)) {
            return false;
        }
        if (photoId != that.photoId) {
            return false;
        }
        if (!UriUtils.areEqual(photoUri, that.photoUri)) {
            return false;
        }
        return isBanafoContact == that.isBanafoContact;
    }

    @Override
    public int hashCode() {
        // Combines only lookupKey and name, each null counting as 0: (31 + h(lookupKey)) * 31 +
        // h(name). With both null the result is 961.
        int prime = 31 * 1;
        String str = lookupKey;
        int hashCode = str == null ? 0 : str.hashCode();
        String label = name;
        int hashCode2 = label != null ? label.hashCode() : 0;
        return ((prime + hashCode) * 31) + hashCode2;
    }

    @Override
    public String toString() {
        // Lists every field except lookupKey through ToStringHelper's chained adders.
        return ToStringHelper.describe(this).add("lookupUri", lookupUri).add("name", name).addInt("type", type).add("label", label).add("number", number).add("formattedNumber", formattedNumber).add("normalizedNumber", normalizedNumber).addLong("photoId", photoId).add("photoUri", photoUri).addBoolean("isBanafoContact", isBanafoContact).addLong("lastBanafoCheck", lastBanafoCheck).toString();
    }
}
