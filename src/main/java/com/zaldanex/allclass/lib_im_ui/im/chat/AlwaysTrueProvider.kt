/*
 * A function object that returns true every time it is called.
 */
package com.zaldanex.allclass.lib_im_ui.im.chat

internal object AlwaysTrueProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }

}
