/*
 * Renders one photo cell on a user page, registered through RvItem with id 6 and span 3. setView
 * only acts when the bound data is a UserpagePhotoEntity, then picks one of two branches. In the
 * locked branch it shows the lock views, loads a reduced image and lets the lock icon route an
 * unlock action. In the unlocked branch it hides the lock views, loads the full image and lets the
 * photo route a preview action. Both routes need AppGlobals.routeParser to be set by click time,
 * and getItemOffsets adds equal spacing around every cell.
 */
package com.zaldanex.allclass.lib_im_ui.usercenter.view

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemView
import com.zaldanex.allclass.lib_basecore.view.recyclerview.RvItem
import com.zaldanex.allclass.lib_baseimage.DisplayOptions
import com.zaldanex.allclass.lib_baseimage.ImageLoader
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.ImageShowIntent
import com.zaldanex.allclass.lib_common.helper.ViewUtils
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.UserpagePhotoEntity
import com.zaldanex.allclass.lib_utils.DensityUtils

/**
 * 个人主页照片item
 */
@RvItem(id = 6, spanCount = 3)
class BlockUserpagePhotoItemView : BaseRvItemView {

    constructor(context: Context, fm: FragmentManager, parent: ViewGroup) : super(context, fm, parent)

    override fun attachLayoutId(): Int {
        return R.layout.layout_itemview_userpage_photo
    }

    override fun initView(context: Context?, view: View?) {
    }

    override fun setView() {
        val data = getData()
        // Null or any other data type leaves every view exactly as an earlier bind left it.
        if (data != null && data is UserpagePhotoEntity) {
            // Locked only when both hold, e.g. vip 0 with imageAuth 2 is locked, while vip 1 with
            // any imageAuth, or vip 0 with imageAuth 0, takes the unlocked branch.
            if (UserSession.vip <= 0 && data.imageAuth != 0) {
                ViewUtils.setVisibility(getView()?.findViewById(R.id.ivLock), true)
                ViewUtils.setVisibility(getView()?.findViewById(R.id.tvLock), true)
                // Clearing the photo listener stops a reused cell from keeping the preview click
                // it got in the unlocked branch.
                getView()?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg)?.setOnClickListener(null)
                // The override width of 100 is the only option set here, unlike the plain load in
                // the other branch.
                ImageLoader.displayWithOptions(
                    getView()?.findViewById(R.id.sdPhotoImg),
                    data.imageUrl,
                    DisplayOptions.Builder().setOverrideWidth(100).build()
                )
                // The listener captures this bind's data, so each rebind must replace it to point
                // at the new URL.
                getView()?.findViewById<ImageView>(R.id.ivLock)?.setOnClickListener {
                    val actionEntity = ActionEntity().apply {
                        this.id = ActionIds.unlockMediaId()
                        this.param = data.imageUrl
                    }
                    // With a null context the click does nothing; the !! throws if routeParser was
                    // never set.
                    context?.let { ctx ->
                        AppGlobals.routeParser!!.parserRouteAction(
                            ctx,
                            actionEntity
                        )
                    }
                }
            } else {
                // Hiding both lock views is needed because a cell reused from a locked item would
                // otherwise still show them.
                ViewUtils.setVisibility(getView()?.findViewById(R.id.ivLock), false)
                ViewUtils.setVisibility(getView()?.findViewById(R.id.tvLock), false)
                ImageLoader.loadInto(
                    getView()?.findViewById(R.id.sdPhotoImg), data.imageUrl
                )
                getView()?.findViewById<SimpleDraweeView>(R.id.sdPhotoImg)?.setOnClickListener {
                    val actionEntity = ActionEntity().apply {
                        this.id = ActionIds.imagePreviewId()
                        // 通过反射创建参数对象，构造方法可能不可见
                        val constructor = ImageShowIntent::class.java.getDeclaredConstructor()
                        // Setting isAccessible lets newInstance call a no-argument constructor
                        // that is not public; getDeclaredConstructor throws NoSuchMethodException
                        // if there is none.
                        constructor.isAccessible = true
                        this.param = constructor.newInstance().apply {
                            // The preview list holds exactly one entry, this cell's URL.
                            this.imageList = arrayListOf(data.imageUrl)
                        }
                    }
                    context?.let { ctx ->
                        AppGlobals.routeParser!!.parserRouteAction(
                            ctx,
                            actionEntity
                        )
                    }
                }
            }
        }
    }

    override fun getItemOffsets(parent: RecyclerView, outRect: Rect, position: Int): Boolean {
        // At a density of 3 this gives 30 px, so left and right get 30 and top and bottom 15, and
        // two neighbouring cells end up 60 px apart sideways and 30 px apart vertically.
        val space = DensityUtils.dpToPx(context, 10f)
        outRect.left = space
        outRect.right = space
        outRect.top = space / 2
        outRect.bottom = space / 2
        return true
    }

}
