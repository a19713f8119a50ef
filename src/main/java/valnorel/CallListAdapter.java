package valnorel;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.BidiFormatter;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides implementation of an Adapter that caches information about the
 * calls supplied to this adapter, and resolves names/artwork.
 */
public abstract class CallListAdapter extends BaseAdapter {
    
    /** The list of items being maintained by the adapter */
    public List<CallListItem> items = new ArrayList<>();
    
    /** Used to keep track of the items & prevent duplication */
    public final HashMap<String, CallListItem> itemsById = new HashMap<>();
    
    /** The list view associated with the adapter. */
    public final ListView listView;
    
    /** The layout inflater. */
    public final LayoutInflater layoutInflater;
    
    /** The application context. */
    public final Context context;

    /** Used to load contact photos. */
    public final ImageLoader imageLoader;
    /**
     * Assigned here but never read in the shown code.
     */
    public CommandExecutor contactCache = new CommandPoster();

    /**
     * Helper class which keeps track of additional information required for
     * displaying the call in the list.
     */
    public class CallListItem {
        public boolean infoLoaded = false;
        
        public Call2 call;
        public ContactInfoCache.ContactInfo contactInfo;
        
        public CallListItem(Call2 call,
                ContactInfoCache.ContactInfo contactInfo) {
            this.call = call;
            this.contactInfo = contactInfo;
        }
        
        public void setInfoLoaded(boolean state) {
            infoLoaded = state;
        }
        
        public void setContactInfo(ContactInfoCache.ContactInfo info) {
            contactInfo = info;
        }
        
        @Override
        public boolean equals(Object obj) {
            // Equality and hash use only the call id, so two items for the same call are treated
            // as equal even if their contact info differs.
            if (obj instanceof CallListItem) {
                return ((CallListItem) obj).getCall().getId().equals(call.getId());
            }
            else {
                return false;
            }
        }
        
        @Override
        public int hashCode() {
            return call.getId().hashCode();
        }
        
        /**
         * @return the call
         */
        public Call2 getCall() {
            return call;
        }
        
        /**
         * @return the contactInfo
         */
        public ContactInfoCache.ContactInfo getContactInfo() {
            return contactInfo;
        }
        
        /**
         * @return the infoLoaded
         */
        public boolean isInfoLoaded() {
            return infoLoaded;
        }
        
        /**
         * @param call the call to set
         */
        public void setCall(Call2 call) {
            this.call = call;
        }
    }
    
    /**
     * Keeps only a weak reference, so a pending contact lookup does not keep the adapter and its
     * views alive after the screen is gone.
     */
    public static class ContactInfoAdapterListener implements ContactInfoCache.ContactInfoListener {
        public final WeakReference<CallListAdapter> adapterRef;

        public ContactInfoAdapterListener(CallListAdapter adapter) {
            adapterRef = new WeakReference<CallListAdapter>(adapter);
        }

        @Override
        public void onPhotoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
            notifyAdapter(callId, contactInfo);
        }

        @Override
        public void onContactInfoLoaded(String callId, ContactInfoCache.ContactInfo contactInfo) {
            notifyAdapter(callId, contactInfo);
        }

