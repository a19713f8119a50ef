/*
 * Shows a list of countries as rows with a flag, a name and a provider count, and each row can be
 * expanded to reveal a nested provider list. Row clicks and "show more" clicks are reported to a
 * CountryClickListener. expandCountry opens a row and records its holder in the shared
 * expandedHolder field. When a different row is clicked while another holder is recorded there,
 * that holder is collapsed. Both binding and recycling hide the nested list, so reused rows start
 * collapsed.
 */
package valnorel;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.themeframework.customviews.CustomImageView;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {
    public final Fragment fragment;
    public ValnorelApp app;
    public Context context;
    public List<Country> countries;
    public CountryClickListener listener;
    /**
     * Holder of the row most recently opened by expandCountry, shared by all holders of this
     * adapter; collapsing a row does not clear it.
     */
    public CountryViewHolder expandedHolder;

    public CountryListAdapter(Fragment fragment, Context cxt, ValnorelApp app, List<Country> countries, CountryClickListener listener) {
        this.fragment = fragment;
        this.countries = countries;
        this.app = app;
        this.context = cxt;
        this.listener = listener;
    }

    public void setCountries(List<Country> countries) {
        // Only replaces the list reference; no change notification is sent here, so the rows
        // update once the adapter is notified.
        this.countries = countries;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        Country c = countries.get(position);
        // The flag value is used as a format pattern with the ISO2 code substituted, so a pattern
        // containing one %s yields a URL for this country.
        String iconUrl = String.format(c.getCountryFlag(), c.getIso2());
        holder.nameView.setText(c.getDisplayName());
        holder.providersCountView.setText(c.getProvidersCount());
        // Every bind starts the row collapsed, because a reused holder may still show the previous
        // country's providers.
        holder.providersList.setVisibility(View.GONE);
        holder.showMoreView.setVisibility(View.GONE);

        // The flag image is loaded from the formatted URL into the row's image view through
        // GlideHelper, scoped to the owning fragment.
        GlideHelper.withFragment(fragment).load(iconUrl).into(holder.flagView);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        View view = mInflater.inflate(R.layout.country_row_item, viewGroup, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onViewRecycled(CountryViewHolder holder) {
        super.onViewRecycled(holder);
        // Also resets the bold name set by expandCountry, which onBindViewHolder never touches.
        holder.providersList.setVisibility(View.GONE);
        holder.showMoreView.setVisibility(View.GONE);
        holder.nameView.setTypeface(null, Typeface.NORMAL);
    }

    public interface CountryClickListener {
        void onCountryClicked(Country c, View v, int position);

        void onShowMoreClicked();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RecyclerView providersList;
        public TextView nameView;
        public TextView providersCountView;
        public CustomImageView flagView;
        public TextView showMoreView;
        public ConstraintLayout rowLayout;

        public CountryViewHolder(View itemView) {
            super(itemView);
            flagView = itemView.findViewById(R.id.flag_image_id);
            nameView = itemView.findViewById(R.id.country_name_id);
            providersCountView = itemView.findViewById(R.id.providers_count_id);
            providersList = itemView.findViewById(R.id.country_providers_list);
            showMoreView = itemView.findViewById(R.id.show_more);
            rowLayout = itemView.findViewById(R.id.row_layout);
            itemView.setOnClickListener(this);
            showMoreView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The "show more" button shares this handler with the whole row, so its id is checked
            // first; it hides itself after notifying the listener.
            if (view.getId() == R.id.show_more) {
                listener.onShowMoreClicked();
                showMoreView.setVisibility(View.GONE);
                return;
            }
            // Here view is the row itself, so the name TextView is looked up inside it.
            TextView tw = view.findViewById(R.id.country_name_id);
            // A row that is already open is closed locally, without notifying the listener.
            if (providersList.getVisibility() == View.VISIBLE) {
                providersList.setVisibility(View.GONE);
                showMoreView.setVisibility(View.GONE);
                tw.setTypeface(null, Typeface.NORMAL);
            } else {
                int position = getAdapterPosition();
                // NO_POSITION means the holder currently has no adapter position, so the click is
                // dropped rather than indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                Country c = countries.get(position);
                listener.onCountryClicked(c, view, position);

                // Holders are told apart by their name views, so the recorded holder is collapsed
                // only when it belongs to another row.
                if (expandedHolder != null && !expandedHolder.nameView.equals(nameView)) {
                    collapseCountry();
                }
            }
        }

        /**
         * Acts on expandedHolder rather than on this holder, so it needs expandedHolder to be
         * non-null; onClick checks that before calling.
         */
        public final void collapseCountry() {
            expandedHolder.providersList.setVisibility(View.GONE);
            expandedHolder.showMoreView.setVisibility(View.GONE);
            expandedHolder.nameView.setTypeface(null, Typeface.NORMAL);
        }

        public void expandCountry(int resultSize) {
            nameView.setTypeface(null, Typeface.BOLD);
            providersList.setVisibility(View.VISIBLE);
            // The button appears only for more than three results: 4 results show it and 3 do not.
            // It is never hidden here, so this relies on the resets done in bind and recycle.
            if (resultSize > 3) {
                showMoreView.setVisibility(View.VISIBLE);
            }
            providersList.setBackgroundColor(ContextCompat.getColor(context, R.color.provider_recycler_view_background));
            showMoreView.setBackgroundColor(ContextCompat.getColor(context, R.color.provider_recycler_view_background));
            // Recorded so that a click on another row can collapse this one.
            expandedHolder = this;
            rowLayout.invalidate();
            itemView.invalidate();
        }
    }
}
