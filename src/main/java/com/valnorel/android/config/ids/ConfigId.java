/*
 * Declares a marker annotation with no elements.
 */
package com.valnorel.android.config.ids;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention makes the compiler drop the annotation, so it cannot be seen through reflection
 * at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigId {
}
