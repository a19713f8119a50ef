/*
 * Supplies Glide with a factory that returns a GlideRequestManager each time Glide needs a request
 * manager for a lifecycle. The manager is built from the same four arguments Glide passes in.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import valnorel.GlideRequestManager;

/**
 * Builds the app's {@link GlideRequestManager} wherever Glide makes a request manager, so that {@code Glide.with(...)}
 * returns one (as valnorel.GlideHelper expects). Handed to Glide by {@link GeneratedAppGlideModuleImpl}; written by
 * hand in place of the code Glide's annotation processor would generate.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // The arguments are passed through unchanged; any behaviour beyond Glide's own
        // RequestManager lives in GlideRequestManager.
        return new GlideRequestManager(glide, lifecycle, treeNode, context);
    }
}
