/*
 * Maps each detection outcome shown on a protocol row to the color and text resources that bindRow
 * uses to draw the row's status label.
 */
package valnorel;

import com.valnorel.android.zoiperbeta.app.R;

public enum DetectionStatus {
    FOUND_RECOMMENDED(R.color.detection_fragment_found_recommended_color, R.string.detection_fragment_found_recommended_text),
    FOUND(R.color.detection_fragment_found_color, R.string.detection_fragment_found_text),
    PROCESSING(R.color.detection_fragment_processing_color, R.string.detection_fragment_processing_text),
    NOT_FOUND(R.color.detection_fragment_not_found_color, R.string.detection_fragment_not_found_text),
    UNTESTED(R.color.detection_fragment_untested_color, R.string.detection_fragment_untested_text);

    public final int colorResourceID;
    public final int textResourceID;

    DetectionStatus(int colorResID, int textResID) {
        colorResourceID = colorResID;
        textResourceID = textResID;
    }

    /**
     * Builds a new array on each call, in the same order as the declarations, so a caller can
     * change it without affecting later calls.
     */
    public static DetectionStatus[] valuesArray() {
        return new DetectionStatus[] {
            FOUND_RECOMMENDED,
            FOUND,
            PROCESSING,
            NOT_FOUND,
            UNTESTED,
        };
    }

    public int getColorRes() {
        return colorResourceID;
    }

    public int getTextRes() {
        return textResourceID;
    }
}
