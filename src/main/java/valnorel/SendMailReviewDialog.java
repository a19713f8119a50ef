/*
 * Lets the user send written feedback and an email address to a remote contact form, and updates
 * the rating-prompt preferences. The constructor picks the title from the "apprater" preferences,
 * switching second_prompt on each call, and then has restApi injected. onPositive checks both
 * fields, posts them asynchronously through ApiService and shows a toast for the result. Cancel
 * and dismissal both stop future prompts. The supplied editor must be non-null, because most paths
 * write to it without a check.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnorel.android.phone.ValnorelApp;
import com.valnorel.android.zoiperbeta.app.R;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Response;

public class SendMailReviewDialog extends BaseDialog2 {

    public SharedPreferences.Editor prefsEditor;
    /**
     * Static, so all instances share it. It holds the wall-clock time of the latest construction
     * that took the feedback-title branch.
     */
    public static long lastEmailTime = 0;

    /**
     * Set by SendMailReviewDialogMembersInjector during the inject call at the end of the
     * constructor; it is null before that.
     */
    @Inject
    public ApiService restApi;

    public SendMailReviewDialog(Context context, SharedPreferences.Editor prefsEditor) {
        this.prefsEditor = prefsEditor;

        getConfig().setTitle(buildSubjectLine(context))
                .setPositiveText(context.getString(R.string.send))
                .setNegativeText(context.getString(R.string.button_cancel));

        FRAGMENT_TAG = "SendMailReviewDialogFragment";

        // Injection runs last, after the config is built, because restApi is needed only later, in
        // sendReviewRequest.
        ValnorelApp.getInstance().getSessionManager().inject(this);
    }

    //====================================================
    // notification helpers
    //====================================================

    public static void notifySuccess(SendMailReviewDialog dialog, Context context) {
        // Called from the network callback, using the dialog and context captured when the request
        // started.
        dialog.showSuccessToast(context);
    }

    public static void notifyFailure(SendMailReviewDialog dialog, Context context) {
        dialog.showFailureToast(context);
    }

    //====================================================
    //  BaseDialog2 override
    //====================================================

    @Override
    public int getLayoutRes() {
        return R.layout.rating_email;
    }

    @Override
    public void onPositive(View view, Dialog ownerDialog) {

        EditText emailText = view.findViewById(R.id.rating_email_from);
        EditText descriptionText = view.findViewById(R.id.rating_mail_body);

        // If either field is missing from the layout, the click does nothing and the base positive
        // handling is skipped.
        if (emailText != null && descriptionText != null) {
            String email = emailText.getText().toString().trim();
            String description = descriptionText.getText().toString().trim();

            // The description is checked before the email, so with both empty only "Text is
            // required." appears. Returning before super.onPositive skips the base handling for
            // input that fails the check.
            if (description.isEmpty()) {
                ToastHelper.showToast(view.getContext(), "Text is required.", Toast.LENGTH_SHORT);
                return;
            }

            if (email.isEmpty()) {
                ToastHelper.showToast(view.getContext(), "Email is required.", Toast.LENGTH_SHORT);
                return;
            }

            // The base handling runs only once both trimmed fields are non-empty.
            super.onPositive(view, ownerDialog);

            Context context = ownerDialog.getContext();

            SharedPreferences appRaterPref = context.getSharedPreferences(
                    "apprater", 0);

            // sendReviewRequest reads the raw field text again, so it sends the untrimmed values
            // rather than the trimmed ones checked above.
            sendReviewRequest(context, emailText, descriptionText);

            // Reads the stored preferences, not edits still pending in prefsEditor.
            boolean isAppRated = appRaterPref.getBoolean("alreadyrated", false);

            // The puts in this method are not applied here; they reach storage only when this
            // editor is later applied or committed.
            if (!isAppRated && !appRaterPref.getBoolean("dontshowagain", false)) {
                prefsEditor.putBoolean("dontshowagain", true);
            }

            if (!isAppRated && appRaterPref.getBoolean("showifdissatisfied", false)) {
                prefsEditor.putBoolean("showifdissatisfied", false);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {
        TextView titleTextView = view.findViewById(dagger.android.support.R.id.alertTitle);
        // Lets the title wrap over several lines.
        titleTextView.setSingleLine(false);
    }

    @Override
    public void onNegative(View view, Dialog ownerDialog) {
        super.onNegative(view, ownerDialog);
        // Cancel turns off further rating prompts and applies the change immediately.
        prefsEditor.putBoolean("showifdissatisfied", false);
        prefsEditor.putBoolean("dontshowagain", true);
        prefsEditor.apply();
    }

    //====================================================
    //  helper methods
    //====================================================

    public final String buildSubjectLine(Context context) {
        final String subject;
        SharedPreferences appRaterPref = context.getSharedPreferences(
                "apprater", 0);

        // If second_prompt is stored as true, the title is the "are you happy" question and the
        // flag is reset, without an apply here. Otherwise the feedback title is used,
        // second_prompt is set with the current time and applied. Successive constructions
        // therefore alternate between the two titles.
        if (appRaterPref.getBoolean("second_prompt", false)) {
            subject = context.getString(R.string.are_you_happy_with,
                    context.getString(com.rennotia.blueparrottsdk.R.string.app_name));
            prefsEditor.putBoolean("second_prompt", false);
        } else {
            subject = context.getString(R.string.leave_feedback);
            prefsEditor.putBoolean("second_prompt", true);
            lastEmailTime = System.currentTimeMillis();
            prefsEditor.putLong("dateemailsent", lastEmailTime);
            prefsEditor.apply();
        }
        return subject;
    }

    public final void showFailureToast(Context context) {
        Toast.makeText(context,
                String.valueOf(context.getText(R.string.msg_error_while_sending_email)),
                Toast.LENGTH_LONG).show();
    }

    public final void showSuccessToast(Context context) {
        Toast.makeText(context,
                String.valueOf(context.getText(R.string.msg_email_successful_sent)),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDismiss() {
        prefsEditor.putBoolean("showifdissatisfied", false);
        prefsEditor.putBoolean("dontshowagain", true);
        prefsEditor.apply();
    }

    /**
     * create map with params
     *
     * @param emailStr the email from the dialog
     * @param descStr  the description from the dialog
     * @return A map containing all data needed to make a review request.
     */
    public final Map<String, String> buildFormParams(String emailStr, String descStr) {

        // Fixed form fields sent with every request; only email and question depend on user input.
        Map<String, String> params = new HashMap<>();
        params.put("typeofinq", "support");
        params.put("salution", "0");
        params.put("first_name", "Android");
        params.put("last_name", "Android");
        params.put("email", emailStr);
        params.put("company_website", "Android");
        params.put("title", "Android");
        // The question puts the device manufacturer, model, OS release and app versionName in
        // brackets ahead of the description.
        params.put("question",
                "[ " + Build.MANUFACTURER + " "
                        + Build.MODEL
                        + "   Andorid "
                        + Build.VERSION.RELEASE
                        + "   Softphone "
                        + ValnorelApp.getInstance().versionName
                        + " ]   "
                        + descStr);
        params.put("state", "");
        params.put("telephone", "");
        params.put("mobile", "");
        params.put("fax", "");
        params.put("timing", "Within 1-3 weeks");
        params.put("keep_informed", "on");
        params.put("submit", "Submit");
        params.put("androidfeedback", "1");
        params.put("user_of", "biz");
        params.put("country", "0");
        params.put("subscribe", "Softphone for Android");
        params.put("visitor_type", "private_person");

        return params;
    }

    /**
     * execute request
     */
    public final void sendReviewRequest(final Context context, EditText emailEditText,
            EditText descriptionEditText) {

        Map<String, String> params =
                buildFormParams(emailEditText.getText().toString(),
                        descriptionEditText.getText().toString());

        if (LogFlags.isDebugLogging()) {
            Logger.log("SendMailReview", "starting review request");
        }

        Call<String> restCall = restApi.postContactForm(params);
        // Network failures go to onRequestFailed. A response that arrives counts as success only
        // when isSuccessful, that is, for an HTTP status from 200 to 299.
        restCall.enqueue(new RetryCallback<String>(1) {
            @Override
            public void onRequestFailed(Call<String> call, Throwable throwable) {
                SendMailReviewDialog.notifyFailure(SendMailReviewDialog.this, context);
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {
                    SendMailReviewDialog.notifySuccess(SendMailReviewDialog.this, context);
                } else {
                    SendMailReviewDialog.notifyFailure(SendMailReviewDialog.this, context);
                }
            }
        });
    }
}
