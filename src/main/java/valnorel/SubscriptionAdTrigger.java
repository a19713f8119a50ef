/*
 * When SubscriptionAdLauncher allows it, records the showing first and then starts the combo
 * subscription ad screen with REORDER_TO_FRONT, which brings an existing instance forward instead
 * of creating another.
 */
package valnorel;

import android.app.Activity;
import android.content.Intent;

import com.valnorel.android.billing.v3.ui.ComboSubscriptionAdActivity;

public class SubscriptionAdTrigger implements ActivityTrigger {

    @Override
    public void trigger(Activity activity) {
        if(SubscriptionAdLauncher.canShow()) {
            SubscriptionAdLauncher.markShown();
            Intent i = new Intent(activity, ComboSubscriptionAdActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(i);
        }
    }
   
}
