/*
 * Resolves a network address to a device contact and caches the result per bare address in a
 * process-wide map. init must be called first with a context, because load does nothing without
 * one. fromAddress strips the display name, angle brackets and sip or sips scheme. findContact
 * then returns the cached entry and queries the contacts provider once. A number is matched
 * through PhoneLookup and an address with '@' against stored SIP addresses. When no contact
 * matched, the getters fall back to the address or a default avatar.
 */
package valnorel;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A messaging contact: one SIP address or number, with the device contact it belongs to, if any
 * (name, photo, lookup key). Contacts are cached per address for the life of the process.
 */
public class AppInitializer {

    /**
     * Set by init. Until then load returns without marking the entry loaded, so a later call
     * retries.
     */
    private static Context appContext;
    /**
     * Keyed by the exact stripped address and never emptied, so entries live for the whole
     * process. A contact that changes later keeps its first lookup result.
     */
    private static final Map<String, AppInitializer> cache = new HashMap<>();

    public final String address;
    public String name;
    public long contactId;
    public String lookupKey;
    public long photoId;
    public String photoUri;
    /**
     * True once a query has been tried, even one that failed or found nothing, so findContact
     * never queries twice for the same address.
     */
    public boolean loaded;

    public AppInitializer(String address) {
        this.address = address;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Reads an address as it comes from the network, such as "Name" &lt;sip:user@host&gt;, and
     * returns the contact for its bare address (user@host); null when nothing is left.
     */
    public static AppInitializer fromAddress(String rawAddress, boolean canBlock) {
        if (rawAddress == null) {
            return null;
        }
        String address = rawAddress.trim();
        // Example: ' "Sales" <SIP:200@host> ' is trimmed, and the text between '<' and the last
        // '>' becomes 'SIP:200@host'. The case-insensitive prefix check then leaves '200@host'.
        int open = address.indexOf('<');
        int close = address.lastIndexOf('>');
        if (open >= 0 && close > open) {
            address = address.substring(open + 1, close).trim();
        }
        if (address.regionMatches(true, 0, "sips:", 0, 5)) {
            address = address.substring(5);
        } else if (address.regionMatches(true, 0, "sip:", 0, 4)) {
            address = address.substring(4);
        }
        // An input of only brackets or a bare scheme leaves nothing, so no contact is made.
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return findContact(address, canBlock);
    }

    /**
     * The cached contact for the address, made and looked up on first use. Without canBlock a new
     * contact is still looked up, since the lookup is a single query.
     */
    public static synchronized AppInitializer findContact(String address, boolean canBlock) {
        if (address == null) {
            return null;
        }
        // The method is synchronized, so two threads asking for the same new address share one
        // entry and one lookup.
        AppInitializer contact = cache.get(address);
        if (contact == null) {
            contact = new AppInitializer(address);
            cache.put(address, contact);
        }
        if (!contact.loaded) {
            contact.load();
        }
        return contact;
    }

    /**
     * Looks the address up among the device's phone numbers, and among SIP addresses when it
     * holds an '@'.
     */
    public final void load() {
        if (appContext == null) {
            return;
        }
        // Marked before querying, so an exception or an empty result is not retried later.
        loaded = true;
        String[] projection = new String[] {
                ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.LOOKUP_KEY,
                ContactsContract.PhoneLookup.PHOTO_ID,
                ContactsContract.PhoneLookup.PHOTO_URI
        };
        Cursor cursor;
        try {
            // An '@' sends the address to the Data table, where it is matched exactly against SIP
            // address rows. Anything else is treated as a phone number.
            if (address.indexOf('@') >= 0) {
                cursor = appContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                        new String[] {
                                ContactsContract.Data.CONTACT_ID,
                                ContactsContract.Data.DISPLAY_NAME,
                                ContactsContract.Data.LOOKUP_KEY,
                                ContactsContract.Data.PHOTO_ID,
                                ContactsContract.Data.PHOTO_URI },
                        ContactsContract.Data.MIMETYPE + " = ? AND "
                                + ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS + " = ?",
                        new String[] { ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE, address },
                        null);
            } else {
                // Uri.encode keeps characters such as '#' or '/' from breaking the filter path.
                cursor = appContext.getContentResolver().query(
                        Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address)),
                        projection, null, null, null);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Missing contacts permission or a rejected URI leaves the contact unfilled, so it is
            // shown by its address.
            return;
        }
        if (cursor == null) {
            return;
        }
        try {
            // Both queries list their columns in the same order, so the fields are read by
            // position. Only the first matching row is used.
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
                name = cursor.getString(1);
                lookupKey = cursor.getString(2);
                photoId = cursor.getLong(3);
                photoUri = cursor.getString(4);
            }
        } finally {
            cursor.close();
        }
    }

    public String getAddress() {
        return address;
    }

    /**
     * The contact's name, or the address for someone not in the contacts.
     */
    public String getName() {
        return TextUtils.isEmpty(name) ? address : name;
    }

    public boolean isContact() {
        // contactId stays 0 when no row matched, so any positive id marks a device contact.
        return contactId > 0;
    }

    public long getContactId() {
        return contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public long getPhotoId() {
        return photoId;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    /**
     * The contact's URI, or null for someone not in the contacts.
     */
    public Uri getUri() {
        if (!isContact()) {
            return null;
        }
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
    }

    /**
     * The contact's thumbnail, or defaultAvatar when there is none.
     */
    public Drawable getAvatar(Context context, Drawable defaultAvatar) {
        if (!isContact()) {
            return defaultAvatar;
        }
        InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(
                context.getContentResolver(), getUri());
        // The provider returns null when the contact has no stored photo, which falls back to
        // defaultAvatar.
        if (stream == null) {
            return defaultAvatar;
        }
        try {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(stream));
        } finally {
            try {
                // Closed in finally so the stream is released even when decoding throws.
                stream.close();
            } catch (java.io.IOException ignored) {
                // Closing a read-only photo stream has nothing to recover.
            }
        }
    }

    @Override
    public String toString() {
        return address;
    }
}
