/*
 * Builds list rows for held calls, each with a disconnect button and a tappable call area. Tapping
 * the area calls onStart on the first conference when it is not holding, and on the primary call
 * when that differs from the tapped one. It then calls onStop on the tapped call. Disconnect calls
 * onDestroy on the tapped call's resolved target.
 */
package valnorel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnorel.android.widget.MaterialRippleLayout;
import com.valnorel.android.zoiperbeta.app.R;

public class HeldCallsAdapter extends CallListAdapter {

    public View.OnClickListener callLayoutListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The call comes from the tapped view's direct parent, so the row layout has to keep
            // that nesting for callOf.
            View gP = (View) view.getParent();

            Call2 call = callOf(gP);

            ConferenceManager conferenceManager = ConferenceManager.getInstance();
            // getFirstConference is asked only when the list is non-empty, so this path avoids its
            // null-on-empty result.
            if (!conferenceManager.isEmpty()) {
                Conference conference = conferenceManager.getFirstConference();
                if (!conference.isHolding()) {
                    conference.onStart();
                }
            }

            Call2 unholdCall = CallManager.getInstance().getPrimaryCall();
            // The equality check keeps the tapped call from getting onStart just before its own
            // onStop when it is already the primary call.
            if (unholdCall != null && !unholdCall.equals(call)) {
                Call2.resolveTarget(unholdCall).onStart();
            }

            Call2.resolveTarget(call).onStop();

        }
    };
    public View.OnClickListener disconnectListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (LogFlags.isDebugLogging())
                Logger.log("HeldCallsAdapter", "disconnectListener.onClick");
            View callGroup = (View)view.getParent();

            Call2.resolveTarget(CallListAdapter.callOf(callGroup)).onDestroy();
        }
    };

    public HeldCallsAdapter(ListView list, Context context, LayoutInflater layoutInflater, ImageLoader reserved) {
        super(list, context, layoutInflater, reserved);
    }

    @Override
    public View newView(LayoutInflater layoutInflater, ViewGroup viewGroup) {

        View view = layoutInflater.inflate(R.layout.held_call_list, viewGroup, false);

        View disconnectButton = view.findViewById(R.id.held_call_disconnect_id);
        View callLayout = view.findViewById(R.id.held_call_layout_id);
        // One ripple color serves both views on platforms before Lollipop; newer ones use the
        // ripple drawable.
        int color = ColorResources2.getInstance().getColor(R.color.ripple_light);

        disconnectButton.setOnClickListener(this.disconnectListener);
        if (AndroidVersions.isAtLeastLollipop()) {

            ViewFinder.setRippleBackground(this.context, disconnectButton, R.drawable.call_list_ripple);

        } else {

            MaterialRippleLayout.on(disconnectButton)
                  .rippleColor(color)
                  .rippleAlpha(0.2F)
                  .rippleOverlay(true)
                  .create();
        }

        callLayout.setOnClickListener(this.callLayoutListener);
        if (AndroidVersions.isAtLeastLollipop()) {

            ViewFinder.setRippleBackground(this.context, callLayout, R.drawable.call_list_ripple);

        } else {

            MaterialRippleLayout.on(callLayout)
                  .rippleColor(color)
                  .rippleAlpha(0.2F)
                  .rippleOverlay(true)
                  .create();
        }

        return view;
    }
}
