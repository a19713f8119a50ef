/*
 * Shows the details of one or more call log entries passed as URIs in the launching intent, and
 * lets the user call back, delete those entries or open per-call statistics. Each resume runs
 * LoadCallLogTask in the background, which turns every URI into a CallLogEntry through
 * queryCallLogEntry by combining the call log row, an optional contact lookup and a matching call
 * statistics row. The main thread then fills the header, contact badge and history list. The
 * call-back button stores the number in callerNumber before the microphone permission check,
 * because a granted permission result places the call later from that field. Deletion runs
 * DeleteCallLogTask, which closes the screen when it completes.
 */
package com.valnorel.android.calllog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import valnorel.AccountBase;
import valnorel.AccountInfoManager;
import valnorel.AndroidVersions;
import valnorel.CallDetailHistoryAdapter;
import valnorel.CallLogAction;
import valnorel.CallLogColumns;
import valnorel.CallLogEntry;
import valnorel.CallStatisticsTable;
import valnorel.CallStatsListener;
import valnorel.CallStatsLoader;
import valnorel.CallStatsRepository;
import valnorel.CallTypeLabels;
import valnorel.CallerNameFormatter;
import valnorel.ContactInfo;
import valnorel.ContactInfoLookup;
import valnorel.ContactLookupPair;
import valnorel.CountryCodeProvider;
import valnorel.CoroutineScopes;
import valnorel.DefaultLogger;
import valnorel.DrawableUtils;
import valnorel.ImageLoader;
import valnorel.InvalidNumberFilter;
import valnorel.PermissionGroups;
import valnorel.PermissionHelper;
import valnorel.StatisticsDialog;
import valnorel.TaskExecutor2;
import valnorel.TaskExecutorFactory;
import valnorel.ThemeUtils;

/**
 * Displays the details of a specific call log entry.
 */
