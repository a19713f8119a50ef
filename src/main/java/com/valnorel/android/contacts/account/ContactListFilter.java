/*
 * Holds one immutable filter value and carries it between components through a Parcel. create
 * makes an account filter with FILTER_TYPE_ACCOUNT, and special makes one with only a type and
 * null account fields. The parcel code writes the type and the three strings, and reads them back,
 * in one fixed order.
 */
package com.valnorel.android.contacts.account;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of the contacts source picker: either one device account (type, name, data set) or a
 * special filter such as -2 (all accounts) or -3 (custom selection). The picker hands the chosen
 * filter back in the "contactListFilter" extra; the icon is for display only and is not parcelled.
 */
public final class ContactListFilter implements Parcelable {

    /** Filter type of a filter made for one account. */
    public static final int FILTER_TYPE_ACCOUNT = 0;

    public final int filterType;
    public final String accountType;
    public final String accountName;
    public final String dataSet;
    public final Drawable icon;

    public ContactListFilter(int filterType, String accountType, String accountName, String dataSet,
                             Drawable icon) {
        this.filterType = filterType;
        this.accountType = accountType;
        this.accountName = accountName;
        this.dataSet = dataSet;
        this.icon = icon;
    }

    public static ContactListFilter create(String accountType, String accountName, String dataSet,
                                           Drawable icon) {
        return new ContactListFilter(FILTER_TYPE_ACCOUNT, accountType, accountName, dataSet, icon);
    }

    /**
     * Any type other than FILTER_TYPE_ACCOUNT is taken as given; nothing here checks it.
     */
    public static ContactListFilter special(int filterType) {
        return new ContactListFilter(filterType, null, null, null, null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel exactly; a new field has
        // to be added at the same place in both.
        dest.writeInt(filterType);
        dest.writeString(accountType);
        dest.writeString(accountName);
        dest.writeString(dataSet);
    }

    public static final Creator<ContactListFilter> CREATOR = new Creator<ContactListFilter>() {
        @Override
        public ContactListFilter createFromParcel(Parcel source) {
            int filterType = source.readInt();
            String accountType = source.readString();
            String accountName = source.readString();
            String dataSet = source.readString();
            // The icon is always null after a trip through a parcel, so a receiver that shows it
            // has to get it again.
            return new ContactListFilter(filterType, accountType, accountName, dataSet, null);
        }

        @Override
        public ContactListFilter[] newArray(int size) {
            return new ContactListFilter[size];
        }
    };
}
