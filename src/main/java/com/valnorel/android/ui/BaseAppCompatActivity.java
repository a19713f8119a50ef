package com.valnorel.android.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's AppCompat screens (settings, accounts, call log, call detail, web views,
 * login steps); the subclasses use only what AppCompatActivity gives them.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
}
