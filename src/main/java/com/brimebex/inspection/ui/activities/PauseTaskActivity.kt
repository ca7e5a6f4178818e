/*
 * Lets the user enter a pause comment for a task and returns the task to the screen that started
 * this one. The caller supplies a Task under EXTRA_ORDER, and the submit button hands it with the
 * typed text to PauseTaskPresenter. The presenter is built in initView with this activity as its
 * view. Every exit (back arrow, system Back or a successful update) sets statusTaskCode to
 * "Paused". It then wraps the task in a Bundle stored under EXTRA_ORDER on this activity's own
 * intent and returns that intent as the result: RESULT_OK only from displayUpdatedTask,
 * RESULT_CANCELED otherwise.
 */
package com.brimebex.inspection.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.brimebex.inspection.DispachingApplication
import com.brimebex.inspection.R
import com.brimebex.inspection.components.GenericButton
import com.brimebex.inspection.components.GenericEditText
import com.brimebex.inspection.constant.BaseConstant
import com.brimebex.inspection.models.Task
import com.brimebex.inspection.ui.presenter.activityPresenter.PauseTaskPresenter
import com.brimebex.inspection.ui.views.activityViews.PauseTaskView
import com.brimebex.inspection.util.Util
import com.orhanobut.logger.Logger

class PauseTaskActivity : BaseActivity(), PauseTaskView {
    private lateinit var task: Task
    private lateinit var pauseTaskPresenter: PauseTaskPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyFontForArabicLanguage()

        // The caller must put a Task under EXTRA_ORDER, because a missing extra makes this
        // non-null cast throw.
        task = intent?.getSerializableExtra(BaseConstant.EXTRA_ORDER) as Task
        val editText = findViewById<GenericEditText>(R.id.input)

        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled once the field holds at least one character, and this listener
                // only ever enables it.
                if (s != null && s.length > 0) {
                    val submitButton = this@PauseTaskActivity.findViewById<GenericButton>(R.id.btn_submit)
                    submitButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<GenericButton>(R.id.btn_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is read when the button is clicked, and pauseTaskPresenter exists only
                // after initView has run.
                pauseTaskPresenter.updateTask(task, findViewById<GenericEditText>(R.id.input).text.toString())
            }
        })

        findViewById<AppCompatImageView>(R.id.btn_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                Util.hideSoftKeyboard(this@PauseTaskActivity)

                // The status is changed before serializing, so the returned copy carries "Paused".
                // Note that the result holds a Bundle under EXTRA_ORDER, not the Task directly as
                // it arrived.
                task.statusTaskCode = "Paused"
                val bundle = Bundle()
                bundle.putSerializable(BaseConstant.EXTRA_ORDER, task)
                intent.putExtra(BaseConstant.EXTRA_ORDER, bundle)

                this@PauseTaskActivity.setResult(RESULT_CANCELED, intent)
                this@PauseTaskActivity.finish()
            }
        })
    }

    private fun applyFontForArabicLanguage() {
        // The !! throws if the application instance is not yet available.
        val dispachingApplication = DispachingApplication.getInstance()!!
        if (dispachingApplication.language == BaseConstant.LANGUAGE_LITERAL_ARABIC) {
            val context = this@PauseTaskActivity
            // Apply fonts for arabic accent
            overrideFonts(context, findViewById(R.id.comment_tv))
            overrideFonts(context, findViewById(R.id.btn_submit))
            overrideFonts(context, findViewById(R.id.input))
            overrideFonts(context, findViewById(R.id.max_lenght_tv))
            overrideFonts(context, findViewById(R.id.title_tv))
        }
    }


    /**
     * This builds the same cancelled result as the back button, before super.onBackPressed
     * finishes the screen and hands the result back.
     */
    override fun onBackPressed() {
        Util.hideSoftKeyboard(this)

        task.statusTaskCode = "Paused"
        val bundle = Bundle()
        bundle.putSerializable(BaseConstant.EXTRA_ORDER, task)
        intent.putExtra(BaseConstant.EXTRA_ORDER, bundle)
        this.setResult(RESULT_CANCELED, intent)
        super.onBackPressed()
    }

    override fun getView(): Int {
        return R.layout.activity_pause
    }

    override fun initEvent() {

    }

    override fun initResolver(intent: Intent) {
        Logger.i("initResolver PauseTaskActivity ")
    }

    override fun initView() {
        Logger.i("initView PauseTaskActivity ")
        // The activity is passed both as context and as the PauseTaskView that receives the
        // presenter's callbacks.
        pauseTaskPresenter = PauseTaskPresenter(this@PauseTaskActivity, this@PauseTaskActivity)
    }

    /**
     * A failed update leaves the screen open with no result set.
     */
    override fun onFailure(message: String) {

    }

    override fun onStop() {
        super.onStop()
        Util.hideSoftKeyboard(this@PauseTaskActivity)
    }

    /**
     * This parameter shadows the task field, so the task returned to the caller is the one
     * delivered here rather than the one read in onCreate.
     */
    override fun displayUpdatedTask(task: Task) {
        Util.hideSoftKeyboard(this@PauseTaskActivity)
        task.statusTaskCode = "Paused"
        val bundle = Bundle()
        bundle.putSerializable(BaseConstant.EXTRA_ORDER, task)
        intent.putExtra(BaseConstant.EXTRA_ORDER, bundle)
        // This is the only path that reports RESULT_OK.
        this@PauseTaskActivity.setResult(RESULT_OK, intent)
        finish()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {
    }
}
