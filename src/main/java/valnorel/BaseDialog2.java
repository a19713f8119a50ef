/*
 * Base controller that gives a DialogController its layout, config, cancelability and callbacks.
 * It shows itself by wrapping itself in a ControllerDialogFragment registered under FRAGMENT_TAG.
 * Subclasses set the tag, config and layout in their constructors and override only the callbacks
 * they need. The default positive action dismisses the dialog, because DialogController closes on
 * its own only after the negative button. The other callbacks do nothing.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

public class BaseDialog2 implements ConfirmDialogFragment, DialogController.DialogListener {
  /**
   * show uses this tag to add the fragment and dismissFragment uses it to find the fragment again,
   * so both must see the same value. It stays empty unless the one-argument constructor or a
   * subclass sets it.
   */
  public String FRAGMENT_TAG = "";
  public DialogConfig config;
  public boolean cancelable = true;
  public boolean fullScreen = false;
  public int layoutRes = 0;

  public BaseDialog2() {
  }

  public BaseDialog2(String fragmentTag) {
    this.FRAGMENT_TAG = fragmentTag;
  }

  @Override
  public DialogConfig getConfig() {
    // Created lazily, so subclass constructors can chain setters on getConfig without building a
    // config first.
    if (config == null) {
      config = new DialogConfig();
    }
    return config;
  }

  @Override
  public int getLayoutRes() {
    return layoutRes;
  }

  @Override
  public boolean isCancelable() {
    return cancelable;
  }

  @Override
  public DialogController createDialog(Context context) {
    return new DialogController(context);
  }

  @Override
  public void onAttached(DialogController dialog) {
    // Empty. Subclasses may override.
  }

  @Override
  public void onViewCreated(View contentView) {
    // Empty. Override to set up the content view.
  }

  @Override
  public void onPositive(View contentView, Dialog dialog) {
    // DialogController.onClick does not dismiss after notifying positive. An override must call
    // super or dismiss itself, or the dialog stays open.
    dialog.dismiss();
  }

  @Override
  public void onNegative(View contentView, Dialog dialog) {
    // Empty. Override if needed.
  }

  @Override
  public void onDismiss() {
    // Empty. Override if needed.
  }

  @Override
  public void show(FragmentManager fragmentManager) {
    if (LogFlags.isDebugLogging()) {
      Logger.log("DefaultDialogController", "showFragment - " + FRAGMENT_TAG);
    }

    // A FragmentManager refuses fragment transactions once its state is saved, and showing then
    // throws IllegalStateException, so the request is dropped silently instead.
    if (fragmentManager.isDestroyed() || fragmentManager.isStateSaved()) {
      return; // If the FM is destroyed or the state is saved do nothing
    }

    ControllerDialogFragment ourDialogFragment = new ControllerDialogFragment();
    ourDialogFragment.setFullScreen(fullScreen);
    ourDialogFragment.setController(this);
    ourDialogFragment.show(fragmentManager, FRAGMENT_TAG);
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  public void dismissFragment(FragmentManager fragmentManager) {
    ControllerDialogFragment ourDialogFragment =
        (ControllerDialogFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);

    // If no fragment is registered under the tag, for example because it was never shown or is
    // already gone, nothing happens.
    if (ourDialogFragment != null) {
      ourDialogFragment.dismiss();
    }
  }

  public void setLayoutRes(int layoutRes) {
    this.layoutRes = layoutRes;
  }

  public void setCancelable(boolean cancelable) {
    this.cancelable = cancelable;
  }

  public void setConfig(DialogConfig config) {
    this.config = config;
  }
}
