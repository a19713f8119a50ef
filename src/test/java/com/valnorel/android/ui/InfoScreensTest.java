/*
 * Checks two informational screens under Robolectric. A statistics screen shows an audio report
 * that was stored beforehand. A what's-new screen's upgrade button starts the premium activity,
 * and its close button sets a result and finishes. setUp clears the static statistics collector
 * before fetching the application, which loads lazily, so each test's application starts without
 * an earlier collector.
 */
package com.valnorel.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valnorel.android.billing.v3.ui.PremiumFeaturesActivity;
import com.valnorel.android.ui.whatsnew.WhatsNewActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import valnorel.AudioStatsPrefStore;
import valnorel.AudioThreadStatistics;
import valnorel.BackgroundStatistics;

/** Settings item 109 (StatisticsActivity) and the startup gate's what's-new screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class InfoScreensTest {

    private Application app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        // With lazy application loading this call may be what creates the application, so it must
        // come after the static reset above.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void statisticsScreenShowsTheLastCallsReport() {
        AudioThreadStatistics stats = new AudioThreadStatistics();
        stats.inputTotalCount = 4321;
        stats.outputOverrunCount50ms = 7;
        // The report is stored before the activity is built, so the screen reads it during setup;
        // 4321 is the figure then looked for in the rendered text.
        new AudioStatsPrefStore(app).report(stats);

        StatisticsActivity activity = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        String shown = ((TextView) activity.findViewById(R.id.statistics_text)).getText().toString();
        assertTrue(shown, shown.contains("4321"));
        assertEquals(activity.getString(R.string.config_label_statistics), activity.getTitle().toString());
    }

    @Test
    public void whatsNewOffersTheUpgradeUnpaidAndReportsSeenOnClose() {
        WhatsNewActivity activity = Robolectric.buildActivity(WhatsNewActivity.class).setup().get();
        View gold = activity.findViewById(R.id.get_valnorel_gold_button);
        assertEquals(View.VISIBLE, gold.getVisibility());
        // Robolectric records the started activity instead of launching it, so the shadow's next
        // started intent shows where the click led.
        gold.performClick();
        assertEquals(PremiumFeaturesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.whats_new_button_cancel).performClick();
        // Idling runs whatever the close click posted, so the result code and the finishing state
        // are settled before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(701, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
