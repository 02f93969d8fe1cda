/*
 * Shows the current user's mixed moment list and handles like and accost actions raised from its
 * items. Pages load through the inherited view model with view type 3. Likes and accosts arrive as
 * RxBus events and are forwarded to a UserCenterViewModel scoped to the host activity. An accost
 * event stores the item position and target user before the request is sent, and the accost
 * success LiveData later reads them to update that row. The bus subscriptions are kept in the view
 * model's disposables and removed again in onDestroy.
 */
package com.zaldanex.allclass.lib_im_ui.home.moment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.event.UIDynamicAccostEvent
import com.zaldanex.allclass.lib_common.beans.event.UIThumbLikeEvent
import com.zaldanex.allclass.lib_common.rxbus.RxBus
import com.zaldanex.allclass.lib_common.util.ToastUtils
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.im.conversation.ConversationConfig
import com.zaldanex.allclass.lib_im_ui.usercenter.UserCenterViewModel

class DynamicFragment : MixListFragment() {

    private var userCenterViewModel: UserCenterViewModel? = null

    /**
     * Position and user of the latest accost request. The event handler writes them and the
     * success result reads them, so a second accost sent before the first succeeds overwrites
     * them.
     */
    private var accostPosition = 0
    private var targetUserId = ""

    override fun getRequestType(curSequence: Int): String {
        return SignedRequests.buildUserRequest(
            curSequence,
            UserSession.userId
        )
    }

    override fun initBaseViews(view: View?) {
        super.initBaseViews(view)
    }

    override fun onNoData() {

    }

    override fun requestPage(curSequence: Int) {
        pageEntity?.api_url?.let {
            viewModel?.loadMixMoments(it, curSequence, 3, getRequestType(curSequence))
        }
    }

    override fun initData() {
        super.initData()
        // Scoped to the host activity, so the view model and its disposables outlive this
        // fragment. With no activity attached it is null, the bus handlers do nothing, and the
        // subscriptions are not stored anywhere.
        userCenterViewModel = activity?.let {
            ViewModelProvider(it).get(UserCenterViewModel::class.java)
        }
        userCenterViewModel?.accostSuccResult?.observe(this) {
            onAccostSucceeded(it)
        }
        val likeSubscription =
            RxBus.observe(
                UIThumbLikeEvent::class
            ) {
                userCenterViewModel?.dynamicLike(it.cid, it.type)
            }
        userCenterViewModel?.disposables?.add(likeSubscription)
        val accostSubscription =
            RxBus.observe(
                UIDynamicAccostEvent::class
            ) {
                accostPosition = it.position
                targetUserId = it.targetUserId
                userCenterViewModel?.accostToOther(it.targetUserId)
            }
        userCenterViewModel?.disposables?.add(accostSubscription)
        // Captured so onDestroy detaches exactly these two subscriptions from the shared
        // disposables and leaves any others held by the view model alone.
        releaseBusSubscriptions = {
            userCenterViewModel?.disposables?.remove(likeSubscription)
            userCenterViewModel?.disposables?.remove(accostSubscription)
        }
    }

    private var releaseBusSubscriptions: (() -> Unit)? = null

    override fun onDestroy() {
        releaseBusSubscriptions?.invoke()
        releaseBusSubscriptions = null
        super.onDestroy()
    }

    private fun onAccostSucceeded(accostResp: Any?) {
        ConversationConfig.instance.addStrangerId(targetUserId)
        ToastUtils.showToast(getString(R.string.userpage_accost_succ))
        // Sets accost to 0 on the item at the stored position and redraws only that row; the cast
        // expects a moment entity at that position.
        val momentEntity = recyclerViewSupport.getItemData(accostPosition) as MixMomentEntity
        momentEntity.accost = 0
        recyclerViewSupport.updateViewByPosition(accostPosition)
    }
}
