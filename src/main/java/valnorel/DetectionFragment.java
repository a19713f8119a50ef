/*
 * Probes which SIP transports and IAX work for the login credentials, shows each protocol's status
 * as a row in a single-choice list, and hands the user's pick to a listener. When the fragment
 * becomes visible, setUserVisibleHint collects the credentials, resets every DetectionChoice to
 * UNTESTED and starts a new DetectionTask. That task starts a SIP transport probe and blocks on
 * its lock until a probe callback reports a result. It then starts an IAX attempt and blocks again
 * until a registration callback, the five-second DelayedCancelTask or a cancel wakes it. Status
 * changes are kept on the DetectionChoice enum constants, which the fragment, ProtocolAdapter and
 * task all read, and the list is redrawn from them on the UI thread. The running flag decides
 * whether Skip or Finish responds.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.fragment.app.Fragment;

import com.valnorel.android.ui.login.DetectionProgressBar;
import com.valnorel.android.ui.login.LoginActivity;
import com.valnorel.android.zoiperbeta.app.R;

import static valnorel.DetectionStatus.FOUND;
import static valnorel.DetectionStatus.FOUND_RECOMMENDED;
import static valnorel.DetectionStatus.NOT_FOUND;
import static valnorel.DetectionStatus.PROCESSING;
import static valnorel.DetectionStatus.UNTESTED;

public class DetectionFragment extends Fragment implements HostnameNotResolvedDialog.HostnameListener {
    private static final String            TAG                               = "DetectionFragment";
    public static final  String            ARG_PARAM_KEY_SERVER_HOSTNAME     = "DetectionFragment.hostname";
    public static final  String            ARG_PARAM_KEY_PASSWORD            = "DetectionFragment.password";
    public static final  String            ARG_PARAM_KEY_USERNAME            = "DetectionFragment.username";
    public static final  String            ARG_PARAM_KEY_OUTBOUND_PROXY      = "DetectionFragment.outbound_proxy";
    public static final  String            ARG_PARAM_KEY_AUTHENTICATION_NAME = "DetectionFragment.authentication_username";
    /**
     * Row order of the list; adapter positions index straight into this array, and because the
     * entries are enum constants their checked and status state outlives any one fragment
     * instance.
     */
    public final         DetectionChoice[] protocols                         = DetectionChoice.values();

    public TextView          messageText;
    public TextView          finishButton;
    public TextView          skipButton;
    public ProtocolAdapter   adapter;
    public DetectionListener listener;

    /**
     * Set once the user taps a row; while true the task no longer auto-selects a detected protocol
     * and processing rows do not restart their progress bar. Cleared when the fragment is hidden.
     */
    public boolean       hasSelection;
    public DetectionTask detectionTask;
    /**
     * True from the task's onPreExecute until resetUi; while true Finish is ignored, Skip works
     * and most probe callbacks are processed.
     */
    public boolean       running;

    /**
     * Unchecks every choice, since the shared enum constants keep checks from an earlier run or an
     * earlier fragment instance.
     */
    public final void resetChoices() {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "init");
        }
        for (DetectionChoice choice : protocols) {
            choice.setChecked(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "onCreateView");
        }
        // Clears checks left on the shared choices before the new list is bound.
        resetChoices();
        View rootView = inflater.inflate(R.layout.detection_fragment, container, false);
        messageText = ViewFinder.find(rootView, R.id.textview_message_id);

        finishButton = ViewFinder.find(rootView, R.id.textview_finish_id);
        finishButton.setOnClickListener(this::onFinishClicked);

        skipButton = ViewFinder.find(rootView, R.id.textview_skip_id);
        skipButton.setOnClickListener(this::onSkipClicked);

        ListView listView = ViewFinder.find(rootView, R.id.listview_protocol_transport_id);
        listView.setAdapter(adapter = new ProtocolAdapter());
        listView.setOnItemClickListener(this::onProtocolClicked);
        // The list's own choice mode is set, but the checked state that is drawn comes from
        // DetectionChoice in bindRow.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (detectionTask != null) {
            // Cancelling here also notifies the task's lock, so a background thread blocked in a
            // wait wakes up and returns.
            detectionTask.requestCancel();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.detection_fragment).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.login_activity_background));
    }

    /**
     * Makes the tapped row the only checked choice; position indexes protocols directly. While
     * detection runs, Finish stays hidden and resetUi shows it later because a choice is checked.
     */
    public void onProtocolClicked(AdapterView<?> parent, View view, int position, long id) {
        // first clear the previous ones
        for (DetectionChoice choice : protocols) {
            choice.setChecked(false);
        }
        // set only the current selection
        protocols[position].setChecked(true);
        adapter.notifyDataSetChanged();
        // Marks the pick as the user's, so later detection results cannot replace it through
        // select().
        hasSelection = true;
        if (!running) {
            showFinishButton();
            skipButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only acts during a run; the dialog's answer arrives in onConfirm or onDecline. The analytics
     * event is sent whether or not a dialog could be shown.
     */
    private void onSkipClicked(View view) {
        if (!running) {
            return;
        }

        if (getContext() != null) {
            BaseDialog2 dialog = new HostnameNotResolvedDialog(getContext(), this);
            if (getActivity() != null) {
                dialog.show(getActivity().getSupportFragmentManager());
            }
        }
        sendAnalytics("detection_click_skip");
    }

    /**
     * Ignored while running and while an existing task has not reached AsyncTask FINISHED, which
     * it reaches after onPostExecute or onCancelled. Each checked choice is passed to the
     * listener; onProtocolClicked leaves at most one checked.
     */
    private void onFinishClicked(View view) {
        if (running) {
            return;
        }
        if (detectionTask != null && detectionTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        for (DetectionChoice choice : protocols) {
            if (choice.isChecked() && listener != null) {
                sendAnalytics("detection_click_finish");
                listener.onProtocolChosen(choice);
            }
        }
    }

    /**
     * Records each protocol's current status name under a fixed key, plus the checked choice's
     * name under final_choice; if none is checked that key is absent, and if several were checked
     * the last in protocols order would win.
     */
    public final void sendAnalytics(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putString("sip_tls", DetectionChoice.SIP_TLS.getStatus().toString());
        bundle.putString("sip_tcp", DetectionChoice.SIP_TCP.getStatus().toString());
        bundle.putString("sip_udp", DetectionChoice.SIP_UDP.getStatus().toString());
        bundle.putString("iax_upd", DetectionChoice.IAX_UPD.getStatus().toString());
        for (DetectionChoice choice : protocols) {
            if (choice.isChecked()) {
                bundle.putString("final_choice", choice.toString());
            }
        }
        AnalyticsHelper.logEventWithBundle(getContext(), eventName, bundle);
    }

    /**
     * Visibility drives the whole run: becoming visible starts a fresh detection, becoming hidden
     * cancels the current one and forgets the user's pick.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (LogFlags.isDebugLogging()) {
            Logger.log(TAG, "setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        }
        if (isVisibleToUser) {
            resetChoices();
            // Inputs
            String username = null;
            String password = null;
            String hostname = null;
            String outboundProxy = null;
            String authenticationUsername = null;
            Activity activity = getActivity();
            // Outbound proxy and authentication username are read only when the saved optional
            // flag is set; otherwise both end up as empty strings below.
            boolean advancedEnabled = DetectionPrefs.isSavedOptionalChecked();
            if (activity != null) {
                Intent intent = activity.getIntent();
                username = intent.getStringExtra(ARG_PARAM_KEY_USERNAME);
                password = intent.getStringExtra(ARG_PARAM_KEY_PASSWORD);
                hostname = intent.getStringExtra(ARG_PARAM_KEY_SERVER_HOSTNAME);
                if (advancedEnabled) {
                    outboundProxy = intent.getStringExtra(ARG_PARAM_KEY_OUTBOUND_PROXY);
                    authenticationUsername = intent.getStringExtra(ARG_PARAM_KEY_AUTHENTICATION_NAME);
                }
            }
            // Defaults if not found above
            if (username == null) {
                username = LoginActivity.getSavedUsername();
            }
            if (password == null) {
                password = LoginActivity.getSavedPassword();
            }
            if (hostname == null) {
                hostname = LoginActivity.getSavedHostname();
            }
            if (outboundProxy == null && advancedEnabled) {
                outboundProxy = DetectionPrefs.getSavedOutboundProxy();
            }
            if (authenticationUsername == null && advancedEnabled) {
                authenticationUsername = DetectionPrefs.getSavedAuthenticationUsername();
            }
            // Default to empty strings
            if (outboundProxy == null) {
                // Example: with advancedEnabled false both stay null through the lookups above and
                // become "", so DetectionParams receives non-null values for them.
                outboundProxy = "";
            }
            if (authenticationUsername == null) {
                authenticationUsername = "";
            }

            if (listener != null) {
                listener.onDetectionReset();
            }
            // Reset detection status. All untested first.
            for (DetectionChoice choice : protocols) {
                choice.setStatus(UNTESTED);
            }
            // Run the task
            DetectionParams params = new DetectionParams(
                    username,
                    password,
                    hostname,
                    outboundProxy,
                    authenticationUsername);
            // A new task per run, as an AsyncTask instance can be executed only once; the old task
            // is cancelled when the fragment is hidden.
            detectionTask = new DetectionTask();
            detectionTask.execute(params);
            // Reset UI
            if (finishButton != null) {
                finishButton.setVisibility(View.GONE);
            }
            if (skipButton != null) {
                skipButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (detectionTask != null) {
                detectionTask.requestCancel();
            }
            // Clearing the flag lets the next run auto-select a detected protocol again.
            hasSelection = false;
        }
    }

    public final void showFinishButton() {
        finishButton.setVisibility(View.VISIBLE);
    }

    public void setListener(DetectionListener listener) {
        this.listener = listener;
    }

    /**
     * onDetectionReset is called as each new run starts; onProtocolChosen is called from Finish
     * with the checked choice.
     */
    public interface DetectionListener {
        void onDetectionReset();

        void onProtocolChosen(DetectionChoice detectionChoice);
    }

    @Override
    public void onConfirm() {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "Skip dialog yes");
        }
        if (detectionTask != null) {
            detectionTask.requestCancel();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDecline() {
        if (LogFlags.isTracingLogging()) {
            Logger.log(TAG, "Skip dialog no");
        }
    }

    /**
     * Draws one row per protocols entry, reusing recycled views through a ViewHolder kept in the
     * view's tag.
     */
    public class ProtocolAdapter extends BaseAdapter {
        /**
         * Built from getActivity() when the adapter is created in onCreateView, while the fragment
         * is attached.
         */
        public final LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        public final void tintRadioButton(RadioButton radioButton) {
            // ColorStateList takes the first spec that matches, so the negated state_checked entry
            // gives unchecked buttons the first color and checked buttons the found color.
            final int[][] states = new int[][] {
                    new int[] { -android.R.attr.state_checked },
                    new int[] { android.R.attr.state_checked }
            };
            final int[] colors = new int[] {
                    ContextCompat.getColor(getContext(), R.color.secondary_light),
                    ContextCompat.getColor(getContext(), R.color.detection_fragment_found_color)
            };
            final ColorStateList list = new ColorStateList(states, colors);
            CompoundButtonCompat.setButtonTintList(radioButton, list);
        }

        @Override
        public int getCount() {
            return protocols.length;
        }

        @Override
        public Object getItem(int position) {
            return protocols[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a newly inflated row gets a holder and tint; a recycled row already carries
            // both in its tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_protocol_transport_item, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.radioButton = ViewFinder.find(convertView, R.id.radiobutton_protocol_transport_union_id);
                viewHolder.statusText = ViewFinder.find(convertView, R.id.textview_detection_status_id);
                viewHolder.progressBar = ViewFinder.find(convertView, R.id.progress_detection_status_id);

                tintRadioButton(viewHolder.radioButton);

                convertView.setTag(viewHolder);
            }
            bindRow(convertView, position);
            return convertView;
        }

        /**
         * A PROCESSING row swaps its text for a progress bar timed by the choice's
         * getProgressTime, but only when the user has not picked yet; any other status stops the
         * bar and shows the status text on its status color.
         */
        public final void bindRow(View convertView, int position) {
            ViewHolder holder = (ViewHolder) convertView.getTag();
            DetectionChoice choice = protocols[position];
            Context context = DetectionFragment.this.getContext();
            holder.radioButton.setText(choice.toString());
            holder.radioButton.setChecked(choice.isChecked());
            String texts = "";
            if (context != null) {
                texts = context.getString(choice.getStatus().getTextRes());
            }
            holder.statusText.setText(texts);
            if (choice.getStatus().equals(PROCESSING)) {
                if (!DetectionFragment.this.hasSelection) {
                    holder.statusText.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    // Every rebind of a processing row resets the bar to zero and starts it again,
                    // and each notifyDataSetChanged causes such a rebind.
                    holder.progressBar.setProgress(0);
                    holder.progressBar.startProgress(choice.getProgressTime());
                }
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setBackgroundColor(ContextCompat.getColor(context, choice.getStatus().getColorRes()));
                // Asks the row to re-measure after the bar and text swap visibility.
                convertView.requestLayout();
            }
        }
    }

    /**
     * Runs detection off the UI thread; the progress values published are not read, as
     * onProgressUpdate redraws the whole list from the enum state. It is also the listener for
     * probe and registration callbacks, which hand results back through the fields below and wake
     * the thread via lock.
     */
    public class DetectionTask extends AsyncTask<DetectionParams, DetectionChoice, Void> implements ContactServices.CallEventListener, ProbeSipTransport.ProbeListener {
        /**
         * Monitor the background thread waits on; notified by probe results, IAX callbacks, the
         * delayed cancel and requestCancel.
         */
        public final    Object          lock              = new Object();
        public          DetectionParams params;
        /**
         * Set by onSuccess before probeFinished; read after the wait by applyTransportResult and
         * by the IAX auto-select check.
         */
        public          TransportType   transportType     = TransportType.E_TRANSPORT_UNKNOWN;
        /**
         * Last state reported by onState, so that a change can mark the previous state's row
         * NOT_FOUND.
         */
        public          ProbeType       probeState        = ProbeType.E_PROBE_UNKNOWN;
        /**
         * Id returned by engine.b0 in tryIax; callbacks carrying any other id are ignored.
         */
        public          long            registeredUserId;
        /**
         * Written by callback threads and the DelayedCancelTask thread, read by doInBackground
         * after its wait.
         */
        public volatile boolean         isRegistered      = false;
        /**
         * Set under lock once the SIP probe has reported success or failure.
         */
        private         boolean         probeFinished     = false;

        /**
         * The adapter is null until onCreateView has run, so a refresh before that is skipped.
         */
        private void refreshAdapter() {
            if (DetectionFragment.this.adapter != null) {
                DetectionFragment.this.adapter.notifyDataSetChanged();
            }
        }

        /**
         * cancel(true) interrupts the background thread, and the notify ends a wait that the
         * interrupt did not reach; both waits check isCancelled after waking.
         */
        public void requestCancel() {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "requestCancel");
            }
            ContactServices.getInstance().getCertErrors().clear();
            this.cancel(true);
            // wake up the waiting background thread
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so Skip works and Finish is ignored
            // from the start of the run.
            DetectionFragment.this.running = true;
        }

        @Override
        public Void doInBackground(DetectionParams... detectionParams) {
            boolean hasChoice = false;
            params = detectionParams[0];
            try {
                if (isCancelled()) {
                    return null;
                }
                boolean transportResult = tryTransportProbe();
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, "tryTransport - " + transportResult);
                }
                // False means building or starting the probe threw, so no callback will come and
                // all SIP rows are marked NOT_FOUND at once.
                if (transportResult) {
                    // Do the blocking waiting
                    synchronized (lock) {
                        // probeFinished records a result reported before this wait begins, so
                        // such a notify is not lost.
                        while (!probeFinished && !isCancelled()) {
                            // A wake-up from requestCancel leaves the loop through isCancelled; a
                            // spurious wake-up just waits again.
                            lock.wait();
                        }
                    }
                    if (isCancelled()) {
                        return null;
                    }
                    applyTransportResult();
                } else {
                    markAllTransportsNotFound();
                }
                boolean iaxResult = tryIax();
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, "tryIax - " + iaxResult);
                }
                if (iaxResult) {
                    // Do the blocking waiting
                    synchronized (lock) {
                        // A single wait with no flag: it ends on a notify from
                        // unregisterAndNotify, reached through a matching ringing or failure
                        // callback or the five-second DelayedCancelTask, or from requestCancel.
                        lock.wait();
                    }
                    if (isCancelled()) {
                        return null;
                    }
                }
                // IAX is auto-selected only when no SIP transport was found and the user has not
                // picked; for example, with transportType UDP the IAX row shows FOUND but SIP_UDP
                // stays selected.
                if (isRegistered) {
                    DetectionChoice.IAX_UPD.setStatus(FOUND);
                    if (transportType.equals(TransportType.E_TRANSPORT_UNKNOWN)) {
                        if (!hasSelection) {
                            DetectionChoice.IAX_UPD.select();
                        }
                    }
                } else {
                    // not going to register at all
                    DetectionChoice.IAX_UPD.setStatus(NOT_FOUND);
                }
                publishProgress(DetectionChoice.IAX_UPD);
            } catch (InterruptedException e) {
                // The interrupt from cancel(true) lands here; rows still PROCESSING become
                // NOT_FOUND and the UI is reset on the UI thread.
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, Logger.format("InterruptedException - %s", e.getMessage()));
                }
                markProcessingNotFound();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::resetUi);
                }
            }

            // Reached after a normal finish or an interrupt, but not after the early returns on
            // cancellation; if nothing is checked SIP_TLS is checked so Finish has a choice to
            // report.
            for (DetectionChoice detectionChoice : protocols) {
                if (detectionChoice.isChecked()) {
                    hasChoice = true;
                    break;
                }
            }
            if (!hasChoice) {
                DetectionChoice.SIP_TLS.setChecked(true);
            }
            return null;
        }

        public final void setDetectionState(ProbeType type, DetectionStatus status) {
            // Probe types without a matching choice make forProbeType throw ChoiceLookupException,
            // and then no row changes.
            try {
                DetectionChoice.forProbeType(type).setStatus(status);
            } catch (DetectionChoice.ChoiceLookupException ex) {
                // do nothing
            }
        }

        /**
         * Posts one list refresh per row changed, since this runs on the background thread.
         */
        public final void markProcessingNotFound() {
            for (DetectionChoice choice : protocols) {
                if (choice.getStatus().equals(PROCESSING)) {
                    choice.setStatus(NOT_FOUND);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(DetectionFragment.this.adapter::notifyDataSetChanged);
                    }
                }
            }
        }

        /**
         * SIP_TLS is shown as processing first as the visible start of the probe. Returns true
         * once the probe has started; its outcome arrives later through onSuccess or onFailed.
         */
        public final boolean tryTransportProbe() {
            DetectionChoice.SIP_TLS.setStatus(PROCESSING);
            publishProgress(DetectionChoice.SIP_TLS);
            try {
                new ProbeSipTransport.ProbeBuilder()
                        .setDomain(params.getHostname())
                        .setProxy(params.getOutboundProxy())
                        .setUsername(params.getUsername())
                        .setAuthenticationUsername(params.getAuthenticationUsername())
                        .setPassword(params.getPassword())
                        .setListener(this)
                        .build()
                        .start();
            } catch (ProbeSipTransport.ProbeException ex) {
                return false;
            }
            return true;
        }

        /**
         * Shows the IAX row as processing, then calls engine.b0 with the IAX protocol, the
         * username, password and hostname, and three empty strings; the outbound proxy and
         * authentication username are not passed. Callbacks for the returned id come to this task,
         * and DelayedCancelTask bounds the wait to five seconds. Returns false if either exception
         * is thrown.
         */
        public final boolean tryIax() {
            ContactServices engine = ContactServices.getInstance();
            try {
                DetectionChoice.IAX_UPD.setStatus(PROCESSING);
                publishProgress(DetectionChoice.IAX_UPD); // update the UI
                registeredUserId = engine.b0(
                        ProtocolType.PROTO_IAX,
                        params.getUsername(),
                        params.getPassword(),
                        params.getHostname(),
                        "",
                        "",
                        "");
                engine.addCallListener(registeredUserId, this);
                // Stop waiting in 5 seconds.
                new DelayedCancelTask();
            } catch (ProbeException | RegistrationException ex) {
                if (LogFlags.isDebugLogging()) {
                    Logger.log(TAG, ex.toString());
                }
                return false;
            }
            return true;
        }

        public final void unregister() {
            // Passes the stored registeredUserId to engine.b3; a RegistrationException is dropped.
            SipNativeEngine engine = ContactServices.getInstance();
            try {
                engine.b3(registeredUserId);
            } catch (RegistrationException ignored) {
                // doesn't matter
            }
        }

        /**
         * Releases the IAX attempt and then wakes the IAX wait in doInBackground.
         */
        public final void unregisterAndNotify() {
            unregister();
            synchronized (lock) {
                lock.notify();
            }
        }

        @Override
        public void onProgressUpdate(DetectionChoice... updatedDetectionChoice) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, "onProgressUpdate");
            }
            DetectionFragment.this.adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancelled(Void result) {
            resetUi();
        }

        @Override
        public void onPostExecute(Void result) {
            resetUi();
            // Redraw so rows show the final statuses and any default SIP_TLS check.
            DetectionFragment.this.adapter.notifyDataSetChanged();
        }

        /**
         * Runs on the UI thread: ends the running state, announces the new prompt to accessibility
         * services, shows Finish only when a choice is checked and hides Skip.
         */
        public final void resetUi() {
            DetectionFragment.this.running = false;
            DetectionFragment.this.messageText.setText(R.string.detection_fragment_message_please_choose);
            DetectionFragment.this.messageText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
            if (hasAnyChoice()) {
                showFinishButton();
            }
            DetectionFragment.this.skipButton.setVisibility(View.GONE);
        }

        public final boolean hasAnyChoice() {
            for (DetectionChoice choice : DetectionFragment.this.protocols) {
                if (choice.isChecked()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Marks all SIP transports as not found.
         */
        public final void markAllTransportsNotFound() {
            DetectionChoice.SIP_TLS.setStatus(NOT_FOUND);
            DetectionChoice.SIP_TCP.setStatus(NOT_FOUND);
            DetectionChoice.SIP_UDP.setStatus(NOT_FOUND);
            publishProgress(DetectionChoice.SIP_TLS,
                            DetectionChoice.SIP_TCP,
                            DetectionChoice.SIP_UDP);
        }

        public final void applyTransportResult() {
            // Maps the probed transport to its row: TLS becomes FOUND_RECOMMENDED, TCP or UDP
            // becomes FOUND, and unknown leaves every row unchanged. The row is selected only when
            // the user has not picked.
            DetectionChoice choice = null;
            DetectionStatus status = null;

            switch (transportType) {
                case E_TRANSPORT_TLS:
                    choice = DetectionChoice.SIP_TLS;
                    status = FOUND_RECOMMENDED;
                    break;
                case E_TRANSPORT_TCP:
                    choice = DetectionChoice.SIP_TCP;
                    status = FOUND;
                    break;
                case E_TRANSPORT_UDP:
                    choice = DetectionChoice.SIP_UDP;
                    status = FOUND;
                    break;
                case E_TRANSPORT_UNKNOWN:
                default:
            }
            if (choice != null && status != null) {
                choice.setStatus(status);
                if (!DetectionFragment.this.hasSelection) {
                    choice.select();
                }
                publishProgress(choice);
            }
        }

        @Override
        public void onCallRinging(long currRegisterUserId) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onUserRegistered userId=%d", currRegisterUserId));
            }
            if (registeredUserId == currRegisterUserId) {
                isRegistered = true;
                unregisterAndNotify();
            }
        }

        @Override
        public void onCallFailed(long currRegistrationId, ResultMessage q931Message) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onUserRegistrationFailure userId=%d q931Message=%s", currRegistrationId, q931Message));
            }
            if (registeredUserId == currRegistrationId) {
                clearRegistration();
            }
        }

        @Override
        public void onCallCauseReceived(long currRegistrationId, int retrySec) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onUserRegistrationRetrying userId=%d retrySeconds=%d", currRegistrationId, retrySec));
            }
        }

        @Override
        public void onCallReleased(long currRegistrationId) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onUserUnregistered userId=%d", currRegistrationId));
            }
            ContactServices engine = ContactServices.getInstance();
            try {
                engine.v8(currRegistrationId);
            } catch (RegistrationException ignore) {
                // ignore
            }
        }

        /**
         * Also reached from DelayedCancelTask after five seconds, which sets isRegistered back to
         * false and wakes the wait again.
         */
        public final void clearRegistration() {
            isRegistered = false;
            unregisterAndNotify();
        }

        /**
         * Clears the registration after 5 seconds, which also wakes up the waiting task.
         */
        public class DelayedCancelTask implements Runnable {
            /**
             * Starts its own thread, so creating the object is enough to arm the five-second
             * timer; an interrupted sleep ends early and still clears the registration.
             */
            public DelayedCancelTask() {
                new Thread(this).start();
            }

            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ignored) {
                    // ignore
                }
                clearRegistration();
            }
        }
        
        @Override
        public void onState(@NonNull ProbeType newState) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onProbeState newState=%s", newState));
            }
            if (!DetectionFragment.this.running) {
                return;
            }
            if (!probeState.equals(newState)) {
                // changed state
                try {
                    if (DetectionChoice.forProbeType(probeState).getStatus().equals(PROCESSING)) {
                        setDetectionState(probeState, NOT_FOUND);
                    }
                } catch (DetectionChoice.ChoiceLookupException e) {
                    // ignore
                }
                probeState = newState;
            }
            setDetectionState(newState, PROCESSING);
            postRefreshOnUi();
        }

        @Override
        public void onSuccess(@NonNull TransportType newTransportType) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onProbeSuccess transportType=%s", newTransportType));
            }
            if (!DetectionFragment.this.running) {
                return;
            }
            transportType = newTransportType;
            synchronized (lock) {
                probeFinished = true;
                lock.notify();
            }
        }

        @Override
        public void onFailed(@NonNull ResultMessage resultMessage) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onProbeFailed q931Message=%s", resultMessage));
            }
            // Unlike the other callbacks this one runs even after the task stops, though only the
            // current task marks rows, and it wakes the waiting thread.
            if (DetectionFragment.this.detectionTask == this) {
                markAllTransportsNotFound();
            }
            synchronized (lock) {
                probeFinished = true;
                lock.notify();
            }
        }

        @Override
        public void onStateError(@NonNull ProbeType currentState, @Nullable ResultMessage q931Message) {
            if (LogFlags.isDebugLogging()) {
                Logger.log(TAG, Logger.format("onProbeError currentState=%s q931Message=%s", currentState, q931Message));
            }
            if (!DetectionFragment.this.running) {
                return;
            }
            setDetectionState(currentState, NOT_FOUND);
            postRefreshOnUi();
        }

        /**
         * Callbacks may come off the UI thread, and the adapter is refreshed on the UI thread;
         * when the fragment has no activity the refresh is skipped.
         */
        public final void postRefreshOnUi() {
            Activity activity = DetectionFragment.this.getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::refreshAdapter);
            }
        }
    }

    /**
     * Cached row views, stored in the row's tag by getView and read by bindRow.
     */
    public class ViewHolder {
        public DetectionProgressBar progressBar;
        public TextView             statusText;
        public RadioButton          radioButton;
    }

    /**
     * Credentials for one detection run; setUserVisibleHint passes "" rather than null for the
     * proxy and authentication username.
     */
    public class DetectionParams {
        public final String username;
        public final String password;
        public final String hostname;
        public       String outboundProxy;
        public       String authenticationUsername;

        public String getAuthenticationUsername() {
            return authenticationUsername;
        }

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }

        public String getOutboundProxy() {
            return outboundProxy;
        }

        public String getHostname() {
            return hostname;
        }

        public DetectionParams(@NonNull String username, @NonNull String password, @NonNull String hostname, @NonNull String outboundProxy, @NonNull String authenticationUsername) {
            this.username = username;
            this.password = password;
            this.hostname = hostname;
            this.outboundProxy = outboundProxy;
            this.authenticationUsername = authenticationUsername;
        }
    }
}
