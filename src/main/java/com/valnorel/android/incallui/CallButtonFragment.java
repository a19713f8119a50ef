/*
 * Drives the in-call button bar: a presenter calls the view methods here to record button states,
 * sync checked flags, route audio and show statistics, and user clicks are passed back to that
 * presenter. Button visibility works in two phases: setButtonEnabled only writes a per-index state
 * into buttonStates, and commitUpdates later applies all of them, keeping at most five buttons
 * visible and moving the rest into a list-style overflow popup. The audio button is drawn from one
 * LayerDrawable whose layers are shown or hidden by alpha, based on the presenter's audio-route
 * bit mask. When Bluetooth is available, the audio button opens a popup menu of routes. Call
 * statistics appear in a dialog that a Runnable fills on the UI thread.
 */
package com.valnorel.android.incallui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.util.MaterialColorMapUtils;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

import valnorel.AudioModeProvider;
import valnorel.BluetoothManagerDefault;
import valnorel.ButtonDrawables;
import valnorel.Call2;
import valnorel.CallManager2;
import valnorel.CallScreenPresenter;
import valnorel.ChannelStatistics;
import valnorel.ChannelType;
import valnorel.FeatureFlags2;
import valnorel.MenuAdapter;
import valnorel.NameResolver;
import valnorel.PermissionGroups;
import valnorel.PermissionHelper;
import valnorel.SecurityIconCache2;
import valnorel.SecurityLevel;
import valnorel.StatisticsDialog;
import valnorel.StoragePaths;
import valnorel.StoragePathsFactory;
import valnorel.StoragePermissionHelper;
import valnorel.ToastHelper;
import valnorel.UiUtils;

/**
 * Fragment that acts as its own presenter's view: createPresenter makes a CallScreenPresenter and
 * getUi returns this, so presenter callbacks land directly in the methods below.
 */
