/*
 * Serializes the RTP statistics counters inherited from RtpStatistics into a Parcel and back. Ten
 * long counters are written first and two int fields last. readFromParcel mirrors that exact
 * order, and both the Parcel constructor and CREATOR route through it.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.RtpStatistics;

public class NetworkStatisticParcel extends RtpStatistics implements Parcelable {

    public static final Parcelable.Creator<NetworkStatisticParcel> CREATOR
            = new Parcelable.Creator<NetworkStatisticParcel>() {
        public NetworkStatisticParcel createFromParcel(Parcel in) {
            return new NetworkStatisticParcel(in);
        }

        public NetworkStatisticParcel[] newArray(int size) {
            return new NetworkStatisticParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads ten longs, then two ints. Parcel stores no field names, so each read's type and
     * position must match writeToParcel. Reading a long from an int slot would shift every later
     * value.
     */
    public void readFromParcel(Parcel in) {
        maxJitter = in.readLong();
        bytesReceived = in.readLong();
        bytesSent = in.readLong();
        packetsLost = in.readLong();
        packetsReceived = in.readLong();
        roundTripTime = in.readLong();
        packetsDuplicated = in.readLong();
        packetsReordered = in.readLong();
        jitter = in.readLong();
        packetsSent = in.readLong();
        currentInputLossPermill = in.readInt();
        currentInputJitterMs = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(maxJitter);
        dest.writeLong(bytesReceived);
        dest.writeLong(bytesSent);
        dest.writeLong(packetsLost);
        dest.writeLong(packetsReceived);
        dest.writeLong(roundTripTime);
        dest.writeLong(packetsDuplicated);
        dest.writeLong(packetsReordered);
        dest.writeLong(jitter);
        dest.writeLong(packetsSent);
        dest.writeInt(currentInputLossPermill);
        dest.writeInt(currentInputJitterMs);
    }

    public NetworkStatisticParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Builds an instance without reading a parcel, so the fields keep whatever defaults the
     * superclass gives them.
     */
    public NetworkStatisticParcel() {
    }
}
