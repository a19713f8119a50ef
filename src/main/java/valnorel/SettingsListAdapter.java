/*
 * getView inflates the row layout only when the list has no recycled view to give. It stores a
 * ConfigListAdapter.ViewHolder in the new view's tag, and later calls read that tag back instead
 * of searching the view again. Each call then binds the label and icon of the map at that
 * position.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Map;

/**
 * Adapter with the rows of the settings list from MenuItemProvider.getSettingsItems. Each row shows
 * the item's label ("configTextItemId") and icon ("configImageItemId", a drawable id as a decimal
 * string), in the row views that the drawer's ConfigListAdapter.ViewHolder finds.
 */
public class SettingsListAdapter extends ArrayAdapter<Map<String, String>> {

    public int resource;

    public SettingsListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<Map<String, String>> data) {
        super(context, resource, data);
        this.resource = resource;
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        ConfigListAdapter.ViewHolder viewHolder;

        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
            viewHolder = new ConfigListAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            // Relies on every recycled view having been built by the branch above, so its tag is
            // always a ViewHolder.
            viewHolder = (ConfigListAdapter.ViewHolder) convertView.getTag();
        }

        Map<String, String> data = getItem(position);
        ConfigListAdapter.ViewHolder.getTextView(viewHolder).setText(data.get("configTextItemId"));
        // The icon id is stored as text. A missing or non-decimal value makes Integer.parseInt
        // throw NumberFormatException, and the row then fails to bind.
        int imageResourceId = Integer.parseInt(data.get("configImageItemId"));
        ConfigListAdapter.ViewHolder.getIconView(viewHolder).setImageDrawable(ContextCompat.getDrawable(getContext(), imageResourceId));
        return view;
    }
}
