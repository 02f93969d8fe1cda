/*
 * Shows one selectable photo cell in a three-column grid and keeps its tick in step with an id
 * list owned by the host LuckRecommendActivity. setView loads the image, works out itemId from
 * that list, then calls updateBgView; a tap changes itemId or the list and calls updateBgView
 * again. Because every cell shares one list, the one-item limit holds across the whole grid.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.utils.CommonUtils
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.AccostEntity
import com.zaldanex.allclass.lib_im_ui.home.im.LuckRecommendActivity
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 38, spanCount = 3)
class BlockAccostPhotoItemView(context: Context, fm: FragmentManager, parent: ViewGroup) : BaseRvItemView(context, fm, parent) {

    /**
     * Id this cell holds as selected, or -1; updateBgView compares it with the bound entity's id.
     */
    var itemId: Int = -1
    override fun attachLayoutId() = R.layout.layout_itemview_accostphoto
    override fun initView(context: Context?, view: View?) {}
    override fun setView() {
        // The cast needs the cell to be hosted by LuckRecommendActivity; the list is changed in
        // place, so the activity sees every add and remove.
        val messageList: MutableList<Int> = (context as LuckRecommendActivity).getSelectedPositions()
        val accostEntity = getData() as? AccostEntity
        if (accostEntity != null) {
            ImageLoader.loadInto(getView()?.findViewById<SimpleDraweeView>(R.id.ivAccostPhoto), accostEntity.content)
            // Restores selection on rebind: with list [7] and entity id 7, itemId becomes 7 and
            // the tick shows; otherwise it is -1.
            itemId = if (messageList.contains(accostEntity.id)) accostEntity.id else -1
            updateBgView(accostEntity, messageList)
            getView()?.setOnClickListener {
                // Status 0 blocks selection and shows the accost_check_send toast instead.
                if (accostEntity.status != 0) {
                    val select = getView()?.findViewById<ImageView>(R.id.ivSelect)
                    if (select != null) {
                        if (!select.isSelected) {
                            // Only an empty list takes a new id, so a second pick shows
                            // accost_not_more.
                            if (messageList.size < 1) {
                                itemId = accostEntity.id
                                messageList.add(itemId)
                            } else {
                                ToastUtils.showToast(select.context.getString(R.string.accost_not_more))
                            }
                        } else itemId = -1
                    }
                    // Deselecting only set itemId to -1; this call then clears the tick and
                    // removes the id, turning [7] into [].
                    updateBgView(accostEntity, messageList)
                } else {
                    ToastUtils.showToast(context.getString(R.string.accost_check_send))
                }
            }
        }
    }

    private fun updateBgView(accostEntity: AccostEntity?, messageList: MutableList<Int>) {
        if (accostEntity != null) {
            getView()?.findViewById<ImageView>(R.id.ivSelect)?.isSelected = itemId == accostEntity.id
            if (itemId != accostEntity.id) if (messageList.contains(accostEntity.id)) CommonUtils.removeValue(messageList, accostEntity.id)
        }
    }

    /**
     * Adds 10dp on every side of the cell and returns true.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val decorationSpace = DensityUtils.dp2px(context, 10F)
        outRect.left = decorationSpace
        outRect.right = decorationSpace
        outRect.top = decorationSpace
        outRect.bottom = decorationSpace
        return true
    }
}
