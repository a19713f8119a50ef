/*
 * lookupContactInfo queries the contacts PhoneLookup filter URI, once with a number or its E.164
 * form and once with a sip=1 parameter. The order depends on whether the number is a SIP address,
 * and the EMPTY no-match result is turned into a synthetic entry. queryContactInfo runs each query
 * and reads the first row. updateContactInfo diffs a fresh result against a stored one and writes
 * the changes to every call-log row with that number and country ISO. Formatting state and the
 * column mapping are static and shared by all instances.
 */
package valnorel;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves contact display metadata from call-log numbers using platform lookups and persists updated
 * contact details into call-log rows.
 */
public class ContactInfoLookup {
    public final Context context;
    public final String defaultRegion;
    /**
     * Shared by every instance; formatForDisplay clears and refills it on each call and copies the
     * text out before returning.
     */
    public static final SpannableStringBuilder formatBuffer = new SpannableStringBuilder();
    /**
     * Format type cached for the default locale, where -1 means not yet read. Each constructor
     * resets it, so the next formatForDisplay call reads the locale again.
     */
    public static int formatType = -1;
    /**
     * Built by the first updateContactInfo call and reused by every later call on any instance.
     */
    public static ContactUpdateSpec cachedColumnSpec = null;

    public ContactInfoLookup(Context context, String defaultRegion) {
        this.context = context;
        this.defaultRegion = defaultRegion;
        formatType = -1;
    }

    public static class ContactUpdateSpec {
        public String numberColumn;
        public String countryIsoColumn;
        public Uri callLogUri;
        public ContactColumns columns;

        public ContactUpdateSpec() {
        }
    }

    /**
     * One column name per ContactInfo field that applyContactUpdate writes; lookupKey and photoUri
     * have none.
     */
    public static class ContactColumns {
        public String nameColumn;
        public String numberTypeColumn;
        public String labelColumn;
        public String photoIdColumn;
        public String lookupUriColumn;
        public String normalizedNumberColumn;
        public String matchedNumberColumn;
        public String formattedNumberColumn;
        public String banafoContactColumn;
        public String lastBanafoCheckColumn;

        public ContactColumns() {
        }
    }

    /**
     * Builds an encoded contact lookup URI whose fragment is a JSON object giving the number as
     * display name and as the data1 value of a phone item. The directory parameter is
     * Long.MAX_VALUE, and a JSONException gives null.
     */
    public static Uri buildLookupUri(String number) {
        try {
            JSONObject inner = new JSONObject().put("data1", number).put("data2", 0);
            JSONObject item = new JSONObject().put("vnd.android.cursor.item/phone_v2", inner);
            String frag = new JSONObject().put("display_name", number).put("display_name_source", 20).put("vnd.android.cursor.item/contact", item).toString();
            return ContactsContract.Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath("encoded").appendQueryParameter("directory", String.valueOf(Long.MAX_VALUE)).encodedFragment(frag).build();
        } catch (JSONException e) {
            return null;
        }
    }

    public static String extractLookupKey(Uri contactUri) {
        if (contactUri == null || UriUtils.isEncodedContactUri(contactUri)) {
            return null;
        }
        List<String> segments = contactUri.getPathSegments();
        if (segments.size() < 3) {
            return null;
        }
        return Uri.encode(segments.get(2));
    }

    /**
     * Puts the number in as a path segment with sip=1. An SQLiteException becomes null; otherwise
     * the result is queryContactInfo's null, EMPTY or filled entry. Callers here invoke it only
     * after AndroidVersions.isAtLeastLollipop().
     */
    @TargetApi(21)
    public final ContactInfo lookupByPhoneFilter(String number) {
        Uri.Builder phoneUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon();
        phoneUri.appendPath(Uri.encode(number));
        phoneUri.appendQueryParameter("sip", "1");
        ContactInfo info = null;
        try {
            info = queryContactInfo(phoneUri.build());
        } catch (SQLiteException e) {
        }
        return info;
    }

    /**
     * Empty or null input gives "" without touching the buffer. Otherwise the number is formatted
     * in place in the shared buffer, using the locale's format type read once into formatType.
     */
    public final String formatForDisplay(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (formatType == -1) {
            formatType = PhoneNumberUtils.getFormatTypeForLocale(Locale.getDefault());
        }
        SpannableStringBuilder work = formatBuffer;
        work.clear();
        work.append(number);
        PhoneNumberUtils.formatNumber(work, formatType);
        return work.toString();
    }

