/*
 * Shows the task history as a list with three status tabs (Complete, Incomplete, Paused), a sort
 * dialog and a search box in the action bar. The presenter loads the tasks, and they come back
 * through dataReceived, which fills the HistoryAdapter and selects the Complete tab. The tabs and
 * the search box all narrow the list through the adapter's filter. The dialog sorts the list and
 * remembers its choice in filterTasks, so the check mark shows again the next time it opens. The
 * views bound in initView must exist before onViewCreated and the click handlers use them.
 */
package com.brimebex.inspection.ui.fragment

import android.app.Dialog
import android.app.SearchManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.adapters.HistoryAdapter
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.presenter.fragmentPresenter.HistoryPresenter
import com.brimebex.inspection.ui.views.fragmentViews.HistoryFragmentView

/**
 * Implements HistoryFragmentView so the presenter can report progress, task data and failures back
 * to this screen.
 */
class HistoryFragment : BaseFragment(), HistoryFragmentView {

    /**
     * Attributes
     */
    private lateinit var historyRcv: RecyclerView
    private lateinit var historyLayout: LinearLayout
    private lateinit var historyPresenter: HistoryPresenter
    private lateinit var adapter: HistoryAdapter
    private lateinit var inPausedTv: AppCompatTextView
    private lateinit var filterImg: AppCompatImageView
    private lateinit var completeTv: AppCompatTextView
    private lateinit var inCompleteTv: AppCompatTextView
    /**
     * Read from the arguments under KEY_DISPLAY_ORDER in both onCreate and onViewCreated; it stays
     * false when no arguments are passed.
     */
    private var display = false



    override fun setLayoutView(layoutView: Int?) {
        this.layoutView = layoutView
    }

    /**
     * Always returns view_history_fragment, whatever value setLayoutView stored in layoutView.
     */
    override fun getLayoutView() = R.layout.view_history_fragment
    private var layoutView: Int? = null
    private var mProgressView: View? = null

    /**
     * Bound to the main looper, so work posted from dataReceived touches the adapter and views on
     * the UI thread, whichever thread delivers the result.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the last sort chosen in the dialog: "filter_by_date", "filter_by_priority" or
     * "filter_by_nearest_location". It stays empty until a sort succeeds, and showFilterDialog
     * reads it to place the check mark.
     */
    var filterTasks: String = ""
    var filterStatusTasks: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is never called and the search box does not appear.
        setHasOptionsMenu(true)

