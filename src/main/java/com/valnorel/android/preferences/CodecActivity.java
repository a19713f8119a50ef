/*
 * Shows an account's codec list, or the global audio or video codec list, in a drag-sortable list
 * where the user can switch and reorder entries. onCreate loads entries from a list already packed
 * into the intent, from the account's rows, or from the global rows. CodecListAdapter draws each
 * entry with a checkbox, or with a lock and an upgrade or toast action when the entry is not
 * enabled. Every toggle and drop calls setResultAndFinish. With an account id, the edited list is
 * packed into the launching intent and returned as the result; without one, the rows are written
 * to the database and the codecs applied. For IAX accounts, unsupported codecs are hidden and
 * saved, inactive, after the shown ones.
 */
package com.valnorel.android.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.ui.TouchListView;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.AccountCodecTable;
import valnorel.AccountCodecView;
import valnorel.AccountEntryBase;
import valnorel.ContactServices;
import valnorel.Logger;
import valnorel.LogFlags;
import valnorel.MenuItemProvider;
import valnorel.NamedItem;
import valnorel.PhoneUtils;
import valnorel.ProtocolType;
import valnorel.RegistrationException;
import valnorel.ThemeUtils;
import valnorel.UiUtils;
import valnorel.ValnorelDatabase;

public class CodecActivity extends BaseAppCompatActivity {
	/**
	 * A locked entry whose enum name is in this list opens the upgrade dialog when its name is
	 * tapped.
	 */
	public static List<String> premiumAudioCodecs = new ArrayList<String>() {
		{
			add("CODEC_OPUS_WIDE");
			add("CODEC_G722");
			add("CODEC_G726");
			add("CODEC_SPEEX_WIDE");
			add("CODEC_SPEEX_ULTRA");
			add("CODEC_OPUS_NARROW");
			add("CODEC_OPUS_SUPER");
			add("CODEC_OPUS_FULL");
		}
	};

	/**
	 * A locked entry whose enum name is in this list also opens the upgrade dialog. This listener is
	 * set after the premium one, so it wins for an id found in both lists.
	 */
	public static List<String> licensedCodecs = new ArrayList<String>() {
		{
			add("CODEC_G729");
			add("CODEC_H264");
		}
	};

	/**
	 * Enum names an IAX account may show; filterIaxCodecs moves every other entry into
	 * hiddenCodecs.
	 */
	public static List<String> iaxCodecs = new ArrayList<String>() {
		{
			add("CODEC_PCMU");
			add("CODEC_GSM");
			add("CODEC_PCMA");
			add("CODEC_G722");
			add("CODEC_G729");
			add("CODEC_SPEEX_NARROW");
			add("CODEC_SPEEX_WIDE");
			add("CODEC_G726");
			add("CODEC_OPUS_NARROW");
			add("CODEC_OPUS_WIDE");
			add("CODEC_OPUS_SUPER");
			add("CODEC_OPUS_FULL");
		}
	};

	/**
	 * Filled only by filterIaxCodecs and read only when building an IAX audio result, so it
	 * matches the last list loaded.
	 */
	public List<AccountEntryBase> hiddenCodecs = new ArrayList<>();

	public ValnorelDatabase codecStore;
	public CodecListAdapter codecAdapter;

	/**
	 * Both flags feed hasChanges and are kept across recreation through onSaveInstanceState.
	 */
	public boolean itemClicked = false;
	public boolean itemMoved = false;

	/**
	 * Read by persistCodecs; setResultAndFinish lowers it only for one persist call, so edits
	 * saved without pressing back do not close the screen.
	 */
	private boolean finishAfterPersist = true;

