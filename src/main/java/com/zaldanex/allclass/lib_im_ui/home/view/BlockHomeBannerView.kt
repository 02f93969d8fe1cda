/*
 * Renders a looping banner row in the home list from a HomeBannerTagEntity. setView looks up the
 * LoopBannerView in the inflated layout, gives it a fixed height and hands it the entity's banner
 * list, while getItemOffsets pads the cell on all four sides.
 */
package com.zaldanex.allclass.lib_im_ui.home.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.HomeBannerTagEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

@RvItem(id = 2, spanCount = 1)
class BlockHomeBannerView(
    context: Context,
    fm: FragmentManager,
    parent: ViewGroup
) : BaseRvItemView(context, fm, parent) {

    override fun attachLayoutId() = R.layout.layout_itemview_loopbanner

    override fun initView(context: Context?, rootView: View?) {

    }

    /**
     * Uses 10dp on the left and right and half of that above and below, so two stacked items are a
     * full 10dp apart. For example, at density 3 space is 30px and top and bottom get 15px each.
     */
    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        val space = DensityUtils.dp2px(context, 10f)
        outRect.left = space
        outRect.right = space
        outRect.bottom = space / 2
        outRect.top = space / 2
        return true
    }

    override fun setView() {
        // Leaves the view untouched when the data is missing or is not a banner entity.
        val data = getData() as? HomeBannerTagEntity ?: return
        // values is null when bannerList is null, empty, or starts with a null element, so the
        // aspectRatio read below yields null instead of throwing.
        val values = data.bannerList.takeIf {
            it?.isNotEmpty() == true && it[0] != null
        }
        val height = values?.get(0)?.aspectRatio
        // The banner height is a fixed 90dp converted to pixels.
        getView()?.findViewById<LoopBannerView>(R.id.voice_single_loopbanner_block)?.layoutParams?.height = DensityUtils.dp2px(context, 90f)
        // bannerList is passed through unfiltered.
        getView()?.findViewById<LoopBannerView>(R.id.voice_single_loopbanner_block)?.setData(data.bannerList)
    }
}
