/*
 * Holds the data for one call log row or call detail entry, handed to the row binder for display.
 * All fields are final and set once in the constructor, but the arrays are stored as given, so
 * later changes to them show through.
 */
package valnorel;

import android.net.Uri;

public class CallLogEntry {

    public final CharSequence displayName;
    public final int numberType;
    public final CharSequence numberLabel;
    public final String geocodedLocation;
    public final Uri[] uris;

    // Call types shown as icons in the call log row.
    public final int[] callTypes;
    public final long date;
    public final long duration;
    public final String transcription;
    public final CharSequence customLabel;
    public final Uri photoUri;
    public final Uri contactUri;
    // For call detail entries: the network quality and the codec from the call statistics.
    public final float networkQuality;
    public final String codec;
    public final String accountName;

    /**
     * When non-empty, the row binder shows this in place of the computed name and uses it to
     * decide whether a fallback type label is needed.
     */
    public final CharSequence formattedName;
    public final int labelType;

    /**
     * Shorter form for plain rows: delegates with an empty formattedName and customLabel,
     * labelType 0, no photo or contact URI, networkQuality 0.0f, and a null codec and account
     * name.
     */
    public CallLogEntry(CharSequence displayName,
                 int numberType, CharSequence numberLabel, String geocodedLocation,
                 Uri[] uris, int[] callTypes, long date, long duration, String transcription) {
        this(displayName, numberType, numberLabel, geocodedLocation, uris,
                callTypes, date, duration, transcription,
                "", 0, "", null, null,
                0.0f, null, null);
    }

    /**
     * Note the mapping when passing arguments: rating is stored in networkQuality and accountId is
     * stored in codec.
     */
    public CallLogEntry(CharSequence displayName,
                 int numberType, CharSequence numberLabel,
                 String geocodedLocation, Uri[] uris, int[] callTypes,
                 long date, long duration, String transcription,
                 CharSequence formattedName, int labelType, CharSequence customLabel,
                 Uri photoUri, Uri contactUri, float rating, String accountId, String accountName) {
        this.displayName = displayName;
        this.numberType = numberType;
        this.numberLabel = numberLabel;
        this.geocodedLocation = geocodedLocation;
        this.uris = uris;
        this.callTypes = callTypes;
        this.date = date;
        this.duration = duration;
        this.transcription = transcription;
        this.formattedName = formattedName;
        this.labelType = labelType;
        this.customLabel = customLabel;
        this.photoUri = photoUri;
        this.contactUri = contactUri;
        this.networkQuality = rating;
        this.codec = accountId;
        this.accountName = accountName;
    }
}
