package com.valnorel.android.config.ids;

// empty config class, with no values
public interface MsrpIds {
}