        // arguments
        arguments?.let {
            display = it.getBoolean(BaseConstant.OrdertKeys.KEY_DISPLAY_ORDER)

        }

    }


    /**
     * Init Views
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init Tasks
        adapter = HistoryAdapter(baseActivity) {
            // The item click casts the host to MainActivity, so hosting this fragment in any other
            // activity throws ClassCastException on the first tap.
            task: TaskZone -> (activity as MainActivity).openMapFragment(task)
        }
        //init Presenter
        historyPresenter = HistoryPresenter(this, baseActivity)

        // historyRcv is lateinit; initView must already have bound it, or this throws
        // UninitializedPropertyAccessException.
        with(historyRcv) {
            layoutManager = LinearLayoutManager(activity)
            // The qualified name is needed because inside with(historyRcv) a bare `adapter` refers
            // to the RecyclerView's own adapter property.
            adapter = this@HistoryFragment.adapter
        }

        arguments?.let {
            display = it.getBoolean(BaseConstant.OrdertKeys.KEY_DISPLAY_ORDER)

        }
        // Its result arrives in dataReceived, which resets the status tab to Complete even if the
        // user picked another tab before the load finished.
        historyPresenter.getAllTasks()

       applyTexSize()
        applyFontForArabicLanguage()


    }

    private fun applyFontForArabicLanguage() {
        // getInstance()!! throws if the application instance is null. Only the Arabic language
        // swaps the tab fonts.
        if (DispachingApplication.getInstance()!!.getLanguage().equals(BaseConstant.LANGUAGE_LITERAL_ARABIC)) {
            overrideFonts(context!!, completeTv)
            overrideFonts(context!!, inCompleteTv)
            overrideFonts(context!!, inPausedTv)
        }
    }

    private fun applyTexSize() {
        // For Arabic the three tabs are forced to 18sp; other languages keep the sizes from the
        // layout.
        if (DispachingApplication.getInstance()!!.getLanguage().equals(BaseConstant.LANGUAGE_LITERAL_ARABIC)) {
            completeTv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                18.0f
            )
            inCompleteTv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                18.0f
            )
            inPausedTv.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                18.0f
            )

        }
    }

    /**
     * Bind views
     */
    override fun initView(view: View) {
        historyRcv = view.findViewById(R.id.history_rcv)
        historyLayout = view.findViewById(R.id.history_layout)
        inPausedTv = view.findViewById(R.id.in_paused_tv)
        filterImg = view.findViewById(R.id.filter_img)
        completeTv = view.findViewById(R.id.complete_tv)
        inCompleteTv = view.findViewById(R.id.in_complete_tv)

        // Nullable and accessed with safe calls, so a layout without this progress bar simply
        // shows no progress.
        mProgressView = view.findViewById(R.id.view_history_progress_bar)


    }

    /**
     * Init Events listerners
     */
    override fun initEvent() {
        // Each tab handler follows the same pattern: highlight its own tab with a drawable and a
        // colour, reset the other two to black with no background, then push its status word to
        // the adapter and record it.
        completeTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                completeTv.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.text_lines_complete))
                completeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_completed))
                inCompleteTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                inCompleteTv.setBackground(null)
                inPausedTv.setBackground(null)
                // The same status word goes to the adapter's Filter, to setTypeFilter and to
                // filterStatusTasks, so the three stay in step.
                adapter.getFilter().filter("Complete")
                adapter.setTypeFilter("Complete")
                filterStatusTasks = "Complete"

            }
        })
        inCompleteTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                inCompleteTv.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.text_lines_incomplete))
                completeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                inCompleteTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_in_completed))
                inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                completeTv.setBackground(null)
                inPausedTv.setBackground(null)
                adapter.getFilter().filter("Incomplete")
                adapter.setTypeFilter("Incomplete")
                filterStatusTasks = "Incomplete"

            }
        })
        inPausedTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                inPausedTv.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.text_lines_paused))
                completeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                inCompleteTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_paused))
                completeTv.setBackground(null)
                inCompleteTv.setBackground(null)
                adapter.getFilter().filter("Paused")
                adapter.setTypeFilter("Paused")
                filterStatusTasks = "Paused"
            }
        })

        // Opens the sort dialog. The current status filter is left as it is.
        filterImg.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showFilterDialog()

            }
        })


    }


    /**
     * Builds a new dialog on every tap. Each row sorts the adapter, stores its key in filterTasks
     * and dismisses the dialog.
     */
    private fun showFilterDialog() {
        val dialog = Dialog(baseActivity)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.view_filter_dialog)
        val creationLay = dialog.findViewById<LinearLayout>(R.id.creation_date_layout)
        val priorityLay = dialog.findViewById<LinearLayout>(R.id.priority_layout)
        val nearestLay = dialog.findViewById<LinearLayout>(R.id.nearst_layout)
        val imgCheckNearest = dialog.findViewById<AppCompatImageView>(R.id.img_check_nearest)
        val imgCheckCreation = dialog.findViewById<AppCompatImageView>(R.id.img_check_creation)
        val imgCheckPriority = dialog.findViewById<AppCompatImageView>(R.id.img_check_priority)
        val filterCreationTv = dialog.findViewById<AppCompatTextView>(R.id.filter_creation_tv)
        val filterPriorityTv = dialog.findViewById<AppCompatTextView>(R.id.filter_priority_tv)
        val filterNearstTv = dialog.findViewById<AppCompatTextView>(R.id.filter_nearst_tv)
        val filterByTv = dialog.findViewById<AppCompatTextView>(R.id.filter_by_tv)

        //apply font for arabic language
        if (DispachingApplication.getInstance()!!.getLanguage().equals(BaseConstant.LANGUAGE_LITERAL_ARABIC)) {
            overrideFonts(context!!, filterCreationTv)
            overrideFonts(context!!, filterPriorityTv)
            overrideFonts(context!!, filterNearstTv)
            overrideFonts(context!!, filterByTv)
        }

        // Restores the check mark from the previous choice. An empty or unknown value leaves the
        // layout's default icon visibility.
        if (filterTasks.isNotEmpty()) {
            when (filterTasks) {
                "filter_by_nearest_location" -> {
                    imgCheckNearest.visibility = View.VISIBLE
                    imgCheckCreation.visibility = View.GONE
                    imgCheckPriority.visibility = View.GONE

                }
                "filter_by_priority" -> {
                    imgCheckNearest.visibility = View.GONE
                    imgCheckCreation.visibility = View.GONE
                    imgCheckPriority.visibility = View.VISIBLE

                }
                "filter_by_date" -> {
                    imgCheckNearest.visibility = View.GONE
                    imgCheckCreation.visibility = View.VISIBLE
                    imgCheckPriority.visibility = View.GONE

                }
            }
        }


        creationLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                imgCheckNearest.visibility = View.GONE
                imgCheckCreation.visibility = View.VISIBLE
                imgCheckPriority.visibility = View.GONE
                // The key is stored after sorting, so the next time the dialog opens, this row
                // shows as checked.
                adapter.sortByCreationDateTask()
                filterTasks = "filter_by_date"
                dialog.dismiss()


            }
        })

        priorityLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                imgCheckNearest.visibility = View.GONE
                imgCheckCreation.visibility = View.GONE
                imgCheckPriority.visibility = View.VISIBLE
                adapter.sortByPriorityTask()
                filterTasks = "filter_by_priority"
                dialog.dismiss()

            }
        })

        nearestLay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                imgCheckNearest.visibility = View.VISIBLE
                imgCheckCreation.visibility = View.GONE
                imgCheckPriority.visibility = View.GONE

                //Get Current Positions
                val lat = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).getString(
                    BaseConstant.LocationConstant.KEY_LATITUDE, "")
                val lng = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext)
                    .getString(BaseConstant.LocationConstant.KEY_LONGITUDE, "")


                if (null != lat && lat.isNotEmpty() && null != lng && lng.isNotEmpty()) {
                    // The provider name given to Location is only a label; the sort uses only the
                    // coordinates set on the next lines.
                    val currentLocation = Location(BaseConstant.LocationConstant.KEY_LOCATION)
                    currentLocation.latitude = lat.toDouble()
                    currentLocation.longitude = lng.toDouble()
                    adapter.sortByNearestLocationTask(currentLocation)
                    filterTasks = "filter_by_nearest_location"

                }
                dialog.dismiss()

            }
        })







        val wlp = WindowManager.LayoutParams()

        dialog.window?.attributes?.windowAnimations = R.style.CustomDialogAnimation

        // Copying happens after the animation style is set, so the style is kept while width,
        // height and gravity are overwritten. The height becomes WRAP_CONTENT, replacing the
        // MATCH_PARENT given to setLayout above.
        wlp.copyFrom(dialog.window?.attributes)
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.gravity = Gravity.CENTER
        dialog.window?.attributes = wlp
        // Back press or an outside tap closes the dialog without any change to the sort.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()

    }


    /**
     * Progression
     */
    override fun showProgress() {
        mProgressView?.visibility = View.VISIBLE

    }

    override fun hideProgress() {
        mProgressView?.visibility = View.GONE

    }


    /**
     *  List of  Tasks
     */
    override fun dataReceived(tasks: List<TaskZone>) {

        // A non-empty list is added on the main thread and the Complete tab is then selected. The
        // try catches failures such as activity!! throwing when the fragment is detached before
        // the posted block runs.
        if (tasks.isNotEmpty()) {
            mHandler.post {
                adapter.addTasks(tasks)
                try {
                    completeTv.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.text_lines_complete))
                    completeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_completed))
                    inCompleteTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                    inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                    inCompleteTv.setBackground(null)
                    inPausedTv.setBackground(null)
                    adapter.getFilter().filter("Complete")
                    adapter.setTypeFilter("Complete")
                    filterStatusTasks = "Complete"
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        } else {
            // An empty result adds no tasks but still selects Complete. This branch runs directly
            // on the calling thread, not through mHandler.
            completeTv.setBackground(ContextCompat.getDrawable(activity!!, R.drawable.text_lines_complete))
            completeTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_completed))
            inCompleteTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inCompleteTv.setBackground(null)
            inPausedTv.setBackground(null)
            adapter.getFilter().filter("Complete")
            adapter.setTypeFilter("Complete")
            filterStatusTasks = "Complete"
        }
    }


    /**
     * Failures leave the screen unchanged; this callback neither hides the progress bar nor shows
     * the message.
     */
    override fun onFailure(appErrorMessage: String) {


    }


    /**
     * Custom Action Bar
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the history menu and configures its search action view. A maxWidth of
        // Integer.MAX_VALUE lets it stretch across the toolbar.
        inflater!!.inflate(R.menu.history, menu)
        val searchItem = menu!!.findItem(R.id.action_search)
        val searchManager = activity!!.getSystemService(Context.SEARCH_SERVICE) as SearchManager

        val searchView = searchItem.actionView as SearchView
        // Links the SearchView to the host activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(activity!!.componentName))

        searchView.queryHint = getString(R.string.search_by_task)
        searchView.maxWidth = Integer.MAX_VALUE


        searchView.background = ContextCompat.getDrawable(context!!, R.drawable.corner_ed)

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting only clears focus; returning true marks the submit as handled, so no
                // search intent is sent.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Every keystroke runs the query through the same adapter filter the status tabs
                // use, so typed text replaces the status word as the filter input.
                adapter.getFilter().filter(newText)
                return false
            }
        })

        searchView.setOnSearchClickListener {
            // The background is grey while the search is expanded and goes back to corner_ed on
            // close. Returning false lets SearchView collapse as usual.
            searchView.background = ContextCompat.getDrawable(context!!, R.drawable.corner_grey_ed)

        }
        searchView.setOnCloseListener {
            searchView.background = ContextCompat.getDrawable(context!!, R.drawable.corner_ed)
            false
        }
        super.onCreateOptionsMenu(menu, inflater)


    }


}
