// Stand-in for Firebase's com.google.firebase.components.Qualified (firebase-components; see FirebaseApp's stand-in).
package com.google.firebase.components;

import java.lang.annotation.Annotation;

/** A type, with an optional qualifier annotation. */
public final class Qualified<T> {
    private final Class<? extends Annotation> qualifier;
    private final Class<T> type;

    public Qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> Qualified<T> unqualified(Class<T> type) {
        // Firebase's class marks an unqualified type with a private marker annotation; this stub
        // uses a null qualifier instead, which equals, hashCode and toString test for.
        return new Qualified<>(null, type);
    }

    public static <T> Qualified<T> qualified(Class<? extends Annotation> qualifier, Class<T> type) {
        return new Qualified<>(qualifier, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Qualified)) {
            return false;
        }
        Qualified<?> other = (Qualified<?>) o;
        return type.equals(other.type)
                && (qualifier == null ? other.qualifier == null : qualifier.equals(other.qualifier));
    }

    @Override
    public int hashCode() {
        return 31 * type.hashCode() + (qualifier == null ? 0 : qualifier.hashCode());
    }

    @Override
    public String toString() {
        return qualifier == null ? type.getName() : "@" + qualifier.getName() + " " + type.getName();
    }
}
