/*
 * Shows a list of tasks with four status tabs and a sort dialog, or a coming-soon text instead,
 * depending on a boolean that newInstance puts in the fragment arguments. onViewCreated builds the
 * TasksAdapter and OrderListPresenter, sets which of the two areas is visible and asks the
 * presenter for all tasks. Tasks reach the adapter through dataReceived. The tab listeners in
 * initEvent restyle the tabs and pass a status string to the adapter's filter, while the dialog
 * sorts the adapter by creation date, priority or nearest stored location. The chosen sort is kept
 * in filterTasks, so the dialog can show its check mark the next time it opens.
 */
package com.brimebex.inspection.ui.fragment

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brimebex.inspection.DispachingAppPreference
import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.adapters.TasksAdapter
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.TaskZone
import com.brimebex.inspection.ui.activities.MainActivity
import com.brimebex.inspection.ui.presenter.fragmentPresenter.OrderListPresenter
import com.brimebex.inspection.ui.views.fragmentViews.OrderListView
import com.brimebex.inspection.util.Util

class OrderFragment : BaseFragment(), OrderListView {


    private var layoutView: Int? = null


    /**
     * Defaults to false, so a fragment created without arguments shows the coming-soon text rather
     * than the list.
     */
    private var display: Boolean = false
    private lateinit var ordersRcv: RecyclerView
    private lateinit var tvComingSoon: AppCompatTextView
    private lateinit var orderLayout: LinearLayout
    private lateinit var allTv: AppCompatTextView
    private lateinit var todoTv: AppCompatTextView
    private lateinit var inProgressTv: AppCompatTextView
    private lateinit var inPausedTv: AppCompatTextView
    private lateinit var filterImg: AppCompatImageView
    /**
     * Remembers the last sort picked in the dialog. It is empty until a sort is picked, and
     * otherwise holds filter_by_date, filter_by_priority or filter_by_nearest_location. Within
     * this class only the dialog's click listeners write it.
     */
    var filterTasks: String = ""
    override fun setLayoutView(layoutView: Int?) {
        this.layoutView = layoutView
    }

    override fun getLayoutView() = R.layout.view_order_fragment


    private lateinit var adapter: TasksAdapter
    /**
     * Nullable because it is created only in onViewCreated, so calls to it go through the
     * safe-call operator.
     */
    private var orderListPresenter: OrderListPresenter? = null

    /**
     * Called when the fragment is first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // arguments is null when the fragment was built without newInstance, and display then
        // stays false.
        if (arguments != null) {
            display = arguments!!.getBoolean(BaseConstant.OrdertKeys.KEY_DISPLAY_ORDER)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyFontForArabicLanguage()
        // Tapping a task casts the host activity to MainActivity to open the map for that task.
        // This fragment must therefore be hosted by MainActivity, or the click throws
        // ClassCastException.
        adapter = TasksAdapter(baseActivity) { task : TaskZone ->(activity as MainActivity).openMapFragment(task) }

        // The presenter receives this fragment as its OrderListView, the interface whose
        // dataReceived puts tasks into the adapter.
        orderListPresenter = OrderListPresenter(this, baseActivity)
        ordersRcv.layoutManager = LinearLayoutManager(activity)
        ordersRcv.adapter = adapter
        // Reads the same argument key as onCreate, so display matches what newInstance stored.
        if (arguments != null) {
            display = arguments!!.getBoolean(BaseConstant.OrdertKeys.KEY_DISPLAY_ORDER)

        }

        // displayView only toggles visibility. The tasks are still requested and fed to the
        // adapter when display is false.
        displayView()
        orderListPresenter?.getAllTasks()



    }

    /**
     * Exactly one of the two areas is visible. When display is true, orderLayout is shown and the
     * coming-soon text is hidden; when it is false, the reverse happens.
     */
    private fun displayView() {

        if (display) {
            tvComingSoon.visibility = View.GONE
            orderLayout.visibility = View.VISIBLE
        } else {
            orderLayout.visibility = View.GONE
            tvComingSoon.visibility = View.VISIBLE
        }
    }

