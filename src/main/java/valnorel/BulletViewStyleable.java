/*
 * Holds the styleable array that CustomBulletView passes to obtainStyledAttributes, so TypedArray
 * indexes match the attribute positions.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Attribute table of CustomBulletView: index 0 is the bullet type (an integer), index 1 the bullet
 * text. obtainStyledAttributes needs the ids in ascending order; aapt numbers an app's attributes
 * in name order, and bulletStyle sorts before bulletText.
 */
public final class BulletViewStyleable {
    public static final int[] CustomBulletView = {R.attr.bulletStyle, R.attr.bulletText};
}
