/*
 * Matches component names against one fixed ComponentName so it can be used wherever an androidx
 * Predicate is expected; and, or and negate pass the composition to PredicateUtils.
 */
package valnorel;

import android.content.ComponentName;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public final class ComponentNamePredicate implements Predicate<ComponentName> {

    public final ComponentName component;

    public ComponentNamePredicate(ComponentName component) {
        this.component = component;
    }

    @Override
    public final boolean test(ComponentName instance) {
        // A null stored component throws NullPointerException here, while a null argument gives
        // false under the equals contract.
        return component.equals(instance);
    }

    @NonNull
    @Override
    public Predicate<ComponentName> and(@NonNull final Predicate<? super ComponentName> other) {

        return PredicateUtils.and(this, other);
    }

    @NonNull
    @Override
    public Predicate<ComponentName> negate() {

        return PredicateUtils.negate(this);
    }

    @NonNull
    @Override
    public Predicate<ComponentName> or(@NonNull final Predicate<? super ComponentName> other) {

        return PredicateUtils.or(this, other);
    }
}
