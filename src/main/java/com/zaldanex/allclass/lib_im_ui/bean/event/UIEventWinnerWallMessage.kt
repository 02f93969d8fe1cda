/*
 * Carries one mutable text string as a data-class payload with value equality.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

data class UIEventWinnerWallMessage(var text:String)
