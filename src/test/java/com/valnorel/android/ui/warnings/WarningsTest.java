/*
 * Opens WarningsActivity under Robolectric and checks its list of three warnings. The first two
 * rows put a detail fragment into warnings_content_layout, which back removes. The third row
 * starts ValnorelPreferenceActivityContainer on the connectivity settings. A fragment_on_start
 * extra can also open a detail at launch. setUp clears the statistics singleton before the lazily
 * loaded application is made, and clickRow lays out the RecyclerView so that the row to tap has a
 * view holder.
 */
package com.valnorel.android.ui.warnings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import valnorel.ActiveTimeStatisticsFragment;
import valnorel.BackgroundStatistics;
import valnorel.ConnectivityPreferenceFragment;
import valnorel.IncomingScreenMissingFragment;
import valnorel.StatisticsFragment;

/** The warnings list, and the detail screen or settings each warning opens. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WarningsTest {

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // With LazyApplication on, the application is created at this first access, so the reset
        // above takes effect before it starts.
        RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the fragment now in warnings_content_layout; for row 2, which starts an activity
     * instead, the caller ignores the result.
     */
    private static Fragment clickRow(WarningsActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.warnings_list);
        list.scrollToPosition(row);
        // After scrollToPosition, an explicit measure and layout at 1080 by 1920 binds the row;
        // findViewHolderForAdapterPosition returns null for an unbound position, and the click
        // would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.warnings_content_layout);
    }

    @Test
    public void eachWarningOpensItsDetailOrSettings() {
        WarningsActivity activity = Robolectric.buildActivity(WarningsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.warnings_list);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(activity.getString(R.string.warnings_high_battery_use_title),
                ((TextView) first.findViewById(R.id.warnings_item_title)).getText().toString());

        assertTrue(clickRow(activity, 0) instanceof ActiveTimeStatisticsFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back pops the detail, leaving no back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        assertTrue(clickRow(activity, 1) instanceof StatisticsFragment);
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        clickRow(activity, 2);
        // Robolectric records started activities without launching them, so the settings screen is
        // built from the captured intent.
        Intent push = shadowOf(activity).getNextStartedActivity();
        assertEquals(ValnorelPreferenceActivityContainer.class.getName(), push.getComponent().getClassName());
        ValnorelPreferenceActivityContainer settings =
                Robolectric.buildActivity(ValnorelPreferenceActivityContainer.class, push).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings container hosts its fragment under the container id from the Material
        // library's R.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(com.google.android.material.R.id.container)
                instanceof ConnectivityPreferenceFragment);
    }

    @Test
    public void incomingChannelCheckOpensTheMissingScreenDetail() {
        // The extra names a fragment by class name and opens that detail without any row click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WarningsActivity.class)
                .putExtra("fragment_on_start", "IncomingScreenMissingFragment");
        WarningsActivity activity = Robolectric.buildActivity(WarningsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.warnings_content_layout)
                instanceof IncomingScreenMissingFragment);
    }
}
