/*
 * Hosts the call log list. It takes its filter type, row limit and date limit from saved state and
 * then from arguments, and starts a query through CallLogQueryHandler. onCursorHandled passes a
 * copied cursor to the CallLogList adapter and shows or hides the empty view. Two content
 * observers, plus a broadcast receiver when contacts permission is missing, set needsReload and
 * call refreshContent, which either requeries or just redraws. The fragment also animates row
 * expansion, offers a number popup, holds event actions until microphone permission is granted,
 * and reloads the tabs fragment's missed calls when an endable call disconnects.
 */
package valnorel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.ListFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valnorel.android.calllog.CallLogActivity;
import com.valnorel.android.util.EmptyContentView;
import com.valnorel.android.zoiperbeta.app.R;

public class DialerListener extends ListFragment implements CallLogQueryHandler.QueryListener, CallLogList.CallListener, CallLogList.ActionListener, View.OnClickListener, CallLogList.ViewListener, PopupMenu.OnMenuItemClickListener, CallLogList.MenuListener, CallManager.CallManagerListener {
    public CallLogList callLogAdapter;
    public CallLogQueryHandler callLogLoader;
    /**
     * Filter passed to the query; updateEmptyText accepts only -1 and 3 and throws for any other
     * value.
     */
    public int filterType;
    /**
     * Date bound sent with filterType to queryByTypeAndDate; 0 is the default from both the
     * constructor and the factory.
     */
    public long dateLimit;
    public boolean showFooter;
    public View footerView;
    /**
     * Set by both observers and the contacts receiver; refreshContent consumes it with a full
     * requery and then resets it.
     */
    public boolean needsReload;
    public ContactsReceiver contactsReceiver;
    public final Handler handler;
    public EditNumberListener editNumberListener;
    /**
     * Together with loaderInitialized, decides when destroyLoaderWhenDone drops loader 0: only
     * after onStart has started it and a cursor has been handled.
     */
    public boolean cursorLoaded;
    public boolean loaderInitialized;
    public PermissionHelper contactsPermissionHelper;
    public PermissionHelper audioPermissionHelper;
    /**
     * Action held while the microphone request with code 302 is outstanding; sendPendingBroadcast
     * clears it before sending.
     */
    public CallLogAction pendingAction;
    public EmptyContentView emptyListView;
    public int expandCollapseDuration;
    public float expandedTranslationZ;
    public int actionsFadeInDuration;
    public int actionsFadeOutDuration;
    public int actionsFadeStart;
    public final ContentObserver callLogObserver;
    public final ContentObserver contactsObserver;
    /**
     * Set once by addFooter and never cleared in this class, so the footer is attached at most
     * once per instance.
     */
    public boolean footerAdded;
    /**
     * When true, the next onCursorHandled scrolls the list back toward the top and clears the
     * flag.
     */
    public boolean scrollToTopPending;
    /**
     * Row limit handed to the adapter in onCreate; -1 is the constructor and factory default.
     */
    public int logLimit;

    public DialerListener() {
        // The handler has to exist before the observers that deliver their changes on it.
        this.handler = new Handler();
        this.needsReload = false;
        this.filterType = -1;
        this.dateLimit = 0;
        this.showFooter = false;
        this.callLogObserver = new CallLogObserver();
        this.contactsObserver = new CallLogObserver();
        this.footerAdded = false;
        this.logLimit = -1;
    }

