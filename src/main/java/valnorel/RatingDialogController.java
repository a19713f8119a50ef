/*
 * Asks the user to rate the app with three custom buttons, Yes, Later and Never, and records the
 * answer through the shared-preferences editor passed in. Yes opens the store listing; like Never,
 * it sets dontshowagain and alreadyrated and marks the dialog rated. Later stores laterPressed
 * with the current time. Each click then dismisses the dialog fragment. onDismiss records a later
 * press unless rated was set.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

public class RatingDialogController extends BaseDialog2 implements View.OnClickListener {
  /**
   * Resolved once when the class loads, so the ValnorelApp instance must already exist at that
   * point.
   */
  public static final String packageName = ValnorelApp.getInstance().getApplicationContext().getPackageName();
  public SharedPreferences.Editor prefsEditor;
  /**
   * Milliseconds since the epoch of the last Later press or dismissal; the same value is written
   * under timelaterinitalized.
   */
  public long laterTimestamp = 0;
  /**
   * Set by Yes or Never, but only when an editor exists. onDismiss reads it so that closing after
   * a final answer does not record a later press.
   */
  public boolean rated;

  public RatingDialogController(Context context, SharedPreferences.Editor editor) {
    this.getConfig()
            .setTitle(context.getString(R.string.leave_recomendation));
    this.prefsEditor = editor;
    FRAGMENT_TAG = "WouldYouLikeToRateDialogFragment";
  }

  @Override
  public int getLayoutRes() {
    return R.layout.rating_check_buttons;
  }

  @Override
  public void onViewCreated(View contentView) {
    Context context = contentView.getContext();
    // Hides the generic buttons so the three custom buttons are the only choices, and lets the
    // title wrap onto several lines.
    contentView.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
    TextView title = contentView.findViewById(R.id.alertTitle);
    title.setSingleLine(false);

    TextView yes = contentView.findViewById(R.id.rating_button_yes);
    TextView yesButNo = contentView.findViewById(R.id.rating_button_yes_but_no);
    TextView no = contentView.findViewById(R.id.rating_button_no);

    yes.setText(context.getString(R.string.yes));
    yesButNo.setText(context.getString(R.string.later));
    no.setText(context.getString(R.string.never));

    yes.setOnClickListener(this);
    yesButNo.setOnClickListener(this);
    no.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    AppCompatActivity activity = ActivityUtils.findAppCompatActivity(v.getContext());

    switch (v.getId()) {
      case R.id.rating_button_yes: {
        if (activity != null) {
          try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
          } catch (android.content.ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            ActivityUtils.startActivityOrToast(activity, browserIntent, R.string.no_activity_to_handle_msg);
          }
        }

        if(prefsEditor != null){
          prefsEditor.putBoolean("dontshowagain", true);
          prefsEditor.putBoolean("alreadyrated", true);
          rated = true;
          // This case is applied here and again after the switch; the second apply adds nothing
          // new for it.
          prefsEditor.apply();
        }
      }
      break;

      case R.id.rating_button_yes_but_no: {
        laterTimestamp = System.currentTimeMillis();
        if(prefsEditor != null){
          prefsEditor.putBoolean("laterPressed", true);
          // Not applied inside this case; the shared apply after the switch saves it.
          prefsEditor.putLong("timelaterinitalized", laterTimestamp);
        }
      }
      break;

      case R.id.rating_button_no: {
        if(prefsEditor != null){
          prefsEditor.putBoolean("dontshowagain", true);
          prefsEditor.putBoolean("alreadyrated", true);
          rated = true;
        }
      }
      break;
    }

    // With a null editor nothing is saved, but the store is still opened and the dialog still
    // closed.
    if(prefsEditor != null){
      prefsEditor.apply();
    }

    if (activity != null) {
      dismissFragment(activity.getSupportFragmentManager());
    }
  }

  @Override
  public void onDismiss() {
    laterTimestamp = System.currentTimeMillis();
    // Example: after Never, rated is true, so nothing is written. After Later, rated is false, so
    // laterPressed and a fresh timestamp are written again. laterTimestamp itself is updated in
    // every case.
    if(prefsEditor != null && !rated){
      prefsEditor.putBoolean("laterPressed", true);
      prefsEditor.putLong("timelaterinitalized", laterTimestamp);
      prefsEditor.apply();
    }
  }
}
