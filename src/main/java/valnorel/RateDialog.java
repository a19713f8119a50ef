/*
 * Asks whether the user is happy with the app, with three custom answer buttons in place of the
 * standard dialog buttons. Each answer writes flags to the supplied SharedPreferences editor,
 * hands off to an AppRater follow-up prompt, applies the edits and dismisses the fragment.
 * Dismissing without answering records that the first prompt was shown, sets second_prompt and
 * stores the current time. With a null editor no preferences are written.
 */
package valnorel;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.zoiperbeta.app.R;

public class RateDialog extends BaseDialog2 implements View.OnClickListener {

    public SharedPreferences.Editor prefsEditor;
    /**
     * Wall-clock milliseconds of the last recorded prompt, written to "dateemailsent"; it stays 0
     * until a button click or dismissal sets it.
     */
    public long lastPromptTime = 0;

    public RateDialog(Context context, SharedPreferences.Editor prefsEditor) {
        getConfig().setTitle(context.getString(R.string.are_you_happy_with,
                context.getString(com.rennotia.blueparrottsdk.R.string.app_name)));
        this.prefsEditor = prefsEditor;
        FRAGMENT_TAG = "RateDialogFragment";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rating_check_buttons;
    }

    @Override
    public void onViewCreated(View view) {
        final Context context = view.getContext();

        // The standard button panel is hidden because the three answer buttons in
        // rating_check_buttons take the place of the positive and negative actions.
        View buttonGroup = view.findViewById(dagger.android.support.R.id.buttonPanel);
        buttonGroup.setVisibility(View.GONE);

        TextView titleTextView = view.findViewById(dagger.android.support.R.id.alertTitle);
        // Lets the title, which includes the app name, wrap over several lines.
        titleTextView.setSingleLine(false);

        TextView yesButton = view.findViewById(R.id.rating_button_yes);
        TextView noButButton = view.findViewById(R.id.rating_button_yes_but_no);
        TextView noButton = view.findViewById(R.id.rating_button_no);

        yesButton.setText(context.getString(R.string.yes));
        noButButton.setText(context.getString(R.string.yes_but_no));
        noButton.setText(context.getString(R.string.not_at_all));

        yesButton.setOnClickListener(this);
        noButButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Resolved before the switch because both the "yes" branch and the final dismissal need
        // it. If the context is not backed by a FragmentActivity, the later prompt and the
        // dismissal are both skipped.
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(view.getContext());
        switch (view.getId()) {
            case R.id.rating_button_yes:
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                }

                if (activity != null) {
                    AppRater.showLaterPrompt(activity, prefsEditor);
                }
                break;

            // "Yes, but no" marks the email path as taken and stores the current time as
            // dateemailsent. The do-not-ask prompt is shown here even when the editor is null.
            case R.id.rating_button_yes_but_no:
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("emailsent", true);
                    prefsEditor.putBoolean("first_prompt", true);
                    lastPromptTime = System.currentTimeMillis();
                    prefsEditor.putLong("dateemailsent", lastPromptTime);
                }
                AppRater.showDontAskPrompt(view.getContext(), prefsEditor);
                break;

            // "Not at all" stops future prompts and clears showifdissatisfied. In this branch the
            // follow-up prompt appears only when an editor exists.
            case R.id.rating_button_no:
                if (prefsEditor != null) {
                    prefsEditor.putBoolean("dontshowagain", true);
                    prefsEditor.putBoolean("first_prompt", true);
                    prefsEditor.putBoolean("showifdissatisfied", false);
                    AppRater.showDontAskPrompt(view.getContext(), prefsEditor);
                }
                break;
        }
        // A single apply writes every put from whichever branch ran.
        if (prefsEditor != null) {
            prefsEditor.apply();
        }
        if (activity != null) {
            dismissFragment(activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onDismiss() {
        // The second_prompt flag and its fresh timestamp are stored together and written in one
        // apply.
        lastPromptTime = System.currentTimeMillis();
        if (prefsEditor != null) {
            prefsEditor.putBoolean("second_prompt", true);
            prefsEditor.putLong("dateemailsent", lastPromptTime);
            prefsEditor.putBoolean("first_prompt", true);
            prefsEditor.apply();
        }
    }
}
