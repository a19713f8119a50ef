// Stand-in for Firebase's com.google.firebase.inject.Provider (firebase-components; see FirebaseApp's stand-in).
package com.google.firebase.inject;

public interface Provider<T> {
    T get();
}
