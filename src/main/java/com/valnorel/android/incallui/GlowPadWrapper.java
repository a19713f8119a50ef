/*
 * Incoming call answer pad built on GlowPadView; it is its own trigger listener and forwards the
 * target chosen to an AnswerListener. While the pad is idle a timeout loop pings it and reposts
 * the same delayed message every 1200 ms. Grabbing the handle stops the loop, and a release starts
 * it again unless that release ends a drag that fired a target. setAnswerListener must be called
 * before any target fires, because onTrigger calls the listener directly.
 */
package com.valnorel.android.incallui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.widget.multiwaveview.GlowPadView;
import com.valnorel.android.zoiperbeta.app.R;

import java.lang.ref.WeakReference;

public class GlowPadWrapper extends GlowPadView implements GlowPadView.OnTriggerListener {
    /**
     * Delay between pings while idle.
     */
    private static final long TIMEOUT_RETRY_MS = 1200;
    /**
     * Set after a target fires so the release that ends that drag does not restart the pings.
     */
    public boolean ignoreNextRelease;
    public AnswerListener answerListener;
    public TimeoutHandler timeoutHandler;
    /**
     * Starts true, but no ping happens until scheduleTimeout is first reached through
     * enableTimeout or a release.
     */
    public boolean timeoutEnabled;

    public interface AnswerListener {
        void onAnswer(Context context);

        void onAnswerVideo(Context context);

        void onDecline(Context context);

        void onDeclineVideo(Context context);

        void onText();
    }

    /**
     * Keeps pinging the glow pad while it is idle, without holding the view alive.
     */
    public static class TimeoutHandler extends Handler {
        /**
         * Weak so a pending message does not keep the view alive; once it is collected, messages
         * are dropped.
         */
        public WeakReference<GlowPadWrapper> wrapperRef;

        public TimeoutHandler(GlowPadWrapper wrapper) {
            this.wrapperRef = new WeakReference<>(wrapper);
        }

        @Override
        public void handleMessage(Message msg) {
            GlowPadWrapper wrapper = this.wrapperRef.get();
            // Messages with any other code are ignored.
            if (wrapper != null && msg.what == 101) {
                GlowPadWrapper.handleTimeout(wrapper);
            }
        }
    }

    public GlowPadWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.timeoutEnabled = true;
        this.ignoreNextRelease = false;
        createTimeoutHandler();
    }

    public final void createTimeoutHandler() {
        this.timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Registered once inflation is done, making this view its own trigger listener.
        setOnTriggerListener(this);
    }

    public void cancelTimeout() {
        this.timeoutEnabled = false;
        // Clearing the flag also makes later scheduleTimeout calls do nothing until enableTimeout.
        this.timeoutHandler.removeMessages(101);
    }

    public void enableTimeout() {
        this.timeoutEnabled = true;
        scheduleTimeout();
    }

    public final void scheduleTimeout() {
        // The hasMessages check keeps at most one pending message, so enabling twice does not
        // double the ping rate.
        if (this.timeoutEnabled && !this.timeoutHandler.hasMessages(101)) {
            ping();
            // When this message is handled, handleTimeout calls back here, so pings repeat every
            // 1200 ms until cancelTimeout.
            this.timeoutHandler.sendEmptyMessageDelayed(101, TIMEOUT_RETRY_MS);
        }
    }

    @Override
    public void onTrigger(View v, int target) {
        // Unknown targets do nothing and leave ignoreNextRelease as it was.
        int resId = getResourceIdForTarget(target);
        switch (resId) {
            case R.drawable.ic_lockscreen_answer:
                this.answerListener.onAnswer(getContext());
                this.ignoreNextRelease = true;
                return;
            case 2131231112:
            case R.drawable.ic_lockscreen_answer_video:
                this.answerListener.onAnswerVideo(getContext());
                this.ignoreNextRelease = true;
                return;
            case R.drawable.ic_lockscreen_decline:
                this.answerListener.onDecline(getContext());
                this.ignoreNextRelease = true;
                return;
            case R.drawable.ic_lockscreen_decline_video:
                this.answerListener.onDeclineVideo(getContext());
                this.ignoreNextRelease = true;
                return;
            case R.drawable.ic_lockscreen_text:
                this.answerListener.onText();
                this.ignoreNextRelease = true;
                return;
            default:
                return;
        }
    }

    @Override
    public void onFinishFinalAnimation() {
    }

    @Override
    public void onGrabbedStateChanged(View v, int grabbedState) {
    }

    @Override
    public void onGrabbed(View v, int handle) {
        // Stops pinging while the user drags the handle.
        cancelTimeout();
    }

    @Override
    public void onReleased(View v, int handle) {
        if (this.ignoreNextRelease) {
            // Cleared so only the one release after a trigger is skipped.
            this.ignoreNextRelease = false;
        } else {
            enableTimeout();
        }
    }

    public void setAnswerListener(AnswerListener listener) {
        this.answerListener = listener;
    }

    public static void handleTimeout(GlowPadWrapper wrapper) {
        // Static so the handler reaches the view only through its weak reference.
        wrapper.scheduleTimeout();
    }
}
