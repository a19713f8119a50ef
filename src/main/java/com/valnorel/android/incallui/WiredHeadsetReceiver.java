/*
 * Reacts to media-button broadcasts by passing only a fresh press of the headset hook or
 * play/pause key to WiredHeadsetActions.handleButtonClick. Other intents, intents without a key
 * event, other keys, key releases and key repeats are ignored.
 */
package com.valnorel.android.incallui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.WiredHeadsetActions;

/**
 * Media-button receiver registered during calls (WiredHeadsetManager): a press of the wired
 * headset's button answers, or hangs up, through WiredHeadsetActions.
 */
public class WiredHeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent == null) {
            return;
        }
        int keyCode = keyEvent.getKeyCode();
        // Both key codes are treated as the one headset button.
        boolean isPlayPause = keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
        // Only the key-down half acts, so one press is one click.
        if (isPlayPause && keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
            if (LogFlags.isDebugLogging()) {
                Logger.log("WiredHeadsetReceiver", "headset button");
            }
            new WiredHeadsetActions().handleButtonClick();
            // Aborting stops lower-priority receivers of the ordered broadcast from also acting on
            // the press; abortBroadcast is only allowed on ordered broadcasts, hence the check.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
