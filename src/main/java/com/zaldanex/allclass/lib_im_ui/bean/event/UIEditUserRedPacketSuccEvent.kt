/*
 * Fieldless class whose type alone is the message; instances compare only by identity.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

class UIEditUserRedPacketSuccEvent
