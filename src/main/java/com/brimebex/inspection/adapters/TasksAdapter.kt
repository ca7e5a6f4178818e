/*
 * Displays task zones in a RecyclerView with sorting and status filtering. cards holds every task
 * added, and itemsFilter is what is shown. itemsFilter starts as the same list object, so sorting
 * before any filter also reorders cards, while a published filter replaces itemsFilter with a new
 * list. The sort methods reorder itemsFilter in place and then rebind every row, and the filter
 * rebuilds itemsFilter from cards. When the app language is Arabic, view creation and binding
 * switch to an Arabic font and to translated status and priority texts.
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.TaskZone
import kotlinx.android.synthetic.main.item_task.view.*
import java.text.SimpleDateFormat
import java.util.Locale

class TasksAdapter(
    private val context: Context,
    private val onTaskSelected: (taskZone: TaskZone) -> Unit
) : RecyclerView.Adapter<TasksAdapter.TaskCellViewHolder>(), Filterable {
    private val cards: MutableList<TaskZone> = mutableListOf()
    /**
     * Points to the same list as cards until a filter publishes its own list.
     */
    private var itemsFilter: MutableList<TaskZone> = cards


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskCellViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_task, parent, false)
        // The font is chosen once per created view; getInstance must return non-null here.
        val instance =  DispachingApplication.getInstance()!!
        if (instance.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(view.context, view.task_no_tv)
            overrideFonts(view.context, view.status_tv)
            overrideFonts(view.context, view.tv_priority)
            overrideFonts(view.context, view.tv_date)
        }
        return TaskCellViewHolder(
            view
        )
    }


    /**
     * Walks the view tree depth first: ViewGroups recurse into every child, TextViews get the
     * font, and other views are left unchanged.
     */
    private fun overrideFonts(context: Context, v: View) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child: View = v.getChildAt(i)
                overrideFonts(context, child)
            }
        } else if (v is TextView) {
            v.typeface =  ResourcesCompat.getFont(context, R.font.jf_flat_regular)
        }
    }

    fun getTasks(): MutableList<TaskZone> {
        return this.cards
    }

    fun addTasks(cards: List<TaskZone>) {
        this.cards.addAll(cards)
        // Points back to the full list, which drops any active filter so the newly added tasks
        // appear.
        this.itemsFilter = this.cards
        notifyDataSetChanged()
    }

    fun sortByPriorityTask() {
        this@TasksAdapter.itemsFilter.apply {
            if(itemsFilter.size > 1) {
                // Higher priorityId comes first, so ids 1, 3, 2 become 3, 2, 1.
                this.sortByDescending { it.task.priorityId }
            }
        }
        notifyDataSetChanged()
    }

    fun sortByCreationDateTask() {

        var sdf: SimpleDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.US)
        this@TasksAdapter.itemsFilter.apply {
            if(itemsFilter.size > 1) {
                // Parses dueDate as day.month.year and puts the latest due date first; a dueDate
                // in another format makes parse throw ParseException.
                this.sortByDescending { sdf.parse(it.task.dueDate) }
            }
        }

        notifyDataSetChanged()
    }

    fun sortByNearestLocationTask(location: Location) {

        itemsFilter.forEach {

            var locationTask = Location(BaseConstant.LocationConstant.KEY_LOCATION_TASK)
            // Uses the first location of the first zone, so zoneList must not be empty; a missing
            // location list gives coordinates 0.0, 0.0.
            locationTask.setLatitude(it.task.zoneList.get(0).location?.get(0)?.latitude ?: 0.0)
            locationTask.setLongitude(it.task.zoneList.get(0).location?.get(0)?.longitude ?: 0.0)
            // distanceTo returns meters. The value is stored on the task model itself so sortBy
            // can read it, nearest first.
            it.task.distance = (location.distanceTo(locationTask))
        }
        this@TasksAdapter.itemsFilter.apply {
            if(itemsFilter.size > 1) {
                this.sortBy { it.task.distance }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemsFilter.size
    }

    override fun onBindViewHolder(holder: TaskCellViewHolder, position: Int) {
        holder.bind(itemsFilter.get(position), onTaskSelected)
    }

    override fun getFilter(): Filter {
        return customFilter
    }


    class TaskCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(taskZone: TaskZone, listener: (taskZone: TaskZone) -> Unit) {
            itemView.task_no_tv.text = taskZone.task.taskDescription
            val instance =  DispachingApplication.getInstance()!!
            // In Arabic the translated status and priority texts are shown; other languages show
            // the default descriptions.
            if (instance.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
                itemView.status_tv.text =
                    taskZone.task.statusTaskDescriptionTranslation
                itemView.tv_priority.text = taskZone.task.priorityDescriptionTranslation
            } else {
                itemView.status_tv.text = taskZone.task.statusTaskDescription
                itemView.tv_priority.text = taskZone.task.priorityDescription
            }
            itemView.repetitive_task_tv.visibility =
                if (taskZone.task.repetitive == true) View.VISIBLE else View.GONE
            // colorStatus and drawableImg are passed as resource ids, so they must name existing
            // color and drawable resources.
            itemView.status_tv.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    taskZone.task.colorStatus
                )
            )
            itemView.view.setBackgroundColor(
                ContextCompat.getColor(
                    itemView.context,
                    taskZone.task.colorStatus
                )
            )
            itemView.tv_priority.background =
                ContextCompat.getDrawable(itemView.context, taskZone.task.drawableImg)
            // Builds "from <start> to <end>" from string resources and the task's start and end
            // text as stored.
            itemView.tv_date.setText(
                itemView.getResources()
                    .getString(R.string.from) + " " + taskZone.task.startedDate + " " +
                        itemView.getResources()
                            .getString(R.string.to) + " " + taskZone.task.endedDate
            );
            itemView.setOnClickListener { listener(taskZone) }
        }
    }

    private val customFilter: Filter = object : Filter() {
        // Android calls this off the main thread; the filtered list goes out in the results, and
        // publishResults swaps it into itemsFilter on the main thread before the rebind.
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // "Scheduled" and "Todo" are treated as one group
            val filtered = if (constraint.isEmpty()) cards.toMutableList() else {
                cards.filter {
                    if ((constraint.toString() == "Scheduled") || (constraint.toString() == "Todo")) {
                        (it.task.statusTaskCode == "Scheduled" || it.task.statusTaskCode == "Todo")
                    } else {
                        // Any other constraint must equal statusTaskCode exactly, including case.
                        it.task.statusTaskCode == constraint.toString()
                    }
                }.toMutableList()
            }
            val results = Filter.FilterResults()
            results.values = filtered
            results.count = filtered.size

            return results

        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            @Suppress("UNCHECKED_CAST")
            (results.values as? MutableList<TaskZone>)?.let { this@TasksAdapter.itemsFilter = it }
            this@TasksAdapter.notifyDataSetChanged()
        }

    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so RecyclerView never reuses a holder made for one
        // position at another, and onCreateViewHolder runs for each new position.
        return position
    }
}
