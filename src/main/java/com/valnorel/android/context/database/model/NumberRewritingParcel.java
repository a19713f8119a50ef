/*
 * Moves a number-rewriting record between NumberPrefixColumns and an Android Parcel. The
 * constructor taking NumberPrefixColumns copies its seven values into the inherited ContentRecord
 * fields, and writeToParcel flattens them. CREATOR rebuilds them via readFromParcel, and
 * toNumberRewritingData turns the result back into a fresh NumberPrefixColumns. Field order is the
 * same in all four places.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.ContentRecord;
import valnorel.NumberPrefixColumns;

public class NumberRewritingParcel extends ContentRecord implements Parcelable {

    public static final Parcelable.Creator<NumberRewritingParcel> CREATOR
            = new Parcelable.Creator<NumberRewritingParcel>() {
        public NumberRewritingParcel createFromParcel(Parcel in) {
            return new NumberRewritingParcel(in);
        }

        public NumberRewritingParcel[] newArray(int size) {
            return new NumberRewritingParcel[size];
        }
    };

    public NumberRewritingParcel() {
    }

    /**
     * Booleans travel as ints: only 1 reads as true and any other int as false, matching
     * writeToParcel, which writes 1 or 0. Strings use readString, so a null written by writeString
     * comes back as null.
     */
    public void readFromParcel(Parcel in) {
        accountId = in.readInt();
        rewritingEnabled = in.readInt() == 1 ? true : false;
        numberRewritingPattern = in.readString();
        rewritingActive = in.readInt() == 1 ? true : false;
        numberRewritingCountry = in.readString();
        numberRewritingPrefix = in.readString();
        rewritingDefault = in.readInt() == 1 ? true : false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountId);
        dest.writeInt(rewritingEnabled ? 1 : 0);
        dest.writeString(numberRewritingPattern);
        dest.writeInt(rewritingActive ? 1 : 0);
        dest.writeString(numberRewritingCountry);
        dest.writeString(numberRewritingPrefix);
        dest.writeInt(rewritingDefault ? 1 : 0);
    }

    /**
     * Builds a new NumberPrefixColumns from the current fields, one setter at a time, so changing
     * the returned object does not alter this parcel's own fields. The strings are shared
     * references, and Java strings are immutable.
     */
    public NumberPrefixColumns toNumberRewritingData() {
        NumberPrefixColumns d = new NumberPrefixColumns();
        d.setAccountId(accountId);
        d.setRewritingEnabled(rewritingEnabled);
        d.setNumberRewritingPattern(numberRewritingPattern);
        d.setRewritingActive(rewritingActive);
        d.setNumberRewritingCountry(numberRewritingCountry);
        d.setNumberRewritingPrefix(numberRewritingPrefix);
        d.setRewritingDefault(rewritingDefault);
        return d;
    }

    public NumberRewritingParcel(Parcel in) {
        readFromParcel(in);
    }

    public NumberRewritingParcel(NumberPrefixColumns data) {
        accountId = data.getAccountId();
        rewritingEnabled = data.isRewritingEnabled();
        numberRewritingPattern = data.getNumberRewritingPattern();
        rewritingActive = data.isRewritingActive();
        numberRewritingCountry = data.getNumberRewritingCountry();
        numberRewritingPrefix = data.getNumberRewritingPrefix();
        rewritingDefault = data.isRewritingDefault();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
