package com.valnorel.android.ui;

/**
 * Base of MainActivity. MainActivity keeps its own stateSaved flag (set in onSaveInstanceState,
 * cleared in onResume) and skips fragment transactions while it is set.
 */
public abstract class TransactionSafeActivity extends BaseAppCompatActivity {
}
