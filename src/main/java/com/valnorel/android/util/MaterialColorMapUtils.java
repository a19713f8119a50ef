/*
 * Immutable pair of primary and accent color ints that can be stored in a Parcel and compared by
 * value. Two palettes are equal only when both colors match and both have exactly the same class.
 * The parcel layout is two ints, primary then accent; writeToParcel and the private Parcel
 * constructor must keep that order. CREATOR rebuilds palettes through that constructor.
 */
package com.valnorel.android.util;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialColorMapUtils {
    public static class MaterialPalette implements Parcelable {
        public final int primaryColor;
        public final int accentColor;

        public MaterialPalette(int primaryColor, int accentColor) {
            this.primaryColor = primaryColor;
            this.accentColor = accentColor;
        }

        @Override
        public int hashCode() {
            // Combines both colors in the usual 31-multiplier style; for primary 1 and accent 2
            // this gives (31+1)*31+2 = 994.
            return (((31 + this.primaryColor) * 31) + this.accentColor);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // Exact class comparison, so a subclass instance never equals a MaterialPalette.
            if (this.getClass() != o.getClass()) {
                return false;
            }
            MaterialPalette palette = (MaterialPalette) o;
            if (this.primaryColor != palette.primaryColor) {
                return false;
            }
            if (this.accentColor != palette.accentColor) {
                return false;
            }
            return true;
        }

        @Override
        public void writeToParcel(Parcel out, int flag) {
            // Write order must match the read order in the Parcel constructor below.
            out.writeInt(this.primaryColor);
            out.writeInt(this.accentColor);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        private MaterialPalette(Parcel in) {
            this.primaryColor = in.readInt();
            this.accentColor = in.readInt();
        }

        public static final Parcelable.Creator<MaterialPalette> CREATOR =
                new Parcelable.Creator<MaterialPalette>() {
                    @Override
                    public MaterialPalette createFromParcel(Parcel in) {
                        return new MaterialPalette(in);
                    }

                    @Override
                    public MaterialPalette[] newArray(int size) {
                        return new MaterialPalette[size];
                    }
                };
    }
}
