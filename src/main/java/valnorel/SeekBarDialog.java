package valnorel;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnorel.android.zoiperbeta.app.R;

/**
 * Convenience class to make adding a seekbar to a dialog easier
 */

public class SeekBarDialog extends ThemedDialog {

    public SeekBar seekBar;
    public OnProgressChangedListener listener;
    public TextView valueText;

    /**
     * Builds the seekbar view before showing and hands it over as the custom view that replaces
     * the default content in onCreate.
     */
    public SeekBarDialog(Context context, CharSequence title, int value, int max) {
        super(context, title);

        View view = View.inflate(context, R.layout.preference_dialog_seekbar,
                null);
        seekBar = (SeekBar) view.findViewById(com.rarepebble.colorpicker.R.id.seekbar);
        valueText = (TextView)view.findViewById(com.rarepebble.colorpicker.R.id.seekbar_value);

        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        // Max is set before progress, so a value above the default max of 100 is kept.
        seekBar.setMax(max);
        seekBar.setProgress(value);

        setCustomView(view);
    }

    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The listener is optional and the seekbar fires changes before one is attached, so a
            // null check is needed.
            if( SeekBarDialog.this.listener != null ) {
                SeekBarDialog.this.listener.onProgress(i);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    public interface OnProgressChangedListener {
        /**
         * Every time the seekbar's position is changed this callback will be sent simply with the value of the progress.
         * @param progress Value of the seekbar.
         */
        void onProgress(int progress);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setValueText(CharSequence text){
        valueText.setText(text);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

}
