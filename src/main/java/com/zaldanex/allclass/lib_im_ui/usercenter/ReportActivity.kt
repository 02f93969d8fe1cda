/*
 * Lets the user tick one or more report reasons and report the content that the intent passes in.
 * bindTitleViews does the wiring: it gets UserCenterViewModel, watches its success result, builds
 * the reason list and reads the content from the intent JSON. The checkbox listeners keep the
 * ticked reasons in checkList. The button sends those reasons, comma-joined, to reportUser
 * together with the trimmed note. A success result shows a toast and closes the screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.adapter.QuickAdapter
import com.zaldanex.allclass.lib_basecore.adapter.ViewHelper
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity

class ReportActivity : BaseActivity() {
    private var adapter: QuickAdapter<String>? = null
    /**
     * Holds the ticked reason strings, with no duplicates and in the order they were ticked, so
     * that order also sets the order of the joined reasons.
     */
    private var checkList = arrayListOf<String>()
    private var reportTypes = arrayListOf<String>()
    private var content = ""
    lateinit var userCenterViewModel: UserCenterViewModel

    override fun onInitComplete() {
    }

    private fun initReportTypes() {
        // The list position of each reason is its index here, and the checkbox listener relies on
        // that index.
        reportTypes = arrayListOf<String>(
            getString(R.string.report_harass),
            getString(R.string.report_text_eroticism),
            getString(R.string.report_video_eroticism),
            getString(R.string.report_adver),
            getString(R.string.report_swindle),
            getString(R.string.report_unlaw)
        )
        adapter = object :
            QuickAdapter<String>(this@ReportActivity, R.layout.layout_itemview_report) {
            override fun convert(helper: ViewHelper, item: String, position: Int) {
                helper.getView<TextView>(R.id.tvDesc).text = item
                // The listener reads reportTypes at the bound position, so ticking the row at
                // position 2 adds the third reason. The contains checks keep a repeated tick from
                // adding a reason twice, and an untick only removes an entry that is already
                // present.
                helper.getView<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked && !checkList.contains(reportTypes[position])) {
                        checkList.add(reportTypes[position])
                    }
                    if (!isChecked && checkList.contains(reportTypes[position])) {
                        checkList.remove(reportTypes[position])
                    }
                }
            }

        }
        findViewById<ListView>(R.id.lvReport).adapter = adapter
        (adapter as QuickAdapter<String>).setData(reportTypes, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_report)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.report_title))
    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel = ViewModelProvider(
            this,
            UserCenterViewModel.ViewModeFactory()
        ).get(UserCenterViewModel::class.java)

        userCenterViewModel.reportSuccessResult.observe(this, Observer {
            ToastUtils.showToast(getString(R.string.report_success))
            this@ReportActivity.finish()
        })
        initReportTypes()
        // A missing extra, JSON that fails to parse, or an entity with null content all give an
        // empty string here.
        content = intent?.run {
            getStringExtra("intentJsonParam")?.let {
                // Malformed JSON yields no entity
                try {
                    Gson().fromJson<CommonIntentEntity>(it, CommonIntentTypeToken().type)
                } catch (e: Exception) {
                    null
                }
            }
        }?.content ?: ""
        // finish() does not end this method, so the button listener below is still attached.
        if (content.isEmpty()) {
            ToastUtils.showToast(getString(R.string.report_error))
            finish()
        }
        findViewById<Button>(R.id.btnReport).setOnClickListener {
            // With no reason ticked, the report is not sent and only a prompt is shown.
            if (checkList.size == 0) {
                ToastUtils.showToast(getString(R.string.report_select_type))
                return@setOnClickListener
            }
            // If the reasons A and then B are ticked, the reason argument is "A,B".
            userCenterViewModel.reportUser(
                content,
                TextUtils.join(",", checkList),
                findViewById<EditText>(R.id.etContent).text.toString().trim()
            )
        }
    }
}
