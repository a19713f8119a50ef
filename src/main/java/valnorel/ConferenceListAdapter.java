/*
 * Builds list rows for calls inside a conference, each row carrying a disconnect button and a
 * separate button. Both buttons resolve their call from the row, look up its conference through
 * the ConferenceManager singleton and act on it. When the call belongs to no conference, the
 * separate button does nothing, while disconnect still submits a hang-up command.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

public final class ConferenceListAdapter extends CallListAdapter {
    @Override
    public final View newView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View linearLayout = layoutInflater.inflate(
                R.layout.conference_call_list,
                viewGroup,
                false
        );

        View disconnectButton = linearLayout.findViewById(
                R.id.conference_caller_disconnect_id
        );
        View separateButton = linearLayout.findViewById(
                R.id.conference_caller_separate_id
        );
        // One ripple color is read once and shared by both buttons on older platforms. Lollipop
        // and later get the ripple drawable instead.
        int default_light = ColorResources2
                .getInstance().getColor(R.color.ripple_light);

        disconnectButton.setOnClickListener(disconnectListener);
        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.setRippleBackground(context, disconnectButton, R.drawable.call_list_ripple);
        } else {
            MaterialRippleLayout.on(disconnectButton).rippleColor(default_light).rippleAlpha(0.2F).rippleOverlay(true).create();
        }

        separateButton.setOnClickListener(separateListener);
        if (AndroidVersions.isAtLeastLollipop()) {
            ViewFinder.setRippleBackground(context, separateButton, R.drawable.call_list_ripple);
        } else {
            MaterialRippleLayout.on(separateButton).rippleColor(default_light).rippleAlpha(0.2F).rippleOverlay(true).create();
        }

        return linearLayout;
    }

    public final View.OnClickListener disconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (LogFlags.isDebugLogging())
                Logger.log("ConferenceListAdapter", "disconnectListener.onClick");
            // The call is read from the button's direct parent view, so moving the button deeper
            // in the row layout changes what callOf receives.
            View callGroup = (View) v.getParent();
            Call2 call = callOf(callGroup);

            try {
                ConferenceManager manager = ConferenceManager.getInstance();
                Conference conference = manager.findConferenceByCall(call);
                // Submitted before the hang-up. It is skipped when the call is in no conference,
                // because the lookup throws first.
                contactCache.submit(new MergeCallCommand(conference, call));
            } catch (ConferenceNotFoundException ignored) {
            } finally {
                // Runs in finally, so the hang-up command is submitted whether or not a conference
                // was found.
                contactCache.submit(new HangUpCommand(call));
            }
        }
    };

    public final View.OnClickListener separateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View gp = (View) v.getParent();
            Call2 call = callOf(gp);

            try {
                ConferenceManager manager = ConferenceManager.getInstance();
                Conference conference = manager.findConferenceByCall(call);
                // With room, the call becomes the conference's primary call and the conference is
                // destroyed. Otherwise only this call leaves the conference and is handed to a
                // fresh ActiveState.
                if (conference.hasRoom()) {
                    conference.setPrimaryCall(call);
                    conference.destroy();
                } else {
                    conference.removeCall(call);
                    ActiveState s = new ActiveState();
                    s.handleCall(CallManager.getInstance(), call);
                }
            } catch (ConferenceNotFoundException ignored) {
            }
        }
    };

    public ConferenceListAdapter(ListView list, Context context, LayoutInflater layoutInflater, ImageLoader reserved) {
        super(list, context, layoutInflater, reserved);
    }
}