    @TargetApi(21)
    public void updateContactInfo(String number, String countryIso, ContactInfo current, ContactInfo existing) {
        if (cachedColumnSpec == null) {
            ContactUpdateSpec spec = new ContactUpdateSpec();
            spec.columns = new ContactColumns();
            spec.columns.nameColumn = "cached_name";
            spec.columns.numberTypeColumn = "cached_number_type";
            spec.columns.labelColumn = "cached_number_label";
            spec.columns.lookupUriColumn = "cached_lookup_uri";
            spec.columns.normalizedNumberColumn = "cached_normalized_number";
            spec.columns.matchedNumberColumn = "cached_matched_number";
            spec.columns.photoIdColumn = "cached_photo_id";
            spec.columns.formattedNumberColumn = "cached_formatted_number";
            spec.callLogUri = CallLogTable.CALL_LOG_URI;
            spec.numberColumn = "number";
            spec.countryIsoColumn = "country_iso";
            spec.columns.banafoContactColumn = "is_banafo_contact_call";
            spec.columns.lastBanafoCheckColumn = "last_banafo_check";
            cachedColumnSpec = spec;
        }
        applyContactUpdate(cachedColumnSpec, number, countryIso, current, existing);
    }

    /**
     * Has three outcomes: null when the resolver throws SecurityException or
     * IllegalArgumentException or returns no cursor, ContactInfo.EMPTY when the cursor has no
     * rows, and otherwise a new entry read from the first row only.
     */
    public final ContactInfo queryContactInfo(Uri uri) {
        String[] projection = ContactLookupProjection.getProjection();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
        } catch (SecurityException | IllegalArgumentException exception3) {
        }
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                ContactInfo info = new ContactInfo();
                // Reads by position: 0 contact id, 1 name, 2 type, 3 label, 4 number, 5 photo id,
                // 6 lookup key, 7 photo URI, 8 normalized number. ContactLookupProjection must
                // keep this order.
                long contactId = cursor.getLong(0);
                info.name = cursor.getString(1);
                info.type = cursor.getInt(2);
                info.label = cursor.getString(3);
                info.number = cursor.getString(4);
                info.normalizedNumber = cursor.getString(8);
                info.photoUri = UriUtils.parseUriOrNull(cursor.getString(7));
                String lookupKey = cursor.getString(6);
                info.photoId = cursor.getLong(5);
                info.lookupKey = lookupKey;
                info.lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
                // lookupByPhoneNumber fills this in for its matches; matches from
                // lookupByPhoneFilter keep it null.
                info.formattedNumber = null;
                return info;
            }
            return ContactInfo.EMPTY;
        } finally {
            cursor.close();
        }
    }

    @Nullable
    public ContactInfo lookupContactInfo(String number, String countryIso) {
        ContactInfo info = null;
        boolean isSipAddress = PhoneNumbers.isSipAddress(number);
        String externalInfo = null;
        // For a SIP address the sip=1 filter goes first. Only if it finds nothing is the user part
        // from PhoneNumbers.getUserPart looked up as a phone number, and only when
        // PhoneNumberUtils calls that part a global number.
        if (isSipAddress) {
            if (AndroidVersions.isAtLeastLollipop()) {
                info = lookupByPhoneFilter(number);
            }
            if (info == null || info == ContactInfo.EMPTY) {
                String cleaned = PhoneNumbers.getUserPart(number);
                if (PhoneNumberUtils.isGlobalPhoneNumber(cleaned)) {
                    info = lookupByPhoneNumber(cleaned, countryIso);
                }
            }
        } else {
            // Plain numbers try the phone lookup first and fall back to the sip=1 filter on
            // Lollipop and later when it finds nothing.
            info = lookupByPhoneNumber(number, countryIso);
            if ((info == null || info == ContactInfo.EMPTY) && AndroidVersions.isAtLeastLollipop()) {
                info = lookupByPhoneFilter(number);
            }
        }
        if (info != null) {
            // A no-match becomes a fresh entry with the raw number, its display form, the E.164
            // form on Lollipop and later (else null) and the encoded lookup URI.
            if (info == ContactInfo.EMPTY) {
                info = new ContactInfo();
                info.number = number;
                info.formattedNumber = resolveDisplayNumber(number, countryIso);
                if (AndroidVersions.isAtLeastLollipop()) {
                    externalInfo = formatE164(number, countryIso);
                }
                info.normalizedNumber = externalInfo;
                info.lookupUri = buildLookupUri(number);
            }
            return info;
        }
        return null;
    }

    /**
     * With a country ISO on Lollipop and later, the query uses the E.164 form when
     * formatNumberToE164 returns a non-empty value, otherwise the raw number. Only a real match
     * gets formattedNumber set.
     */
    public final ContactInfo lookupByPhoneNumber(String number, String countryIso) {
        String query = number;
        if (!TextUtils.isEmpty(countryIso)) {
            String formatted = AndroidVersions.isAtLeastLollipop() ? formatE164(number, countryIso) : null;
            query = !TextUtils.isEmpty(formatted) ? formatted : number;
        }
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(query));
        ContactInfo info = queryContactInfo(lookupUri);
        if (info != null && info != ContactInfo.EMPTY) {
            info.formattedNumber = resolveDisplayNumber(number, countryIso);
        }
        return info;
    }

    @TargetApi(21)
    public final String formatE164(String number, String countryIso) {
        return PhoneNumberUtils.formatNumberToE164(number, countryIso);
    }

    /**
     * Empty input gives "" and SIP addresses come back unchanged. Otherwise an empty countryIso
     * falls back to defaultRegion. On Lollipop and later the number is formatted for that region;
     * before that, formatForDisplay uses the locale and ignores the region.
     */
    public final String resolveDisplayNumber(String number, String countryIso) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        if (PhoneNumbers.isSipAddress(number)) {
            return number;
        }
        String region = TextUtils.isEmpty(countryIso) ? defaultRegion : countryIso;
        return AndroidVersions.isAtLeastLollipop() ? formatWithCountry(number, region) : formatForDisplay(number);
    }

    @TargetApi(21)
    public final String formatWithCountry(String number, String countryIso) {
        return PhoneNumberUtils.formatNumber(number, null, countryIso);
    }

    /**
     * With existing present, only differing fields are put, and normalizedNumber only when
     * current's value is non-empty, so an empty value never overwrites a stored one. If nothing
     * differs, no update runs. Without existing, all ten columns are written. If only the name
     * changed from A to B, values holds just cached_name = B.
     */
    public final void applyContactUpdate(ContactUpdateSpec spec, String number, String countryIso, ContactInfo current, ContactInfo existing) {
        boolean needsUpdate;
        ContentValues values = new ContentValues();
        if (existing != null) {
            needsUpdate = false;
            if (!TextUtils.equals(current.name, existing.name)) {
                needsUpdate = true;
                values.put(spec.columns.nameColumn, current.name);
            }
            if (current.type != existing.type) {
                needsUpdate = true;
                values.put(spec.columns.numberTypeColumn, Integer.valueOf(current.type));
            }
            if (!TextUtils.equals(current.label, existing.label)) {
                needsUpdate = true;
                values.put(spec.columns.labelColumn, current.label);
            }
            if (!UriUtils.areEqual(current.lookupUri, existing.lookupUri)) {
                needsUpdate = true;
                values.put(spec.columns.lookupUriColumn, UriUtils.uriToString(current.lookupUri));
            }
            if (!TextUtils.isEmpty(current.normalizedNumber) && !TextUtils.equals(current.normalizedNumber, existing.normalizedNumber)) {
                needsUpdate = true;
                values.put(spec.columns.normalizedNumberColumn, current.normalizedNumber);
            }
            if (!TextUtils.equals(current.number, existing.number)) {
                needsUpdate = true;
                values.put(spec.columns.matchedNumberColumn, current.number);
            }
            if (current.photoId != existing.photoId) {
                needsUpdate = true;
                values.put(spec.columns.photoIdColumn, Long.valueOf(current.photoId));
            }
            if (!TextUtils.equals(current.formattedNumber, existing.formattedNumber)) {
                needsUpdate = true;
                values.put(spec.columns.formattedNumberColumn, current.formattedNumber);
            }
            boolean currentBanafo = current.isBanafoContact;
            boolean existingBanafo = existing.isBanafoContact;
            if (currentBanafo != existingBanafo) {
                needsUpdate = true;
                values.put(spec.columns.banafoContactColumn, Integer.valueOf(current.isBanafoContact ? 1 : 0));
            }
            if (current.lastBanafoCheck != existing.lastBanafoCheck) {
                needsUpdate = true;
                values.put(spec.columns.lastBanafoCheckColumn, Long.valueOf(current.lastBanafoCheck));
            }
        } else {
            needsUpdate = true;
            values.put(spec.columns.nameColumn, current.name);
            values.put(spec.columns.numberTypeColumn, Integer.valueOf(current.type));
            values.put(spec.columns.labelColumn, current.label);
            values.put(spec.columns.lookupUriColumn, UriUtils.uriToString(current.lookupUri));
            values.put(spec.columns.normalizedNumberColumn, current.normalizedNumber);
            values.put(spec.columns.matchedNumberColumn, current.number);
            values.put(spec.columns.photoIdColumn, Long.valueOf(current.photoId));
            values.put(spec.columns.formattedNumberColumn, current.formattedNumber);
            values.put(spec.columns.banafoContactColumn, Integer.valueOf(current.isBanafoContact ? 1 : 0));
            values.put(spec.columns.lastBanafoCheckColumn, Long.valueOf(current.lastBanafoCheck));
        }
        if (!needsUpdate) {
            return;
        }
        try {
            // A null country ISO is matched with IS NULL because "= ?" never matches NULL in SQL.
            // Otherwise both number and country_iso must equal the arguments, and every matching
            // row is updated.
            if (countryIso == null) {
                context.getContentResolver().update(spec.callLogUri, values, spec.numberColumn + " = ? AND " + spec.countryIsoColumn + " IS NULL", new String[]{number});
            } else {
                context.getContentResolver().update(spec.callLogUri, values, spec.numberColumn + " = ? AND " + spec.countryIsoColumn + " = ? ", new String[]{number, countryIso});
            }
        } catch (SQLiteFullException | IllegalArgumentException exception2) {
            Logger.log("ContactInfoHelper", "Unable to update the contact in call log " + exception2.getMessage());
        }
    }
}
