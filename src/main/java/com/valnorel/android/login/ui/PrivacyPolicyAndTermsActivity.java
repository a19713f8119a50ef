/*
 * Shows the privacy policy fragment and reports the user's choice to the activity that launched
 * this one. When the fragment's listener callback fires, the result is 701 and the activity
 * closes. Pressing back returns 702.
 */
package com.valnorel.android.login.ui;

import android.content.Intent;
import android.os.Bundle;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.PrivacyPolicyFragment;

public class PrivacyPolicyAndTermsActivity extends BaseAppCompatActivity implements PrivacyPolicyFragment.Listener {
    private static final int PRIVACY_POLICY_ACCEPTED_CODE = 701;
    private static final int PRIVACY_POLICY_DECLINED_CODE = 702;
    
    @Override
    public void onBackPressed() {
        // The result must be set before the default back handling finishes the activity, or the
        // caller would get the default result instead of the decline code.
        setResult(PRIVACY_POLICY_DECLINED_CODE, new Intent());
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.privacy_policy_terms_activity);
        this.showPrivacyPolicyFragment();
    }
    
    @Override
    public void onPrivacyPolicyAccepted() {
        this.setResult(PRIVACY_POLICY_ACCEPTED_CODE, new Intent());
        this.finish();
    }
    
    public final void showPrivacyPolicyFragment(){
        PrivacyPolicyFragment frag = new PrivacyPolicyFragment();
        // Using replace rather than add keeps the container holding a single policy fragment even
        // if this is called again.
        getSupportFragmentManager().beginTransaction().replace(R.id.privacy_policy_container, frag).commit();
    }
}
