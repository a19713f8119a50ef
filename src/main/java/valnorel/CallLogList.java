/*
 * changeCursor takes ownership of a call log cursor and runs CallLogGrouper over it. The per-row
 * day buckets and run sizes come back through the GroupListener callbacks and are turned into Row
 * entries. getView builds or reuses a row view, and bindView reads the run's calls from the
 * cursor, resolves the contact through getContactInfo, hands a CallLogEntry to the row binder and
 * wires each click to one of the listeners. The loading, paused and updating flags change only
 * what isEmpty and getContactInfo do, and they take effect on the next bind.
 */
package valnorel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.valnorel.android.calllog.CallTypeIconsView;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The call log list: one row per run of consecutive calls with the same number (CallLogGrouper),
 * newest first, with the contact's name or the number, the call types of the run, the date, and a
 * call button. A day label heads each row whose day bucket differs from the row above. A tap on
 * the row opens the calls' details, the call button calls the number back and a long press offers
 * the number's menu. Beneath, the row's actions send a message, open the details, place a video
 * call and, for a number that no contact holds, create a contact or add the number to one.
 * Contact names are looked up through ContactInfoLookup and cached per number.
 */
public class CallLogList extends BaseAdapter implements CallLogGrouper.GroupListener {

    /**
     * Asked to place a call from a row.
     */
    public interface CallListener {
        void onActionRequested(CallLogAction action);
    }

    /**
     * Asked to open what a row leads to, such as the call details.
     */
    public interface ActionListener {
        void onActionReady(CallLogAction action);
    }

    /**
     * The list the rows live in.
     */
    public interface ViewListener {
        void animateExpandedView(View view);

        View findViewByUri(Uri uri);
    }

    /**
     * Asked to show the menu of a row's number.
     */
    public interface MenuListener {
        void onNumberMenuRequested(View view, String number);
    }

    /**
     * One row: the cursor positions of its calls and the day bucket of its first call.
     */
    public static class Row {
        /**
         * The cursor position of the run's first call; the run covers count positions from here.
         */
        public final int firstPosition;
        /**
         * Always at least 1, because a position with no reported run size forms a run of one call.
         */
        public final int count;
        /**
         * Set after construction from the bucket reported for the run's first position, or 0 when
         * none was reported.
         */
        public int dayBucket;

        public Row(int firstPosition, int count) {
            this.firstPosition = firstPosition;
            this.count = count;
        }
    }

    public final Context context;
    public final CallListener callListener;
    public final ContactInfoLookup contactInfoLookup;
    public final ActionListener actionListener;
    public final ViewListener viewListener;
    public final MenuListener menuListener;
    public final CallLogRowBinder2 rowBinder;
    /**
     * Binds a row from a CallLogEntry, using rowBinder and its name formatter.
     */
    public final CallLogRowBinder rowDescriber;
    /**
     * Keyed by the raw number. A null result is cached too, so a failed lookup is not repeated
     * until invalidateCache or clear.
     */
    public final Map<String, ContactInfo> contactInfoCache = new HashMap<>();
    public final List<Row> rows = new ArrayList<>();
    /**
     * Filled while grouping: the bucket of every cursor row and the runs found.
     */
    public final List<Integer> rowBuckets = new ArrayList<>();
    /**
     * The run length for each first cursor position, as reported by the grouper.
     */
    public final Map<Integer, Integer> groupSizes = new HashMap<>();
    /**
     * The adapter owns this cursor: changeCursor closes it when another cursor replaces it.
     */
    public Cursor cursor;
    public int limit = -1;
    public boolean loading;
    public boolean paused;
    public boolean updating;

    public CallLogList(Context context, CallListener callListener, ContactInfoLookup contactInfoLookup,
                       ActionListener actionListener, ViewListener viewListener,
                       MenuListener menuListener) {
        this.context = context;
        this.callListener = callListener;
        this.contactInfoLookup = contactInfoLookup;
        this.actionListener = actionListener;
        this.viewListener = viewListener;
        this.menuListener = menuListener;
        this.rowBinder = new CallLogRowBinder2(context.getResources());
        this.rowDescriber = new CallLogRowBinder(rowBinder, rowBinder.nameFormatter, context.getResources());
    }

    public static CallLogList create(Context context, CallListener callListener,
                                     ContactInfoLookup contactInfoLookup, ActionListener actionListener,
                                     ViewListener viewListener, MenuListener menuListener) {
        return new CallLogList(context, callListener, contactInfoLookup, actionListener, viewListener,
                menuListener);
    }

