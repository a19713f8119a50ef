package valnorel;

import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Applies side spacing to a list view from the configured space and card layout weights,
 * by padding the list view once the width of the root view is known.
 */
public class ListSpacing {

    public static void applySpacing(final Resources resources, final ListView listView, final View rootView) {
        final int spaceWeight = resources.getInteger(R.integer.contact_list_space_layout_weight);
        final int cardWeight = resources.getInteger(R.integer.contact_list_card_layout_weight);

        //Note: If either weights are disabled just don't apply anything
        if (spaceWeight <= 0 || cardWeight <= 0) return;

        // Removes the root background and shows the card. Throws if the layout has no
        // R.id.list_card view.
        rootView.setBackgroundResource(0);
        View listCard = rootView.findViewById(R.id.list_card);
        if (listCard == null)
            throw new RuntimeException(
                    "Your content must have a list card view who can be turned visible whenever it is necessary.");

        listCard.setVisibility(View.VISIBLE);

        // The root width is only known after layout, so the padding is applied afterwards.
        ListAnimator.runAfterLayout(listView, false, new Runnable() {
            @Override
            public void run() {

                ListSpacing.refreshPadding(listView, rootView.getWidth(), spaceWeight, cardWeight);
            }
        });
    }

    public static void refreshPadding(ListView listView, int width, int spaceWeight, int cardWeight) {

        setWeightedPadding(listView, width, spaceWeight, cardWeight);
    }

    //Apply available space using spacing weight
    public static void setWeightedPadding(
            ListView listView,
            int width,
            int spacingWeight,
            int cardWeight) {

        // The guard is repeated because refreshPadding is public and can be called directly.
        if (spacingWeight <= 0 || cardWeight <= 0) return;

        // The space weight counts twice, once per side, and the result is widened by 10%. Example:
        // width 1000, space 1, card 8 gives 1000 * 1/10 * 1.1 = 110 px per side.
        int padding = (int)(width * ((double)spacingWeight/(spacingWeight * 2 + cardWeight)) *1.1);

        listView.setPadding(padding, listView.getPaddingTop(), padding, listView.getPaddingBottom());
        // Rows can scroll through the padding, and the scrollbar stays at the view edge instead of
        // inside the padding.
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_INSET);
    }

}
