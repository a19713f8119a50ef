/*
 * Runs the incoming-call answer widget: a GlowPadWrapper inflated as the fragment's whole view
 * reports answer and decline gestures, which are passed to the shared ActiveCallPresenter.
 * Answering is gated on microphone access, and a video answer also needs camera access.
 * setHeadsetState swaps the widget's targets by call type, and two dialog fields can be stored and
 * dismissed. onCreateView must run first, because it sets the widget and both permission helpers
 * that the other methods read.
 */
package com.valnorel.android.incallui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.ObjectArrays;
import com.valnorel.android.zoiperbeta.app.R;

import valnorel.ActiveCallPresenter;
import valnorel.CallManager2;
import valnorel.PermissionGroups;
import valnorel.PermissionHelper;

public class AnswerFragment extends BaseFragment<ActiveCallPresenter, ActiveCallPresenter.ActiveCallView>
    implements ActiveCallPresenter.ActiveCallView, GlowPadWrapper.AnswerListener {
  public GlowPadWrapper glowPad;
  public PermissionHelper audioPermission;
  public PermissionHelper videoPermission;

  public Dialog dialog = null;
  public AlertDialog alertDialog = null;

  @Override
  public void onAnswer(Context context) {
    // Without microphone access the call is not answered here; the microphone group is requested
    // under code 10 instead, the same code onCreateView uses.
    if (audioPermission.hasPermissions(context)) {
      getPresenter().onCallAnswered(context);
    } else {
      requestPermission(audioPermission, 10);
    }
  }

  @Override
  public void onAnswerVideo(Context context) {
    // If either group is missing, the whole pair is requested, including a group that is already
    // granted.
    if (videoPermission.hasPermissions(context) && audioPermission.hasPermissions(context)) {
      getPresenter().onCallAnswered(context);
    } else {
      // Both groups go out in a single request with code 11, since only one request can be
      // pending at a time.
      requestPermissionPair(audioPermission, videoPermission, 11);
    }
  }

  @Override
  public void onDecline(Context context) {
    getPresenter().onCallSwitched(context);
  }

  @Override
  public void onDeclineVideo(Context context) {
    CallManager2.getInstance().answerIncomingCall(context);
  }

  @Override
  public void setActiveListening(boolean enabled) {
    if (enabled) {
      glowPad.activate();
    } else {
      glowPad.deactivate();
    }
  }

  @Override
  public void setHeadsetState(int callType) {
    // Any value other than 1 or 4 gets the audio-without-SMS set, and only type 4 switches the
    // handle to the video drawable.
    int targets;
    int descriptions;
    int directionDescriptions;
    int handle = R.drawable.ic_incall_audio_handle;
    // 1: call that may be answered with video, 4: video request
    switch (callType) {
      case 1:
        targets = R.array.incoming_call_widget_audio_with_video_targets;
        descriptions = R.array.incoming_call_widget_audio_with_video_target_descriptions;
        directionDescriptions = R.array.incoming_call_widget_audio_with_video_direction_descriptions;
        break;

      case 4:
        targets = R.array.incoming_call_widget_video_request_targets;
        descriptions = R.array.incoming_call_widget_video_request_target_descriptions;
        directionDescriptions = R.array.incoming_call_widget_video_request_target_direction_descriptions;
        handle = R.drawable.ic_incall_video_handle;
        break;
      default:
        targets = R.array.incoming_call_widget_audio_without_sms_targets;
        descriptions = R.array.incoming_call_widget_audio_without_sms_target_descriptions;
        directionDescriptions =
            R.array.incoming_call_widget_audio_without_sms_direction_descriptions;
        break;
    }

    // Only the target array is compared, so two calls with type 4 in a row set up and reset the
    // widget once; descriptions and handle change only together with targets.
    if (targets != glowPad.getTargetResourceId()) {
      glowPad.setTargetResources(targets);
      glowPad.setTargetDescriptionsResourceId(descriptions);
      glowPad.setDirectionDescriptionsResourceId(directionDescriptions);
      glowPad.setHandleDrawable(handle);
      glowPad.reset(false);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  public final void requestPermission(PermissionHelper permission, int requestCode) {
    // Fragment.requestPermissions needs API 23 (M); markPermissionsRequested is called only after
    // the request has been sent.
    requestPermissions(permission.getPermissions(), requestCode);
    permission.markPermissionsRequested();
  }

  @TargetApi(Build.VERSION_CODES.M)
  private void requestPermissionPair(PermissionHelper first, PermissionHelper second, int requestCode) {
    // The first helper's names come before the second's in one array, e.g. arrays of 1 and 2 names
    // make a single request of 3, and then both helpers are marked.
    requestPermissions(ObjectArrays.concat(first.getPermissions(), second.getPermissions(), String.class),
        requestCode);
    first.markPermissionsRequested();
    second.markPermissionsRequested();
  }

  @Override
  public ActiveCallPresenter createPresenter() {
    // Called from the BaseFragment constructor before this class's fields are initialized, so it
    // reads only the CallManager2 singleton.
    return CallManager2.getInstance().getActiveCallPresenter();
  }

  @Override
  public ActiveCallPresenter.ActiveCallView getUi() {
    return this;
  }

  @Override
  public void onText() {
    getPresenter().onViewReady();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {

  }

  public void dismissDialogs() {
    // Only dialogs that are showing get dismissed; a stored dialog that is not showing keeps its
    // reference, so hasDialogs can still return true afterwards.
    if (isDialogShowing()) {
      dismissDialog();
    }
    if (isAlertDialogShowing()) {
      dismissAlertDialog();
    }
  }

  public boolean hasDialogs() {
    return dialog != null || alertDialog != null;
  }

  public final boolean isDialogShowing() {
    return dialog != null && dialog.isShowing();
  }

  public final void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
      // Clearing the field keeps isDialogShowing and hasDialogs from seeing the dismissed dialog.
      dialog = null;
    }
  }

  public final boolean isAlertDialogShowing() {
    return alertDialog != null && alertDialog.isShowing();
  }

  public final void dismissAlertDialog() {
    if (alertDialog != null) {
      alertDialog.dismiss();
      alertDialog = null;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout's root must be a GlowPadWrapper, or the cast throws ClassCastException.
    View result = inflater.inflate(R.layout.answer_fragment, container, false);
    glowPad = (GlowPadWrapper) result;
    glowPad.setAnswerListener(this);

    audioPermission = PermissionGroups.getMicrophoneHelper();
    videoPermission = PermissionGroups.getCameraHelper();

    // container must be non-null because its context is read. Missing microphone access is
    // requested at once under code 10, or the helper's dialog is shown when a rationale should be
    // given.
    if (!audioPermission.hasPermissions(container.getContext())) {
      if (!audioPermission.shouldShowRationale(getActivity())) {
        requestPermission(audioPermission, 10);
      } else {
        audioPermission.showRequestDialog(getActivity());
      }
    }

    return result;
  }
}
