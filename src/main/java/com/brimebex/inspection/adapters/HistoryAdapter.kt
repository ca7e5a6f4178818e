/*
 * Shows a list of tasks as history cards in a RecyclerView and lets the screen filter and sort
 * them. New tasks are added to a master list, `cards`, and the rows shown come from `itemsFilter`.
 * `itemsFilter` is the same list object as `cards` until a filter publishes a new list. Sorting
 * reorders `itemsFilter` in place, so while the two are the same object the master list is
 * reordered too. `setTypeFilter` only stores the current status type, so the caller must run the
 * filter afterwards for the rows to change.
 */
package com.brimebex.inspection.adapters

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.TaskZone
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryAdapter(private val context: Context,
                     private val onTaskSelected: (task: TaskZone) -> Unit)
    : RecyclerView.Adapter<HistoryAdapter.HistoryCellViewHolder>(),Filterable {
    /**
     * Master list of every task added; nothing in this class removes tasks from it.
     */
    private val cards = mutableListOf<TaskZone>()
    /**
     * Starts as the same object as `cards`, not as a copy.
     */
    private var itemsFilter = cards
    /**
     * Created lazily, so reading `typeFilter` inside it works even though that field is declared
     * further down.
     */
    private val customFilter: Filter by lazy {
        object : Filter() {
            // Empty constraint: current status type; status name: matching status; otherwise a text/id search within the current status type
            override fun performFiltering(constraint: CharSequence): FilterResults {
                // An empty constraint keeps only cards whose status code equals `typeFilter`.
                val filtered = if (constraint.isEmpty()) cards.filter { it.task.statusTaskCode == typeFilter }.toMutableList()
                else if(constraint.toString() == "Complete" || constraint.toString() == "Incomplete" || constraint.toString() == "Paused") {
                    // For the three status names, this keeps cards whose status code equals the
                    // constraint text, for example "Paused" keeps only paused tasks.
                    cards.filter {
                        when(constraint.toString()){
                            "Scheduled","Todo" ->  it.task.statusTaskCode == "Scheduled" || it.task.statusTaskCode == "Todo"
                            else -> it.task.statusTaskCode == constraint.toString()
                        }
                    }.toMutableList()
                }else cards.filter {
                    // The free-text search stays inside the current status type: description
                    // matching ignores case, and the id is matched as a substring, so "12" matches
                    // id 4123.
                    if (it.task.statusTaskCode == typeFilter)
                        it.task.taskDescription!!.lowercase().contains(constraint.toString().lowercase())  || it.task.id.toString().contains(constraint.toString())
                    else false
                }.toMutableList()

                val filterResults = FilterResults()
                filterResults.values = filtered
                filterResults.count = filtered.size
                return filterResults
            }


            /**
             * Swaps the filtered list into itemsFilter here, on the main thread, before the rebind.
             */
            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                @Suppress("UNCHECKED_CAST")
                (results.values as? MutableList<TaskZone>)?.let { itemsFilter = it }
                notifyDataSetChanged()
            }

        }
    }
    /**
     * Default status type used by empty and free-text constraints until `setTypeFilter` changes
     * it.
     */
    private var typeFilter = "Complete"

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): HistoryCellViewHolder {
        val inflateView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_history, parent, false)
        // For Arabic, the five text views get the app's Arabic font once, when the row is
        // inflated.
        if(DispachingApplication.getInstance()!!.language == BaseConstant.LANGUAGE_LITERAL_ARABIC){
            overrideFonts(inflateView.context, inflateView.findViewById<AppCompatTextView>(R.id.task_no_tv))
            overrideFonts(inflateView.context, inflateView.findViewById<AppCompatTextView>(R.id.status_tv))
            overrideFonts(inflateView.context, inflateView.findViewById<AppCompatTextView>(R.id.tv_priority))
            overrideFonts(inflateView.context, inflateView.findViewById<AppCompatTextView>(R.id.repetitive_task_bt))
            overrideFonts(inflateView.context, inflateView.findViewById<AppCompatTextView>(R.id.tv_date))
        }
        return HistoryCellViewHolder(inflateView)
    }

    /**
     * Walks down any view group recursively and sets the font on each TextView it reaches.
     */
    private fun overrideFonts(
        context: Context,
        v: View
    ) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                overrideFonts(context, child)
            }
        } else if (v is TextView) {
            v.typeface = ResourcesCompat.getFont(context, R.font.jf_flat_regular)
        }
    }

    /**
     * Returns the live master list itself, so changes the caller makes affect the adapter.
     */
    fun getTasks(): MutableList<TaskZone> {
        return cards
    }

    fun addTasks(cards: List<TaskZone>) {
        this.cards.addAll(cards)
        // Points the visible rows back at the master list, which drops any filter that was active.
        itemsFilter = this.cards
        notifyDataSetChanged()
    }

    fun sortByPriorityTask(){
        with(itemsFilter){
            // Puts higher priority ids first.
            if(this.size > 1) sortByDescending { it.task.priorityId }
        }
        notifyDataSetChanged()
    }

    fun sortByCreationDateTask(){
        // Due dates are parsed in day.month.year form. The `Locale.US` setting keeps number
        // parsing independent of the device language.
        val formatter = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        with(itemsFilter){
            // Puts later due dates first.
            if(this.size > 1) sortByDescending { formatter.parse(it.task.dueDate) }
        }
        notifyDataSetChanged()
    }

    fun sortByNearestLocationTask(location: Location){
        itemsFilter.forEach { taskZone ->  with(taskZone){
            // The task's position is the first point of its first zone. A missing point becomes
            // 0.0 latitude or longitude.
            val taskLocation = Location(BaseConstant.LocationConstant.KEY_LOCATION_TASK)
            taskLocation.latitude = task.zoneList[0].location?.get(0)?.latitude ?: 0.0
            taskLocation.longitude = task.zoneList[0].location?.get(0)?.longitude ?: 0.0
            // Stores the distance in metres on the task so that the sort below can use it.
            task.distance = location.distanceTo(taskLocation)
        } }
        with(itemsFilter){
            // Sorts in ascending order, so the nearest task comes first.
            if(this.size > 1) sortBy { it.task.distance }
        }

        notifyDataSetChanged()
    }

    fun setTypeFilter(filter: String){
        // Stores the value but does not filter again; the caller must call `filter()` next.
        this.typeFilter = filter
    }

    override fun getFilter(): Filter {
        return customFilter
    }

    override fun getItemCount(): Int {
        return itemsFilter.size
    }

    override fun onBindViewHolder(holder: HistoryCellViewHolder, position: Int) {
        // Binds nothing while either list is empty.
        if (cards.isNotEmpty() && itemsFilter.isNotEmpty()) holder.bind(itemsFilter[position],onTaskSelected)
    }

    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so RecyclerView never reuses a holder from one row
        // for another row.
        return position
    }

    class HistoryCellViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Fills one card from the task; status colour, priority background and history text come
         * straight from fields on the task.
         */
        fun bind(
            taskZone: TaskZone,
            listener: (task: TaskZone) -> Unit
        ) {
            itemView.apply {
                findViewById<AppCompatTextView>(R.id.task_no_tv).text = taskZone.task.taskDescription
                // Arabic uses the translated status and priority descriptions; every other
                // language uses the default ones.
                when(DispachingApplication.getInstance()!!.language){
                    BaseConstant.LANGUAGE_LITERAL_ARABIC -> {
                        findViewById<AppCompatTextView>(R.id.status_tv).text = taskZone.task.statusTaskDescriptionTranslation
                        findViewById<AppCompatTextView>(R.id.tv_priority).text = taskZone.task.priorityDescriptionTranslation
                    }else ->{
                    findViewById<AppCompatTextView>(R.id.status_tv).text = taskZone.task.statusTaskDescription
                    findViewById<AppCompatTextView>(R.id.tv_priority).text = taskZone.task.priorityDescription
                }
                }

                findViewById<AppCompatTextView>(R.id.status_tv).setTextColor(ContextCompat.getColor(context, taskZone.task.colorStatus))
                findViewById<View>(R.id.view).setBackgroundColor(ContextCompat.getColor(context, taskZone.task.colorStatus))
                findViewById<AppCompatTextView>(R.id.tv_priority).background = ContextCompat.getDrawable(context, taskZone.task.drawableImg)
                findViewById<AppCompatTextView>(R.id.repetitive_task_bt).visibility =
                    if (taskZone.task.repetitive == true)
                        View.VISIBLE
                    else
                        View.GONE

                findViewById<AppCompatTextView>(R.id.tv_date).text = taskZone.task.descHistory
                // Finished tasks are not selectable
                if (taskZone.task.statusTaskCode != "Complete" && taskZone.task.statusTaskCode != "Incomplete") {
                    setOnClickListener {
                        listener(taskZone)
                    }
                    findViewById<AppCompatImageView>(R.id.arrow_img).visibility = View.VISIBLE
                } else {
                    // Clears any listener the holder had before, and the arrow is hidden to match.
                    setOnClickListener(null)
                    findViewById<AppCompatImageView>(R.id.arrow_img).visibility = View.GONE
                }
            }
        }
    }
}
