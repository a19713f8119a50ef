/*
 * Shows warning items in a list and sends a tap on each to a screen for its type. Binding sets the
 * title and content, stores the type in the holder, and shows a red dot when RestrictionPolicy
 * reports that type as suppressed. A tap goes through the static on…Clicked helpers to the
 * adapter's open… methods: push notifications start the preferences activity, while the other
 * three types hand a new fragment to the WarningsListener host. After each tap the dot is hidden
 * and the type is unsuppressed.
 */
package valnorel;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.List;

public class WarningsAdapter extends RecyclerView.Adapter {

	public final BaseAppCompatActivity activity;
	public final List<WarningItem> items;
	public final WarningsListener fragmentHost;

	public WarningsAdapter(BaseAppCompatActivity activity, WarningsListener fragmentHost, List<WarningItem> items) {
		this.activity = activity;
		this.fragmentHost = fragmentHost;
		this.items = items;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		WarningItem item = items.get(position);
		// The adapter uses the raw ViewHolder type, so a cast is needed; it holds because
		// onCreateViewHolder creates only WarningViewHolder.
		WarningViewHolder warningHolder = (WarningViewHolder)holder;
		warningHolder.bind(item);

		// The dot is set on every bind, so a recycled holder does not keep the previous item's
		// dot.
		if (RestrictionPolicy.isSuppressed(item.getType())){
			warningHolder.redDotView.setVisibility(View.VISIBLE);
		} else {
			warningHolder.redDotView.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.warning_item, parent, false);
		return new WarningViewHolder(item);
	}

	public class WarningViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public TextView titleView;
		public TextView contentView;
		public ImageView redDotView;
		public WarningType warningType;

		public WarningViewHolder(View itemView) {
			super(itemView);
			this.titleView = itemView.findViewById(R.id.warnings_item_title);
			this.contentView = itemView.findViewById(R.id.warnings_item_content);
			this.redDotView = itemView.findViewById(R.id.warnings_red_dot);
			this.itemView = itemView;
		}

		public void bind(WarningItem item) {
			titleView.setText(item.getTitle());
			contentView.setText(item.getContent());
			warningType = item.getType();
			// The listener is set again on each bind and reads warningType at click time, which
			// this bind has just updated.
			itemView.setOnClickListener(this::onItemClicked);
		}

		private void onItemClicked(View v) {
			handleWarningClick();
		}

		public final void handleWarningClick() {
			// The four cases cover every WarningType constant; INCOMING_SCREEN_MISSING comes last,
			// so it needs no break.
			switch (warningType) {
				case HIGH_BATTERY_USE:
					onBatteryClicked(WarningsAdapter.this);
					break;
				case UNRELIABLE_INCOMING_CALLS:
					onUnreliableCallsClicked(WarningsAdapter.this);
					break;
				case PUSH_NOTIFICATIONS:
					onPushSettingsClicked(WarningsAdapter.this);
					break;
				case INCOMING_SCREEN_MISSING:
					onIncomingScreenClicked(WarningsAdapter.this);
			}
			// Runs for every type after navigation, so the tapped warning loses its dot and
			// RestrictionPolicy stops reporting it as suppressed.
			redDotView.setVisibility(View.GONE);
			RestrictionPolicy.unsuppress(warningType);
		}
	}

	public interface WarningsListener {
		void addFragment(Fragment f);
	}

	public final void openPushSettings() {
		Intent i = new Intent(activity, ValnorelPreferenceActivityContainer.class);
		i.putExtra("PreferenceFragmentTag", 112);
		activity.startActivity(i);
	}

	public static void onPushSettingsClicked(WarningsAdapter adapter) {
		adapter.openPushSettings();
	}

	public final void openUnreliableCallsInfo() {
		StatisticsFragment statisticsFragment = new StatisticsFragment();
		// The fragment is handed to the host, which decides how it is shown.
		fragmentHost.addFragment(statisticsFragment);
	}

	public static void onUnreliableCallsClicked(WarningsAdapter adapter) {
		adapter.openUnreliableCallsInfo();
	}

	public final void openBatteryInfo() {
		ActiveTimeStatisticsFragment activeTimeFragment = new ActiveTimeStatisticsFragment();
		fragmentHost.addFragment(activeTimeFragment);
	}

	public static void onBatteryClicked(WarningsAdapter adapter) {
		adapter.openBatteryInfo();
	}

	public final void openIncomingScreenInfo() {
		IncomingScreenMissingFragment incomingScreenFragment = new IncomingScreenMissingFragment();
		fragmentHost.addFragment(incomingScreenFragment);
	}

	public static void onIncomingScreenClicked(WarningsAdapter adapter) {
		adapter.openIncomingScreenInfo();
	}
}
