/*
 * ComUserEntity extended with an optional ActionEntity, null unless set.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import com.zaldanex.allclass.lib_common.beans.ComUserEntity
import com.zaldanex.allclass.lib_common.route.bean.ActionEntity

class MixUserEntity : ComUserEntity() {

    var action: ActionEntity? = null

}
