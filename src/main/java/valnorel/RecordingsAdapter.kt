/*
 * Shows recording names in a RecyclerView, with an optional checkbox on each row for
 * multi-selection and a locked mode in which rows show a lock icon. Selected names are kept in one
 * sorted set shared by all view holders. Checkbox changes update that set and tell
 * selectionHandler whether anything is selected. setLocked and selectAll rebind every row, so
 * visibility, check marks and click handling follow the new state.
 */
package valnorel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valnorel.android.zoiperbeta.app.R
import java.util.TreeSet

class RecordingsAdapter(
        private var lockedItemClickedHandler: LockedItemClickedHandler,
        private var recordingsList: List<String>,
        private val clickHandler: (String) -> Unit,
        private val selectionHandler: (Boolean) -> Unit,
        private val showCheckbox: Boolean)
    : RecyclerView.Adapter<RecordingsAdapter.RecordingViewHolder>() {

    /**
     * Because this is a TreeSet, names are unique and getSelectedRecordings returns them in sorted
     * order; duplicate names in recordingsList count as a single selection.
     */
    private val selectedItems = TreeSet<String>()
    private var locked = false

    fun setLocked(locked: Boolean) {
        this.locked = locked
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = recordingsList.size

    fun getSelectedRecordings(): List<String> {
        return selectedItems.toList()
    }

    fun selectAll() {
        selectedItems.addAll(recordingsList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = RecordedCallItemBinding.inflate(inflater, parent, false)
        return RecordingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        holder.bind(recordingsList[position], showCheckbox)
    }

    override fun onViewRecycled(holder: RecordingViewHolder) {
        // Clearing the listener matters because bind sets isChecked before it installs its own
        // listener. A leftover listener would otherwise add or remove the previous row's name.
        holder.itemViewBinding.checkBox.setOnCheckedChangeListener(null)
        super.onViewRecycled(holder)
    }

    inner class RecordingViewHolder(
            val itemViewBinding: RecordedCallItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {

        fun bind(itemName: String, showCheckbox: Boolean) {

            // The lock icon starts hidden on every bind, so a row recycled from locked mode does
            // not keep showing it once unlocked.
            itemViewBinding.lockIcon.visibility = View.GONE
            if (showCheckbox && !locked) {
                itemViewBinding.checkBox.visibility = View.VISIBLE
                itemViewBinding.checkBox.isChecked = selectedItems.contains(itemName)
                itemViewBinding.checkBox.setOnCheckedChangeListener { _, isChecked ->

                    if (!AndroidVersions.isAtLeastLollipop()) {
                        itemViewBinding.checkBox.jumpDrawablesToCurrentState()
                    }

                    if (isChecked) {
                        selectedItems.add(itemName)
                    } else {
                        selectedItems.remove(itemName)
                    }
                    // Example: unchecking the last selected row brings the size to 0 and reports
                    // false; any change that leaves at least one item selected reports true.
                    when (selectedItems.size) {
                        0 -> selectionHandler(false)

                        else -> selectionHandler(true)
                    }
                }
            } else if (locked) {
                itemViewBinding.checkBox.visibility = View.GONE
                itemViewBinding.lockIcon.visibility = View.VISIBLE
                itemViewBinding.lockIcon.setOnClickListener {
                    lockedItemClickedHandler.onLockedItemClicked()
                }
            }

            itemViewBinding.nameText.text = itemName

            // While locked, taps on the name are removed, so only the lock icon responds.
            if (locked) {
                itemViewBinding.nameText.setOnClickListener(null)
            } else {
                itemViewBinding.nameText.setOnClickListener {
                    clickHandler(itemName)
                }
            }

            itemViewBinding.divider.setBackgroundResource(R.drawable.preference_list_divider)
            DrawableUtils.tintDrawable(itemViewBinding.divider.background, R.drawable.preference_list_divider)

        }
    }

    interface LockedItemClickedHandler {
        fun onLockedItemClicked()
    }
}
