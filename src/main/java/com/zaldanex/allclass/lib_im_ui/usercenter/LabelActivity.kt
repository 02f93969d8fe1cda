/*
 * Lets the user pick profile labels from a list fetched through the view model and save that
 * choice. onCreate reads the user's current label names from a JSON intent extra. bindTitleViews
 * gets the view model, observes the label list and the save result, wires the save button, then
 * requests the labels. When the list arrives, each tag whose name matches a current label is
 * preselected. Pressing save sends the selected label ids as one comma-joined string, and a
 * successful save shows a toast and closes the screen.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.LabelEntity
import com.zaldanex.allclass.lib_im_ui.bean.UserHomePageEntity
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class LabelActivity : BaseActivity() {

    lateinit var userCenterViewModel: UserCenterViewModel

    /**
     * Names parsed from the intent. This stays null if the extra is absent or fails to parse, and
     * then no tag is preselected.
     */
    var selectedLabelNames: List<String>? = null
    /**
     * Holds the last list delivered by labelResult. The save handler maps selected positions back
     * to ids through it.
     */
    var labelEntities: List<LabelEntity>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_label)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.label_title))
        setRightBtnText(getString(R.string.sex_edit_save))
        // The extra is parsed as a UserHomePageEntity and only userInfo.labelList is kept. Any
        // parse exception is caught and ignored.
        intent?.getStringExtra("intentJsonParam")?.let {
            try {
                val userHomePageEntity =
                    Gson().fromJson<UserHomePageEntity>(
                        it,
                        object :
                            TypeToken<UserHomePageEntity>() {}.type
                    )
                userHomePageEntity?.userInfo?.let { userInfo ->
                    selectedLabelNames = userInfo.labelList
                }
            } catch (e: Exception) {
            }
        }

    }

    override fun bindTitleViews() {
        super.bindTitleViews()
        userCenterViewModel =
            ViewModelProvider(
                this,
                UserCenterViewModel.ViewModeFactory()
            )[UserCenterViewModel::class.java]
        val inflater = LayoutInflater.from(this)
        userCenterViewModel.let {
            it.labelResult.observe(this, Observer {
                labelEntities = it
                // Filled from inside getView, so it holds positions only once the adapter has
                // built the tag views.
                val selectPosition = HashSet<Int>()
                findViewById<TagFlowLayout>(R.id.tagFlowLayout)?.let { tagFlowLayout ->
                    tagFlowLayout.adapter = object : TagAdapter<LabelEntity>(it) {
                        override fun getView(
                            parent: FlowLayout?,
                            position: Int,
                            t: LabelEntity?
                        ): View {
                            // Inflated against the flow layout for its layout params but not
                            // attached, because the adapter returns the view for TagFlowLayout to
                            // add.
                            val tv = inflater.inflate(
                                R.layout.view_label,
                                findViewById<TagFlowLayout>(R.id.tagFlowLayout),
                                false
                            ) as TextView
                            tv.text = t?.labelName
                            // Matching is by label name, not id. For example, current names
                            // ["Travel"] and a tag named Travel at position 3 put 3 into
                            // selectPosition.
                            selectedLabelNames?.let { selectedLabel ->
                                for (i in 0..selectedLabel.size - 1) {
                                    if (selectedLabel[i] == t?.labelName) {
                                        selectPosition.add(position)
                                    }
                                }
                            }
                            return tv
                        }
                    }
                }

                // Must follow the adapter assignment, because selectPosition is populated only as
                // getView runs for each tag.
                findViewById<TagFlowLayout>(R.id.tagFlowLayout).adapter.setSelectedList(selectPosition)
            })

            it.submitLabelResult.observe(this, Observer {
                ToastUtils.showToast(getString(R.string.label_savesuccess))
                finish()
            })
        }

        rightBtnText.setOnClickListener {
            val selectList = findViewById<TagFlowLayout>(R.id.tagFlowLayout).selectedList
            // An empty or null selection is sent as the literal "-1" instead of an id list.
            if (selectList == null || selectList.isEmpty()) {
                submitLabels("-1")
            } else {
                // Each selected position is looked up in labelEntities and its id is appended with
                // a trailing comma. For example, positions 0 and 2 with ids 5 and 9 give "5,9,",
                // and the last comma is then removed, leaving "5,9".
                val idStringBuffer = StringBuffer()
                for (index in selectList) {
                    idStringBuffer.append("${labelEntities!![index].labelId},")
                }
                idStringBuffer.deleteCharAt(idStringBuffer.length - 1)
                // Shows the selected count against a fixed 3, e.g. "2/3", after the prefix from
                // the string resource.
                findViewById<TextView>(R.id.tvSelect).text =
                    getString(R.string.label_already_select) + selectList.size + "/3"
                val selectLabels = idStringBuffer.toString()
                submitLabels(selectLabels)
            }
        }
        // Starts the label request. The list comes back through labelResult, which fills the tag
        // layout.
        userCenterViewModel.fetchLabels()
    }

    /**
     * Only forwards to the view model. The outcome arrives through submitLabelResult, which shows
     * the toast and finishes.
     */
    private fun submitLabels(labels: String) {
        userCenterViewModel.submitSelectLabel(labels)
    }

}
