/*
 * Turns local broadcasts into requests to start or stop recording a call. The constructor
 * registers the instance with LocalBroadcastManager for the two recording actions, so it hears
 * only in-process broadcasts, and tearDown must be called to unregister it. For each broadcast the
 * receiver checks that the named call still exists and updates the set of recording ids on
 * CallService. It then has the call report a status change and starts a new thread to do the work.
 */
package com.valnorel.android.phone.recording;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import valnorel.Call2;
import valnorel.CallManager;
import valnorel.CallService;
import valnorel.LogFlags;
import valnorel.Logger;
import valnorel.RecordingFormat;
import valnorel.RecordingMode;
import valnorel.StartCallRecordingThread;
import valnorel.StopCallRecordingThread;

public class CallRecordingReceiver extends BroadcastReceiver {

	public final Context context;

	public CallRecordingReceiver(final Context ctx) {
		context = ctx;
		IntentFilter rcv = new IntentFilter();
		rcv.addAction("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.START_CALL_RECORDING");
		rcv.addAction("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.STOP_CALL_RECORDING");
		LocalBroadcastManager.getInstance(context).registerReceiver(this, rcv);
	}

	@NonNull
	public final RecordingFormat withDefaultFormat(@Nullable RecordingFormat recordingFormat) {
		// A missing format extra falls back to WAV, so the start thread always gets a non-null
		// format.
		return recordingFormat == null ? RecordingFormat.E_RECORDING_FMT_WAV : recordingFormat;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		CallService callService = CallService.getInstance();
		// The call id arrives as a string but is parsed with Long.valueOf below, so a non-numeric
		// id throws NumberFormatException.
		String CALL_ID = intent.getStringExtra("call_id");
		String filePath = intent.getStringExtra("extra_call_recording_filename");
		RecordingFormat recordingFormat = (RecordingFormat) intent.getSerializableExtra("extra_recording_format");

		if (CALL_ID == null) {
			if (LogFlags.isDebugLogging()) {
				Logger.log("CallRecordingReceiver", "CALL_ID == null");
			}
			return;
		}

		Call2 call = CallManager.getInstance().getCallById(CALL_ID);
		if (call == null) {
			return;
		}
		if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.START_CALL_RECORDING")) {
			callService.getRecordingIds().add(Long.valueOf(CALL_ID));
			call.notifyStatusChanged();
			// Recording is requested in mixed mode with the broadcast's file path, which may be
			// null when the extra is absent.
			StartCallRecordingThread thread = new StartCallRecordingThread(Long.valueOf(CALL_ID), filePath, RecordingMode.E_RECORDING_MIXED, withDefaultFormat(recordingFormat));
			thread.start();
		} else if (intent.getAction().equals("com.valnorel.android.zoiperbeta.appCallRecordingReceiver.STOP_CALL_RECORDING")) {
			callService.getRecordingIds().remove(Long.valueOf(CALL_ID));
			call.notifyStatusChanged();
			StopCallRecordingThread thread = new StopCallRecordingThread(Long.valueOf(CALL_ID));
			thread.start();
		}
	}

	/**
	 * Registration happens in the constructor, so the owner must call this with the same instance
	 * before it goes away.
	 */
	public void tearDown() {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}
}
