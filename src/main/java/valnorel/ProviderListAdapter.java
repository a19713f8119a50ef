/*
 * Shows providers as rows with a logo and a name, and reports the provider of a tapped row to a
 * ProviderSelectListener. Each holder looks up its provider in the current list by adapter
 * position at click time, so clicks read whatever list setProviders last installed.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.voipproviders.ProviderXml;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

public class ProviderListAdapter extends RecyclerView.Adapter<ProviderListAdapter.ProviderViewHolder> {

    public final Fragment fragment;
    public ValnorelApp app;
    public Context context;
    public List<ProviderXml> providers;
    public ProviderSelectListener listener;

    public ProviderListAdapter(Fragment fragment, Context cxt, ValnorelApp app, List<ProviderXml> providers, ProviderSelectListener listener) {
        this.fragment = fragment;
        this.context = cxt;
        this.app = app;
        this.providers = providers;
        this.listener = listener;
    }

    public void setProviders(List<ProviderXml> providers) {
        // Only replaces the reference; no change notification is sent here, so the rows update
        // once the adapter is notified.
        this.providers = providers;
    }

    @Override
    public ProviderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View view = mInflater.inflate(R.layout.provider_row_item, viewGroup, false);
        return new ProviderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return providers.size();
    }

    @Override
    public void onBindViewHolder(ProviderViewHolder providerViewHolder, int i) {
        ProviderXml p = providers.get(i);
        // The logo URL is used as stored, with no pattern formatting like the one applied to
        // country flags.
        String iconUrl = p.getUrlLogo();

        providerViewHolder.displayNameView.setText(p.getProviderName());

        GlideHelper.withFragment(fragment).load(iconUrl).into(providerViewHolder.logoView);

    }

    public interface ProviderSelectListener {
        void onProviderSelected(ProviderXml provider);
    }

    public class ProviderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView displayNameView;
        public CustomImageView logoView;

        public ProviderViewHolder(View itemView) {
            super(itemView);
            displayNameView = (TextView) itemView.findViewById(R.id.provider_display_name);
            logoView = (CustomImageView) itemView.findViewById(R.id.current_provider_logo);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than captured at bind; NO_POSITION,
            // returned while the holder has no adapter position, drops the click.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                ProviderXml provider = providers.get(position);
                listener.onProviderSelected(provider);
            }
        }
    }
}
