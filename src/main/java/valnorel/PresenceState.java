/*
 * Holds one presence record for a contact on an account: status code, note, subscription and
 * publish flags, media type, timestamp and a counter. getStatusText turns the status code into a
 * localized label. copyFrom, clone and reset copy the record or clear it in place.
 */
package valnorel;

import android.content.Context;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class PresenceState {
    public int accountIndex;
    public Long contactId;
    public boolean subscribed;
    public boolean published;
    public int mediaType;
    public int presenceStatus;
    public String statusNote;
    public long timestamp;
    public int counter;

    /**
     * Copies every field except counter, so the receiver keeps its own count; the statusNote and
     * contactId references are shared, not duplicated.
     */
    public void copyFrom(PresenceState presenceState) {
        this.contactId = presenceState.contactId;
        this.timestamp = presenceState.timestamp;
        this.presenceStatus = presenceState.presenceStatus;
        this.accountIndex = presenceState.accountIndex;
        this.statusNote = presenceState.statusNote;
        this.subscribed = presenceState.subscribed;
        this.published = presenceState.published;
        this.mediaType = presenceState.mediaType;
    }

    /**
     * Covers more codes than the icon lookup: status 2 gives the offline text and 8 the invisible
     * text, while any other code outside 1 to 8, such as 0, falls to the unavailable text.
     */
    public String getStatusText() {
        Context applicationContext = ValnorelApp.getInstance();
        switch (this.presenceStatus) {
            case 2:
                return applicationContext.getString(R.string.presence_status_offline);
            case 1:
                return applicationContext.getString(R.string.presence_status_online);
            case 4:
                return applicationContext.getString(R.string.presence_status_brb);
            case 5:
                return applicationContext.getString(R.string.presence_status_otl);
            case 6:
                return applicationContext.getString(R.string.presence_status_otp);
            case 7:
                return applicationContext.getString(R.string.presence_status_dnd);
            case 3:
                return applicationContext.getString(R.string.presence_status_away);
            case 8:
                return applicationContext.getString(R.string.presence_status_invisible);
            default:
                return applicationContext.getString(R.string.presence_status_unavailbe);
        }
    }

    /**
     * Marks the record as empty with -1 for contactId and timestamp; status, note, flags and
     * account index keep their old values.
     */
    public void reset() {
        this.counter = 0;
        this.contactId = Long.valueOf(-1);
        this.timestamp = -1;
    }

    @Override
    public PresenceState clone() {
        // Builds a fresh object field by field; counter is not copied, so the clone starts with
        // counter 0.
        PresenceState ps = new PresenceState();
        ps.contactId = this.contactId;
        ps.timestamp = this.timestamp;
        ps.presenceStatus = this.presenceStatus;
        ps.accountIndex = this.accountIndex;
        ps.statusNote = this.statusNote;
        ps.subscribed = this.subscribed;
        ps.published = this.published;
        ps.mediaType = this.mediaType;
        return ps;
    }
}
