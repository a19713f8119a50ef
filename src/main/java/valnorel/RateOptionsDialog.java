/*
 * Offers a list of help topics in place of the standard buttons. Each topic opens a fixed support
 * web page in a browser, and "other" hands off to the AppRater feedback prompt. After any click
 * the fragment is dismissed through the hosting FragmentActivity's fragment manager, whether or
 * not a page could be opened. The preferences editor is only passed on to the feedback prompt;
 * this class writes nothing to it.
 */
package valnorel;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valnorel.android.zoiperbeta.app.R;

public class RateOptionsDialog extends BaseDialog2 implements View.OnClickListener {

    public SharedPreferences.Editor prefsEditor;

    public RateOptionsDialog(Context context, SharedPreferences.Editor prefsEditor) {
        this.prefsEditor = prefsEditor;
        FRAGMENT_TAG = "SelectOptionForRateDialogFragment";
        getConfig().setTitle(String.valueOf(context.getText(R.string.msg_options_rate_dialog)));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.rating_options_buttons;
    }

    @Override
    public void onViewCreated(View view) {
        final Context context = view.getContext();

        // Hides the default positive and negative buttons, leaving the five option buttons from
        // rating_options_buttons as the only actions.
        View buttonGroup = view.findViewById(dagger.android.support.R.id.buttonPanel);
        buttonGroup.setVisibility(View.GONE);

        TextView syncPurchaseOptionButton = view.findViewById(R.id.sync_purchases);
        TextView audioIssuesOptionButton = view.findViewById(R.id.audio_issues);
        TextView oneWayAudioOptionButton = view.findViewById(R.id.one_way_audio);
        TextView visitHelpSectionOptionButton = view.findViewById(R.id.visit_help_section);
        TextView otherOptionButton = view.findViewById(R.id.other);

        syncPurchaseOptionButton.setText(
                String.valueOf(context.getText(R.string.button_sync_purchases)));
        audioIssuesOptionButton.setText(
                String.valueOf(context.getText(R.string.button_audio_issues)));
        oneWayAudioOptionButton.setText(
                String.valueOf(context.getText(R.string.button_one_way_audio)));
        visitHelpSectionOptionButton.setText(
                String.valueOf(context.getText(R.string.button_visit_help_section)));
        otherOptionButton.setText(String.valueOf(context.getText(R.string.button_other)));

        // All five buttons share this instance as their listener, and onClick tells them apart by
        // view ID.
        syncPurchaseOptionButton.setOnClickListener(this);
        audioIssuesOptionButton.setOnClickListener(this);
        oneWayAudioOptionButton.setOnClickListener(this);
        visitHelpSectionOptionButton.setOnClickListener(this);
        otherOptionButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Stays null for the "other" option and for any unknown ID, which skips the browser launch
        // below but still dismisses the dialog.
        String url = null;

        switch (view.getId()) {
            case R.id.sync_purchases:
                url = "https://www.softphone.example/en/support/home/article/11#android";
                break;

            case R.id.audio_issues:
                url = "https://www.softphone.example/en/support/home/article/35#android";
                break;

            case R.id.one_way_audio:
                url = "https://www.softphone.example/en/support/home/article/14#android";
                break;

            case R.id.visit_help_section:
                url = "https://www.softphone.example/en/support/home";
                break;

            case R.id.other:
                AppRater.showFeedbackPrompt(view.getContext(), prefsEditor);
                break;

        }

        // ACTION_VIEW with a web URI lets the system choose a browser. If no app can handle it,
        // startActivity throws ActivityNotFoundException and a short toast is shown instead.
        if (url != null) {
            Context context = view.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, context.getString(R.string.no_app_to_handle_the_url),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // If the context does not resolve to a FragmentActivity, the dialog stays open.
        FragmentActivity activity = ActivityUtils.findAppCompatActivity(view.getContext());
        if (activity != null) {
            dismissFragment(activity.getSupportFragmentManager());
        }
    }
}
