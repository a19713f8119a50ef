/*
 * Passes the remote peer's network statistics, inherited from RemoteNetworkStatistics, through an
 * Android Parcel. The layout is three ints followed by one long timestamp, written by
 * writeToParcel and read back in the same order by readFromParcel via CREATOR.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.RemoteNetworkStatistics;

public class RemoteNetworkStatisticsDataParcel extends RemoteNetworkStatistics implements
        Parcelable {

    public static final Parcelable.Creator<RemoteNetworkStatisticsDataParcel> CREATOR
        = new Parcelable.Creator<RemoteNetworkStatisticsDataParcel>() {
            public RemoteNetworkStatisticsDataParcel createFromParcel(Parcel in) {
                return new RemoteNetworkStatisticsDataParcel(in);
            }

            public RemoteNetworkStatisticsDataParcel[] newArray(int size) {
                return new RemoteNetworkStatisticsDataParcel[size];
            }
        };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * lastUpdateTimeMs is the only long and comes last. Reading it with readInt, or moving it
     * earlier, would misalign the three int fields.
     */
    public void readFromParcel(Parcel in) {
        currentPacketsLost = in.readInt();
        currentPacketsLostPermil = in.readInt();
        currentRoundtripTimeMs = in.readInt();
        lastUpdateTimeMs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(currentPacketsLost);
        dest.writeInt(currentPacketsLostPermil);
        dest.writeInt(currentRoundtripTimeMs);
        dest.writeLong(lastUpdateTimeMs);
    }

    public RemoteNetworkStatisticsDataParcel(Parcel in) {
        readFromParcel(in);
    }

    public RemoteNetworkStatisticsDataParcel() {
    }
}
