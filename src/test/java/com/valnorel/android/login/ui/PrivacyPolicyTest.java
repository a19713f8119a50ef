package com.valnorel.android.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import valnorel.BackgroundStatistics;

/** Job 69: the privacy policy screen of the startup gate reports accept (701) or decline (702). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PrivacyPolicyTest {

    private ValnorelApp app;

    @Before
    public void setUp() {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        app = (ValnorelApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void agreeStoresTheAcceptanceAndReports701() {
        PrivacyPolicyAndTermsActivity activity = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.html_text);
        assertTrue(text.getText().length() > 0);

        activity.findViewById(R.id.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getPrefs().getBoolean(app.getString(R.string.pref_key_privacy_policy_accept_clicked), false));
        assertEquals(701, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDeclinesWith702() {
        PrivacyPolicyAndTermsActivity activity = Robolectric.buildActivity(PrivacyPolicyAndTermsActivity.class).setup().get();
        activity.onBackPressed();
        assertEquals(702, shadowOf(activity).getResultCode());
        assertFalse(app.getPrefs().getBoolean(app.getString(R.string.pref_key_privacy_policy_accept_clicked), false));
    }
}
