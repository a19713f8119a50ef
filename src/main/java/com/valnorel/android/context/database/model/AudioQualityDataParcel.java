/*
 * Carries four int audio-quality values of AudioQualityData through an Android Parcel.
 * writeToParcel and readFromParcel use the same order (mosScore, rFactor, delayMs, jitterMs), so a
 * parcel written by one instance rebuilds an equal one through CREATOR.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.AudioQualityData;

public class AudioQualityDataParcel extends AudioQualityData implements Parcelable {

    public static final Parcelable.Creator<AudioQualityDataParcel> CREATOR
            = new Parcelable.Creator<AudioQualityDataParcel>() {
        public AudioQualityDataParcel createFromParcel(Parcel in) {
            return new AudioQualityDataParcel(in);
        }

        public AudioQualityDataParcel[] newArray(int size) {
            return new AudioQualityDataParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the ints in exactly the order writeToParcel wrote them. Reordering either method
     * without the other silently swaps values rather than failing.
     */
    public void readFromParcel(Parcel in) {
        mosScore = in.readInt();
        rFactor = in.readInt();
        delayMs = in.readInt();
        jitterMs = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mosScore);
        dest.writeInt(rFactor);
        dest.writeInt(delayMs);
        dest.writeInt(jitterMs);
    }

    public AudioQualityDataParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies the four getters into the fields by position: getMetricFirst goes to mosScore, and so
     * on through getMetricFourth to jitterMs.
     */
    public AudioQualityDataParcel(AudioQualityData data) {
        mosScore = data.getMetricFirst();
        rFactor = data.getMetricSecond();
        delayMs = data.getMetricThird();
        jitterMs = data.getMetricFourth();
    }

    public AudioQualityDataParcel() {
    }
}