    /**
     * At most this many rows are shown; -1 (or any value below 1) shows them all.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * While loading, the list does not report itself empty, so the empty view stays hidden.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * While paused no contact lookups run; rows show what is cached or the number.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void resume() {
        paused = false;
        // Redraws so the visible rows bind again and can now look names up.
        notifyDataSetChanged();
    }

    /**
     * While updating, contact lookups wait; clearing it lets the next binding look names up again.
     */
    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void invalidateCache() {
        // Does not redraw; names are looked up again the next time rows are bound.
        contactInfoCache.clear();
    }

    public void clear() {
        contactInfoCache.clear();
        notifyDataSetChanged();
    }

    public void changeCursor(Cursor newCursor) {
        // Passing the same cursor again neither closes it nor regroups it.
        if (cursor == newCursor) {
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
        cursor = newCursor;
        rows.clear();
        rowBuckets.clear();
        groupSizes.clear();
        if (cursor != null) {
            // The loop below reads rowBuckets and groupSizes, so groupCursor must have reported
            // through the listener methods by the time it returns.
            new CallLogGrouper(this).groupCursor(cursor);
            int position = 0;
            int count = cursor.getCount();
            // The loop walks the cursor run by run: with 5 calls and groupSizes {0=3}, the rows
            // are (0,3), (3,1) and (4,1).
            while (position < count) {
                Integer size = groupSizes.get(position);
                Row row = new Row(position, size == null ? 1 : size);
                row.dayBucket = position < rowBuckets.size() ? rowBuckets.get(position) : 0;
                rows.add(row);
                position += row.count;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onGroupingStarted() {
        // Starting a new grouping drops the results of the previous one.
        rowBuckets.clear();
        groupSizes.clear();
    }

    @Override
    public void onRowBucket(Uri uri, int bucket) {
        // The list index is taken as the cursor position, so buckets must arrive one per cursor
        // row, in cursor order.
        rowBuckets.add(bucket);
    }

    @Override
    public void onGroupChanged(int firstPosition, int count, boolean expanded) {
        // The expanded flag is not kept, and a later report for the same first position replaces
        // the size.
        groupSizes.put(firstPosition, count);
    }

    @Override
    public int getCount() {
        if (limit > 0) {
            // With a limit of 10 and 25 rows, 10 are shown; with fewer rows than the limit, all of
            // them are.
            return Math.min(limit, rows.size());
        }
        return rows.size();
    }

    @Override
    public boolean isEmpty() {
        if (loading) {
            return false;
        }
        return super.isEmpty();
    }

    @Override
    public Row getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (cursor != null && cursor.moveToPosition(rows.get(position).firstPosition)) {
            // Column 0 of the run's first call gives the item id; without a usable cursor, the
            // position is returned.
            return cursor.getLong(0);
        }
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The adapter has a single row type, so a recycled view was made by newRowView and its tag
        // holds the CallLogItemViews that bindView needs.
        View view = convertView != null ? convertView : newRowView();
        bindView(view, position);
        return view;
    }

    /**
     * Builds a row with the ids that CallLogItemViews.create and ContactRowBinder.fromView look
     * up, and the action rows that CallLogRowBinder.setActionDescriptions names, and keeps its
     * CallLogItemViews in the tag.
     */
    public final View newRowView() {
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.VERTICAL);

        TextView dayLabel = new TextView(context);
        dayLabel.setId(R.id.call_log_item_day_group_label_id);
        outer.addView(dayLabel);

        LinearLayout row = new LinearLayout(context);
        row.setId(R.id.call_log_row_id);
        row.setOrientation(LinearLayout.HORIZONTAL);
        outer.addView(row);

        // 48 dp converted to pixels: at density 2.0, the photo and the call button are 96 px
        // square.
        int photoSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        QuickContactBadge photo = new QuickContactBadge(context);
        photo.setId(R.id.call_log_item_quick_contact_photo_id);
        row.addView(photo, new LinearLayout.LayoutParams(photoSize, photoSize));

        LinearLayout primary = new LinearLayout(context);
        primary.setId(R.id.call_log_item_primary_contact_view_id);
        primary.setOrientation(LinearLayout.VERTICAL);
        // Zero width with weight 1 gives the name column all the width left after the photo and
        // the call button.
        row.addView(primary, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        TextView name = new TextView(context);
        name.setId(R.id.call_log_name_id);
        name.setSingleLine(true);
        primary.addView(name);

        LinearLayout details = new LinearLayout(context);
        details.setOrientation(LinearLayout.HORIZONTAL);
        primary.addView(details);

        CallTypeIconsView icons = new CallTypeIconsView(context, null);
        icons.setId(R.id.call_log_item_call_type_icons_id);
        details.addView(icons);

        TextView date = new TextView(context);
        date.setId(R.id.call_log_item_date_id);
        details.addView(date);

        ImageView callButton = new ImageView(context);
        callButton.setId(R.id.primary_action_button_id);
        callButton.setImageResource(android.R.drawable.sym_action_call);
        row.addView(callButton, new LinearLayout.LayoutParams(photoSize, photoSize));

        // The anchor that DialerListener.onNumberMenuRequested shows the long-press popup at.
        View popupAnchor = new View(context);
        // Zero-sized, so it takes no space in the row.
        popupAnchor.setId(R.id.fake_view);
        row.addView(popupAnchor, new LinearLayout.LayoutParams(0, 0));

        LinearLayout actions = new LinearLayout(context);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        outer.addView(actions);

        // Created only after every child with an id is in place, so its lookups find them.
        CallLogItemViews views = CallLogItemViews.create(outer);
        views.rowView = actions;
        // The fields are filled in order: the chat icon sends a message, info opens the details,
        // video places a video call, add creates a contact and edit adds the number to a contact.
        // bindView wires each field to that action.
        views.primaryActionRow = newActionRow(actions, android.R.drawable.sym_action_chat);
        views.badgeRow = newActionRow(actions, android.R.drawable.ic_menu_info_details);
        views.detailsRow = newActionRow(actions, android.R.drawable.presence_video_online);
        views.contactRow = newActionRow(actions, android.R.drawable.ic_menu_add);
        views.dayGroupRow = newActionRow(actions, android.R.drawable.ic_menu_edit);
        outer.setTag(views);
        return outer;
    }

    /**
     * One action of the row, an icon that shares the row's width with the others.
     */
    public final LinearLayout newActionRow(LinearLayout actions, int icon) {
        LinearLayout action = new LinearLayout(context);
        ImageView image = new ImageView(context);
        image.setImageResource(icon);
        action.addView(image);
        // Equal weights split the width evenly, a fifth each for the five actions.
        actions.addView(action, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return action;
    }

    public final void bindView(View view, int position) {
        final CallLogItemViews views = (CallLogItemViews) view.getTag();
        Row row = rows.get(position);
        if (cursor == null || !cursor.moveToPosition(row.firstPosition)) {
            return;
        }
        // Fixed column indexes: 1 number, 2 date, 3 duration, 4 call type, 5 cached name, 6 cached
        // number type, 7 cached label. The cursor's projection must keep this order.
        final String number = cursor.getString(1);
        long date = cursor.getLong(2);
        long duration = cursor.getLong(3);
        String cachedName = cursor.getString(5);
        int cachedNumberType = cursor.getInt(6);
        String cachedNumberLabel = cursor.getString(7);
        int presentation = CallLogColumns.getPresentation(cursor);
        String countryIso = CallLogColumns.getCountryIso(cursor);

        final Uri[] uris = new Uri[row.count];
        int[] callTypes = new int[row.count];
        // The first call's fields were read above, before this loop moves the cursor across the
        // run; each call adds its URI and call type.
        for (int i = 0; i < row.count; i++) {
            cursor.moveToPosition(row.firstPosition + i);
            uris[i] = CallLogColumns.getCallUri(cursor);
            callTypes[i] = cursor.getInt(4);
        }

        ContactInfo info = getContactInfo(number, countryIso);
        // A contact counts as known only with a non-empty looked-up name; otherwise the name, type
        // and label come from the call log's cached columns.
        boolean known = info != null && !TextUtils.isEmpty(info.name);
        CharSequence name = known ? info.name : cachedName;
        CharSequence shownNumber = info != null && !TextUtils.isEmpty(info.formattedNumber)
                ? info.formattedNumber : number;
        // CallLogRowBinder2 reads numberType as the number's presentation (unknown, private,
        // payphone) and labelType as the phone type of the contact's number. It shows a non-empty
        // numberLabel in place of the name, so the cached type label is no numberLabel.
        CallLogEntry entry = new CallLogEntry(name, presentation, null, null, uris,
                callTypes, date, duration, null,
                TextUtils.isEmpty(name) ? shownNumber : "", known ? info.type : cachedNumberType,
                known ? info.label : cachedNumberLabel,
                info != null ? info.photoUri : null, info != null ? info.lookupUri : null, 0.0f,
                null, null);
        // The row is bound before its action descriptions are set.
        rowDescriber.bindRow(views, entry);
        rowDescriber.setActionDescriptions(views);

        // Stored on the row's views so that, after recycling, they describe the current row rather
        // than the previous one.
        views.number = number;
        views.callType = callTypes[0];
        views.rowPosition = position;
        views.contactInfo = info;
        views.displayName = name == null ? null : name.toString();
        views.lookupUri = info != null ? info.lookupUri : null;
        views.photoUris = uris;

        // Day buckets [0,0,1] put labels on rows 0 and 2; row 1 shares the day above and hides its
        // label.
        boolean newDay = position == 0 || rows.get(position - 1).dayBucket != row.dayBucket;
        views.dayGroupLabel.setVisibility(newDay ? View.VISIBLE : View.GONE);
        if (newDay) {
            // Relative text at day resolution, measured from the time of binding.
            views.dayGroupLabel.setText(DateUtils.getRelativeTimeSpanString(date,
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
        }

        // The badge can be missing from the row's views, in which case this step is skipped.
        if (views.photoBadge != null) {
            if (views.lookupUri != null) {
                views.photoBadge.assignContactUri(views.lookupUri);
            } else {
                // Without a lookup URI, the badge resolves the contact from the number when it is
                // tapped.
                views.photoBadge.assignContactFromPhone(number, true);
            }
        }

        // Every bind sets fresh listeners that capture this row's number and URIs, so a recycled
        // view never acts on the row it showed before.
        views.rowContainer.setOnClickListener(
                v -> actionListener.onActionReady(CallLogAction.forCallDetail(uris)));
        views.rowContainer.setOnLongClickListener(v -> {
            menuListener.onNumberMenuRequested(v, number);
            return true;
        });
        views.primaryActionButton.setOnClickListener(
                v -> callListener.onActionRequested(CallLogAction.dialFromCallLog(number)));
        views.primaryActionRow.setOnClickListener(
                v -> callListener.onActionRequested(CallLogAction.forReceiverAction(number)));
        views.badgeRow.setOnClickListener(
                v -> actionListener.onActionReady(CallLogAction.forCallDetail(uris)));
        // As on the dialpad, a video call is offered only when video is allowed.
        views.detailsRow.setVisibility(FeatureFlags2.isVideoAllowed() ? View.VISIBLE : View.GONE);
        views.detailsRow.setOnClickListener(
                v -> callListener.onActionRequested(CallLogAction.videoCallFromCallLog(number)));
        // Both contact actions are for a number that no contact holds.
        int contactActions = views.lookupUri == null || UriUtils.isEncodedContactUri(views.lookupUri)
                ? View.VISIBLE : View.GONE;
        // A null lookup URI and an encoded one both count as having no stored contact.
        views.contactRow.setVisibility(contactActions);
        views.dayGroupRow.setVisibility(contactActions);
        // Creating a contact passes no URI, the Contacts content URI as the target, and the
        // number.
        views.contactRow.setOnClickListener(v -> actionListener.onActionReady(CallLogAction.forUri(null,
                number, ContactsContract.Contacts.CONTENT_URI.toString(), 0, true, number)));
        // A row with a lookup URI opens that contact; otherwise a lookup URI is built from the
        // number.
        Uri numberCard = views.lookupUri != null ? views.lookupUri : ContactInfoLookup.buildLookupUri(number);
        views.dayGroupRow.setOnClickListener(v -> actionListener.onActionReady(CallLogAction.forUri(numberCard,
                number, String.valueOf(numberCard), 0, false, null)));
    }

    /**
     * The cached contact for the number; looked up when missing unless paused or updating.
     */
    public final ContactInfo getContactInfo(String number, String countryIso) {
        // Empty or null numbers are never looked up or cached.
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The check uses containsKey rather than get, so a cached null still returns without a new
        // lookup.
        if (contactInfoCache.containsKey(number)) {
            return contactInfoCache.get(number);
        }
        if (paused || updating) {
            // Nothing is cached here, so the lookup runs once paused and updating are both cleared
            // and the row is bound again.
            return null;
        }
        ContactInfo info = contactInfoLookup.lookupContactInfo(number, countryIso);
        // The result is cached even when it is null.
        contactInfoCache.put(number, info);
        return info;
    }
}
