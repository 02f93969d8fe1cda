/*
 * Wraps one read-only RedEnvelopEntity; equality defers to that entity's own equals.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.RedEnvelopEntity

data class UIRedPacketNotifyEvent(val entity:RedEnvelopEntity)
