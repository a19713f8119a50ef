package valnorel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Themed dialog.
 * <p>
 * Consists of a title, content area and up to 2 buttons.
 * This class only provides the UI wrapper, button actions should be specified by
 * implementing a ButtonAction object.
 */
public class ThemedDialog extends Dialog {

    public CharSequence title;
    public DialogButton button1;
    public DialogButton button2;

    public View customView;
    public View contentView;

    /**
     * Buttons and a custom view must be set before the dialog is created, since onCreate reads
     * them only once.
     */
    public ThemedDialog(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    /**
     * Sets the view that replaces the default content view when the dialog is created.
     */
    public void setCustomView(View view) {
        customView = view;
    }

    /**
     * Replace the default content view with the provided view.  Used during inflation of the dialog
     * if a custom view is specified.
     * @param replacement The new view to display to the user.
     */

    public final void replaceContent(View replacement) {
        // Position is read before removal so the replacement takes the exact slot of the old
        // content view.
        ViewGroup parent = getContentParent();
        int position = parent.indexOfChild(contentView);
        // Detach the replacement from its current parent, if any.
        ViewGroup replacementParent = (ViewGroup) replacement.getParent();
        // A view with a parent cannot be added elsewhere, so it is detached first; without this
        // addView would throw.
        if(replacementParent != null) {
            replacementParent.removeView(replacement);
        }

        removeContentView();
        parent.addView(replacement, position);
    }

    /**
     * Could be used to create a button on a Dialog
     */
    public static class DialogButton {
        public String name;
        public ButtonAction action;

        /**
         * Both fields are required; null name or action fails here rather than at click time.
         */
        public DialogButton(String name, ButtonAction action) {
            if (name == null || action == null) {
                throw new IllegalArgumentException("Missing argument to create Button properties.");
            }

            this.name = name;
            this.action = action;
        }

        public String getName() {
            return name;
        }

        public ButtonAction getAction() {
            return action;
        }
    }

    public interface ButtonAction {

        void onButtonClick(Dialog dialog);
    }

    /**
     * Button action that dismisses the dialog.
     */
    public static class DismissAction implements ButtonAction {
        @Override
        public void onButtonClick(Dialog dialog) {
            dialog.dismiss();
        }
    }

    /**
     * This must be called before adding the second button.
     *
     * @param button Valid DialogButton object with correctly specified name and action.
     */
    public void setButton1(DialogButton button) {
        button1 = button;
    }

    /**
     * Adds a button to a dialog.
     *
     * @param button The second button, there must be a button1 already present.
     */
    public void setButton2(DialogButton button) {
        // Enforces the order rule: button2 without button1 throws instead of leaving a gap in the
        // button row.
        if( button1 == null ) {
            throw new IllegalStateException("Button 1 must be added first.");
        }

        button2 = button;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.preference_dialog);

        TextView titleSpace = (TextView) findViewById(androidx.loader.R.id.title);
        titleSpace.setText(title);
        titleSpace.setTextColor(ColorResources2.getInstance().getColor(R.color.reverse_primary_background));
        // contentView must be found before replaceContent, which locates the parent through it.
        contentView = findViewById(dagger.android.support.R.id.content);

        if( customView != null ) {
            replaceContent(customView);
        }

        TextView button1View = (TextView) findViewById(R.id.button_1);
        View divider = findViewById(R.id.button_divider);
        TextView button2View = (TextView) findViewById(R.id.button_2);

        // Buttons without a DialogButton keep the visibility set by the layout; only bound buttons
        // are made visible.
        if( button1 != null ) {
            bindButton(button1View, button1);
        }

        if( button2 != null ) {
            bindButton(button2View, button2);
            // The divider is shown only when there are two buttons to separate.
            divider.setVisibility(View.VISIBLE);
        }
    }

    public void removeContentView() {
        getContentParent().removeView(contentView);
    }

    /**
     * Valid only once onCreate has set contentView and while it is still attached; after
     * replaceContent its parent is null.
     */
    public final ViewGroup getContentParent() {
        return (ViewGroup) contentView.getParent();
    }

    /**
     * Binds a button to respond to a button click using the action specified.
     * @param button The view of the button to be inflated.
     * @param properties Properties object for inflating the button.
     */
    public final void bindButton(TextView button, final DialogButton properties) {
        button.setText(properties.getName());

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                properties.getAction().onButtonClick(ThemedDialog.this);
            }
        });

        button.setVisibility(View.VISIBLE);
    }
}