	/**
	 * Also runs after every click and drop with pressedBack false, so the result intent always
	 * reflects the latest edit. Only the back path finishes the activity, including through
	 * persistCodecs.
	 */
	public final void setResultAndFinish(boolean pressedBack) {
		if (hasChanges()) {
			Intent i = getIntent();
			if (i.hasExtra("account_id")) {
				ParcelEntry codecList = new ParcelEntry();

				if (i.getStringExtra("codec_type").equals("audio_codec")) {
					AccountEntryBase entry;
					int size = codecAdapter.getCount();
					// order counts every adapter position, including null items, and hidden IAX
					// codecs continue from where it stops. Example: five shown rows get 1 to 5,
					// and two hidden ones get 6 and 7.
					int order = 1;
					for(int index=0; index < size; index++) {
						entry = (AccountEntryBase) codecAdapter.getItem(index);
						if (entry != null) {
							AccountCodecTable.AccountCodecRow row = toAudioEntry(entry);
							row.order = order;
							codecList.addEntry(row);
						}
						order ++;
					}

					if (i.hasExtra("account_type")) {
						String protocol = i.getStringExtra("account_type");
						if (protocol != null && protocol.equals(ProtocolType.PROTO_IAX.toString())) {
							for (int index = 0; index < hiddenCodecs.size(); index++) {
								AccountCodecTable.AccountCodecRow row = toAudioEntry(hiddenCodecs.get(index));
								row.order = order;
								// Hidden codecs are always written inactive, whatever their stored
								// state.
								row.isActive = false;
								codecList.addEntry(row);
								order++;
							}
						}
					}
				} else {
					AccountEntryBase entry;
					int size = codecAdapter.getCount();
					for(int index=0; index < size; index++) {
						entry = (AccountEntryBase) codecAdapter.getItem(index);
						if (entry != null) {
							AccountCodecView.AccountCodecViewRow row = toVideoEntry(entry);
							// Video rows take index + 1 and have no hidden tail, so a null slot
							// leaves a gap in the numbering.
							row.order = index + 1;
							codecList.addEntry(row);
						}
					}
				}
				// The list goes into the launching intent itself, so getAudioCodecs and
				// getVideoCodecs later read this edited list instead of the database, for example
				// when onResume reloads.
				i.putExtra(CodecEntryList, codecList);
				setResult(Activity.RESULT_OK, i);
				if (pressedBack) {
					finish();
				}
			} else {
				// Persisting without back keeps the screen open; the flag is restored right after,
				// so a later persist finishes by default.
				finishAfterPersist = pressedBack;
				persistCodecs();
				finishAfterPersist = true;
			}
		} else {
			if (pressedBack) {
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		setResultAndFinish(true);
	}

	public final AccountCodecTable.AccountCodecRow toAudioEntry(AccountEntryBase entry) {
		AccountCodecTable table = new AccountCodecTable();
		// AccountCodecRow is an inner class, so a throwaway table instance is needed to construct
		// it; the entry fields are copied one to one.
		AccountCodecTable.AccountCodecRow result = table.new AccountCodecRow();
		result.accountId = entry.accountId;
		result.id = entry.id;
		result.confId = entry.confId;
		result.enumName = entry.enumName;
		result.isActive = entry.isActive;
		result.enabled = entry.enabled;
		result.name = entry.name;
		result.order = entry.order;
		return result;
	}

	public final AccountCodecView.AccountCodecViewRow toVideoEntry(AccountEntryBase entry) {
		AccountCodecView view = new AccountCodecView();
		// Same copy as toAudioEntry, but into the video view's inner row type.
		AccountCodecView.AccountCodecViewRow result = view.new AccountCodecViewRow();
		result.accountId = entry.accountId;
		result.id = entry.id;
		result.confId = entry.confId;
		result.enumName = entry.enumName;
		result.isActive = entry.isActive;
		result.enabled = entry.enabled;
		result.name = entry.name;
		result.order = entry.order;
		return result;
	}

	public boolean hasChanges() {
		AccountEntryBase entry;
		int size = codecAdapter.getCount();
		boolean isActive = false;
		for (int index=0; index<size; index++) {
			entry = (AccountEntryBase) codecAdapter.getItem(index);
			if (entry != null) {
				isActive |= entry.isActive && entry.enabled;
			}
		}

		// Precedence makes this (itemClicked & isActive) | itemMoved. A reorder always counts as a
		// change, but a click counts only if at least one enabled entry is still active. Example:
		// unticking the last active codec without moving anything gives false, so nothing is
		// saved.
		return itemClicked & isActive | itemMoved ;
	}

	private static final String CodecEntryList = "com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList";

	public final List<AccountEntryBase> getAudioCodecs(Intent i) {
		List<AccountEntryBase> list;
		// A list packed by setResultAndFinish takes priority over the database, so edits survive
		// reloads while the intent is kept.
		if (i.hasExtra(CodecEntryList)) {
			ParcelEntry codecList = i.getParcelableExtra(CodecEntryList);
			list = codecList.getList();
		} else {
			if (i.hasExtra("account_id")) {
				// getIntExtra yields -1 when no int is stored under the key.
				int accountId = i.getIntExtra("account_id", -1);
				list = codecStore.getAudioCodecs(accountId);
			} else {
				list = codecStore.getAudioCodecList();
			}
		}
		if (i.hasExtra("account_type")) {
			String protocol = i.getStringExtra("account_type");
			// For IAX the list is narrowed even when it came from the packed extra, which
			// separates again the hidden codecs appended there.
			if (protocol != null && protocol.equals(ProtocolType.PROTO_IAX.toString())) {
				List<AccountEntryBase> listShown = filterIaxCodecs(list);
				list = listShown;
			}
		}

		return list;
	}

	public final List<AccountEntryBase> getVideoCodecs(Intent i) {
		List<AccountEntryBase> list;
		if (i.hasExtra(CodecEntryList)) {
			ParcelEntry codecList = i.getParcelableExtra(CodecEntryList);
			list = codecList.getList();
		} else {
			if (i.hasExtra("account_id")) {
				int accountId = i.getIntExtra("account_id", -1);
				list = codecStore.getVideoCodecs(accountId);
			} else {
				list = codecStore.getVideoCodecList();
			}
		}

		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		List<AccountEntryBase> list;

		setContentView(R.layout.codec_list);
		codecStore = ValnorelDatabase.getInstance();
		TouchListView codecList = (TouchListView) findViewById(R.id.codec_list);

		Intent intent = getIntent();

		if (intent == null) {
			finish();
		}

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ThemeUtils.setupHomeIndicator(actionBar, this);
		}

		String codecType = null;

		if (intent != null) {
			codecType = intent.getStringExtra("codec_type");
		}
		// A missing codec type finishes the activity before any adapter is built.
		if (codecType == null) {
			finish();
			return;
		}

        if (codecType.equals("audio_codec")) {
			setTitle(getString(R.string.pref_title_audio_codec_settings));
		} else if (codecType.equals("video_codec")) {
			setTitle(getString(R.string.pref_title_video_codec_settings));
		}

		if (codecType.equals("audio_codec")) {
			list = getAudioCodecs(intent);
			codecAdapter = new CodecListAdapter(getApplicationContext(),
				R.layout.codec_list_item, R.id.codecItemNameId, list);
			codecList.setAdapter(codecAdapter);
		}
		if (codecType.equals("video_codec")) {
			list = getVideoCodecs(intent);
			codecAdapter = new CodecListAdapter(getApplicationContext(),
				R.layout.codec_list_item, R.id.codecItemNameId, list);
			codecList.setAdapter(codecAdapter);
		}

        // The drop listener is set for either codec type; each drop reorders the adapter and
        // triggers a save.
        codecList.setDropListener(this.dropListener);

        if (LogFlags.isDebugLogging()) {
			Logger.log("CodecActivity", "onCreate");
		}

		// Restores the change flags so hasChanges still reports edits made before recreation.
		if (savedInstanceState != null) {
			itemMoved = savedInstanceState.getBoolean("is_item_moved");
			itemClicked = savedInstanceState.getBoolean("is_item_clicked");
		}
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
			if (LogFlags.isDebugLogging()) {
			Logger.log("CodecActivity", "onDestroy");
		}
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home behaves like back: every branch of setResultAndFinish(true) ends in finish(),
            // directly or through persistCodecs.
            setResultAndFinish(true);
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    public TouchListView.DropListener dropListener = new TouchListView.DropListener() {
		@Override
		public void onItemDropped(int from, int to) {
			// from and to are adapter positions. Removing first shifts later items down, and
			// insert then places the item at position to in the shortened list.
			AccountEntryBase item = codecAdapter.getItem(from);

			codecAdapter.remove(item);
			codecAdapter.insert(item, to);
			itemMoved = true;
			// Saves on every drop without finishing.
			setResultAndFinish(false);
		}
    };

	/* This flag is used to determine if the view needs to be updated */
	public boolean viewStale = false;

	@Override
	public void onResume() {
        super.onResume();
		if (LogFlags.isDebugLogging()) {
			Logger.log("CodecActivity", "onResume");
			Logger.log("CodecActivity", "Should update the view: " + viewStale);
		}

		// The upsell handlers set this flag, so the next resume after an upsell tap reloads the
		// list from the intent or store and then clears the flag.
		if (viewStale) {
			Intent intent = getIntent();
			if (intent != null && intent.hasExtra("codec_type")) {
				List<AccountEntryBase> list = null;
				String codecType = intent.getStringExtra("codec_type");
				if (codecType.equals("audio_codec")) {
					list = getAudioCodecs(intent);
				}

				if (codecType.equals("video_codec")) {
					list = getVideoCodecs(intent);
				}

				if (list != null) {
					// clear and addAll replace the adapter's contents in place, keeping the same
					// adapter bound to the list view.
					codecAdapter.clear();
					codecAdapter.addAll(list);
					codecAdapter.notifyDataSetChanged();
				}
			}

			// Reset
			viewStale = false;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("is_item_clicked", itemClicked);
		savedInstanceState.putBoolean("is_item_moved", itemMoved);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Keeps the input order. hiddenCodecs is cleared, then entries whose enum name is not in
	 * iaxCodecs are appended to it.
	 */
	public final List<AccountEntryBase> filterIaxCodecs(List<AccountEntryBase> codecsList) {
		List<AccountEntryBase> list = new ArrayList<>();
		hiddenCodecs.clear();
        for (int i = 0; i < codecsList.size(); i++) {
            AccountEntryBase entry = codecsList.get(i);
            // Each entry is compared against every IAX name; iaxCodecs holds no duplicate names,
            // so a matching entry is added once.
            for (int index = 0; index < iaxCodecs.size(); index++) {
                if (entry.enumName.equals(iaxCodecs.get(index))) {
                    list.add(entry);
                }
            }
			// Entries with no match go to hiddenCodecs; contains compares with AccountEntryBase
			// equality.
			if (!list.contains(entry)) {
				hiddenCodecs.add(entry);
			}
		}
		return list;
	}

    /**
     * Writes 1-based positions into the entries in place. A failed update is only logged and the
     * loop continues. When finishing is requested, finish() runs whether or not applying the
     * changes throws.
     */
    public void persistCodecs() {
        AccountEntryBase entry;
        int size = codecAdapter.getCount();
        for (int index=0; index<size; index++) {
            entry = (AccountEntryBase) codecAdapter.getItem(index);
            if (entry != null) {
                // Positions are written into the entry objects the adapter holds, so its items
                // carry the new order too.
                entry.order = index + 1;
                if (!codecStore.updateCodec((NamedItem) entry, "general_codec", "codec_id")) {
                    Logger.log("CodecActivity", "Cannot update codec!");
                }
            }
        }

        ContactServices services = ContactServices.getInstance();
        try {
            // s8 runs before applyCodecs; a RegistrationException from either skips the rest of
            // the try block and goes to PhoneUtils.handleException.
            services.s8();
            services.applyCodecs();
        } catch (RegistrationException e) {
            PhoneUtils.handleException("CodecActivity", e);
        } finally {
            if (finishAfterPersist) {
                finish();
            }
        }
    }

    /**
     * getView checks the enum names of locked entries against this list, returned here as a raw
     * List.
     */
    public static List getLicensedCodecs() {
        return licensedCodecs;
    }

    public static List getPremiumAudioCodecs() {
        return premiumAudioCodecs;
    }

	public class CodecListAdapter extends ArrayAdapter<AccountEntryBase> {

		public CodecListAdapter(Context context, int resource,
                                int textViewResourceId, List<AccountEntryBase> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@NonNull
        @Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so listeners set
			// on earlier rows never carry over.
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.codec_list_item, parent, false);

            NamedItem entry  = (NamedItem) getItem(position);
			CheckBox codecEntryCheckbox = (CheckBox) convertView.findViewById(R.id.codecItemIsActiveId);
			TextView codecEntryName = (TextView) convertView.findViewById(R.id.codecItemNameId);
			ImageView codecLock = (ImageView) convertView.findViewById(R.id.codec_lock);

			if (entry != null) {
				if (entry.isActive) {
					codecEntryCheckbox.setChecked(true);
				} else {
					codecEntryCheckbox.setChecked(false);
				}

				codecEntryName.setText(entry.name);
                // The checkbox has already toggled itself when its click listener runs, so
                // onCheckChanged only copies the new state; a tap on the name toggles the box by
                // hand.
                codecEntryCheckbox.setOnClickListener((View arg0) ->
                    onCheckChanged(entry, codecEntryCheckbox, arg0));
                codecEntryName.setOnClickListener((View arg0) ->
                    toggleCodec(entry, codecEntryCheckbox, arg0));

				if (LogFlags.isTracingLogging()) {
					Logger.log("CodecActivity", "getView - entry = " + entry + "; isEnabled = " + entry.enabled + "; isActive = " + entry.isActive);
				}

				// A not-enabled entry shows a lock, hides its checkbox, and may have its name
				// listener replaced, so a tap on it never toggles it.
				if (entry.enabled) {
					codecLock.setVisibility(View.GONE);
				} else {
					codecLock.setVisibility(View.VISIBLE);
					codecEntryCheckbox.setVisibility(View.GONE);
					// With sync enabled, a locked codec in neither list keeps the toggle listener,
					// which does nothing because toggleCodec requires enabled.
					if (MenuItemProvider.isSyncEnabled()) {
						if (getPremiumAudioCodecs().contains(entry.enumName)) {
							codecEntryName.setOnClickListener((View arg0) -> {
								showPremiumUpsell(arg0);
							});
						}

						if (getLicensedCodecs().contains(entry.enumName)) {
							codecEntryName.setOnClickListener((View arg0) -> {
								showLicensedUpsell(arg0);
							});
						}
					} else {
						// Without sync, every locked entry shows a not-available toast instead.
						codecEntryName.setOnClickListener((View arg0) -> {
							showUnavailableToast(arg0);
						});
					}
				}
			}

			return convertView;
		}

		private void toggleCodec(NamedItem entry, CheckBox codecEntryCheckbox, View arg0) {
			if (entry.enabled) {
				codecEntryCheckbox.setChecked(!codecEntryCheckbox.isChecked());
				entry.isActive = codecEntryCheckbox.isChecked();
				itemClicked = true;
				setResultAndFinish(false);
			}
		}

		private void onCheckChanged(NamedItem entry, CheckBox codecEntryCheckbox, View arg0) {
			entry.isActive = codecEntryCheckbox.isChecked();
			itemClicked = true;
			setResultAndFinish(false);
		}

		private void showLicensedUpsell(View view) {
			UiUtils.showUpgradeDialog(CodecActivity.this);
			// Marks the view stale so onResume reloads the entries.
			viewStale = true;
		}

		private void showPremiumUpsell(View view) {
			UiUtils.showUpgradeDialog(CodecActivity.this);
			viewStale = true;
		}

		private void showUnavailableToast(View view) {
			String message = getString(R.string.feature_not_available);
			Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
		}
	}
}
