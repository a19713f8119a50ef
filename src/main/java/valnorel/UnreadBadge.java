package valnorel;

import android.widget.TextView;

/**
 * Holds the TextView that shows the count.
 */
public class UnreadBadge {
    public TextView badgeView;

    public UnreadBadge(TextView textView) {
        this.badgeView = textView;
    }

    /**
     * Shows a positive count in the TextView and hides the view for anything else.
     */
    public void setCount(int i) {
        if (i > 0) {
            this.badgeView.setText(String.valueOf(i));
            // 0 is View.VISIBLE.
            this.badgeView.setVisibility(0);
            return;
        }
        // 4 is View.INVISIBLE, so the badge keeps its layout space; a zero or negative count hides
        // it and leaves the old text in place.
        this.badgeView.setVisibility(4);
    }
}
