package com.valnorel.android.network.qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Marks the Retrofit instance (and the services built from it) that talks to the OEM purchase and
 * report host instead of the web host.
 */
@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface OemUrl {
}