public class CallButtonFragment extends BaseFragment<CallScreenPresenter, CallScreenPresenter.CallScreenView>
        implements CallScreenPresenter.CallScreenView, View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    /**
     * Button fields are bound in onCreateView and used without null checks, so view methods must
     * not run before the view exists.
     */
    public CompoundButton audioButton;
    public CompoundButton muteButton;
    public CompoundButton dialpadButton;
    public CompoundButton holdButton;
    public ImageButton swapButton;
    public ImageButton videoButton;
    public ImageButton downgradeButton;
    public CompoundButton callListButton;
    public ImageButton addButton;
    public ImageButton transferButton;
    public ImageButton mergeButton;
    public CompoundButton pauseVideoButton;
    public ImageButton overflowButton;
    public ImageButton statisticsButton;
    public CompoundButton recordButton;
    public ImageButton conferenceButton;

    /**
     * Keyed by the button indices 0 to 14 from getButtonView. A key that was never set reads back
     * 0, and commitUpdates leaves such a button alone, just as it does for state 3.
     */
    public SparseIntArray buttonStates = new SparseIntArray(15); // one entry per button

    /**
     * Views currently moved into the overflow popup, in the order commitUpdates moved them. The
     * MenuAdapter built in createOverflowPopup reads this same list, so a popup position indexes
     * into it.
     */
    public List<View> overflowViews = new ArrayList<View>();
    public PopupMenu popupMenu;
    public ListPopupWindow overflowPopup;

    public MenuAdapter overflowAdapter;
    /**
     * True between showAudioMenu and the menu's dismissal or an item click; dismissAudioMenu uses
     * it to decide whether a menu needs rebuilding.
     */
    public boolean popupMenuShowing;
    public StatisticsDialog statsDialog;
    public CallStatsTask statsTask;
    /**
     * Last value given to setEnabled. updateAudioButton combines it with route availability, so
     * the audio button can be disabled even while the bar is enabled.
     */
    public boolean enabled;
    /**
     * Audio state last used for the audio button's accessibility text. It starts at 0, and
     * setAudioDevice rewrites the text only when a new state differs from it.
     */
    public int audioMode = 0;
    public StoragePaths storageChecker;
    /**
     * Palette last applied by updateButtonColors, kept so an unchanged palette skips rebuilding
     * the backgrounds.
     */
    public MaterialColorMapUtils.MaterialPalette palette;

    /**
     * Creates the storage checker up front so a record click can test for external storage at
     * once.
     */
    public CallButtonFragment () {
        storageChecker = StoragePathsFactory.createStoragePaths();
    }

    /**
     * Fills the statistics dialog from the current call's audio channel. It returns without
     * changes while the dialog is hidden or no call is current, so running it is harmless at any
     * time, but it only has an effect once the dialog is showing.
     */
    public class CallStatsTask implements Runnable {
        @Override
        public void run() {
            if (!statsDialog.isShowing()) {
                return;
            }

            final Call2 call = getPresenter().getCurrentCall();
            if(call == null) {
                return;
            }
            // Only the audio channel is read. Its security level picks the icon from the shared
            // cache and is also passed to the dialog on its own.
            final ChannelStatistics statistics = call.getEventLog().getChannelStatistics(ChannelType.E_CHANNEL_AUDIO);
            final SecurityLevel securityLevel = statistics.getSecurityLevel();
            statsDialog.updateStatistics(
                    getContext(),
                    statistics.getInputStats(),
                    statistics.getOutputStats(),
                    SecurityIconCache2.getInstance().getIcon(
                            getContext(),
                            securityLevel
                        ),
                    securityLevel,
                    NameResolver.resolveName(call.getFingerprint())
                );
        }
    }

    /**
     * Stores the flag first because updateAudioButton reads it, then applies it to all sixteen
     * buttons, overflow button included. A later updateAudioButton call may disable the audio
     * button again when no route allows it.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        audioButton.setEnabled(enabled);
        muteButton.setEnabled(this.enabled);
        dialpadButton.setEnabled(this.enabled);
        holdButton.setEnabled(this.enabled);
        swapButton.setEnabled(this.enabled);
        videoButton.setEnabled(this.enabled);
        downgradeButton.setEnabled(this.enabled);
        callListButton.setEnabled(this.enabled);
        addButton.setEnabled(this.enabled);
        transferButton.setEnabled(this.enabled);
        mergeButton.setEnabled(this.enabled);
        pauseVideoButton.setEnabled(this.enabled);
        overflowButton.setEnabled(this.enabled);
        statisticsButton.setEnabled(this.enabled);
        recordButton.setEnabled(this.enabled);
        conferenceButton.setEnabled(this.enabled);
    }

    /**
     * Position indexes overflowViews, which the adapter shows in the same order. performClick runs
     * the hidden button's own click listener, which is this fragment, so an overflow row acts like
     * the original button.
     */
    public final AdapterView.OnItemClickListener overflowItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is dismissed before the action runs. A Boolean tag of true shows the
            // upgrade dialog instead of the action; any other tag, or none, runs the action.
            overflowPopup.dismiss();
            View item = overflowViews.get(position);
            if (item != null) {
                if (Boolean.TRUE.equals(item.getTag())) {
                    UiUtils.showUpgradeDialog(getActivity());
                } else {
                    item.performClick();
                }
            }
        }
    };

    /**
     * Calls the fragment's requestPermissions; the annotation marks the call as API 23 and up.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final void requestPermissions2(String permissions[], int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    /**
     * Either shows the helper's rationale dialog and stops, or asks the system for the helper's
     * permissions under requestCode and then records that they were requested. The answer arrives
     * in onRequestPermissionsResult, which acts only on code 11.
     */
    public final void requestAudioPermission(PermissionHelper audioPermissionHelper, int requestCode) {
        if (audioPermissionHelper.shouldShowRationale(getActivity())) {
            audioPermissionHelper.showRequestDialog(getActivity());
            return;
        }
        requestPermissions2(audioPermissionHelper.getPermissions(), requestCode);
        audioPermissionHelper.markPermissionsRequested();
    }

    /**
     * Builds a modal popup anchored to the given view and backed by overflowViews through a new
     * MenuAdapter, which replaces overflowAdapter. Width is 55% of the display width, truncated to
     * int: a display 1080 px wide gives 594 px. The activity must be attached, since its window
     * manager is read.
     */
    public final ListPopupWindow createOverflowPopup(View anchorView) {
        ListPopupWindow popup = new ListPopupWindow(getContext());
        overflowAdapter = new MenuAdapter(getContext(), R.layout.menu_item_layout, overflowViews);
        popup.setAnchorView(anchorView);
        popup.setAdapter(overflowAdapter);

        DisplayMetrics dimensions = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dimensions);
        popup.setWidth((int)(dimensions.widthPixels * 0.55));
        popup.setModal(true);

        return popup;
    }

    /**
     * Mirrors the flag onto muteButton's checked state, writing only when it differs, so a button
     * that already matches is left untouched.
     */
    @Override
    public void setSpeaker(boolean on) {
        if (muteButton.isChecked() != on) {
            muteButton.setChecked(on);
        }

    }

    /**
     * Does nothing until commitUpdates has created an overflow popup; after that, true shows the
     * popup and false dismisses it.
     */
    @Override
    public void setDisconnected(boolean disconnected) {
        if (overflowPopup != null) {
            if (disconnected) {
                overflowPopup.show();
            } else {
                overflowPopup.dismiss();
            }
        }
    }

    /**
     * Changes only the record button's accessibility text: the stop-recording string for true, the
     * record string otherwise.
     */
    @Override
    public void setContactVisible(boolean on) {
        if (on) {
            recordButton.setContentDescription(getString(R.string.onscreen_stop_recording_text));
        } else {
            recordButton.setContentDescription(getString(R.string.onscreen_call_record_text));
        }
    }

    /**
     * Mirrors the flag onto holdButton and, only on a change, updates its accessibility text.
     * Without a context, for example once detached, the text is skipped but the checked state is
     * still set.
     */
    @Override
    public void setRecording(boolean on) {
        if (holdButton.isChecked() != on) {
            holdButton.setChecked(on);
            Context context = getContext();
            if (context != null) {
                holdButton.setContentDescription(
                        context.getString(on ? R.string.onscreen_hold_text_checked : R.string.onscreen_hold_text_unchecked)
                );
            }
        }
    }

    /**
     * Redraws the audio button, then rebuilds the audio menu if it is open, so its enabled items
     * match the new routes.
     */
    @Override
    public void selectAudioRoute(int audioState) {
        updateAudioButton(audioState);
        dismissAudioMenu();
    }

    /**
     * Redraws from the presenter's current state, not from the argument. The argument is only
     * compared with audioMode to decide whether the accessibility text changes.
     */
    @Override
    public void setAudioDevice(int audioState) {
        updateAudioButton(getPresenter().getAudioState());
        dismissAudioMenu();

        if (audioMode != audioState) {
            setAudioModeDescription(audioState);
            audioMode = audioState;
        }
    }

    /**
     * Picks one of three looks from the presenter's route mask, testing Bluetooth before speaker.
     * With Bluetooth available, the button shows the more indicator and the active route's icon
     * and acts as a menu opener. With only speaker available, it is a speaker toggle, checked
     * while speaker is the active route. With neither, it shows the speaker icon, unchecked and
     * disabled.
     */
    public final void updateAudioButton(int supportedAudioRoutes) {
        // 2 = bluetooth, 8 = speaker
        final boolean isAudioModeIsBluetooth = hasAudioRoute(2);
        final boolean isAudioModeIsSpeaker = hasAudioRoute(8);
        final boolean showMoreIndicator;
        final boolean showBackground;
        final boolean showBluetooth;
        final boolean showHandset;
        final boolean showSpeaker;
        final boolean useSpeakerphone;
        final boolean checked;

        if (isAudioModeIsBluetooth) {
            showMoreIndicator = true;
            showBackground = false;
            useSpeakerphone = true;
            checked = true;
            // The icon follows the active route type: Bluetooth when it is 2, speaker when it is
            // 8, and handset for any other value.
            showBluetooth = isAudioRouteActive(2);

            if (showBluetooth) {
                showHandset = false;
                showSpeaker = false;
            } else if (isAudioRouteActive(8)) {
                showHandset = false;
                showSpeaker = true;
            } else {
                showHandset = true;
                showSpeaker = false;
            }

            audioButton.setChecked(false);
        } else if (isAudioModeIsSpeaker) {
            showMoreIndicator = false;
            showBackground = true;
            showBluetooth = false;
            showHandset = false;
            showSpeaker = true;

            boolean enableSelectedSpeaker = isAudioRouteActive(8);
            useSpeakerphone = true;
            checked = enableSelectedSpeaker;
            audioButton.setChecked(enableSelectedSpeaker);
        } else {
            showMoreIndicator = false;
            showBackground = true;
            showBluetooth = false;
            showHandset = false;
            showSpeaker = true;
            useSpeakerphone = false;
            checked = false;
            audioButton.setChecked(false);
        }

        // The fragment-wide enabled flag still applies, so a disabled bar keeps the audio button
        // disabled in every branch. The setChecked below overrides the per-branch calls, so in the
        // Bluetooth branch the button ends up checked.
        audioButton.setEnabled(useSpeakerphone && enabled);
        audioButton.setChecked(checked);

        // Each layer is made fully opaque (0xFF) or invisible (0). The background must be a
        // LayerDrawable holding all five layer ids, or the cast or the layer lookups fail.
        LayerDrawable audioDrawable = (LayerDrawable) audioButton.getBackground();
        audioDrawable.findDrawableByLayerId(R.id.compound_background_item_id)
                .setAlpha(showBackground ? 0xFF : 0);
        audioDrawable.findDrawableByLayerId(R.id.more_indicator_item_id)
                .setAlpha(showMoreIndicator ? 0xFF : 0);
        audioDrawable.findDrawableByLayerId(R.id.bluetooth_item_id)
                .setAlpha(showBluetooth ? 0xFF : 0);
        audioDrawable.findDrawableByLayerId(R.id.handset_item_id)
                .setAlpha(showHandset ? 0xFF : 0);
        audioDrawable.findDrawableByLayerId(R.id.speakerphone_item_id)
                .setAlpha(showSpeaker ? 0xFF : 0);
    }

    /**
     * True only when every bit of audioRoute is set in the presenter's audio state. With a state
     * of 10, routes 2 and 8 both match; with a state of 8, route 2 gives 8 & 2 = 0 and does not
     * match.
     */
    public final boolean hasAudioRoute(int audioRoute) {
        return audioRoute == (getPresenter().getAudioState() & audioRoute);
    }

    /**
     * Unlike hasAudioRoute, compares the whole active route type for equality, so a combined value
     * such as 5 never equals 1 or 4.
     */
    public final boolean isAudioRouteActive(int audioRoute) {
        return audioRoute == getPresenter().getRouteType();
    }

    /**
     * Without Bluetooth available, the speaker text is used whatever audioState is. With
     * Bluetooth, the state picks the text; an unlisted state sets the id to 0, and the existing
     * description is kept. A missing context also leaves the description unchanged.
     */
    public final void setAudioModeDescription(int audioState) {
        int audioModeId = R.string.audio_mode_speaker;

        if (hasAudioRoute(2)) {
            switch (audioState) {
            case 2:
                audioModeId = R.string.audio_mode_bluetooth;
                break;
            case 1:
                audioModeId = R.string.audio_mode_earpiece;
                break;
            case 8:
                audioModeId = R.string.audio_mode_speaker;
                break;
            case 4:
                audioModeId = R.string.audio_mode_wired_headset;
                break;
            default:
                audioModeId = 0;
                break;
            }
        }

        Context context = getContext();
        if (audioModeId != 0 && context != null) {
            audioButton.setContentDescription(context.getResources().getString(audioModeId));
        }
    }

    /**
     * Maps the fixed indices used by buttonStates to views. Each index from 0 to 14 has a case, so
     * only values outside that range return null. The overflow button has no index and is never
     * managed through buttonStates.
     */
    public final View getButtonView(int button) {
        View buttonView;

        switch (button) {
        case 0 :
            buttonView = audioButton;
            break;

        case 13 :
            buttonView = recordButton;
            break;

        case 2 :
            buttonView = dialpadButton;
            break;

        case 3 :
            buttonView = holdButton;
            break;

        case 4 :
            buttonView = swapButton;
            break;

        case 1 :
            buttonView = muteButton;
            break;

        case 5 :
            buttonView = videoButton;
            break;

        case 7 :
            buttonView = downgradeButton;
            break;

        case 8 :
            buttonView = addButton;
            break;

        case 14 :
            buttonView = transferButton;
            break;

        case 9 :
            buttonView = mergeButton;
            break;

        case 10 :
            buttonView = pauseVideoButton;
            break;

        case 6 :
            buttonView = callListButton;
            break;

        case 12 :
            buttonView = statisticsButton;
            break;

        case 11 :
            buttonView = conferenceButton;
            break;

        default:
            return null;
        }

        return buttonView;
    }

    /**
     * Runs when commitUpdates hides a button. If the hidden view is the dialpad button while the
     * host's dialpad is visible, it unchecks the button and closes the dialpad without animation.
     */
    public final void handleDialpadClick(View button) {
        if (button.getId() == R.id.dialpad_button_id && isInCallActive()) {
            setHoldState(false, false);
        }
    }

    /**
     * Hides the view and appends it to overflowViews, notifying the adapter if one exists so an
     * open popup lists the new row. Because the state becomes 3, later commitUpdates passes skip
     * this button until setButtonEnabled sets it again.
     */
    public final void moveToOverflow(int button, View buttonView, ListPopupWindow primaryPopup) {
        buttonView.setVisibility(View.GONE);
        overflowViews.add(buttonView);

        if (overflowAdapter != null) {
            overflowAdapter.notifyDataSetChanged();
        }

        // 3 = moved to the overflow menu
        buttonStates.put(button, 3);
    }

    /**
     * Checks or unchecks dialpadButton, then shows or hides the dialpad only when hosted by
     * InCallActivity; in any other host, only the button changes.
     */
    @Override
    public void setHoldState(boolean on, boolean animate) {
        dialpadButton.setChecked(on);

        if (getActivity() == null || !(getActivity() instanceof InCallActivity)) {
            return;
        }

        InCallActivity activity = (InCallActivity) getActivity();
        activity.setDialpadVisible(on, animate);
    }

    /**
     * On API 23 and up this uses the fragment's own context; below that it falls back to the host
     * activity. Either can be null once the fragment is detached, which several callers check.
     */
    @Override
    public Context getContext() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? super.getContext() : getActivity();
    }

    /**
     * Only records the state; nothing on screen changes until commitUpdates runs, so a batch of
     * calls is applied together.
     */
    @Override
    public void setButtonEnabled(int button, boolean enabled) {
        // 1 = shown, 2 = hidden
        buttonStates.put(button, enabled ? 1 : 2);
    }

    @Override
    public void refresh() {
    }

    /**
     * Reruns the statistics task only while the dialog is showing. dismissStatistics runs the task
     * and does not close the dialog.
     */
    @Override
    public void refreshStatistics() {
        if (statsDialog != null && statsDialog.isShowing()) {
            dismissStatistics();
        }
    }

    @Override
    public CallScreenPresenter createPresenter() {
        return new CallScreenPresenter();
    }

    @Override
    public CallScreenPresenter.CallScreenView getUi() {
        return this;
    }

    /**
     * Rebuilds button backgrounds only when the palette from CallManager2 differs from the last
     * one applied; the first call always rebuilds, since none is stored yet. Compound buttons get
     * a new selector in their compound background layer, and image buttons get a focus selector in
     * their background layer. The conference button is in neither list.
     */
    public void updateButtonColors() {
        MaterialColorMapUtils.MaterialPalette palette = CallManager2.getInstance().getPalette();

        if (this.palette != null && this.palette.equals(palette)) {
            return;
        }

        final View[] compoundButtons = { audioButton, muteButton, dialpadButton, holdButton, callListButton,
                pauseVideoButton, recordButton };

        for (View button : compoundButtons) {
            final LayerDrawable background = (LayerDrawable) button.getBackground();
            background.setDrawableByLayerId(
                R.id.compound_background_item_id,
                ButtonDrawables.createSelectorDrawable(getContext()));
        }

        final ImageButton[] imageButtons = { swapButton, videoButton, downgradeButton, addButton, transferButton,
                mergeButton, overflowButton, statisticsButton };

        for (ImageButton button : imageButtons) {
            final LayerDrawable background = (LayerDrawable) button.getBackground();
            background.setDrawableByLayerId(
                R.id.background_item_id,
                ButtonDrawables.createFocusSelectorDrawable(getContext()));
        }

        this.palette = palette;
    }

    /**
     * True only while hosted by InCallActivity with its dialpad visible.
     */
    public boolean isInCallActive() {
        return getActivity() != null && getActivity() instanceof InCallActivity &&
                ((InCallActivity) getActivity()).isDialpadVisible();
    }

    /**
     * Applies the recorded states in index order 0 to 14. Shown buttons become visible until a
     * sixth shown button appears. At that point an overflow popup is created, the fifth visible
     * button moves into it together with the sixth, and every later shown button follows, leaving
     * four visible beside the overflow button. Hidden buttons are set GONE, while states 0 and 3
     * match no branch, so those views keep their current visibility.
     */
    @Override
    public void commitUpdates() {
        // Each pass starts with an empty overflow list, and the adapter is told so an open popup
        // shows no stale rows.
        overflowViews.clear();
        if (overflowAdapter != null) {
            overflowAdapter.notifyDataSetChanged();
        }

        ListPopupWindow overflow = null;
        int visibleButtonCount = 0;
        View lastVisibleButton = null;
        int lastVisibleIndex = -1;

        final int MAX_VISIBLE_BUTTONS = 5;

        for (int i = 0; i < 15; i++) {
            int value = buttonStates.get(i);
            final View buttonView = getButtonView(i);

            // Example with shown indices 0, 1, 2, 3, 6, 8 and 13: indices 0 to 3 and 6 fill the
            // five slots, then 8 triggers the overflow, so 6 and 8 move into it and 13 joins them.
            // Without an attached activity, buttons past the fifth are neither shown nor moved.
            if (value == 1) {
                ++visibleButtonCount;
                if (visibleButtonCount <= MAX_VISIBLE_BUTTONS) {
                    if (buttonView != null) {
                        buttonView.setVisibility(View.VISIBLE);
                    }
                    lastVisibleButton = buttonView;
                    lastVisibleIndex = i;
                } else if (getActivity() != null) {
                    if (overflow == null) {
                        overflow = createOverflowPopup(overflowButton);
                    }

                    // Clearing the fields makes the fifth button move only once, on the first
                    // button that overflows.
                    if (lastVisibleButton != null) {
                        moveToOverflow(lastVisibleIndex, lastVisibleButton, overflow);
                        lastVisibleButton = null;
                        lastVisibleIndex = -1;
                    }

                    moveToOverflow(i, buttonView, overflow);
                }
            } else if (value == 2 && buttonView != null) {
                buttonView.setVisibility(View.GONE);
                handleDialpadClick(buttonView);
            }
        }

        // An open popup is closed before a new one takes its place. When no overflow is needed,
        // the old popup stays in overflowPopup, but the overflow button is hidden.
        if (overflowPopup != null && overflowPopup.isShowing()) {
            overflowPopup.dismiss();
        }

        overflowButton.setVisibility(overflow == null ? View.GONE : View.VISIBLE);

        // The item listener is set on each newly created popup, because each overflowing pass
        // builds a fresh one.
        if (overflow != null) {
            overflowPopup = overflow;
            overflowPopup.setOnItemClickListener(overflowItemClickListener);
        }
    }

    /**
     * Hides any showing statistics dialog without releasing it, so it can be shown again later.
     */
    @Override
    public void initControls() {
        if (statsDialog != null && statsDialog.isShowing()) {
            statsDialog.hide();
        }
    }

    /**
     * Closing and reopening builds a new menu, so an open menu picks up route changes; a closed
     * menu is not reopened.
     */
    public void dismissAudioMenu() {
        if (popupMenu != null && popupMenuShowing) {
            popupMenu.dismiss();
            showAudioMenu();
        }
    }

    /**
     * Creates the dialog and task once, shows the dialog, then runs the task. The dialog is shown
     * first because the task returns early while the dialog is hidden.
     */
    public void showCallStatistics() {
        if (statsDialog == null) {
            statsDialog = new StatisticsDialog(getContext());
        }

        if (statsTask == null) {
            statsTask = new CallStatsTask();
        }

        statsDialog.show();
        dismissStatistics();
    }

    /**
     * Does not close the dialog: it runs statsTask on the UI thread to fill it. It needs both
     * objects, so it does nothing before showCallStatistics or after onStop drops the dialog.
     * Activity.runOnUiThread runs the task at once when already on that thread and posts it
     * otherwise.
     */
    public final void dismissStatistics() {
        if (statsDialog == null || statsTask == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(statsTask);
        }
    }

    /**
     * Builds a new themed popup menu on each call and registers this fragment for its clicks and
     * dismissal. Speaker and Bluetooth items are enabled by the route mask. Earpiece and wired
     * headset exclude each other, chosen by whether AudioManager reports a wired headset plugged
     * in.
     */
    public final void showAudioMenu() {
        final ContextThemeWrapper wrappedContext = new ContextThemeWrapper(getActivity(),
                R.style.InCallPopupMenuStyle);
        popupMenu = new PopupMenu(wrappedContext, audioButton);

        final MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.incall_audio_mode_menu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setOnDismissListener(this);

        Menu menu = popupMenu.getMenu();
        // update the menu item states according to the available audio routes.
        menu.findItem(R.id.audio_mode_speaker_id).setEnabled(hasAudioRoute(8));

        MenuItem earpiece = menu.findItem(R.id.audio_mode_earpiece_id);
        MenuItem wiredHeadset = menu.findItem(R.id.audio_mode_wired_headset_id);

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        boolean isHeadsetPlugged = audioManager.isWiredHeadsetOn();

        earpiece.setVisible(!isHeadsetPlugged);
        earpiece.setEnabled(!isHeadsetPlugged);

        wiredHeadset.setVisible(isHeadsetPlugged);
        wiredHeadset.setEnabled(isHeadsetPlugged);

        menu.findItem(R.id.audio_mode_bluetooth_id).setEnabled(hasAudioRoute(2));

        popupMenu.show();
        popupMenuShowing = true;
    }

    /**
     * With Bluetooth available, the button opens the route menu; otherwise the presenter toggles
     * the route directly.
     */
    public final void onAudioButtonClick() {
        if (hasAudioRoute(2)) {
            showAudioMenu();
        } else {
            getPresenter().toggleAudioRoute(getContext());
        }
    }

    public final void onManageVideoCallClick() {
        CallManager2.getInstance().setVideoConferenceVisible(true);
    }

    /**
     * Draws the audio button once the activity exists, so its first look matches the current
     * route.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        updateAudioButton(getPresenter().getAudioState());
    }

    /**
     * Dispatches clicks by view id, mostly to the presenter. Add and merge show the upgrade dialog
     * when the account is ready but not premium, transfer does so when the account is ready and
     * isEmergencyCallEnabled is false, and record does so in standalone mode. Ids with no case,
     * such as the call-list button's, do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.audio_button_id:
                onAudioButtonClick();
                break;
            case R.id.mute_button_id:
                getPresenter().startCall(getContext(), muteButton.isChecked());
                break;
            case R.id.dialpad_button_id:
                getPresenter().setMuted(dialpadButton.isChecked());
                break;
            case R.id.hold_button_id:
                getPresenter().setHeld(holdButton.isChecked());
                break;
            case R.id.swap_button_id:
                getPresenter().onConferenceChanged();
                break;
            case R.id.change_to_video_button_id:
                // Without camera permission, the request goes through requestAudioPermission with
                // code 10, which may show a rationale dialog instead.
                PermissionHelper cameraPermission = PermissionGroups.getCameraHelper();
                if (cameraPermission.hasPermissions(getContext())) {
                    getPresenter().startRecording();
                } else {
                    requestAudioPermission(cameraPermission, 10);
                }
                break;
            case R.id.downgrade_to_audio_button_id:
                getPresenter().stopRecording();
                break;
            case R.id.add_button_id:
                if (FeatureFlags2.isAccountReady() && !ValnorelApp.getInstance().isPremium()) {
                    UiUtils.showUpgradeDialog(getContext());
                } else {
                    getPresenter().openMainActivity(getContext());
                }
                break;
            case R.id.transfer_button_id:
                if (FeatureFlags2.isAccountReady() && !FeatureFlags2.isEmergencyCallEnabled()) {
                    UiUtils.showUpgradeDialog(getContext());
                } else {
                    getPresenter().startCallTransfer(getContext());
                }
                break;
            case R.id.merge_button_id:
                if (FeatureFlags2.isAccountReady() && !ValnorelApp.getInstance().isPremium()) {
                    UiUtils.showUpgradeDialog(getContext());
                } else {
                    getPresenter().mergeCalls();
                    // Disables the merge button right after the request, so it cannot be clicked
                    // again until a later setEnabled(true) turns it back on.
                    mergeButton.setEnabled(false);
                }
                break;

            case R.id.pause_video_button_id:
                getPresenter().onSwitchChanged(pauseVideoButton.isChecked(), pauseVideoButton, this.getContext());
                break;
            case R.id.overflow_button_id:
                if (overflowPopup != null) {
                    overflowPopup.show();
                }
                break;
            case R.id.call_statistics_id:
                showCallStatistics();
                break;
            case R.id.call_record_id:
                if (FeatureFlags2.isStandaloneMode()) {
                    UiUtils.showUpgradeDialog(getContext());
                    break;
                } else if (storageChecker.hasExternalStorage()) {
                    getPresenter().toggleAutoRecord();
                } else {
                    ToastHelper.show(getContext(), R.string.error_msg_cannot_read_extarnal_storage);
                }
                break;
            case R.id.manage_video_call_conference_button_id:
                onManageVideoCallClick();
            default:
                break;
        }
    }

    /**
     * Inflates the layout, binds each button and makes this fragment its click listener, then
     * tints the icon layers. The audio button gets all four of its icon layers tinted, because
     * updateAudioButton switches among them by alpha.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View parent = inflater.inflate(R.layout.call_button_fragment, container, false);

        audioButton = (CompoundButton) parent.findViewById(R.id.audio_button_id);
        audioButton.setOnClickListener(this);
        muteButton = (CompoundButton) parent.findViewById(R.id.mute_button_id);
        muteButton.setOnClickListener(this);
        dialpadButton = (CompoundButton) parent.findViewById(R.id.dialpad_button_id);
        dialpadButton.setOnClickListener(this);
        holdButton = (CompoundButton) parent.findViewById(R.id.hold_button_id);
        holdButton.setOnClickListener(this);
        swapButton = (ImageButton) parent.findViewById(R.id.swap_button_id);
        swapButton.setOnClickListener(this);
        videoButton = (ImageButton) parent.findViewById(R.id.change_to_video_button_id);
        videoButton.setOnClickListener(this);
        downgradeButton = (ImageButton) parent.findViewById(R.id.downgrade_to_audio_button_id);
        downgradeButton.setOnClickListener(this);
        callListButton = (CompoundButton) parent.findViewById(R.id.show_calllist_button_id);
        callListButton.setOnClickListener(this);
        addButton = (ImageButton) parent.findViewById(R.id.add_button_id);
        addButton.setOnClickListener(this);
        transferButton = (ImageButton) parent.findViewById(R.id.transfer_button_id);
        transferButton.setOnClickListener(this);
        mergeButton = (ImageButton) parent.findViewById(R.id.merge_button_id);
        mergeButton.setOnClickListener(this);
        pauseVideoButton = (CompoundButton) parent.findViewById(R.id.pause_video_button_id);
        pauseVideoButton.setOnClickListener(this);
        overflowButton = (ImageButton) parent.findViewById(R.id.overflow_button_id);
        overflowButton.setOnClickListener(this);
        statisticsButton = (ImageButton) parent.findViewById(R.id.call_statistics_id);
        statisticsButton.setOnClickListener(this);
        recordButton = (CompoundButton) parent.findViewById(R.id.call_record_id);
        recordButton.setOnClickListener(this);
        conferenceButton = (ImageButton) parent.findViewById(R.id.manage_video_call_conference_button_id);
        conferenceButton.setOnClickListener(this);

        ButtonDrawables.tintLayerIcon(getContext(), audioButton, R.id.more_indicator_item_id);
        ButtonDrawables.tintLayerIcon(getContext(), audioButton, R.id.bluetooth_item_id);
        ButtonDrawables.tintLayerIcon(getContext(), audioButton, R.id.handset_item_id);
        ButtonDrawables.tintLayerIcon(getContext(), audioButton, R.id.speakerphone_item_id);
        ButtonDrawables.tintLayerIcon(getContext(), muteButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), dialpadButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), holdButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), swapButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), videoButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), downgradeButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), callListButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), addButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), transferButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), mergeButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), pauseVideoButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), overflowButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), statisticsButton, R.id.item_icon_id);
        ButtonDrawables.tintLayerIcon(getContext(), recordButton, R.id.item_icon_id);

        return parent;
    }

    /**
     * Clears the open flag and redraws the audio button after each dismissal, including the one
     * that dismissAudioMenu causes.
     */
    @Override
    public void onDismiss(PopupMenu arg0) {
        popupMenuShowing = false;
        updateAudioButton(getPresenter().getAudioState());
    }

    /**
     * Maps the chosen item to a route value: 2 for Bluetooth, 8 for speaker, and 5 (bits 1 and 4)
     * for either remaining item. Returns true to mark the click as handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // earpiece or wired headset
        int audioRoute = 5;
        switch (menuItem.getItemId()) {
            case R.id.audio_mode_bluetooth_id:
                audioRoute = 2;
                break;
            case R.id.audio_mode_speaker_id:
                audioRoute = 8;
                break;
            default:
                break;
        }
        popupMenuShowing = false;

        final AudioModeProvider modeProvider = AudioModeProvider.getInstance();

        //If the audio state changes from bluetooth to something else, suppress Bluetooth first
        if (modeProvider.getAudioMode() == 2 && audioRoute != 2) {
            BluetoothManagerDefault.getInstance().suppress();
        }

        // The provider learns the new route only after any Bluetooth suppression above has run.
        modeProvider.onAudioStateChanged(getContext(), audioRoute);

        return true;
    }

    /**
     * An empty permissions array, which Android delivers when a request is interrupted, ends the
     * method before grantResults[0] is read. When code 11 is granted, the permission is broadcast
     * and auto recording is toggled; other codes, including 10, are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions.length <= 0) {
            return;
        }

        switch (requestCode) {
            case 11:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StoragePermissionHelper.sendBroadcast2(getActivity(), permissions[0]);
                    getPresenter().toggleAutoRecord();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies colors and the audio button each time the fragment resumes, so the bar reflects
     * the current palette and route.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateButtonColors();
        updateAudioButton(getPresenter().getAudioState());
    }

    /**
     * Dismisses and drops the dialog so the next showCallStatistics builds a new one. statsTask is
     * kept, but dismissStatistics will not run it until a dialog exists again.
     */
    @Override
    public void onStop() {
        if (statsDialog != null) {
            statsDialog.dismiss();
            statsDialog = null;
        }

        super.onStop();
    }
}
