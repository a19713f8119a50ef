/*
 * Shows a list preference as a custom dialog with one radio row per entry and the layout's own
 * title and cancel button in place of the standard AlertDialog parts. Creating the view marks the
 * row of the currently stored value, caps long lists at half the screen height and routes row taps
 * to onItemClick. That method stores the tapped entry's value only if the preference's change
 * listener accepts it, then dismisses. newInstance passes the preference key in the arguments
 * under "key", where the base fragment looks up its preference.
 */
package valnorel

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.valnorel.android.zoiperbeta.app.R

class ChoiceListDialog : ListPreferenceDialogFragmentCompat() {

    override fun onCreateDialogView(context: Context): View {
        val view = View.inflate(context, R.layout.custom_list_pref, null)

        val listView = view.findViewById<ListView>(R.id.dialog_list)

        val entries = listPreference.entries;

        val value = listPreference.value;
        // findIndexOfValue gives -1 for a null or unknown value, so no row matches and no radio is
        // checked.
        val intValue: Int = listPreference.findIndexOfValue(value);


        val adapter = ChoiceAdapter(
                listPreference.context,
                R.layout.preference_list_item,
                R.id.list_textview_id, entries, intValue
        )

        // Long lists are limited to half of the screen height
        if (adapter.getCount() > 5) {
            // Only lists of six or more entries are capped.
            val displayMetrics = DisplayMetrics()
            val activity = ActivityUtils.findActivity(getContext())
            // Without an activity the list keeps the height from its layout.
            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // A display 1920 pixels tall gives the list 960 pixels.
                val height = displayMetrics.heightPixels / 2;
                val layoutParams = listView.getLayoutParams();
                layoutParams.height = height;
                listView.setLayoutParams(layoutParams);
            }

        }

        listView.adapter = adapter
        listView.onItemClickListener = AdapterView.OnItemClickListener(this::onItemClick)
        listView.divider = null;
        listView.dividerHeight = 0;

        val titleView = view.findViewById<TextView>(R.id.dialog_title)
        titleView.setText(listPreference.title)

        val negativeButton = view.findViewById<Button>(R.id.negative)
        negativeButton.setOnClickListener(this::onCancelClicked)

        return view
    }

    /**
     * Clearing the builder's title and buttons leaves only the title and cancel button from the
     * custom layout.
     */
    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        builder.setTitle(null)
        builder.setPositiveButton(null, null)
        builder.setNegativeButton(null, null)
    }

    fun onCancelClicked(view: View?) {
        dialog?.dismiss()
    }

    /**
     * Left empty, because all binding is done in onCreateDialogView.
     */
    override fun onBindDialogView(view: View) {
    }

    /**
     * position indexes entryValues, so it must be parallel to the entries shown by the adapter; if
     * the listener refuses, the value is unchanged and the dialog stays open.
     */
    fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedValue = listPreference.entryValues[position] as String
        if (listPreference.callChangeListener(selectedValue)) {
            listPreference.value = selectedValue;
            dialog?.dismiss()
        }


    }

    /**
     * The dialog must be attached to a ListPreference, or this cast throws.
     */
    val listPreference: ListPreference
        get() {
            return preference as ListPreference
        }

    /**
     * defaultValue is the index of the stored entry, or -1 when there is none.
     */
    inner class ChoiceAdapter(
            context: Context,
            resource: Int,
            textViewResourceId: Int,
            objects: Array<CharSequence>,
            val defaultValue: Int
    ) :
            ArrayAdapter<CharSequence>(context, resource, textViewResourceId, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // The checked state is set on every call, because a reused row can still carry the
            // check from another position.
            var view = super.getView(position, convertView, parent)

            val radioView = view.findViewById<AppCompatRadioButton>(R.id.list_image_id);
            val value = position == defaultValue;

            radioView.setChecked(value)

            return view
        }

    }

    companion object Factory2 {

        @JvmStatic
        fun newInstance(key: String): ChoiceListDialog {
            return ChoiceListDialog().apply {
                val args = Bundle(1)
                args.putString("key", key)
                arguments = args
            }
        }
    }
}
