/*
 * Wraps one RedEnvelopNotityEntity in an immutable data class that has value equality and copy().
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopNotityEntity

data class UIEditUserNotifyRedPacketEvent(val entity: RedEnvelopNotityEntity)
