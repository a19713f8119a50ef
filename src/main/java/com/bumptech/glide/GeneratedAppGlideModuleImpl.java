/*
 * Adapts the app's Glide module to the class Glide loads at startup. The constructor makes one
 * CustomAppGlideModule, and the options, component registration and manifest-parsing calls all
 * pass straight through to it, so any change to Glide setup belongs in that module. It excludes no
 * modules. It hands Glide a GeneratedRequestManagerFactory, which makes every request manager the
 * app's own type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.valnorel.android.network.CustomAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The entry through which Glide finds the app's {@link CustomAppGlideModule}: Glide looks this class up by name
 * (com.bumptech.glide.GeneratedAppGlideModuleImpl) and builds it through its (Context) constructor. Glide's annotation
 * processor would generate it; the build runs no annotation processing, so it is written by hand.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CustomAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new CustomAppGlideModule();
        if (Log.isLoggable("Glide", Log.DEBUG)) {
            Log.d("Glide", "Discovered AppGlideModule from annotation: "
                    + "com.valnorel.android.network.CustomAppGlideModule");
        }
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no manifest-declared module is left out; whether manifest modules are
        // read at all is decided by isManifestParsingEnabled.
        return Collections.emptySet();
    }

    @NonNull
    @Override
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; the factory holds no state, so separate instances behave the
        // same.
        return new GeneratedRequestManagerFactory();
    }
}
