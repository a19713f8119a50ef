// Stand-in for Firebase's com.google.firebase.inject.Deferred (firebase-components; see FirebaseApp's stand-in).
package com.google.firebase.inject;

/** A dependency that may become available later. */
public interface Deferred<T> {
    interface DeferredHandler<T> {
        void handle(Provider<T> provider);
    }

    void whenAvailable(DeferredHandler<T> handler);
}
