/*
 * Hosts the rank screen and picks its content from UserSession.isGenderUnset. When that is true,
 * it shows one RankItemFragment whose rank page items are passed in as a JSON argument. Otherwise
 * it shows RankContainerFragment, and either fragment replaces the contents of
 * id_fragment_container.
 */
package com.zaldanex.allclass.lib_im_ui.home

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.zaldanex.allclass.lib_basecore.base.BaseActivity
import com.zaldanex.allclass.lib_common.UserSession
import com.zaldanex.allclass.lib_common.beans.RankPageItemEntity
import com.zaldanex.allclass.lib_im_ui.R
import com.zaldanex.allclass.lib_im_ui.bean.MixPageEntity
import com.zaldanex.allclass.lib_im_ui.config.ImConfig

class HomeRankActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_home_rank)
        setTitleBarVisible(true)
        setTitleText(getString(R.string.home_tab_rank))
        val fragment: Fragment = if (UserSession.isGenderUnset) {
            // 单个排行列表页
            RankItemFragment::class.java.getDeclaredConstructor().apply {
                isAccessible = true
            }.newInstance().apply {
                val bundle = Bundle()
                val list: List<RankPageItemEntity>? = ImConfig.buildRankPageItems()
                val gson = Gson()
                var tagJson = if (list != null) gson.toJson(list) else null
                // When buildRankPageItems returns null, tagJson becomes the JSON of an empty
                // object, so the argument always carries a string.
                if (tagJson == null) tagJson = gson.toJson(Any())
                // Stores a MixPageEntity with an empty first field and tagJson, serialized as
                // JSON, under the key "intentJsonParam".
                bundle.putString("intentJsonParam", Gson().toJson(MixPageEntity("", tagJson)) ?: Gson().toJson(Any()))
                arguments = bundle
            }
        } else {
            RankContainerFragment()
        }
        supportFragmentManager.beginTransaction().replace(R.id.id_fragment_container, fragment).commit()
    }
}
