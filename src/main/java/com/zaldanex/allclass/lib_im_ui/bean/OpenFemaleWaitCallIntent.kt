/*
 * Holds the parameter for opening the female waiting-call floating window.
 */
package com.zaldanex.allclass.lib_im_ui.bean

/**
 * 打开女方等待视频悬浮窗参数
 */
class OpenFemaleWaitCallIntent {

    var isFromFloatView = false

}