public class CallDetailActivity extends BaseAppCompatActivity implements
        CallDetailHistoryAdapter.OnUriClickListener, CallStatsListener {

    /**
     * Request code for the microphone permission request; onRequestPermissionsResult acts only on
     * results carrying it.
     */
    private static final int REQUEST_CODE_Y = 10;
    private ContactInfoLookup contactLookup;
    private CallStatsLoader callActionHandler;
    private String countryCode;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private CallTypeLabels displayFormatter;
    private CallerNameFormatter nameFormatter;
    private TaskExecutor2 taskRunner;
    private ImageLoader contactPhotoLoader;
    private QuickContactBadge contactBadge;
    private TextView callerNameView;
    private TextView callerNumberView;
    private View callBackButton;
    /**
     * Set by the call-back click and read by placeCall, so a call placed after the permission
     * dialog still uses the number that was clicked.
     */
    private String callerNumber;

    private PermissionHelper permissionHelper;
    /**
     * Created on the first statistics load and reused after that; onPause dismisses it and resets
     * it to null.
     */
    private StatisticsDialog callActionDialog;

    /**
     * Only called after AndroidVersions.isAtLeastMarshmallow() has returned true, because
     * setPrioritizedMimeType needs API 23.
     */
    @TargetApi(23)
    private void setBadgeMimeType(QuickContactBadge badge, String newMimeType) {
        badge.setPrioritizedMimeType(newMimeType);
    }

    /**
     * Runs on the LoadCallLogTask worker thread. Throws IllegalArgumentException when the URI
     * yields no row; the task turns that into an error toast and closes the screen.
     */
    private CallLogEntry queryCallLogEntry(Uri uri) {
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(uri, CallLogColumns.PROJECTION, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new IllegalArgumentException("Cannot find content: " + uri);
            }

            Uri callUri = CallLogColumns.getCallUri(cursor);
            String number = cursor.getString(1);
            int presentation = CallLogColumns.getPresentation(cursor);
            long timestamp = cursor.getLong(2);
            long duration = cursor.getLong(3);
            int numberType = cursor.getInt(4);
            String countryIso = CallLogColumns.getCountryIso(cursor);
            // Columns 1 to 4 and 15 are read by fixed index, so they rely on the order of
            // CallLogColumns.PROJECTION.
            String transcription = cursor.getString(15);

            // Falls back to the device country code when the row has no country ISO, so number
            // formatting and contact lookup always get a country.
            countryIso = TextUtils.isEmpty(countryIso) ? this.countryCode : countryIso;
            // The contact lookup runs only when contacts permission is held and the number is
            // valid for its presentation. Otherwise contactInfo stays null and the name, label and
            // URIs keep their empty defaults.
            ContactInfo contactInfo = PermissionGroups.getContactsHelper()
                    .hasPermissions(this) && InvalidNumberFilter.isValidNumber(number, presentation)
                    ? contactLookup.lookupContactInfo(number, countryIso)
                    : null;

            CharSequence formattedNumber;
            String contactName = "";
            int contactType = 0;
            String contactLabel = "";
            Uri lookupUri = null;
            Uri photoUri = null;
            if (contactInfo == null) {
                // With no contact, the number shown comes from the formatter, which is given the
                // presentation but no label.
                formattedNumber = nameFormatter.getDisplayName(number, presentation, null);
            } else {
                formattedNumber = contactInfo.formattedNumber;
                contactName = contactInfo.name;
                contactType = contactInfo.type;
                contactLabel = contactInfo.label;
                photoUri = contactInfo.photoUri;
                lookupUri = contactInfo.lookupUri;
            }

            // Statistics rows are matched to the call by the last path segment of the call URI,
            // which holds the call log row id.
            String extraCallInfoSelection = "local_call_log_id = " +
                    callUri.getLastPathSegment();
            Cursor extraCallInfoCursor =
                    resolver.query(CallStatisticsTable.CALL_STATISTICS_URI,
                            CallStatisticsTable.PROJECTION,
                            extraCallInfoSelection,
                            null,
                            null);
            float callScore = 0;
            String sipCode = null;
            String accountName = null;

            // Only the first matching statistics row is read. Score, SIP code and account name
            // stay 0 or null when no row matches.
            if (extraCallInfoCursor != null && extraCallInfoCursor.getCount() > 0) {
                if (extraCallInfoCursor.moveToFirst()) {
                    try {
                        callScore = extraCallInfoCursor.getLong(1);
                        sipCode = extraCallInfoCursor.getString(2);
                        int accountID = extraCallInfoCursor.getInt(3);
                        // It stays null when no account has the stored id.
                        AccountBase accountBase = AccountInfoManager.getInstance().getAccount(accountID);
                        if (accountBase != null)
                            accountName = accountBase.getName();
                    } finally {
                        // Closes the cursor once the first row has been read, so the check below
                        // skips it.
                        extraCallInfoCursor.close();
                    }
                }
            }
            // Closes the cursor on the paths that never reached the inner finally: an empty
            // result, or a failed moveToFirst.
            if (extraCallInfoCursor != null && !extraCallInfoCursor.isClosed()) {
                extraCallInfoCursor.close();
            }


            // Each entry wraps its single call URI and number type in one-element arrays.
            return new CallLogEntry(number,
                    presentation,
                    formattedNumber,
                    countryIso,
                    new Uri[]{callUri},
                    new int[]{numberType},
                    timestamp, duration, transcription, contactName, contactType, contactLabel, lookupUri, photoUri,
                    callScore, sipCode, accountName);
        } finally {
            // The main cursor is closed on every path, including the not-found exception thrown
            // above.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns an empty array when the intent has no URI list. An empty load result makes
     * onPostExecute show the error toast and finish.
     */
    private Uri[] getCallLogUris() {
        Intent intent = getIntent();
        ArrayList<Uri> callsUris = intent.getParcelableArrayListExtra("EXTRA_CALL_LOG_URIS");
        return callsUris != null ?
                callsUris.toArray(new Uri[0]) :
                new Uri[0];
    }

    /**
     * If a rationale should be shown, the helper's dialog is shown first; otherwise the system
     * permission request is made right away.
     */
    private void checkCallPermission() {
        if (permissionHelper.shouldShowRationale(this)) {
            permissionHelper.showRequestDialog(this);
        } else {
            requestCallPermission();
        }
    }

    private void requestCallPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_Y);
        // Records that the request was made, after the system dialog has been asked for.
        permissionHelper.markPermissionsRequested();
    }

    /**
     * The dial request goes out as a local broadcast rather than by starting an activity, so it
     * only reaches receivers registered in this process.
     */
    private void placeCall() {
        CallLogAction action = CallLogAction.dialFromCallLog(callerNumber);
        Intent intent = action.toIntent(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.call_detail);

        //All variables setups.
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        resources = getResources();

        // Raises the caller information block by a dimension-based Z translation so it sits above
        // the list below it.
        LinearLayout bubbleBounds = findViewById(R.id.caller_information_id);
        float callDetailTranslationZ = resources.getDimension(R.dimen.call_detail_translation_z);
        ViewCompat.setTranslationZ(bubbleBounds, callDetailTranslationZ);

        taskRunner = TaskExecutorFactory.create();
        displayFormatter = new CallTypeLabels(resources);
        nameFormatter = new CallerNameFormatter(resources);

        contactBadge = findViewById(R.id.call_detail_quick_contact_photo_id);
        // Removes the badge's default overlay.
        contactBadge.setOverlay(null);

        if (AndroidVersions.isAtLeastMarshmallow()) {
            setBadgeMimeType(contactBadge, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        }

        callerNameView = findViewById(R.id.call_detail_caller_name_id);
        callerNumberView = findViewById(R.id.call_detail_caller_number_id);
        callBackButton = findViewById(R.id.call_back_id);

        countryCode = CountryCodeProvider.getCountryCode(this);
        contactPhotoLoader = ImageLoader.getInstance(this);
        contactLookup = new ContactInfoLookup(this, countryCode);

        //Toolbar setup.
        Toolbar toolbar = findViewById(R.id.call_detail_toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            ThemeUtils.setupHomeIndicator(actionBar, this);
        }

        // Placing a call from this screen depends on the microphone permission helper.
        permissionHelper = PermissionGroups.getMicrophoneHelper();
        // Call statistics are loaded off the main thread with the IO scope, and results come back
        // through onCallStatsLoaded on the main scope.
        callActionHandler = new CallStatsRepository(
                new DefaultLogger(),
                CoroutineScopes.getIoScope(),
                CoroutineScopes.getMainScope()
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.call_details_options, menu);

        MenuItem removeMenuItem = menu.findItem(R.id.menu_remove_from_call_log);
        // Tints the delete icon through DrawableUtils before the menu is shown.
        DrawableUtils.tintDrawable(removeMenuItem.getIcon(), R.drawable.ic_call_log_delete);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Deletes every URI shown on this screen, not just the first entry; the task finishes the
     * activity afterwards.
     */
    public void onMenuRemoveFromCallLog(MenuItem item) {
        taskRunner.executeTask(new DeleteCallLogTask(this), getCallLogUris());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // Home closes the screen, and the item is still passed to the superclass.
            finish();
        } else if (menuItem.getItemId() == R.id.menu_remove_from_call_log) {
            onMenuRemoveFromCallLog(menuItem);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismissing here keeps the dialog from outliving the paused activity. Setting the field
        // to null makes the next statistics load create a new dialog.
        if (callActionDialog != null) {
            callActionDialog.dismiss();
            callActionDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_Y) {
            // An empty result array means the request was interrupted, so the call is placed only
            // when the first (and only) permission was granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                placeCall();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen comes to the front, so entries changed elsewhere are
        // picked up on return.
        loadCallLogEntries(getCallLogUris());
    }

    private void loadCallLogEntries(Uri... uris) {
        taskRunner.executeTask(new LoadCallLogTask(), uris);
    }

    private void showLoadError(Context context) {
        Toast.makeText(context, R.string.toast_call_detail_error, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onUriClick(Uri uri) {
        // Called when a history row's URI is clicked; statistics for that call are shown in a
        // dialog when loading finishes.
        callActionHandler.loadCallStats(uri, getContentResolver(), this);
    }

    @Override
    public void onCallStatsLoaded(ContactLookupPair callStats) {
        // The first load builds and shows a new dialog. Later loads hide the existing one, refill
        // it and show it again.
        if (callActionDialog == null) {
            callActionDialog = new StatisticsDialog(this);
            callActionDialog.updateFromCallStats(this, callStats);
            callActionDialog.show();
        } else {
            callActionDialog.hide();
            callActionDialog.updateFromCallStats(this, callStats);
            callActionDialog.show();
        }
    }

    private void updateContactBadge(Uri contactUri, Uri photoUri, String name, String lookupKey) {
        // Passes 2 as the default image provider when ImageLoader.isRoundedFragment reports true
        // for the photo URI, and 1 otherwise.
        int defaultImageProvider = ImageLoader.isRoundedFragment(photoUri) ? 2 : 1;
        ImageLoader.DisplayOptions options = new ImageLoader.DisplayOptions(name, lookupKey, defaultImageProvider, true);

        contactBadge.assignContactUri(contactUri);
        contactBadge.setContentDescription(resources.getString(R.string.description_contact_details, name));
        contactPhotoLoader.loadUri(contactBadge, photoUri, true, options);
    }

    /**
     * Static and holding the activity only through a WeakReference, so a pending delete does not
     * keep a destroyed activity alive. If the activity is gone, nothing is deleted and nothing is
     * finished.
     */
    private static class DeleteCallLogTask extends AsyncTask<Uri, Void, Void> {
        private final WeakReference<Activity> activityRef;

        DeleteCallLogTask(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        @SuppressLint("MissingPermission")
        protected Void doInBackground(Uri... uris) {
            Context context = activityRef.get();
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                for (Uri uri : uris) {
                    // Only URIs whose authority is the app's own provider are deleted; any other
                    // URI in the list is skipped.
                    if (uri.getAuthority().equals("com.valnorel.android.zoiperbeta.app.provider")) {
                        resolver.delete(uri, null, null);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Finishes the screen after deletion, since the entries it showed no longer exist.
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * An inner class that reads the activity's fields and views directly, so its result is applied
     * to the activity that started it.
     */
    private class LoadCallLogTask extends AsyncTask<Uri, Void, CallLogEntry[]> {
        @Override
        protected CallLogEntry[] doInBackground(Uri... callLogUris) {
            final int numUris = callLogUris.length;
            CallLogEntry[] callLogEntries = new CallLogEntry[numUris];
            for (int index = 0; index < numUris; ++index) {
                // One missing entry fails the whole load: null is returned and onPostExecute shows
                // the error instead of a partial list.
                try {
                    callLogEntries[index] = queryCallLogEntry(callLogUris[index]);
                } catch (IllegalArgumentException ex) {
                    return null;
                }
            }
            return callLogEntries;
        }

        /**
         * Gives a phone type label (such as the label for a mobile number) only for entries
         * matched to a contact; unmatched numbers get an empty label.
         */
        private CharSequence getCallTypeLabel(CallLogEntry entry) {
            return !TextUtils.isEmpty(entry.formattedName) ?
                    ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                            resources,
                            entry.labelType,
                            entry.customLabel) : "";
        }

        @Override
        protected void onPostExecute(CallLogEntry[] result) {
            CallDetailActivity activity = CallDetailActivity.this;
            // Covers both a failed lookup (null) and an intent with no URIs (empty array).
            if (result == null || result.length == 0) {
                showLoadError(activity);
            } else {
                // The header and badge describe only the first entry; the history list gets all
                // entries.
                final CallLogEntry firstEntry = result[0];

                final Uri photoUri = firstEntry.photoUri;
                final Uri contactUri = firstEntry.contactUri;
                CharSequence callTypeLabel = getCallTypeLabel(firstEntry);
                CharSequence nameForDisplay = nameFormatter.getDisplayName(firstEntry.displayName, firstEntry.numberType, firstEntry.numberLabel);
                String transcription = firstEntry.transcription;
                // Wraps the number with left-to-right direction so digits and symbols are not
                // reordered in right-to-left locales.
                final String bidiFormattedNumber = BidiFormatter.getInstance().unicodeWrap(nameForDisplay.toString(), TextDirectionHeuristicsCompat.LTR);
                // Three layouts: a matched contact shows the name and then the type label followed
                // by the number. Otherwise a transcription that differs from the number is shown
                // above the number. Failing that, the number is the title, with the type label
                // below it or hidden when it is empty.
                if (!TextUtils.isEmpty(firstEntry.formattedName)) {
                    callerNameView.setText(firstEntry.formattedName);
                    callTypeLabel = callTypeLabel + " " + bidiFormattedNumber;
                    callerNumberView.setText(callTypeLabel);
                } else {
                    if (!TextUtils.isEmpty(transcription) && !transcription.equals(bidiFormattedNumber)) {
                        callerNameView.setText(transcription);
                        callerNumberView.setText(bidiFormattedNumber);
                    } else {
                        callerNameView.setText(bidiFormattedNumber);
                        if (!TextUtils.isEmpty(callTypeLabel)) {
                            callerNumberView.setText(callTypeLabel);
                            callerNumberView.setVisibility(View.VISIBLE);
                        } else {
                            callerNumberView.setVisibility(View.GONE);
                        }
                    }
                }

                // The click handler captures the first entry, so call-back always dials the number
                // of the first entry shown.
                callBackButton.setOnClickListener(v -> onCallbackClicked(firstEntry, v));

                ListView callHistoryList = findViewById(R.id.call_detail_call_log_list_id);
                // The history list is optional in the layout; when absent, only the header is
                // filled.
                if (callHistoryList != null) {
                    CallDetailHistoryAdapter adapter = new CallDetailHistoryAdapter(getApplicationContext(),
                            layoutInflater, displayFormatter, result, CallDetailActivity.this);
                    callHistoryList.setAdapter(adapter);
                }

                // A lookup key is taken from the photo URI only when one exists, and the image
                // loader uses it for the default picture.
                String lookupKey = (photoUri == null) ? null : ContactInfoLookup.extractLookupKey(photoUri);
                // The badge uses the contact name when one was found, otherwise the number text.
                String displayName = TextUtils.isEmpty(firstEntry.formattedName) ? firstEntry.displayName.toString()
                        : firstEntry.formattedName.toString();

                updateContactBadge(contactUri, photoUri, displayName, lookupKey);
            }
        }

        /**
         * Stores the number before the permission check, because a grant arriving later in
         * onRequestPermissionsResult calls placeCall, which reads callerNumber.
         */
        private void onCallbackClicked(CallLogEntry firstEntry, View v) {
            callerNumber = firstEntry.displayName.toString();
            if (permissionHelper.hasPermissions(getApplicationContext())) {
                placeCall();
            } else {
                checkCallPermission();
            }
        }
    }
}
