/*
 * Base fragment for a full-screen list of calls that also acts as its own presenter view;
 * subclasses choose the adapter, the presenter and the action bar title. onCreateView finds the
 * list and builds the shared helpers. setFragmentVisible then shows the action bar and initializes
 * the presenter with the CallManager singleton, and loaded calls arrive through onCallsLoaded. The
 * visible flag survives recreation: onSaveInstanceState stores it, onCreate reads it back and
 * marks it for restore, and onResume reapplies it.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.Collection;

import valnorel.CallListAdapter;
import valnorel.CallManager;
import valnorel.CallPresenter;
import valnorel.Call2;
import valnorel.ImageLoader;

public abstract class CallListFragment extends BaseFragment<CallPresenter, CallPresenter.CallPresenterView> implements CallPresenter.CallPresenterView {
    /**
     * Bundle key under which the list's visible flag is saved and read back.
     */
    private static final String KEY_CALL_LIST_IS_VISIBLE = "key_call_list_is_visible";
    /**
     * Built lazily on the first onCallsLoaded and reused for every later update.
     */
    public CallListAdapter adapter;
    /**
     * Elevation in whole pixels; the int cast truncates, so a 4.5 dimension becomes 4.
     */
    public int actionBarElevation;
    public ImageLoader callManager;
    public LayoutInflater inflater;
    /**
     * The list's own visible flag, set only by setFragmentVisible; the framework's isVisible()
     * used by isAttached is a separate value.
     */
    public boolean isVisible;
    public ListView participantList;
    /**
     * True only when onCreate received saved state, so onResume reapplies visibility after a
     * recreation but not on a first start.
     */
    public boolean shouldRestoreVisibility;

    public abstract CallListAdapter createAdapter(ListView listView, Context context, LayoutInflater layoutInflater, ImageLoader imageLoader);

    public abstract int getTitleResId();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater2, ViewGroup container, Bundle savedState) {
        View view = inflater2.inflate(R.layout.call_list_fragment, container, false);
        this.participantList = (ListView) view.findViewById(R.id.participant_list_id);
        // Requires an attached activity; both helpers here are built from its application context.
        this.callManager = ImageLoader.getInstance(getActivity().getApplicationContext());
        this.actionBarElevation = (int) getResources().getDimension(R.dimen.incall_action_bar_elevation);
        this.inflater = LayoutInflater.from(getActivity().getApplicationContext());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied here rather than in onCreate because setFragmentVisible needs the action bar
        // and the list view created in onCreateView.
        if (this.shouldRestoreVisibility) {
            setFragmentVisible(this.isVisible);
        }
    }

    @Override
    public CallPresenter.CallPresenterView getUi() {
        return this;
    }

    @Override
    public boolean isAttached() {
        // Reports the framework's view visibility, not the isVisible field.
        return isVisible();
    }

    public void setFragmentVisible(boolean visible) {
        this.isVisible = visible;
        // The host must be an AppCompatActivity; its action bar can still be null, so each use
        // below is guarded.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (visible) {
            if (actionBar != null) {
                actionBar.setTitle(getTitleResId());
                actionBar.setElevation((float) this.actionBarElevation);
                // A zero hide offset makes a partly scrolled-away bar show in full.
                actionBar.setHideOffset(0);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.show();
            }
            CallManager manager = CallManager.getInstance();
            // The presenter is initialized every time the list is shown, so showing it twice
            // initializes it twice.
            getPresenter().initialize(getActivity(), manager);
            this.participantList.requestFocus();
        } else if (actionBar != null) {
            actionBar.setElevation(0.0f);
            actionBar.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (savedState != null) {
            this.shouldRestoreVisibility = true;
            this.isVisible = savedState.getBoolean(KEY_CALL_LIST_IS_VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so the flag goes into the same bundle the framework saves.
        outState.putBoolean(KEY_CALL_LIST_IS_VISIBLE, this.isVisible);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCallsLoaded(Context context, Collection<Call2> c) {
        // Creating the adapter needs the list and inflater from onCreateView, so calls must not
        // arrive before the view exists.
        if (this.adapter == null) {
            this.adapter = createAdapter(this.participantList, context, this.inflater, this.callManager);
            this.participantList.setAdapter(this.adapter);
        }
        // Every load, the first included, hands the whole collection to the adapter.
        this.adapter.updateCalls(c);
    }
}
