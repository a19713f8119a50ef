/*
 * Static helpers that set a content description or tooltip through a SupportMenuItem's own
 * setters. Each returns the item that setter gives back, so calls can be chained, and a null text
 * is accepted.
 */
package valnorel;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.internal.view.SupportMenuItem;

public final class MenuItemDescriptions
{
    @NonNull
    public static MenuItem setItemDescription(final SupportMenuItem supportMenuItem, @Nullable final CharSequence charSequence) {
        return supportMenuItem.setContentDescription_2(charSequence);
    }
    
    @NonNull
    public static MenuItem setItemTooltip(final SupportMenuItem supportMenuItem, @Nullable final CharSequence charSequence) {
        return supportMenuItem.setTooltipText_2(charSequence);
    }
}