        public final void notifyAdapter(String callId, ContactInfoCache.ContactInfo contactInfo) {
            CallListAdapter adapter = adapterRef.get();
            if (adapter != null)
                deliverContactInfo(adapter, callId, contactInfo);
        }
    }

    public static void deliverContactInfo(CallListAdapter adapter, String callId, ContactInfoCache.ContactInfo contactInfo) {
        adapter.setContactInfo(callId, contactInfo);
    }

    /**
     * Creates a <code>CallListAdapter</code>.
     */
    public CallListAdapter(ListView listView,
                              Context context,
                              LayoutInflater inflater,
                              ImageLoader imageLoader) {
        super();
        this.listView = listView;
        this.context = context;
        this.layoutInflater = inflater;
        this.imageLoader = imageLoader;
    }
    
    /**
     * Retrieves the call details from a view.
     */
    public static Call2 callOf(View item) {
        return (Call2)item.getTag();
    }
    
    /**
     * Updates a call's view so that it changes body data.
     * @param callId the id of the call to refresh
     */
    public final void refreshItemForCall(String callId) {
        final int firstVisible = listView.getFirstVisiblePosition();
        final int lastVisible = listView.getLastVisiblePosition();
        int totalVisible = (lastVisible - firstVisible);
        
        // Walks the visible children; child index i maps to adapter position i + firstVisible.
        for (int i = 0; i <= totalVisible; i++) {
            View view = listView.getChildAt(i);
            // Assumes every visible child was tagged by getView; an untagged row would throw here.
            Call2 row = (Call2)view.getTag();
            
            if (row.getId().equals(callId)) {
                // Rebinds the existing row view in place instead of calling notifyDataSetChanged,
                // so only that one row is redrawn.
                getView(i + firstVisible, view, listView);
                break;
            }
        }
    }
    
    /**
     * Binds the caller information to the specified list item view.
     */
    public final void bindView(View item,
            String callerName,
            String callerNumber, 
            String callerNumberType,
            String phoneNumber,
            Uri photoUri,
            String remoteName) {
        CharSequence numberText = callerNumber;
        ImageView photoView = (ImageView) item.findViewById(R.id.callerPhoto);
        TextView nameView = (TextView) item.findViewById(R.id.caller_name_id);
        TextView numberView = (TextView) item.findViewById(R.id.caller_number_id);
        TextView numberTypeView = (TextView) item.findViewById(R.id.caller_number_type_id);
        // A placeholder image is only requested when there is no photo.
        ImageLoader.DisplayOptions placeholder = photoUri != null ? null
                : new ImageLoader.DisplayOptions(callerName, phoneNumber, true);
        imageLoader.loadUri(photoView, photoUri, true, placeholder);
        if (TextUtils.isEmpty(callerName)) {
            nameView.setText(ActivityUtils.appendInParentheses(remoteName, callerNumber));
            numberView.setVisibility(View.GONE);
            numberTypeView.setVisibility(View.GONE);
        } else {
            nameView.setText(callerName);
            if (TextUtils.isEmpty(callerNumber)) {
                numberView.setVisibility(View.GONE);
                numberTypeView.setVisibility(View.GONE);
            } else {
                numberView.setVisibility(View.VISIBLE);
                // From API 23 the number is wrapped left-to-right and made into a TTS span, so it
                // reads correctly in RTL layouts and with screen readers; older versions show
                // plain text.
                numberView.setText(Build.VERSION.SDK_INT >= 23
                        ? PhoneNumberUtils.createTtsSpannable(BidiFormatter.getInstance()
                        .unicodeWrap(callerNumber, TextDirectionHeuristics.LTR)) : numberText);
                numberTypeView.setVisibility(View.VISIBLE);
                numberTypeView.setText(callerNumberType);
            }
        }
    }
    
    /**
     * The list view manages its own recycling of views. Therefore we simply
     * provide it with the ability to construct a new view.
     */
    public abstract View newView(LayoutInflater inflater,
            ViewGroup parent);
    
    /**
     * Updates the adapter's call list.
     * @param calls Calls to replace the existing list.
     */
    public void updateCalls(Collection<Call2> calls) {
        applyCalls(calls);
    }
    
    /**
     * Sets the caller information for a contact.
     * @param contactInfo The caller information.
     * @param callId The call id of the original call.
     */
    public final void setContactInfo(String callId, ContactInfoCache.ContactInfo contactInfo) {
        // A result for a call no longer in the list is dropped.
        if (itemsById.containsKey(callId)) {
            CallListItem listItem = itemsById.get(callId);
            listItem.setContactInfo(contactInfo);
            listItem.setInfoLoaded(true);

            refreshItemForCall(callId);
        }
    }
    
    /**
     * Re-creates the list of adapter entries based on the calls which have been
     * supplied to the adapter. */
    public final void applyCalls(Collection<Call2> calls) {
        boolean listExpanded = false;
        
        final ContactInfoCache cache =
        		ContactInfoCache.getInstance(context);

        HashSet<String> currentSet = new HashSet<>(calls.size());
        
        for (Call2 call : calls) {
            String callId = call.getId();
            currentSet.add(callId);

            ContactInfoCache.ContactInfo contactInfo = cache.getCachedContactInfo(callId);
            // Synchronous lookup when the cache has no entry, so every item holds contact info
            // before the list is bound.
            if (contactInfo == null) {
                contactInfo = ContactInfoCache.lookupContactInfo(context, call);
            }
            
            if (itemsById.containsKey(callId)) {
                CallListItem foundItem = itemsById.get(callId);
                foundItem.setCall(call);
                foundItem.setContactInfo(contactInfo);
            }
            else {
                CallListItem listItem = new CallListItem(call, contactInfo);
                items.add(listItem);
                itemsById.put(call.getId(), listItem);
                
                // The list is resorted only when items were added; removals leave the current
                // order valid.
                listExpanded = true;
            }
        }
        
        // Now remove all items from the list that are no longer part of the set.
        Iterator<Map.Entry<String, CallListItem>> iterator = itemsById.entrySet().iterator();
        // Removes items through the iterator so the id map and the list stay in step without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            Map.Entry<String, CallListItem> entry = iterator.next();
            if (!currentSet.contains(entry.getKey())) {
                CallListItem item = entry.getValue();
                items.remove(item);
                iterator.remove();
            }
        }
        
        if (listExpanded) {
            sortItems();
        }
        
        notifyDataSetChanged();
    }

    /**
     * Sort the list of items using the contact name.
     */
    public final void sortItems() {
        Collections.sort(items, new Comparator<CallListItem>() {
            
            @Override
            public int compare(CallListItem lhs, CallListItem rhs) {
                // Use name if it exists.
                String nameLhs = lhs.getContactInfo().name == null ? "" :
                        lhs.getContactInfo().name;
                String nameRhs = rhs.getContactInfo().name == null ? "" : 
                        rhs.getContactInfo().name;
                
                return nameLhs.compareToIgnoreCase(nameRhs);
            }
        });
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int paramInt) {
        return items.get(paramInt);
    }
    
    @Override
    public long getItemId(int paramInt) {
        // Ids are positions, so they are not stable across updates.
        return paramInt;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
        View item = (paramView == null ? 
                newView(layoutInflater, paramViewGroup) : paramView);
        
        CallListItem listItem = items.get(paramInt);
        
        Call2 call = listItem.getCall();
        ContactInfoCache.ContactInfo contactInfo = listItem.getContactInfo();
        
        ContactInfoCache cache =
        		ContactInfoCache.getInstance(context);

        if (!listItem.isInfoLoaded()) {
            // Request the contact information for this call.
            cache.requestContactInfo(listItem.getCall(), new ContactInfoAdapterListener(this));
        }

        bindView(item,
                contactInfo.name,
                contactInfo.lookupKey,
                contactInfo.label,
                contactInfo.number,
                contactInfo.photoUri,
                call.getRemoteName());

        // The tag is what refreshItemForCall and callOf read back, so it must be set on every
        // bind.
        item.setTag(call);

        return item;
    }
}
