// Stand-in for the R class of the colour picker library com.rarepebble:colorpicker (not served).
// The app's seek bar dialogs look up these ids in the library's R; the app's own resources
// (src/main/res) declare them, so each field here is the app's resource of the same name.
package com.rarepebble.colorpicker;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int seekbar = com.valnorel.android.zoiperbeta.app.R.id.seekbar;
        public static final int seekbar_value = com.valnorel.android.zoiperbeta.app.R.id.seekbar_value;

        private id() {
        }
    }

    public static final class color {
        public static final int disabled_gray = com.valnorel.android.zoiperbeta.app.R.color.disabled_gray;

        private color() {
        }
    }
}