    /**
     * Must run before onViewCreated and initEvent, because every view field they use is lateinit
     * and reading an unset one throws UninitializedPropertyAccessException.
     */
    override fun initView(view: View) {
        ordersRcv = view.findViewById(R.id.orders_rcv)
        tvComingSoon = view.findViewById(R.id.tv_coming_soon)
        orderLayout = view.findViewById(R.id.order_layout)
        allTv = view.findViewById(R.id.all_tv)
        todoTv = view.findViewById(R.id.todo_tv)
        inProgressTv = view.findViewById(R.id.in_progress_tv)
        inPausedTv = view.findViewById(R.id.in_paused_tv)
        filterImg = view.findViewById(R.id.filter_img)
    }

    /**
     * Uses context!!, so it must only be called while the fragment is attached. The language check
     * and the tablet check are independent, so an Arabic-language tablet gets both the font
     * override and the 16sp coming-soon text.
     */
    private fun applyFontForArabicLanguage() {
        val mApplication = DispachingApplication.getInstance()!!
        if (mApplication.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            overrideFonts(context!!, tvComingSoon)
            overrideFonts(context!!, allTv)
            overrideFonts(context!!, todoTv)
            overrideFonts(context!!, inProgressTv)
            overrideFonts(context!!, inPausedTv)
        }
        if (Util.isTablet(context!!)) {
            tvComingSoon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

        }
    }

