/*
 * Defines the recents tab, which supplies a call log fragment, title and description strings, an
 * icon and the default button image. Unlike ContactsTab and MessagesTab, it keeps no context and
 * does not override isSelectable.
 */
package valnorel;

import android.content.Context;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.valnorel.android.zoiperbeta.app.R;

public class RecentsTab extends Tab {
    public RecentsTab(Context context) {
        super(context);
    }

    @Override // valnorel.Tab
    public int getTitleResId() {
        return R.string.content_description_tab_call_log;
    }

    @Override // valnorel.Tab
    public int getDescriptionResId() {
        return R.string.content_description_fab_open_dialpad;
    }

    @Override // valnorel.Tab
    public void bindButton(Context context, ImageButton imageButton) {
        // Binds getDefaultIcon, while ContactsTab uses the normal icon and MessagesTab the
        // selected one.
        imageButton.setImageDrawable(getDefaultIcon(context));
    }

    @Override // valnorel.Tab
    public int getIconResId() {
        return R.drawable.ic_tab_recents;
    }

    @Override // valnorel.Tab
    public Fragment getFragment() {
        // 1209600000 ms = 14 days of call history
        DialerListener create = CallLogFragmentFactory.create(-1, 10, 1209600000L);
        // Every new fragment gets its footer enabled before it is returned.
        create.setShowFooter(true);
        return create;
    }
}
