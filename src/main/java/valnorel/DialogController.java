/*
 * Android Dialog that builds a generic layout from a ConfirmDialogFragment controller. onCreate
 * sets the base layout, inflates the controller's custom layout into emptyPanel and fills the
 * title, message and buttons from the config. It then passes the parentPanel view to onViewCreated
 * and itself to onAttached. setController must be called before the dialog is created, because
 * onCreate reads the controller at each step. Button clicks go to the registered DialogListeners;
 * the negative button also dismisses, and the first dismiss reports onDismiss to the controller.
 */
package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

import java.util.ArrayList;
import java.util.List;

public class DialogController extends Dialog implements View.OnClickListener {

  public interface DialogListener {
    void onPositive(View contentView, Dialog dialog);

    void onNegative(View contentView, Dialog dialog);
  }

  /**
   * Notified in the order they were added.
   */
  public List<DialogListener> listeners;
  public ConfirmDialogFragment controller;
  public LinearLayout messagePanel;
  public LinearLayout titlePanel;
  public TextView titleView;
  public TextView messageView;
  public Button positiveButton;
  public Button negativeButton;
  public View contentView;
  /**
   * Keeps onDismiss to one call per instance. The flag is never reset, so if the same instance is
   * shown again its dismiss does not report again.
   */
  public boolean dismissed = false;

  public DialogController(Context context) {
    this(context, R.style.GenericCustomDialogStyle);
  }

  public DialogController(Context context, int themeResId) {
    super(context, themeResId);
    listeners = new ArrayList<>();
  }

  public void addListener(DialogListener listener) {
    listeners.add(listener);
  }

  public View getContentView() {
    return contentView;
  }

  public final void notifyNegative() {
    for (DialogListener listener : listeners) {
      listener.onNegative(contentView, this);
    }
  }

  public final void notifyPositive() {
    for (DialogListener listener : listeners) {
      listener.onPositive(contentView, this);
    }
  }

  public void setController(ConfirmDialogFragment controller) {
    this.controller = controller;
  }

  public final void setupButtons() {
    DialogConfig config = controller.getConfig();

    if (config.getTitle() != null) {
      titlePanel = findViewById(R.id.titlePanel);
      titlePanel.setVisibility(View.VISIBLE);
      titleView = findViewById(R.id.alertTitle);
      titleView.setText(config.getTitle());
    }

    if (config.getMessage() != null) {
      messagePanel = findViewById(R.id.messagePanel);
      messagePanel.setVisibility(View.VISIBLE);
      messageView = findViewById(R.id.message);
      messageView.setText(config.getMessage());
    }

    // The positive button is always looked up and wired. The negative button is shown and wired
    // only when its text is non-null.
    positiveButton = findViewById(R.id.posButton);
    positiveButton.setText(config.getPositiveText());
    positiveButton.setOnClickListener(this);

    if (config.getNegativeText() != null) {
      negativeButton = findViewById(R.id.negButton);
      negativeButton.setText(config.getNegativeText());
      negativeButton.setVisibility(View.VISIBLE);
      negativeButton.setOnClickListener(this);
    }
  }

  public final void inflateCustomLayout() {
    int layoutRes = controller.getLayoutRes();
    // Zero means no custom layout; otherwise the layout is inflated and attached inside
    // emptyPanel.
    if (layoutRes != 0) {
      View emptyPanel = findViewById(R.id.emptyPanel);
      getLayoutInflater().inflate(layoutRes, (ViewGroup) emptyPanel, true);
    }
  }

  @Override
  public void dismiss() {
    super.dismiss();

    // dismiss can run more than once, for example when a negative listener dismisses and onClick
    // then dismisses again. This check reports only the first call.
    if (!dismissed) {
      controller.onDismiss();
      this.dismissed = true;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.posButton:
        notifyPositive();
        break;
      case R.id.negButton:
        // Listeners run while the dialog is still showing, and dismissal follows. Positive clicks
        // leave closing to the listeners.
        notifyNegative();
        dismiss();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, because Android does not allow window features to be
    // requested after content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.generic_custom_dialog);
    inflateCustomLayout();
    setupButtons();

    // Applies the controller's choice to back-press and outside-touch cancelation.
    setCancelable(controller.isCancelable());
    View parentPanel = findViewById(R.id.parentPanel);
    // parentPanel holds both the generic parts and the custom layout, so onViewCreated can reach
    // either. For example, RatingDialogController looks up buttonPanel and alertTitle through it.
    this.contentView = parentPanel;
    controller.onViewCreated(this.contentView);

    controller.onAttached(this);
  }
}
