/*
 * A SIP text message with ids, timestamp, sender, recipient and body, which can be passed between
 * components as a Parcelable. Writing and reading must follow the same field order.
 */
package com.valnorel.android.msg.transaction;

import android.os.Parcel;
import android.os.Parcelable;

public class SipMessage implements Parcelable {
    public long timestamp;
    public String from;
    public String to;
    public String body;
    public long messageId;
    
    public static final Parcelable.Creator<SipMessage> CREATOR = new Parcelable.Creator<SipMessage>() {
        @Override
        public SipMessage[] newArray(int size) {
            return new SipMessage[size];
        }

        @Override
        public SipMessage createFromParcel(Parcel source) {
            return new SipMessage(source);
        }
    };
    
    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return (0);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly. Because messageId and
        // timestamp are both longs, writing them in a different order would swap their values
        // without any error.
        dest.writeLong(this.messageId);
        dest.writeLong(this.timestamp);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.body);
    }
    
    public SipMessage(Parcel source) {
        this.messageId = source.readLong();
        this.timestamp = source.readLong();
        this.from = source.readString();
        
        this.to = source.readString();
        this.body = source.readString();
    }
    
    /**
     * Leaves both longs at zero and all strings null until the caller fills them in.
     */
    public SipMessage() {
        
    }

}
