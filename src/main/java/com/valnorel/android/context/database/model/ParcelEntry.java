/*
 * Wraps a list of account entries so it can cross a Parcel as one object. writeToParcel writes the
 * list size, then nine fields per entry. readFromParcel reads the size, rebuilds each entry as a
 * CodecTable.Codec and appends it through addEntry, so on the reading side every element is a
 * Codec whatever subclass was written.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import valnorel.AccountEntryBase;
import valnorel.CodecTable;
import valnorel.NamedItem;

public class ParcelEntry implements Parcelable {

    public ArrayList<AccountEntryBase> list;

    public static final Parcelable.Creator<ParcelEntry> CREATOR
            = new Parcelable.Creator<ParcelEntry>() {
        public ParcelEntry createFromParcel(Parcel in) {
            return new ParcelEntry(in);
        }

        public ParcelEntry[] newArray(int size) {
            return new ParcelEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void addEntry(NamedItem item) {
        list.add(item);
    }

    public ArrayList<AccountEntryBase> getList() {
        return list;
    }

    public void readFromParcel(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            // Codec is an inner class of CodecTable, so each entry needs an enclosing CodecTable
            // instance; a fresh one is created for every entry.
            CodecTable.Codec c = new CodecTable().new Codec();
            c.id = in.readInt();
            c.accountId = in.readInt();
            c.name = in.readString();
            c.enumName = in.readString();
            c.isActive = in.readInt() == 1 ? true : false;
            c.enabled = in.readInt() == 1 ? true : false;
            c.order = in.readInt();
            c.confId = in.readInt();
            c.codecType = in.readString();
            addEntry(c);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // An empty list writes only a size of 0. readFromParcel turns that into zero loop passes,
        // which leaves an empty list.
        int size = list.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            AccountEntryBase c = list.get(i);
            dest.writeInt(c.id);
            dest.writeInt(c.accountId);
            dest.writeString(c.name);
            dest.writeString(c.enumName);
            dest.writeInt(c.isActive ? 1 : 0);
            dest.writeInt(c.enabled ? 1 : 0);
            dest.writeInt(c.order);
            dest.writeInt(c.confId);
            dest.writeString(c.codecType);
        }
    }

    public ParcelEntry(Parcel in) {
        list = new ArrayList<AccountEntryBase>();
        readFromParcel(in);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes by either side show
     * through getList and in what writeToParcel sends.
     */
    public ParcelEntry(ArrayList<AccountEntryBase> list) {
        this.list = list;
    }

    public ParcelEntry() {
        list = new ArrayList<AccountEntryBase>();
    }
}