    /**
     * Animates a row's height between n2 and n2 + n while scaling the container's elevation, with
     * b choosing the direction. A row growing from 100 to 180 px gives n = 80 and n2 = 100, so
     * values 0 to 1 give heights 100 to 180. Collapsing runs from 1 to 0 and ends at 100.
     */
    public final void animateFooterTransition(final View view, final View view2, final View view3, final int n, final int n2, final boolean b) {
        final ValueAnimator valueAnimator = b ? ValueAnimator.ofFloat(0.0f, 1.0f) : ValueAnimator.ofFloat(1.0f, 0.0f);
        final Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        final int top = rect.top;
        // Scroll needed to reveal the row: a clipped top scrolls up by that amount; otherwise the
        // list scrolls down by the hidden bottom part, e.g. measured 180 with 120 visible gives
        // 60.
        int n3;
        if (top > 0) {
            n3 = -top;
        }
        else {
            n3 = view.getMeasuredHeight() - rect.height();
        }
        final ListView listView = this.getListView();
        final int n4 = n3;
        valueAnimator.addUpdateListener((ValueAnimator.AnimatorUpdateListener)new ValueAnimator.AnimatorUpdateListener() {
            public int scrolledSoFar = 0;

            @Override
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                final float floatValue = (float)valueAnimator.getAnimatedValue();
                view.getLayoutParams().height = (int)(n * floatValue + n2);
                ViewCompat.setTranslationZ(view2, expandedTranslationZ * floatValue);
                view2.requestLayout();
                if (b && listView != null) {
                    // Scrolls only the difference from what has already been scrolled, so the
                    // steps add up to n4. With n4 = 60, value 0.5 scrolls 30 and value 1.0 the
                    // remaining 30.
                    final int n = (int)(n4 * floatValue) - this.scrolledSoFar;
                    listView.smoothScrollBy(n, 0);
                    this.scrolledSoFar += n;
                }
            }
        });
        valueAnimator.addListener((Animator.AnimatorListener)new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animator) {
                // -2 is WRAP_CONTENT, so the row sizes itself again once the fixed animated height
                // is no longer needed.
                view.getLayoutParams().height = -2;
                // Collapsing hides the action row; expanding leaves it fully opaque.
                if (!b) {
                    view3.setVisibility(View.GONE);
                }
                else {
                    view3.setAlpha(1.0f);
                }
            }
        });
        valueAnimator.setDuration((long)this.expandCollapseDuration);
        valueAnimator.start();
    }

    public final void resetScrollState() {
    }

    public final void addFooter() {
        // Requires a footer request, a created view and no earlier attachment; the inflated footer
        // view is kept and reused.
        if (this.showFooter && this.getView() != null && !this.footerAdded) {
            this.footerAdded = true;
            if (this.footerView == null) {
                this.footerView = this.getActivity().getLayoutInflater().inflate(R.layout.call_log_listview_footer, (ViewGroup)this.getListView(), false);
                this.footerView.setOnClickListener((View.OnClickListener)this);
            }
            final ListView listView = this.getListView();
            // Removing the footer first keeps it from appearing twice in the list.
            listView.removeFooterView(this.footerView);
            listView.addFooterView(this.footerView);
            ViewFinder.refreshFooter(listView, this.getResources());
        }
    }

    public final void registerContactsObserver(final Activity activity, final ContentResolver contentResolver) {
        // The contacts observer is registered only with contacts permission; a failure is logged
        // and swallowed so the caller carries on.
        if (this.contactsPermissionHelper.hasPermissions(activity)) {
            try {
                contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactsObserver);
            }
            catch (Exception ex) {
                Logger.log("CallLogFragment", "exception while registering observers " + ex);
            }
        }
    }

    /**
     * Skipped when hosted by CallLogActivity or detached; otherwise it tells the tabs fragment
     * found by its tag to reload its missed-call count.
     */
    public final void refreshListsFragment() {
        if (!(this.getActivity() instanceof CallLogActivity) && this.getActivity() != null) {
            final MainTabsFragment listsFragment = (MainTabsFragment)ActivityUtils.findAppCompatActivity(this.getActivity()).getSupportFragmentManager().findFragmentByTag("ListsFragmentTag");
            if (listsFragment != null) {
                listsFragment.loadMissedCalls();
            }
        }
    }

    public void refreshContent() {
        // A pending reload drops the adapter's cache and requeries; otherwise the adapter only
        // redraws its current rows.
        if (this.needsReload) {
            this.callLogAdapter.invalidateCache();
            this.reloadCallLog();
            this.resetScrollState();
            this.needsReload = false;
        }
        else {
            this.callLogAdapter.notifyDataSetChanged();
        }
    }

    public CallLogList getCallLogAdapter() {
        return this.callLogAdapter;
    }

    public void setShowFooter(final boolean showFooter) {
        this.showFooter = showFooter;
        this.addFooter();
    }

    public final void reloadCallLog() {
        // Marks the adapter as loading until onCursorHandled clears the flag.
        this.callLogAdapter.setLoading(true);
        this.callLogLoader.queryByTypeAndDate(this.filterType, this.dateLimit);
    }

    public final void invalidateOptionsMenu() {
        this.getActivity().invalidateOptionsMenu();
    }

    public final void openCallLogActivity() {
        this.startActivity(new Intent((Context)this.getActivity(), (Class)CallLogActivity.class));
    }

    public final void setEmptyViewVisible(final boolean b) {
        if (this.emptyListView != null) {
            int visibility;
            if (b) {
                visibility = View.VISIBLE;
            }
            else {
                visibility = View.GONE;
            }
            this.emptyListView.setVisibility(visibility);
        }
    }

    public final void showNumberPopup(final View view, final String s) {
        final PopupMenu popupMenu = new PopupMenu((Context)new ContextThemeWrapper((Context)this.getActivity(), R.style.InCallPopupMenuStyle), view);
        popupMenu.setOnMenuItemClickListener((PopupMenu.OnMenuItemClickListener)this);
        final Menu menu = popupMenu.getMenu();
        final MenuItem add = menu.add(0, 0, 0, (CharSequence)s);
        add.setCheckable(false);
        add.setEnabled(false);
        final Intent intent = new Intent();
        intent.putExtra("extra_number", s);
        menu.add(0, 1, 1, R.string.call_log_popup_copy_number).setIntent(intent);
        menu.add(0, 2, 2, R.string.call_log_popup_edit_number_before_call).setIntent(intent);
        popupMenu.show();
    }

    /**
     * Called after saved state is restored in onCreate, so any arguments override the saved
     * filter, limit and date; a missing key reads as 0.
     */
    public final void readArguments() {
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.filterType = arguments.getInt("filter_type");
            this.logLimit = arguments.getInt("log_limit");
            this.dateLimit = arguments.getLong("date_limit");
        }
    }

    /**
     * Only filter types -1 and 3 map to an empty-list text; any other value throws. The action
     * label is always set to 0.
     */
    public final void updateEmptyText(final int n) {
        final int n2 = 0;
        int description;
        switch (n) {
            default: {
                throw new IllegalArgumentException("Unexpected filter type in CallLogFragment: " + n);
            }
            case 3: {
                description = R.string.call_log_missed_empty;
                break;
            }
            case -1: {
                description = R.string.call_log_calls_empty;
                break;
            }
        }
        this.emptyListView.setDescription(description);
        this.emptyListView.setActionLabel(n2);
    }

    public final void loadCallLog(final int n, final long n2) {
        this.callLogLoader.queryByTypeAndDate(n, n2);
    }

    /**
     * Uses request code 302, which onRequestPermissionsResult checks before replaying
     * pendingAction.
     */
    @TargetApi(23)
    public final void requestRecordPermission() {
        this.requestPermissions(this.audioPermissionHelper.getPermissions(), 302);
        this.audioPermissionHelper.markPermissionsRequested();
    }

    /**
     * Clears pendingAction before building the intent, so a granted permission replays the action
     * once; a null intent sends nothing.
     */
    public final void sendPendingBroadcast(final CallLogAction pendingAction) {
        if (pendingAction != null) {
            this.pendingAction = null;
            final Intent intent = pendingAction.toIntent((Context)this.getActivity());
            if (intent != null) {
                LocalBroadcastManager.getInstance((Context)this.getActivity()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Unlike sendPendingBroadcast, this starts an activity and leaves pendingAction untouched.
     */
    public final void launchActionIntent(final CallLogAction callLogAction) {
        if (callLogAction != null) {
            final Intent intent = callLogAction.toIntent((Context)this.getActivity());
            if (intent != null) {
                ActivityUtils.startActivitySafely((Context)this.getActivity(), intent);
            }
        }
    }

    /**
     * Skipped when detached or finishing, since this runs later from the handler.
     */
    private void scrollToTop(final ListView listView) {
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            listView.smoothScrollToPosition(0);
        }
    }

    /**
     * Once loader 0 is destroyed, loaderInitialized stays false until the next onStart starts the
     * loader again.
     */
    public final void destroyLoaderWhenDone() {
        if (this.cursorLoaded && this.loaderInitialized) {
            this.loaderInitialized = false;
            this.getLoaderManager().destroyLoader(0);
        }
    }

    @TargetApi(21)
    public final void enableNestedScrolling(final ListView listView) {
        listView.setNestedScrollingEnabled(true);
    }

    @Override
    public void animateExpandedView(final View view) {
        // Captures the row's height before its new layout; the pre-draw listener then compares it,
        // e.g. 100 before and 180 after means expanding by 80 from 100.
        final int startHeight = view.getHeight();
        final CallLogItemViews callLogItemViews = (CallLogItemViews)view.getTag();
        final ViewTreeObserver viewTreeObserver = this.getListView().getViewTreeObserver();
        // Once the new layout is known, animate from the old height to the new one.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (viewTreeObserver.isAlive()) {
                    // The listener removes itself, so it handles only this one layout pass.
                    viewTreeObserver.removeOnPreDrawListener((ViewTreeObserver.OnPreDrawListener)this);
                }
                final int height = view.getHeight();
                final int abs = Math.abs(height - startHeight);
                final int min = Math.min(height, startHeight);
                final boolean b = height > startHeight;
                // Puts back the old height so the animation starts from it rather than jumping to
                // the new size.
                view.getLayoutParams().height = startHeight;
                // Collapsing makes the actions visible so they can fade out; expanding starts them
                // transparent and fades them in after actionsFadeStart.
                if (!b) {
                    callLogItemViews.rowView.setVisibility(0);
                }
                if (b) {
                    callLogItemViews.rowView.setAlpha(0.0f);
                    callLogItemViews.rowView.animate().setStartDelay((long)actionsFadeStart).alpha(1.0f).setDuration((long)actionsFadeInDuration).start();
                }
                else {
                    callLogItemViews.rowView.setAlpha(1.0f);
                    callLogItemViews.rowView.animate().alpha(0.0f).setDuration((long)actionsFadeOutDuration).start();
                }
                view.requestLayout();
                animateFooterTransition(view, callLogItemViews.rowContainer, callLogItemViews.rowView, abs, min, b);
                // Returning false cancels this frame, so the row is not drawn once at its new
                // height before the animation begins.
                return false;
            }
        });
    }

    @Override
    public void onActionReady(final CallLogAction callLogAction) {
        this.launchActionIntent(callLogAction);
    }

    @Override
    public void onActionRequested(final CallLogAction pendingAction) {
        // Only event actions need the microphone. Without it, either a rationale dialog is shown
        // and the action is dropped, or the action is kept and permission is requested.
        if (pendingAction.isEvent() && !this.audioPermissionHelper.hasPermissions((Context)this.getActivity())) {
            if (this.audioPermissionHelper.shouldShowRationale(this.getActivity())) {
                this.audioPermissionHelper.showRequestDialog(this.getActivity());
            }
            else {
                this.pendingAction = pendingAction;
                this.requestRecordPermission();
            }
        }
        else {
            this.sendPendingBroadcast(pendingAction);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof EditNumberListener) {
            // Both attach overloads take the host as EditNumberListener only when it implements
            // that interface; otherwise the field stays null.
            this.editNumberListener = (EditNumberListener)activity;
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach((Context)context);
        if (context instanceof EditNumberListener) {
            this.editNumberListener = (EditNumberListener)context;
        }
    }

    @Override
    public void onManagerChanged(final CallManager callManager) {
    }

    @Override
    public void onCallAdded(final Call2 call2) {
    }

    @Override
    public void onCallDisconnected(final Call2 call2) {
        // Only endable calls trigger a reload of the tabs fragment's missed-call count.
        if (call2.isEndable()) {
            this.refreshListsFragment();
        }
    }

    @Override
    public void onCallUpdated(final Call2 call2) {
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.call_log_listview_footer_id) {
            this.openCallLogActivity();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        // The limits are settled first because the adapter is created with logLimit. The loader,
        // observers and animation values are then set up once per fragment instance.
        super.onCreate(bundle);
        this.audioPermissionHelper = PermissionGroups.getMicrophoneHelper();
        this.contactsPermissionHelper = PermissionGroups.getContactsHelper();
        if (bundle != null) {
            this.filterType = bundle.getInt("filter_type");
            this.logLimit = bundle.getInt("log_limit");
            this.dateLimit = bundle.getLong("date_limit");
            this.showFooter = bundle.getBoolean("show_footer");
        }
        this.readArguments();
        final Activity activity = this.getActivity();
        final ContentResolver contentResolver = activity.getContentResolver();
        final Resources resources = this.getResources();
        final String countryCode = CountryCodeProvider.getCountryCode((Context)activity);
        (this.callLogAdapter = CallLogList.create((Context)activity, (CallLogList.CallListener)this, new ContactInfoLookup((Context)activity, countryCode), (CallLogList.ActionListener)this, this, (CallLogList.MenuListener)this)).setLimit(this.logLimit);
        this.callLogLoader = new CallLogQueryHandler((Context)activity, (CallLogQueryHandler.QueryListener)this);
        // The call log observer is registered without a permission check; onDestroy unregisters
        // both observers.
        contentResolver.registerContentObserver(CallLogTable.CALL_LOG_URI, true, this.callLogObserver);
        this.registerContactsObserver(activity, contentResolver);
        this.setHasOptionsMenu(true);
        this.expandedTranslationZ = resources.getDimension(R.dimen.call_log_expanded_translation_z);
        this.actionsFadeInDuration = resources.getInteger(R.integer.call_log_actions_fade_in_duration);
        this.actionsFadeOutDuration = resources.getInteger(R.integer.call_log_actions_fade_out_duration);
        this.actionsFadeStart = resources.getInteger(R.integer.call_log_actions_fade_start);
        this.expandCollapseDuration = resources.getInteger(R.integer.call_log_expand_collapse_duration);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat)layoutInflater.inflate(R.layout.call_log_fragment, viewGroup, false);
        linearLayoutCompat.setShowDividers(4);
        // The query starts before the view exists; its result is applied later in onCursorHandled.
        this.loadCallLog(this.filterType, this.dateLimit);
        (this.emptyListView = (EmptyContentView)linearLayoutCompat.findViewById(R.id.empty_list_view)).setImage(2131230924);
        // Paired with the removal in onDestroyView, so this listener lasts only as long as the
        // view.
        CallManager.getInstance().addManagerListener((CallManager.CallManagerListener)this);
        return (View)linearLayoutCompat;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.callLogAdapter.clear();
        this.callLogAdapter.changeCursor((Cursor)null);
        final ContentResolver contentResolver = this.getActivity().getContentResolver();
        contentResolver.unregisterContentObserver(this.callLogObserver);
        contentResolver.unregisterContentObserver(this.contactsObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CallManager.getInstance().removeManagerListener((CallManager.CallManagerListener)this);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // Item 0 is the disabled number header and does nothing. Item 1 copies the number from the
        // item's intent extra, and item 2 passes it to the host for editing.
        switch (menuItem.getItemId()) {
            case 2: {
                this.editNumberListener.onEditNumber(menuItem.getIntent().getStringExtra("extra_number"));
                return true;
            }
            case 1: {
                final String stringExtra = menuItem.getIntent().getStringExtra("extra_number");
                final ClipboardManager clipboardManager = (ClipboardManager)this.getActivity().getSystemService("clipboard");
                // A missing clipboard service skips the copy, but the click is still reported as
                // handled.
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(ClipData.newPlainText((CharSequence)"label", (CharSequence)stringExtra));
                }
            }
            case 0: {
                return true;
            }
        }
        return true;
    }

    @Override
    public void onNumberMenuRequested(final View view, final String s) {
        // The popup is anchored to the row's fake_view child rather than to the row itself.
        this.showNumberPopup(view.findViewById(R.id.fake_view), s);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is cleared and paused here. onResume resumes it, refreshes content and tries
        // adding the footer again.
        this.callLogAdapter.clear();
        this.callLogAdapter.setPaused(true);
    }

    @Override
    public void onRequestPermissionsResult(final int n, @NonNull final String[] array, @NonNull final int[] array2) {
        // Replays the action only for request 302 when the first result is RECORD_AUDIO granted (0
        // is PERMISSION_GRANTED) and an action is waiting; a denial leaves pendingAction set.
        if (array2.length != 0 && array.length != 0 && n == 302 && array[0].equals("android.permission.RECORD_AUDIO") && array2[0] == 0 && this.pendingAction != null) {
            this.sendPendingBroadcast(this.pendingAction);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.callLogAdapter.resume();
        this.refreshContent();
        this.addFooter();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same keys the factory uses, so onCreate reads either source the same
        // way.
        bundle.putInt("filter_type", this.filterType);
        bundle.putInt("log_limit", this.logLimit);
        bundle.putLong("date_limit", this.dateLimit);
        bundle.putBoolean("show_footer", this.showFooter);
    }

    @Override
    public void onStart() {
        // Starts loader 0 before super.onStart; destroyLoaderWhenDone drops it once a cursor has
        // been handled.
        this.getLoaderManager().initLoader(0, null, new AccountLoader.Callbacks(this.getActivity()));
        this.loaderInitialized = true;
        // Without contacts permission, a receiver waits for the READ_CONTACTS broadcast; the
        // receiver object is created at most once and reused.
        if (!this.contactsPermissionHelper.hasPermissions((Context)this.getActivity())) {
            if (this.contactsReceiver == null) {
                this.contactsReceiver = new ContactsReceiver();
            }
            StoragePermissionHelper.registerReceiver3(this.getActivity(), (BroadcastReceiver)this.contactsReceiver, "android.permission.READ_CONTACTS");
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.resetScrollState();
        // Unregistered whenever it has been created, whether or not onStart registered it this
        // time.
        if (this.contactsReceiver != null) {
            StoragePermissionHelper.unregisterReceiver2(this.getActivity(), (BroadcastReceiver)this.contactsReceiver);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        final ListView listView = this.getListView();
        if (AndroidVersions.isAtLeastLollipop()) {
            this.enableNestedScrolling(listView);
        }
        listView.setEmptyView(view.findViewById(R.id.empty_list_view));
        listView.setItemsCanFocus(true);
        this.addFooter();
        this.setListAdapter(this.callLogAdapter);
        // Throws here if filterType is neither -1 nor 3.
        this.updateEmptyText(this.filterType);
    }

    @Override
    public View findViewByUri(final Uri uri) {
        final ListView listView = this.getListView();
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        for (int lastVisiblePosition = listView.getLastVisiblePosition(), i = 0; i <= lastVisiblePosition - firstVisiblePosition; ++i) {
            final View child = listView.getChildAt(i);
            if (child != null) {
                final CallLogItemViews callLogItemViews = (CallLogItemViews)child.getTag();
                if (callLogItemViews != null && callLogItemViews.lookupUri == uri) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public void onCursorLoaded(final Cursor cursor) {
    }

    @Override
    public boolean onCursorHandled(final Cursor cursor) {
        // A detached or finishing host gets false, and this method leaves the cursor open.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            // The adapter receives a copy, and the original cursor is closed right away.
            final Cursor copyCursor = CursorUtils.copyCursor(cursor);
            CursorUtils.closeSafely(cursor);
            this.callLogAdapter.setLoading(false);
            this.callLogAdapter.changeCursor(copyCursor);
            // The empty view shows for a null copy or a copy with zero rows.
            this.setEmptyViewVisible(copyCursor == null || copyCursor.getCount() <= 0);
            this.invalidateOptionsMenu();
            if (this.scrollToTopPending) {
                final ListView listView = this.getListView();
                // Jumping to row 5 first keeps the smooth scroll short: from row 40 it animates
                // through 5 rows instead of 40.
                if (listView.getFirstVisiblePosition() > 5) {
                    listView.setSelection(5);
                }
                // Posted to the handler, so the scroll runs after this method has returned.
                this.handler.post(() -> this.scrollToTop(listView));
                this.scrollToTopPending = false;
            }
            this.cursorLoaded = true;
            this.destroyLoaderWhenDone();
            return true;
        }
        return false;
    }

    /**
     * Implemented by the host to receive a number chosen for editing before a call.
     */
    public interface EditNumberListener
    {
        void onEditNumber(final String p0);
    }

    public class ContactsReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Runs when the contacts broadcast arrives. It forces a requery, registers the
            // contacts observer that was skipped earlier, and clears the adapter's updating flag.
            DialerListener.this.needsReload = true;
            DialerListener.this.registerContactsObserver(DialerListener.this.getActivity(), DialerListener.this.getActivity().getContentResolver());
            DialerListener.this.callLogAdapter.setUpdating(false);
            DialerListener.this.refreshContent();
        }
    }

    public class CallLogObserver extends ContentObserver
    {
        public CallLogObserver() {
            super(DialerListener.this.handler);
        }

        @Override
        public void onChange(final boolean b) {
            // Any change forces a full reload; both observers use this class, so call log and
            // contacts changes are handled the same way.
            DialerListener.this.needsReload = true;
            DialerListener.this.refreshContent();
        }
    }
}
