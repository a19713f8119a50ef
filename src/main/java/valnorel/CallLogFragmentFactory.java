/*
 * Builds DialerListener fragments with a filter type, a row limit and a date limit in their
 * arguments. Each shorter method fills in one default and calls the next, ending in create.
 * DialerListener.readArguments reads the values back under the same keys.
 */
package valnorel;

import android.os.Bundle;

public final class CallLogFragmentFactory
{
    /**
     * Defaults pass through as filter -1, limit -1 and date 0.
     */
    public static DialerListener createAll() {
        return createWithFilter(-1);
    }
    
    public static DialerListener createWithFilter(final int n) {
        return createWithLimit(n, -1);
    }
    
    public static DialerListener createWithLimit(final int n, final int n2) {
        return create(n, n2, 0L);
    }
    
    public static DialerListener create(final int n, final int n2, final long n3) {
        final DialerListener callLogFragment = new DialerListener();
        final Bundle arguments = new Bundle();
        arguments.putInt("filter_type", n);
        arguments.putInt("log_limit", n2);
        arguments.putLong("date_limit", n3);
        callLogFragment.setArguments(arguments);
        return callLogFragment;
    }
}
