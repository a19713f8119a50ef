/*
 * Bundles an int type, a Context, a ContactInfo2 and an arbitrary payload into one immutable
 * object. The getters return exactly what the constructor stored.
 */
package valnorel;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Класс для хранения данных о звонящем.
 */
public class CallerInfoHolder {
    /**
     * All four fields are public and final, so callers may read them directly. They are fixed at
     * construction.
     */
    final public int type;
    final public Context context;
    final public ContactInfo2 info;
    final public Object payload;

    /**
     * The NonNull annotations are not checked at runtime, so a null argument is stored as given.
     */
    public CallerInfoHolder(int type,
                            @NonNull Context context,
                            @NonNull ContactInfo2 info,
                            @NonNull Object payload) {
        this.type = type;
        this.context = context;
        this.info = info;
        this.payload = payload;
    }

    public int getType() {
        return type;
    }

    @NonNull
    public ContactInfo2 getInfo() {
        return info;
    }

    @NonNull
    public Object getPayload() {
        return payload;
    }

    @NonNull
    public Context getContext() {
        return context;
    }
}
