/*
 * Shows one selectable full-width text row whose background, tick and title switch selected state
 * together. The state comes from whether the host LuckRecommendActivity's shared id list holds the
 * entity's id. Unlike the photo and video cells, updateBgView here reads list membership alone. A
 * tap adds the id only when the list is empty, or removes it when the row is already selected,
 * then redraws.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 36, spanCount = 1)
class BlockAccostTextItemView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(
    context,
    fm,
    parent
) {

    var itemId: Int = -1
    override fun attachLayoutId() = R.layout.layout_itemview_accosttext
    override fun initView(context: Context?, view: View?) {
    }

    override fun setView() {

        // This is the same list object the activity holds, so adds and removes below change the
        // activity's selection directly.
        val messageList = (context as LuckRecommendActivity).getSelectedPositions()

        val accostEntity = getData() as? AccostEntity
        if (accostEntity != null) {
            getView()?.findViewById<TextView>(R.id.tvTitle)?.text = accostEntity.content
            updateBgView(accostEntity, messageList)
            getView()?.setOnClickListener {
                if (accostEntity.status != 0) {
                    // The background layout's selected flag is taken as the row's current state
                    // when choosing between add and remove.
                    val select = getView()?.findViewById<LinearLayout>(R.id.llBg)
                    if (select != null) {
                        if (!select.isSelected) {
                            // Single-selection rule: with list [] the id is added; with [5],
                            // tapping another row shows accost_not_more and the list stays [5].
                            if (messageList.size < 1) {
                                itemId = accostEntity.id
                                messageList.add(itemId)
                            } else {
                                ToastUtils.showToast(select.context.getString(R.string.accost_not_more))
                            }
                        } else {
                            itemId = -1
                            // The id must be removed here, because updateBgView only mirrors
                            // membership and would otherwise keep the row marked.
                            CommonUtils.removeValue(messageList, accostEntity.id)
                        }
                    }
                    // Redraws after every accepted or refused tap, so all three views match the
                    // list.
                    updateBgView(accostEntity, messageList)
                } else {
                    ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }
        }
    }

    private fun updateBgView(accostEntity: AccostEntity?, messageList: MutableList<Int>) {
        if (accostEntity != null) {
            // Membership alone sets the look, so a recycled row shows whatever the list holds for
            // its new entity.
            if (messageList.contains(accostEntity.id)) {
                getView()?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = true
                getView()?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = true
                getView()?.findViewById<TextView>(R.id.tvTitle)?.isSelected = true
            } else {
                getView()?.findViewById<LinearLayout>(R.id.llBg)?.isSelected = false
                getView()?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = false
                getView()?.findViewById<TextView>(R.id.tvTitle)?.isSelected = false
                if (messageList.contains(accostEntity.id)) CommonUtils.removeValue(messageList, accostEntity.id)
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // Zero dp on every side, so rows sit flush; returns true.
        val decorationSpace = DensityUtils.dp2px(context, 0F)
        outRect.left = decorationSpace
        outRect.right = decorationSpace
        outRect.top = decorationSpace
        outRect.bottom = decorationSpace
        return true
    }

}
