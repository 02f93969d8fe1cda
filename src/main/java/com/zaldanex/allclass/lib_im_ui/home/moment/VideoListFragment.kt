/*
 * Lists moment items as view type 4 and, when a moment is opened, hands the playable subset to a
 * video page. This fragment is passed to the loader as its MomentListener, so onMomentChanged
 * calls back here with an index and an item. collectPreMoments then rebuilds the shared
 * IMCoreModule.mixMoments list from the current rows and routes to the video page with the user
 * and the index.
 */
package com.zaldanex.allclass.lib_im_ui.home.moment

import com.zaldanex.allclass.lib_basecore.view.recyclerview.BaseRvItemInfo
import com.zaldanex.allclass.lib_common.AppGlobals
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.route.ActionIds
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity
import com.zaldanex.allclass.lib_im_ui.IMCoreModule
import com.zaldanex.allclass.lib_im_ui.api.SignedRequests
import com.zaldanex.allclass.lib_im_ui.bean.CommonIntentEntity
import com.zaldanex.allclass.lib_im_ui.bean.MixMomentEntity
import com.zaldanex.allclass.lib_im_ui.home.MixListFragment
import com.zaldanex.allclass.lib_im_ui.home.MomentListener

class VideoListFragment : MixListFragment(), MomentListener {

    override fun getRequestType(curSequence: Int): String {
        return SignedRequests.buildUserRequest(
            curSequence,
            UserSession.userId
        )
    }

    override fun onNoData() {

    }

    override fun requestPage(curSequence: Int) {
        pageEntity?.api_url?.let {
            // The request string is always built with sequence -1, unlike the sequence that is
            // passed to the loader.
            viewModel?.loadMixMoments(it, curSequence, 4, getRequestType(-1), this)
        }
    }

    override fun onMomentChanged(index: Int, momentItem: MixMomentEntity) {
        collectPreMoments(index, momentItem)
    }

    private fun collectPreMoments(index: Int, momentItem: MixMomentEntity) {
        var mixRecycleInfo: BaseRvItemInfo

        // The shared list is cleared before the index check, so when that check fails the list
        // stays empty rather than keeping the previous set.
        IMCoreModule.instance.mixMoments?.clear()
        val preMoments = ArrayList<MixMomentEntity>()
        val infos = recyclerInfos
        if (infos != null) {
            for (momentIndex in infos.indices) {
                mixRecycleInfo = infos[momentIndex]
                if (mixRecycleInfo.viewType == 4) {
                    val entity = mixRecycleInfo.data?.let {
                        (it as? MixMomentEntity)
                    } ?: continue
                    if (!entity.momentVideoUrl.isNullOrEmpty()) {
                        preMoments.add(entity)
                    }
                }
            }

        }
        // The index is checked against the filtered list, not against adapter rows. For example,
        // rows [4 with video, 3, 4 without video, 4 with video] give two moments, so index 1
        // passes and index 2 returns.
        if (preMoments.isEmpty() || index < 0 || index >= preMoments.size) {
            return
        }

        IMCoreModule.instance.mixMoments = ArrayList()
        IMCoreModule.instance.mixMoments?.addAll(preMoments)

        val activityId = ActionIds.videoPageId()
        val action = ActionEntity()
        action.id = activityId
        // Reflection with isAccessible lets the no-argument constructor be used even when it is
        // not public.
        val constructor = CommonIntentEntity::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val param = constructor.newInstance()
        action.param = param
        param.content = momentItem.targetUserId
        param.position = index
        mContext?.let {
            AppGlobals.routeParser!!.parserRouteAction(it, action)
        }
    }
}
