/*
 * Builds its view tree in code at construction: a vertical layout holding a hidden header and a
 * horizontal row whose weighted text column holds the name line. The photo and snippet views are
 * made only when first needed and reused as the row is rebound, so the show and set methods are
 * meant to be called on every bind. Changing the photo position moves an existing photo to the
 * matching end of the row.
 */
package com.valnorel.android.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

/**
 * One row of a contact list: an optional section header (the index letter) above a line with
 * the contact's photo, on the left or right, and the name with an optional snippet below it.
 */
public class ContactListItemView extends LinearLayout {

    public enum PhotoPosition {
        LEFT,
        RIGHT
    }

    public final TextView headerView;
    public final LinearLayout rowView;
    public final LinearLayout textColumn;
    public final TextView nameView;
    public TextView snippetView;
    public ImageView photoView;
    /**
     * Read whenever the photo is added to the row, so a change reaches an existing photo only
     * through setPhotoPosition.
     */
    public PhotoPosition photoPosition = PhotoPosition.LEFT;
    public CharSequence unknownNameText;
    public boolean quickContactEnabled;
    public boolean adjustSelectionBoundsEnabled = true;
    public boolean activatedStateSupported;
    public boolean sectionHeaderEnabled;
    public long contactId;

    public ContactListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new TextView(context);
        headerView.setVisibility(GONE);
        addView(headerView);
        rowView = new LinearLayout(context);
        rowView.setOrientation(HORIZONTAL);
        addView(rowView);
        textColumn = new LinearLayout(context);
        textColumn.setOrientation(VERTICAL);
        // Width 0 with weight 1 lets the text column take all the width left after the photo's
        // fixed 40 dp.
        rowView.addView(textColumn, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        nameView = new TextView(context);
        nameView.setSingleLine(true);
        textColumn.addView(nameView);
    }

    public void setUnknownNameText(CharSequence unknownNameText) {
        this.unknownNameText = unknownNameText;
    }

    /**
     * With quick contact enabled the photo is a QuickContactBadge; a photo view made before keeps
     * its kind until it is removed.
     */
    public void setQuickContactEnabled(boolean quickContactEnabled) {
        this.quickContactEnabled = quickContactEnabled;
    }

    public void setAdjustSelectionBoundsEnabled(boolean enabled) {
        this.adjustSelectionBoundsEnabled = enabled;
    }

    /**
     * Leaves the section header out of the list selector's bounds, when enabled.
     */
    public void adjustListItemSelectionBounds(Rect bounds) {
        if (adjustSelectionBoundsEnabled && headerView.getVisibility() == VISIBLE) {
            // For example, a visible 48 px header moves a selector top of 0 down to 48, so only
            // the row is highlighted.
            bounds.top += headerView.getHeight();
        }
    }

    public void setActivatedStateSupported(boolean supported) {
        this.activatedStateSupported = supported;
    }

    /**
     * Rows show the activated (chosen) state only where the list supports it.
     */
    @Override
    public void setActivated(boolean activated) {
        // With support off, even setActivated(true) passes false, so the row never shows the
        // activated look.
        super.setActivated(activatedStateSupported && activated);
    }

    public void setPhotoPosition(PhotoPosition photoPosition) {
        this.photoPosition = photoPosition;
        // Without a photo the position is only stored; getPhotoView uses it when it first makes
        // one.
        if (photoView != null) {
            rowView.removeView(photoView);
            addPhotoToRow();
        }
    }

    private void addPhotoToRow() {
        // A 40 dp square; at density 3.0 that is 120 by 120 px.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        if (photoPosition == PhotoPosition.LEFT) {
            // Index 0 puts the photo before the text column; otherwise it is appended after it.
            rowView.addView(photoView, 0, params);
        } else {
            rowView.addView(photoView, params);
        }
    }

    /**
     * The photo view, made and placed at the photo position on first use.
     */
    public ImageView getPhotoView() {
        if (photoView == null) {
            photoView = quickContactEnabled ? new QuickContactBadge(getContext()) : new ImageView(getContext());
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addPhotoToRow();
        }
        return photoView;
    }

    public void removePhotoView() {
        if (photoView != null) {
            rowView.removeView(photoView);
            // Clearing the field lets the next getPhotoView make a new view, of the kind
            // quickContactEnabled then asks for.
            photoView = null;
        }
    }

    public void setIsSectionHeaderEnabled(boolean enabled) {
        this.sectionHeaderEnabled = enabled;
        // Disabling hides a header already shown; enabling shows nothing until setSectionHeader is
        // called again.
        if (!enabled) {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Shows the header text above the row; null (or a disabled header) hides it.
     */
    public void setSectionHeader(String title) {
        // An empty string hides the header too, since TextUtils.isEmpty covers both null and
        // empty.
        if (sectionHeaderEnabled && !TextUtils.isEmpty(title)) {
            headerView.setText(title);
            headerView.setVisibility(VISIBLE);
        } else {
            headerView.setVisibility(GONE);
        }
    }

    /**
     * Keeps the id of the contact the row is bound to.
     */
    public void showContactId(Cursor cursor, int idColumn) {
        contactId = cursor.getLong(idColumn);
    }

    /**
     * The name from the column, or the unknown-name text when it is empty. The display order
     * only tells which name column the caller read.
     */
    public void showDisplayName(Cursor cursor, int nameColumn, int displayOrder) {
        CharSequence name = cursor.getString(nameColumn);
        // An empty name and a null one both fall back to unknownNameText, which is itself null
        // until setUnknownNameText is called.
        nameView.setText(TextUtils.isEmpty(name) ? unknownNameText : name);
    }

    /**
     * The search snippet from the column below the name; hidden when there is none.
     */
    public void showSnippet(Cursor cursor, int snippetColumn) {
        // A column index past the cursor's last column is read as no snippet instead of being
        // passed to getString.
        String snippet = cursor.getColumnCount() > snippetColumn ? cursor.getString(snippetColumn) : null;
        if (TextUtils.isEmpty(snippet)) {
            if (snippetView != null) {
                snippetView.setVisibility(GONE);
            }
            return;
        }
        // Made once and added under the name; later binds reuse it and only switch its text and
        // visibility.
        if (snippetView == null) {
            snippetView = new TextView(getContext());
            snippetView.setSingleLine(true);
            textColumn.addView(snippetView);
        }
        snippetView.setText(snippet);
        snippetView.setVisibility(VISIBLE);
    }
}
