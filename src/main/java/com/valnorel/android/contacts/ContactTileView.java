/*
 * Builds a tile in code from a full-size, center-cropped photo and a one-line name pinned to the
 * bottom edge of the same frame. bindContactEntry fills both from a ContactEntry and keeps that
 * entry. The click listener made in the constructor reads the kept entry at click time, so
 * rebinding a recycled tile changes which URI a later click reports. The photo loader has to be
 * set before binding for a photo to be loaded.
 */
package com.valnorel.android.contacts;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import valnorel.ContactEntry;
import valnorel.ImageLoader;

/**
 * A contact tile: the contact's photo with its name over the bottom edge. A click hands the
 * contact's URI to the listener.
 */
public abstract class ContactTileView extends FrameLayout {

    /**
     * Told which contact a tile stands for when the tile is clicked.
     */
    public interface Listener {
        void onContactSelected(Uri contactUri);
    }

    public final ImageView photoView;
    public final TextView nameView;
    public ContactEntry contactEntry;
    public Listener listener;
    public ImageLoader photoManager;

    /**
     * The photo is added before the name, so the name is drawn over it. getClickListener is called
     * from this constructor, so an override in a subclass runs before that subclass's own fields
     * are set.
     */
    public ContactTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoView = new ImageView(context);
        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        setOnClickListener(getClickListener());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPhotoManager(ImageLoader photoManager) {
        this.photoManager = photoManager;
    }

    public ContactEntry getContactEntry() {
        return contactEntry;
    }

    /**
     * Shows the entry's name and, when a photo loader is set, its photo.
     */
    public void bindContactEntry(ContactEntry entry) {
        // The entry is stored even when null, so a cleared tile stops reporting clicks.
        this.contactEntry = entry;
        if (entry == null) {
            nameView.setText(null);
            photoView.setImageDrawable(null);
            return;
        }
        nameView.setText(entry.name);
        if (photoManager != null) {
            photoManager.loadUri(photoView, entry.thumbnailUri, true,
                    new ImageLoader.DisplayOptions(entry.name, entry.lookupKey, false));
        }
    }

    public View.OnClickListener getClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does nothing unless a listener is set and the bound entry has a lookup
                // URI.
                if (listener != null && contactEntry != null && contactEntry.lookupUri != null) {
                    listener.onContactSelected(contactEntry.lookupUri);
                }
            }
        };
    }
}
