/*
 * Page configuration that is a JumpAble: it holds the API URL to load, a tag, a banner, a title or
 * JSON parameters, and view-type numbers. Each overloaded constructor fills a different subset of
 * fields. Anything a constructor skips keeps its default: tag "0", showBack 1, zero for the other
 * integers and null for the other strings. The title/paramJsonString constructor, for example,
 * leaves api_url null.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.route.bean.JumpAble

class MixPageEntity : JumpAble {
    var tag: String = "0"
    var title: String? = null
    var api_url: String? = null
    var api_param: Int = 0
    var paramJsonString: String? = null

    var banner_url: String? = null
    var right_icon: String? = null
    var rightIcRes = 0
    var showBack = 1

    var type: Int = 0

    var appViewType: Int = 0

    var mTargetUserId: String? = null

    var tabId = 0

    constructor(api_url: String?) {
        this.api_url = api_url
    }

    /**
     * type Fragment 类型
     * appViewType 适配器的 viewType
     */
    constructor(api_url: String?, type: Int, appViewType: Int) {
        this.api_url = api_url
        this.type = type
        this.appViewType = appViewType
    }

    constructor(api_url: String?, tag: String?, banner_url: String? = null) {
        this.api_url = api_url
        // A null tag becomes an empty string here, not the "0" default kept by constructors that
        // never set tag.
        this.tag = tag ?: ""
        this.banner_url = banner_url
    }

    constructor(
        api_url: String?,
        tag: String?,
        banner_url: String? = null,
        targetUserId: String? = null,
        tabId: Int = 0
    ) {
        this.api_url = api_url
        this.tag = tag ?: ""
        this.banner_url = banner_url
        mTargetUserId = targetUserId
        this.tabId = tabId
    }

    constructor(
        title: String?,
        paramJsonString: String?,
    ) {
        this.paramJsonString = paramJsonString
        this.title = title
    }

    constructor()
}