    override fun initEvent() {

        // Each tab listener gives its own tab the matching drawable and clears the other three
        // backgrounds. allTv's text colour is never changed, so only the other three tabs switch
        // colours.
        allTv.setOnClickListener(View.OnClickListener {
            allTv.background = ContextCompat.getDrawable(activity!!, R.drawable.text_lines_all)
            todoTv.background = null
            inProgressTv.background = null
            inPausedTv.background = null
            todoTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inProgressTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            adapter.filter.filter("")
        })

        todoTv.setOnClickListener(View.OnClickListener {
            allTv.background = null
            todoTv.background = ContextCompat.getDrawable(activity!!, R.drawable.text_lines_to_do)
            inProgressTv.background = null
            inPausedTv.background = null
            todoTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_todo))
            inProgressTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))

            adapter.filter.filter("Todo")
        })

        inProgressTv.setOnClickListener(View.OnClickListener {
            allTv.background = null
            todoTv.background = null
            inProgressTv.background = ContextCompat.getDrawable(activity!!, R.drawable.text_lines_in_progress)
            inPausedTv.background = null
            todoTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inProgressTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_yellow))
            inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))

            adapter.filter.filter("InProgress")
        })

        inPausedTv.setOnClickListener(View.OnClickListener {
            allTv.background = null
            todoTv.background = null
            inProgressTv.background = null
            inPausedTv.background = ContextCompat.getDrawable(activity!!, R.drawable.text_lines_paused)
            todoTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inProgressTv.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
            inPausedTv.setTextColor(ContextCompat.getColor(activity!!, R.color.color_paused))

            adapter.filter.filter("Paused")
        })

        filterImg.setOnClickListener(View.OnClickListener {

            showFilterDialog()
        })
    }

    /**
     * Builds a new Dialog on each call and sets its check marks from filterTasks. Each of the
     * three rows sorts the adapter, records its choice in filterTasks and dismisses the dialog.
     */
    private fun showFilterDialog() {
        val dialog = Dialog(baseActivity)
        val window = dialog.getWindow()!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.setContentView(R.layout.view_filter_dialog)

        val creationDateLayout = dialog.findViewById<LinearLayout>(R.id.creation_date_layout)
        val priorityLayout = dialog.findViewById<LinearLayout>(R.id.priority_layout)
        val nearstLayout = dialog.findViewById<LinearLayout>(R.id.nearst_layout)

        val filterByTv = dialog.findViewById<AppCompatTextView>(R.id.filter_by_tv)
        val filterCreationTv = dialog.findViewById<AppCompatTextView>(R.id.filter_creation_tv)
        val filterPriorityTv = dialog.findViewById<AppCompatTextView>(R.id.filter_priority_tv)
        val filterNearstTv = dialog.findViewById<AppCompatTextView>(R.id.filter_nearst_tv)
        // check mark images
        val imgCheckNearest = dialog.findViewById<AppCompatImageView>(R.id.img_check_nearest)
        val imgCheckCreation = dialog.findViewById<AppCompatImageView>(R.id.img_check_creation)
        val imgCheckPriority = dialog.findViewById<AppCompatImageView>(R.id.img_check_priority)


        val mApplication = DispachingApplication.getInstance()!!
        if (mApplication.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {

            overrideFonts(context!!, filterCreationTv)
            overrideFonts(context!!, filterPriorityTv)
            overrideFonts(context!!, filterNearstTv)
            overrideFonts(context!!, filterByTv)
        }

        // When filterTasks is empty or holds any other string, no branch runs and the check marks
        // keep the visibility defined in view_filter_dialog.
        if (filterTasks.length > 0) {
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

        creationDateLayout.setOnClickListener({
            imgCheckNearest.visibility = View.GONE
            imgCheckCreation.visibility = View.VISIBLE
            imgCheckPriority.visibility = View.GONE
            adapter.sortByCreationDateTask()
            // Stored after the sort, so the next dialog opens with the creation-date check mark
            // shown.
            filterTasks = "filter_by_date"
            dialog.dismiss()
        })

        priorityLayout.setOnClickListener({
            imgCheckNearest.visibility = View.GONE
            imgCheckCreation.visibility = View.GONE
            imgCheckPriority.visibility = View.VISIBLE
            adapter.sortByPriorityTask()
            filterTasks = "filter_by_priority"
            dialog.dismiss()
        })

        nearstLayout.setOnClickListener({
            imgCheckNearest.visibility = View.VISIBLE
            imgCheckCreation.visibility = View.GONE
            imgCheckPriority.visibility = View.GONE
            // The stored coordinates are read as strings, and each defaults to empty when it is
            // absent.
            var loc: Location?
            val lat = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).getString(BaseConstant.LocationConstant.KEY_LATITUDE, "")

            val lng = DispachingAppPreference.getInstance(DispachingApplication.getInstance()!!.applicationContext).getString(BaseConstant.LocationConstant.KEY_LONGITUDE, "")

            loc = Location(BaseConstant.LocationConstant.KEY_LOCATION)
            if (lat!=null && lat.length>0 && lng!=null && lng.length>0 ) {
                loc?.latitude = lat!!.toDouble()
                loc?.longitude = lng!!.toDouble()
                adapter.sortByNearestLocationTask(loc)
                filterTasks = "filter_by_nearest_location"

            }
            dialog.dismiss()
        })

        val params = WindowManager.LayoutParams()
        val mWindow: Window? = dialog.getWindow()
        val lp: WindowManager.LayoutParams? = mWindow!!.attributes
        if (lp != null) {
            // The animation is set on the window's own attributes before they are copied into
            // params below, so the copy keeps it.
            lp.windowAnimations = R.style.CustomDialogAnimation
        }
        //set layout
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        // WRAP_CONTENT here replaces the MATCH_PARENT height set by setLayout above. The dialog is
        // therefore full width but only as tall as its content, and it is centred.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        //show
        dialog.setCancelable(true)
        // Both a back press and a tap outside close the dialog without changing filterTasks or the
        // adapter order.
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }


    /**
     * Hands the task list from the OrderListView callback straight to the adapter's addTasks.
     */
    override fun dataReceived(tasks: List<TaskZone>) {
        adapter.addTasks(tasks)
    }

    override fun showProgress() {

    }

    override fun hideProgress() {


    }

    override fun onFailure(appErrorMessage: String) {

    }

    companion object {
        /**
         * Creates a new OrderFragment.
         *
         * @param display whether the order list is shown instead of the coming-soon text.
         * @return A new instance of OrderFragment.
         */
        @JvmStatic
        fun newInstance(display: Boolean): OrderFragment {
            val fragment = OrderFragment()
            val args = Bundle()
            args.putBoolean(BaseConstant.OrdertKeys.KEY_DISPLAY_ORDER, display)
            // The flag travels in the arguments Bundle under KEY_DISPLAY_ORDER, which onCreate and
            // onViewCreated read back.
            fragment.arguments = args
            return fragment
        }
    }
}
