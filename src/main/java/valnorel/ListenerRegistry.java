package valnorel;

import android.os.Handler;
import android.os.Message;

/**
 * An implementation of {@link MessageDispatcher}. This class is implemented as a singleton.
 */
public final class ListenerRegistry implements MessageDispatcher {

    /**
     * Volatile so the double-checked creation below never exposes a half-built instance.
     */
    public static volatile ListenerRegistry instance;

    public static Object lock = new Object();

    // Current capacity of the array that stores the listeners; grows by 20.
    public int capacity = 20;

    public int currentIndex = 0;

    public ListenerRegistry.ListenerEntry[] listeners = new ListenerEntry[capacity];

    /**
     * Gets the single instance of ListenerRegistry.
     * Initializes the instance if it isn't already set.
     *
     * @return single instance of ListenerRegistry
     */
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public synchronized void add(final ListenerRegistry.ListenerEntry e) {
        // If the current index of the array is before last, than an extension needs to happen
        if (currentIndex + 1 == capacity) {
            extend();
        }

        append(e);
    }

    @Override
    public synchronized void dispatch(int what, Object obj) {

        // The whole array is scanned, so null gaps are skipped and no listener past the live ones
        // is missed.
        for (int i = 0; i < listeners.length; i++) {

            ListenerRegistry.ListenerEntry entry = listeners[i];

            if (entry != null && entry.what == what) {

                // A new message per listener; a Message cannot be sent to two handlers.
                Message message = Message.obtain(entry.handler);
                message.what = what;

                message.obj = obj;
                listeners[i].handler.sendMessage(message);
            }
        }
    }

    /**
     * Live entries are kept packed at the front; removal closes the gap by shifting later entries
     * left.
     */
    public synchronized void remove(final ListenerRegistry.ListenerEntry e) {
        if (null == e) {
            return;
        }

        int removedIndex = -1, firstNullIndex = -1;

        boolean isFirstNullIndexFound = false;

        for (int i = 0; i < listeners.length; i++) {
            ListenerEntry entry = listeners[i];

            if (null == entry && false == isFirstNullIndexFound) {
                isFirstNullIndexFound = true;
                firstNullIndex = i;
            }

            // One copy is cleared per pass, lowering currentIndex once; further copies are
            // removed by repeating the pass.
            if (null != entry && entry.equals(e)) {
                listeners[i] = null;
                currentIndex--;
                removedIndex = i;
                break;
            }
        }

        // Apparently we don't have the passed object in the array
        if (removedIndex < 0) {
            return;
        }

        // A first null at index 0 is not checked, because that test requires the index above 0.
        if (removedIndex > firstNullIndex && firstNullIndex > 0) {
            throw new IllegalStateException(
                    "The removed object must be before                                first null object in the array.");
        }

        // Get the entire array's length
        if (firstNullIndex < 0) {
            // With no null slot before the removed entry, shifting runs to the array's end.
            firstNullIndex = listeners.length;
        }

        for (int i = removedIndex; i < firstNullIndex; i++) {
            // Shift the following entry one position left, except at the array's end
            if (i + 1 != listeners.length) {
                listeners[i] = listeners[i + 1];
            }
        }

        // The last shifted slot is now a duplicate and is cleared.
        listeners[firstNullIndex - 1] = null;

        remove(e);
    }

    /**
     * Adds the entry passed to the array and increases the current index.
     */
    public final void append(final ListenerRegistry.ListenerEntry entry) {
        // Relies on add having grown the array first; calling this directly at capacity throws.
        listeners[currentIndex++] = entry;
    }

    /**
     * Extends the current array with a capacity of 20 elements
     */
    public final void extend() {
        // Grows by 20, e.g. capacity 20 becomes 40, copying entries in place.
        ListenerRegistry.ListenerEntry[] tmpArray = new ListenerRegistry.ListenerEntry[capacity += 20];
        System.arraycopy(listeners, 0, tmpArray, 0, listeners.length);
        listeners = tmpArray;
    }

    public static class ListenerEntry {

        public int what;
        public Handler handler;

        public ListenerEntry(int what, Handler handler) {
            if (handler == null) {
                throw new IllegalArgumentException("Handler must not be null.");
            }

            this.what = what;
            this.handler = handler;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ListenerEntry)) {
                return false;
            }

            ListenerEntry other = (ListenerEntry) o;

            // Equal when both code and handler match, so one handler can hold several
            // registrations.
            return what == other.what && handler.equals(other.handler);
        }
    }
}
