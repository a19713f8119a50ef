package com.valnorel.android.preferences;

import static com.valnorel.android.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorel.android.context.database.model.ParcelEntry;
import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import valnorel.AccountBuilder;
import valnorel.AccountEntryBase;
import valnorel.AccountRecord;
import valnorel.BackgroundStatistics;
import valnorel.ProtocolType;
import valnorel.TransportType;

/** Job 40: an account's own audio codecs, with the premium codec locked while unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CodecActivityTest {

    private AccountRecord saved;

    @Before
    public void saveAccount() throws Exception {
        // The app starts once per process: drop the start-once statistics collector of an earlier test's app.
        ReflectionHelpers.setStaticField(BackgroundStatistics.class, "instance", null);
        ValnorelApp app = ValnorelApp.getInstance();
        AccountRecord record = new AccountBuilder("pbx.example.org", "pw", ProtocolType.PROTO_SIP,
                TransportType.E_TRANSPORT_UDP, "erin").buildAccount(app);
        record.setEnableOnStart(false);
        save(app, record, r -> saved = r);
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.codecItemNameId)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no codec row " + name);
    }

    @Test
    public void uncheckedCodecComesBackInactiveAndG729StaysLocked() {
        Intent intent = new Intent(ValnorelApp.getInstance(), CodecActivity.class)
                .putExtra("account_id", saved.getAccountId())
                .putExtra("codec_type", "audio_codec")
                .putExtra("account_type", ProtocolType.PROTO_SIP.toString());
        CodecActivity activity = Robolectric.buildActivity(CodecActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.codec_list);

        assertEquals(View.VISIBLE, row(list, "g729").findViewById(R.id.codec_lock).getVisibility());
        row(list, "uLaw").findViewById(R.id.codecItemIsActiveId).performClick();
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ParcelEntry result = shadowOf(activity).getResultIntent().getParcelableExtra(
                "com.valnorel.android.zoiperbeta.app.ui.CodecActivity.CodecEntryList");
        AccountEntryBase ulaw = null;
        for (AccountEntryBase entry : result.getList()) {
            if ("CODEC_PCMU".equals(entry.enumName)) {
                ulaw = entry;
            } else if ("CODEC_PCMA".equals(entry.enumName)) {
                assertTrue("aLaw stays on", entry.isActive);
            }
        }
        assertNotNull(ulaw);
        assertFalse("uLaw turned off", ulaw.isActive);
        assertTrue(activity.isFinishing());
    }
}
