/*
 * Carries a certificate error through an Android Parcel by storing its values in the fields of a
 * ServerEndpoint. The parcel holds one int, six strings, then the byte array prefixed by its
 * length. The named getters at the end read those same fields back under certificate names.
 * CREATOR and the Parcel constructor both go through readFromParcel.
 */
package com.valnorel.android.context.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import valnorel.ServerEndpoint;

public class TLSCertInfoModelParcel extends ServerEndpoint implements Parcelable {

    public static final Parcelable.Creator<TLSCertInfoModelParcel> CREATOR
            = new Parcelable.Creator<TLSCertInfoModelParcel>() {
        public TLSCertInfoModelParcel createFromParcel(Parcel in) {
            return new TLSCertInfoModelParcel(in);
        }

        public TLSCertInfoModelParcel[] newArray(int size) {
            return new TLSCertInfoModelParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The array length is read first and used to allocate payload, then readByteArray fills it;
     * this relies on writeToParcel writing payload.length before writeByteArray.
     * Parcel.writeByteArray also records its own length, and readByteArray requires that length to
     * equal the allocated size.
     */
    public void readFromParcel(Parcel in) {
        port = in.readInt();
        displayName = in.readString();
        password = in.readString();
        realm = in.readString();
        server = in.readString();
        username = in.readString();
        address = in.readString();
        payload = new byte[in.readInt()];
        in.readByteArray(payload);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(port);
        dest.writeString(displayName);
        dest.writeString(password);
        dest.writeString(realm);
        dest.writeString(server);
        dest.writeString(username);
        dest.writeString(address);
        dest.writeInt(payload.length);
        dest.writeByteArray(payload);
    }

    public TLSCertInfoModelParcel(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Copies all eight values from the model through its getters, in the same order the parcel
     * uses.
     */
    public TLSCertInfoModelParcel(ServerEndpoint model) {
        port = model.getPort();
        displayName = model.getDisplayName();
        password = model.getPassword();
        realm = model.getRealm();
        server = model.getServer();
        username = model.getUsername();
        address = model.getAddress();
        payload = model.getPayload();
    }

    public TLSCertInfoModelParcel() {
    }

    /*
     * The certificate error's values under the names the error dialog reads. ContactServices.H8
     * stores the engine's arguments in order (error mask, then subject, issuer, validity start,
     * validity end, expected host name, serial, certificate bytes) in the endpoint's fields.
     */

    public int getErrorCodes() {
        return port;
    }

    public String getSubject() {
        return displayName;
    }

    public String getIssuer() {
        return password;
    }

    public String getNotBefore() {
        return realm;
    }

    public String getNotAfter() {
        return server;
    }

    public String getExpectedName() {
        return username;
    }

    public byte[] getCertificate() {
        return payload;
    }

}
