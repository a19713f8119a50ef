/*
 * Caches contact details per call id and fans results out to the listeners waiting on that id. A
 * first request for an id registers its listener, starts a lookup through ContactInfoLookup2 with
 * a callback, and stores the details that call returns at once. When the query finishes,
 * ContactLookupCallback feeds the result back through updateContactInfo, which may ask
 * ContactPhotoLoader for a photo, using the call id as the cookie. onPhotoLoaded then stores the
 * photo, notifies listeners and drops the pending set for that id; the set is also dropped when no
 * photo is requested.
 */
package valnorel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContactInfoCache implements ContactPhotoLoader.PhotoCallback {
    /**
     * Listeners waiting on a call id. An entry exists from a call's first request until its photo
     * step ends or the cache is cleared.
     */
    public final Map<String, Set<ContactInfoListener>> pendingListeners = new HashMap<String, Set<ContactInfoListener>>();
    /**
     * Contact details by call id. Entries are only replaced, never removed one by one, so they
     * live until clearCache.
     */
    public final Map<String, ContactInfo> cache = new HashMap<String, ContactInfo>();
    public final Context context;
    public Drawable placeholderDrawable;
    public static ContactInfoCache instance;

    public static synchronized ContactInfoCache getInstance(Context context) {
        if (instance == null) {
            instance = new ContactInfoCache(context.getApplicationContext());
        }

        return instance;
    }

    public ContactInfoCache(Context context) {
        this.context = context;
    }

    public ContactInfo getCachedContactInfo(String callId) {
        return cache.get(callId);
    }

    public final void removePendingListeners(String callId) {
        pendingListeners.remove(callId);
    }

    public void clearCache() {
        cache.clear();
        pendingListeners.clear();
    }

    public final void notifyListenersLoaded(String callId, ContactInfo contactInfo) {
        Set<ContactInfoListener> listeners = pendingListeners.get(callId);
        if (listeners != null) {
            for (final ContactInfoListener listener : listeners) {
                listener.onContactInfoLoaded(callId, contactInfo);
            }
        }
    }

    public final void notifyListenersPhotoLoaded(String callId, ContactInfo contactInfo) {
        Set<ContactInfoListener> listeners = pendingListeners.get(callId);

        // Listeners hear nothing when no photo resulted, though onPhotoLoaded still drops the
        // pending set afterwards.
        if (listeners != null && contactInfo.photo != null) {
            for (final ContactInfoListener listener : listeners) {
                listener.onPhotoLoaded(callId, contactInfo);
            }
        }
    }

    public Drawable getPlaceholderDrawable() {
        if (placeholderDrawable == null) {
            placeholderDrawable =
                  ContextCompat.getDrawable(context, R.drawable.img_no_image_automirrored);
        }

        return placeholderDrawable;
    }

    public void requestContactInfo(Call2 call, ContactInfoListener listener) {
        final String callId = call.getId();
        final ContactInfo cachedContactInfo = cache.get(callId);
        Set<ContactInfoListener> listeners = pendingListeners.get(callId);

        // A cache hit needs the cached lookup key to equal the call's current number, so a changed
        // number forces a new lookup. When others are already waiting, the listener is answered
        // now and also joins the set, so it is notified again when the lookup ends.
        if (cachedContactInfo != null && cachedContactInfo.lookupKey != null
                && cachedContactInfo.lookupKey.equals(call.getNumber())) {
            listener.onContactInfoLoaded(callId, cachedContactInfo);

            if (listeners == null) {
                return;
            }
        }

        if (listeners != null) {
            listeners.add(listener);
        } else {
            listeners = new HashSet<ContactInfoListener>();
            listeners.add(listener);
            pendingListeners.put(callId, listeners);
            ContactLookupCallback callback =
                                        new ContactLookupCallback();
            // The value returned here is stored at once with notify false, so no photo is
            // requested yet; the callback later repeats the update with notify true.
            ContactInfo2 contactInfo =
                  ContactInfoLookup2.lookupForCall(context,
                  call, callback);
            updateContactInfo(call, contactInfo, false);
        }
    }

    @Override
    public void onPhotoLoaded(int token, Drawable photo, Bitmap photoIcon, Object cookie) {
        final String callId = (String) cookie;
        ContactInfo info = cache.get(callId);

        // The entry is missing if clearCache ran while the photo was loading, so the waiting
        // listeners are dropped without being notified.
        if (info == null) {
            removePendingListeners(callId);
            return;
        }

        // The full drawable wins over the thumbnail bitmap; with neither, any earlier photo is
        // cleared.
        if (photo != null) {
            info.photo = photo;
        } else if (photoIcon != null) {
            info.photo = new BitmapDrawable(context.getResources(), photoIcon);
        } else {
            info.photo = null;
        }

        notifyListenersPhotoLoaded(callId, info);
        removePendingListeners(callId);
    }

    public final void updateContactInfo(
          Call2 call, ContactInfo2 details, boolean notify) {
        final String callId = call.getId();
        ContactInfo contactInfo = cache.get(callId);

        // An existing entry is kept unless its name is empty or the new details report a match, so
        // an unmatched result cannot overwrite a named contact.
        if (contactInfo == null || TextUtils.isEmpty(contactInfo.name) || details.matched) {
            contactInfo = buildContactInfo(context, details);
            cache.put(callId, contactInfo);
        }

        notifyListenersLoaded(callId, contactInfo);
        if (notify) {
            // photoUri is only set when buildContactInfo found no icon to use, so a photo is
            // requested only in that case; otherwise the listeners are released here.
            if (contactInfo.photoUri != null) {
                ContactPhotoLoader.requestPhoto(0,
                      context,
                      contactInfo.photoUri,
                      this,
                      callId);
            } else {
                removePendingListeners(callId);
            }
        }
    }

    public final ContactInfo buildContactInfo(Context context, ContactInfo2 details) {

        ContactInfo contactInfo = new ContactInfo();
        fillContactInfo(context, details, contactInfo);

        Drawable icon = null;

        // Icon precedence: first, a nonzero numberType used as a drawable resource id. Next, a
        // verified record's own photo or the default image. Last, the default image when there is
        // no photo URI. Only the remaining case leaves the icon null and records the URI for later
        // loading.
        if (details.numberType != 0) {
            icon = ContextCompat.getDrawable(context, details.numberType);
        } else if (details.verified) {
            icon = details.photo != null ? details.photo: getPlaceholderDrawable();

        } else if (details.photoUri == null) {
            icon = getPlaceholderDrawable();
        } else {
            contactInfo.photoUri = details.photoUri;
        }

        // A lookup URI needs both a key and a nonzero contact id; otherwise it is set to null.
        if (details.lookupKey != null && details.contactId != 0) {
            contactInfo.lookupUri =
                  ContactsContract.Contacts.getLookupUri(details.contactId, details.lookupKey);
        } else {
            contactInfo.lookupUri = null;
        }

        contactInfo.photo     = icon;
        contactInfo.number    = details.lookupKey;
        contactInfo.photoId   = details.contactId;
        return contactInfo;
    }

    public static void fillContactInfo(Context context,
                                        ContactInfo2 details,
                                        ContactInfo contactInfo) {

        // Example: no name and an empty number give the unknown-name string and a null lookup key.
        // No name but number "123" gives a null name and key "123". A named record keeps its name,
        // its type label and its number as key.
        String name = null, lookupKey = details.number, label = null;
        if (TextUtils.isEmpty(details.name)) {
            if (TextUtils.isEmpty(lookupKey)) {
                name      = getUnknownName(context);
                lookupKey = null;
            }
        } else {
            name  = details.name;
            label = details.typeLabel;
        }

        contactInfo.name         = name;
        contactInfo.lookupKey    = lookupKey;
        contactInfo.label        = label;
        contactInfo.phoneType    = details.phoneType;
        contactInfo.isRestricted = details.isRestricted;
        contactInfo.timestamp    = details.timestamp;
    }

    public static ContactInfo lookupContactInfo(Context context, Call2 call) {
        ContactInfo contactInfo = new ContactInfo();
        ContactInfo2 record =
                ContactInfoLookup2.createInfoForCall(call);
        fillContactInfo(context, record, contactInfo);
        return contactInfo;
    }

    public interface ContactInfoListener {
        void onContactInfoLoaded(String callId, ContactInfo contactInfo);
        void onPhotoLoaded(String callId, ContactInfo contactInfo);
    }

    public static class ContactInfo {

        public long photoId;
        public String name;

        public String lookupKey;

        public Uri lookupUri;
        public Drawable photo;
        public String label;
        public String number;
        public int phoneType;
        public boolean isRestricted;
        public Uri photoUri;
        public long timestamp;
        /** Set when the caller was found among the transcription service's contacts. */
        public boolean isBanafoContact;
        public long lastBanafoCheck;

    }

    /**
     * Receives the finished query, with the Call2 passed as cookie, and repeats the update with
     * notify set, which can start photo loading.
     */
    public class ContactLookupCallback implements ContactLookups.LookupCallback {
        @Override
        public void onQueryComplete(int token, Object cookie, ContactInfo2 info) {

            Call2 call = (Call2)cookie;

            ContactInfoCache.this.
                  updateContactInfo(call, info, true);
        }
    }

    public static String getUnknownName(Context ctx) {
        return ctx.getString(R.string.unknown);
    }
}
