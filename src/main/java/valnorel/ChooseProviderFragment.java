/*
 * Loads the country list from the REST service each time the fragment becomes visible while
 * resumed. It then scrolls to the country whose ISO2 code matches the detected country code and
 * requests that country's providers. Each provider response replaces the providers field and is
 * shown through one shared providerAdapter, limited to three entries until show more is clicked.
 * That adapter is attached to the nested list of whichever country row was last expanded or
 * clicked. restApi must be injected in onCreate before any request runs, and a chosen provider is
 * passed on to the listener.
 */
package valnorel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.voipproviders.ProviderXml;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment responsible for loading and displaying countries and server(s) for each country.
 * Once selected the clicked provider information is forwarded to the listener.
 */
public class ChooseProviderFragment extends Fragment implements
        CountryListAdapter.CountryClickListener, ProviderListAdapter.ProviderSelectListener {

    /**
     * Passed to both adapters; its versionName is sent with every provider request.
     */
    public ValnorelApp app = ValnorelApp.getInstance();

    public ChooseProviderListener listener;

    /**
     * Filled by the session manager's inject call in onCreate and null before it.
     */
    @Inject
    public ApiService restApi;

    /**
     * Replaced by each countries response; read by index when matching the country code and when
     * picking the ISO2 code to request.
     */
    public List<Country> countries = new ArrayList<>();

    /**
     * Holds the full list from the last provider response, while the adapter may show only the
     * first three of it.
     */
    public List<ProviderXml> providers = new ArrayList<>();

    public RecyclerView countryRecyclerView;

    public CountryListAdapter countryAdapter;

    public ProviderListAdapter providerAdapter;

    /**
     * Set in onCreateView from CountryCodeProvider and compared case-insensitively with each
     * country's ISO2 code.
     */
    public String countryCode;

    /**
     * Set to "account" in onCreateView and sent as the type of every provider request.
     */
    public String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choose_provider_fragment, container, false);
        // Created before any country row exists; setupProviderList later attaches it to a row's
        // nested list.
        providerAdapter = new ProviderListAdapter(this, getContext(), app, providers, this);

        type = "account";
        countryCode = CountryCodeProvider.getCountryCode(getContext());

        countryRecyclerView = view.findViewById(R.id.country_list);
        countryAdapter = new CountryListAdapter(this,getContext(), app, countries, this);
        countryRecyclerView.setAdapter(countryAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        countryRecyclerView.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.choose_provider_fragment)
                .setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        // Requests run only when the page turns visible while resumed, so each such change loads
        // the countries again.
        if(isVisibleToUser && isResumed()) {
            requestCountries();
        }
    }

    public final void requestCountries() {

        if (LogFlags.isDebugLogging()) {
            Logger.log("ChooseProviderFragment",
                    "getting countries request");
        }

        // Failures are only logged, and an unsuccessful response or empty body is ignored, so the
        // previous list stays on screen.
        Call<CountryList> countryListCall = restApi.getCountryList();
        countryListCall.enqueue(new Callback<CountryList>() {
            @Override
            public void onResponse(Call<CountryList> call, Response<CountryList> response) {
                if(response.isSuccessful()) {
                    CountryList countryList = response.body();
                    if (countryList != null) {
                        onCountriesLoaded(countryList);
                    }
                }
            }

            @Override
            public void onFailure(Call<CountryList> call, Throwable t) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("ChooseProviderFragment",
                            "Countries request failed: " + t.getMessage());
                }
            }
        });
    }

    public final void onCountriesLoaded(CountryList countryList) {

        countries = countryList.getCountries();
        countryAdapter.setCountries(countries);
        countryAdapter.notifyDataSetChanged();

        // Example: countryCode "de" and countries [AT, DE, FR] give index 1, so providers are
        // requested for "DE" at position 1; with no match the result is -1 and no providers are
        // loaded.
        int selectedCountryIndex = scrollToSelectedCountry();
        // Load the providers for the country matching the detected country code.
        if (selectedCountryIndex > -1) {
            String iso2 = countries.get(selectedCountryIndex).getIso2();
            requestProviderAsync(iso2, selectedCountryIndex);
        }
    }

    public final int scrollToSelectedCountry() {

        // Linear search that stops at the first country whose ISO2 code matches; the list scrolls
        // to that row as a side effect.
        for (int i = 0; i < countries.size(); i++) {

            Country country = countries.get(i);
            String iso2 = country.getIso2();
            boolean equalsIgnoreCase = iso2.equalsIgnoreCase(countryCode);
            if (equalsIgnoreCase) {

                countryRecyclerView.scrollToPosition(i);
                return i;
            }
        }

        return -1;
    }

    public final void requestProviderAsync(String iso2, int position) {

        // The thread only builds and enqueues the provider call; the response is handled in the
        // call's callback, not on this thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                requestProvider(iso2, position);
            }
        };

        thread.start();
    }

    public final void requestProvider(String countryIso, int position) {

        if (LogFlags.isDebugLogging()) {
            Logger.log("ChooseProviderFragment",
                    " - addProviderRequest");
        }

        Call<ProviderList> providerListCall =
                restApi.getProviderList(countryIso, type, app.versionName);
        providerListCall.enqueue(new Callback<ProviderList>() {
            @Override
            public void onResponse(Call<ProviderList> call, Response<ProviderList> response) {
                if(response.isSuccessful()) {
                    ProviderList providerList = response.body();
                    if (providerList != null) {
                        // The position passed in is carried through so the response can expand the
                        // row it was requested for.
                        onProvidersLoaded(position, providerList);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProviderList> call, Throwable t) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log("ChooseProviderFragment",
                            "Provider request failed: " + t.getMessage());
                }
            }
        });
    }

    public final void onProvidersLoaded(int position, ProviderList providerList) {

        // The full list is kept in the field, and displayProviders hands the adapter at most three
        // of its entries.
        providers = providerList.getProviders();
        displayProviders(providers);

        // The row is looked up by adapter position; it is null when the row is not laid out, and
        // then the list is neither attached nor expanded.
        CountryListAdapter.CountryViewHolder countryViewHolder = (CountryListAdapter.CountryViewHolder)
                countryRecyclerView.findViewHolderForAdapterPosition(position);
        if (countryViewHolder != null) {
            setupProviderList(countryViewHolder.itemView);
            // Expansion gets the full provider count, not the number of entries shown.
            countryViewHolder.expandCountry(providers.size());
            scrollToPosition(position);
        }
    }

    public final void displayProviders(List<ProviderXml> providers) {
        List<ProviderXml> limitedProviders = limitProviders(providers);
        providerAdapter.setProviders(limitedProviders);
        providerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCountryClicked(Country country, View anchorView, int position) {
        // The adapter is attached before the request, so the row shows the previous providers
        // until the response replaces them.
        setupProviderList(anchorView);
        requestProviderAsync(country.getIso2(), position);
    }

    @Override
    public void onShowMoreClicked() {
        // Shows the whole stored list, with no three-entry limit.
        setProviderList(providers);
    }

    public final void setupProviderList(View itemView) {

        // Each call sets the shared adapter and a new layout manager on the nested list of the
        // given row.
        RecyclerView providerRecyclerView = itemView.findViewById(R.id.country_providers_list);
        providerRecyclerView.setAdapter(providerAdapter);
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(itemView.getContext(), RecyclerView.VERTICAL, false);
        providerRecyclerView.setLayoutManager(layoutManager);
    }

    public final List<ProviderXml> limitProviders(List<ProviderXml> providers) {
        // Example: five providers give a new list of the first three; two providers give back the
        // same list object unchanged.
        if(providers.size() > 3) {

            List<ProviderXml> limitedProviders = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                limitedProviders.add(providers.get(i));
            }

            return limitedProviders;
        }

        return providers;
    }

    public final void setProviderList(List<ProviderXml> providers) {
        providerAdapter.setProviders(providers);
        providerAdapter.notifyDataSetChanged();
    }

    public final void scrollToPosition(int position) {

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) countryRecyclerView.getLayoutManager();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        // Example: visible rows 4 to 10 give a center of 10 - (6 / 2) = 7; position 5 scrolls to
        // row 4 and position 9 scrolls to row 10, showing the row beside the target.
        int centerVisiblePosition =
                lastVisiblePosition - ((lastVisiblePosition - firstVisiblePosition) / 2);

        if (position <= centerVisiblePosition) {
            layoutManager.scrollToPosition(position - 1);
        } else {
            layoutManager.scrollToPosition(position + 1);
        }
    }

    @Override
    public void onProviderSelected(ProviderXml provider) {
        // Passes the chosen provider straight to the listener set through setListener.
        listener.onProviderSelected(provider);
    }

    public void setListener(ChooseProviderListener listener) {
        this.listener = listener;
    }

    /**
     * Listener objects interested in observing a selected server are responsible
     * for processing such events.
     */
    public interface ChooseProviderListener {

        void onProviderSelected(ProviderXml provider);
    }
}
