/*
 * Wraps one non-null IMSysMsgInfoEntity; equality between instances defers to that entity's
 * equals.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.IMSysMsgInfoEntity

data class UIEventIMSysMsgNotify(
        var data: IMSysMsgInfoEntity
)
