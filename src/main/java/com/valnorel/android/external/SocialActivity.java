/*
 * Has no layout of its own. onCreate builds a plain-text send intent with the app name as subject
 * and a store link made from the package name, then wraps it in a chooser. It hands the chooser to
 * ActivityUtils.startActivityOrToast with a fallback message and finishes at once.
 */
package com.valnorel.android.external;

import android.content.Intent;
import android.os.Bundle;

import com.valnorel.android.ui.BaseAppCompatActivity;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActivityUtils;

/**
 * The drawer's Social item (7): offers the app's store page to the apps that can share text
 * (messengers, social networks, mail) through the system chooser, then closes.
 */
public class SocialActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.application_name));
        // The same store page that the rating dialog opens.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        ActivityUtils.startActivityOrToast(this,
                Intent.createChooser(shareIntent, getString(R.string.config_label_social)),
                R.string.no_activity_to_handle_msg);
        // Finishing right after starting the chooser leaves nothing of this activity behind in the
        // back stack.
        finish();
    }
}
