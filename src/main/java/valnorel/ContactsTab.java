/*
 * Defines the contacts tab, which supplies a ContactsFragment, title and description strings, an
 * icon and the normal button image. When the host calls isSelectable, the tab hands its context,
 * the IntentLogger instance and a fallback message resource to ActivityUtils.startActivityOrToast.
 */
package valnorel;

import android.content.Context;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.valnorel.android.zoiperbeta.app.R;

public class ContactsTab extends Tab {
    public final Context context;

    public ContactsTab(Context context) {
        super(context);
        this.context = context;
    }

    @Override // valnorel.Tab
    public Fragment getFragment() {
        // A new fragment is built on every call, and nothing is cached.
        return new ContactsFragment();
    }

    @Override // valnorel.Tab
    public int getTitleResId() {
        return R.string.content_description_tab_all_contacts;
    }

    @Override // valnorel.Tab
    public int getDescriptionResId() {
        return R.string.content_description_fab_add_contact;
    }

    @Override // valnorel.Tab
    public boolean isSelectable() {
        // This side effect runs each time the host asks whether the tab can be selected, with
        // add_contact_not_available as the message resource.
        ActivityUtils.startActivityOrToast(this.context, IntentLogger.getInstance(), R.string.add_contact_not_available);
        // Reports true whatever the call above did.
        return true;
    }

    @Override // valnorel.Tab
    public void bindButton(Context context, ImageButton imageButton) {
        // Binds the normal icon, while MessagesTab binds the selected one.
        imageButton.setImageDrawable(getNormalIcon(context));
    }

    @Override // valnorel.Tab
    public int getIconResId() {
        return R.drawable.ic_tab_contacts;
    }
}
