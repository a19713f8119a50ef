/*
 * Lists call recordings and acts on them. loadRecordings reads the recordings folder, keeps the
 * audio files and rebuilds the adapter with two callbacks: one plays a tapped name, the other
 * tracks whether anything is selected. That selection flag drives onCreateOptionsMenu through
 * invalidateOptionsMenu, so Delete shows only while something is selected. Delete opens a dialog
 * with the selected names and this screen as listener, and onFilesDeleted reloads the whole list.
 * The adapter's lock state follows a feature flag, and taps on locked items come back through
 * onLockedItemClicked.
 */
package com.valnorel.android.preferences;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.ui.RecordingsHelpActivity;
import com.valnorel.android.zoiperbeta.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import valnorel.ActivityUtils;
import valnorel.AudioFilesKt;
import valnorel.CallRecordingBinding;
import valnorel.DeleteCallRecordItemDialog;
import valnorel.FeatureFlags2;
import valnorel.FileNamesKt;
import valnorel.RecordingsAdapter;
import valnorel.StoragePathsFactory;
import valnorel.ThemeUtils;
import valnorel.UiUtils;

/**
 * The call recordings screen (drawer item 1). Lists the files in the call recordings folder, newest
 * first; a tap plays one in the user's audio player, and the selected ones can be deleted. While
 * call recording is not allowed the list is locked, and a tap on a lock offers the upgrade.
 */
public class CallRecordingPreference extends BaseAppCompatActivity implements
        RecordingsAdapter.LockedItemClickedHandler, DeleteCallRecordItemDialog.DeleteFilesListener {

    public static final int MENU_DELETE = 1;
    public static final int MENU_SELECT_ALL = 2;
    public static final int MENU_HELP = 3;

    public CallRecordingBinding binding;
    public RecordingsAdapter adapter;
    public File recordingsDir;
    /**
     * Controls whether the Delete menu item is visible; it is reset on every reload, together with
     * the new adapter.
     */
    public boolean hasSelection = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = CallRecordingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.myToolbar);
        ThemeUtils.setupHomeIndicator(getSupportActionBar(), this);

        // The folder path comes from the storage paths factory; a folder that does not exist yet
        // is handled by loadRecordings as an empty list.
        recordingsDir = new File(StoragePathsFactory.createStoragePaths().getCallRecordingsDir());
        binding.recordedCallsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadRecordings();
    }

    /**
     * The folder's audio files, newest first.
     */
    public final void loadRecordings() {
        List<File> audioFiles = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read; the list then stays
        // empty and the hint is shown.
        File[] files = recordingsDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (AudioFilesKt.isAudioFile(file)) {
                    audioFiles.add(file);
                }
            }
        }
        // The adapter receives names only, so playRecording rebuilds each File from recordingsDir.
        List<String> names = FileNamesKt.sortedFileNames(audioFiles);

        hasSelection = false;
        adapter = new RecordingsAdapter(this, names,
                name -> {
                    playRecording(name);
                    return Unit.INSTANCE;
                },
                selected -> {
                    hasSelection = selected;
                    // Re-runs onCreateOptionsMenu so the Delete item's visibility follows the
                    // selection.
                    invalidateOptionsMenu();
                    return Unit.INSTANCE;
                },
                true);
        // The call-recording feature pair (1718/2319), which also enables the in-call record button.
        adapter.setLocked(!FeatureFlags2.isMuteEnabled());
        binding.recordedCallsRecyclerView.setAdapter(adapter);
        // The hint stands in for the empty list.
        binding.textHint.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        // The menu is rebuilt after every reload, which hides Delete again because hasSelection
        // was reset.
        invalidateOptionsMenu();
    }

    public final void playRecording(String name) {
        File file = new File(recordingsDir, name);
        // A content URI from the app's file provider, together with the read grant below, lets an
        // outside player open a file that lives in app storage.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.valnorel.android.zoiperbeta.app.provider.file", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "audio/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ActivityUtils.startActivitySafely(this, intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_recordings).setVisible(hasSelection);
        menu.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, R.string.select_all);
        menu.add(Menu.NONE, MENU_HELP, Menu.NONE, R.string.recordings_help);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case MENU_DELETE:
                // The dialog gets the selected names and the folder, and calls back onFilesDeleted
                // on this screen.
                DeleteCallRecordItemDialog dialog = new DeleteCallRecordItemDialog(adapter.getSelectedRecordings(), recordingsDir, this);
                dialog.getConfig()
                        .setMessage(getString(R.string.delete_recordings_prompt))
                        .setNegativeText(getString(R.string.button_cancel));
                dialog.show(getSupportFragmentManager());
                return true;
            case MENU_SELECT_ALL:
                adapter.selectAll();
                // Read back from the adapter rather than set to true, so Select all on an empty
                // list keeps Delete hidden.
                hasSelection = !adapter.getSelectedRecordings().isEmpty();
                invalidateOptionsMenu();
                return true;
            case MENU_HELP:
                startActivity(new Intent(this, RecordingsHelpActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLockedItemClicked() {
        UiUtils.showUpgradeDialog(this);
    }

    @Override
    public void onFilesDeleted() {
        loadRecordings();
    }
}
