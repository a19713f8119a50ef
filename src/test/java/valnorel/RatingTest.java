package valnorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.valnorel.android.preferences.SettingsActivity;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

/** Job 68: the rating prompt after enough launches, and its answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RatingTest {

    private SettingsActivity activity;
    private SharedPreferences rater;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        rater = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Nine launches so far, the first one long ago: this launch is the tenth.
        rater.edit().putLong("launchcount", 9).putLong("datefirstlaunch", 1).commit();
    }

    private DialogFragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void happyUserIsSentToTheStoreAndNotAskedAgain() {
        AppRater.checkAndShowPrompts(activity);
        DialogFragment rate = shown("RateDialogFragment");
        assertNotNull(rate);
        rate.getDialog().findViewById(R.id.rating_button_yes).performClick();

        DialogFragment store = shown("WouldYouLikeToRateDialogFragment");
        assertNull(shown("RateDialogFragment"));
        store.getDialog().findViewById(R.id.rating_button_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());
        assertTrue(rater.getBoolean("alreadyrated", false));

        AppRater.checkAndShowPrompts(activity);
        assertNull(shown("RateDialogFragment"));
    }

    @Test
    public void unhappyUserGetsTheSupportOptions() {
        AppRater.checkAndShowPrompts(activity);
        shown("RateDialogFragment").getDialog().findViewById(R.id.rating_button_no).performClick();
        assertNotNull(shown("SelectOptionForRateDialogFragment"));
        assertTrue(rater.getBoolean("dontshowagain", false));
    }

    @Test
    public void noPromptBeforeTheTenthLaunch() {
        rater.edit().putLong("launchcount", 3).commit();
        AppRater.checkAndShowPrompts(activity);
        assertNull(shown("RateDialogFragment"));
        assertEquals(4, rater.getLong("launchcount", 0));
    }
}
