/*
 * Checkbox preference that, after the base class handles a click, asks the running
 * PollEventsService to refresh through updateEvents. When no service instance exists, the click
 * only changes the checkbox.
 */
package com.valnorel.android.preferences.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.valnorel.android.phone.PollEventsService;
import com.valnorel.android.preferences.api.CheckBoxPreferenceWrapper;

public class DisableProximitySensorPreference extends CheckBoxPreferenceWrapper {

    public DisableProximitySensorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DisableProximitySensorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisableProximitySensorPreference(Context context) {
        super(context);
    }
    
    @Override
    public void onClick(View view) {
        // The base onClick runs first, so the service is updated only after the checked state has
        // been handled.
        super.onClick();
        // hasInstance guards getInstance, so nothing is sent when the service is not running.
        if (PollEventsService.hasInstance()) {
            PollEventsService service = PollEventsService.getInstance();
            service.updateEvents();
        }
    }

}
