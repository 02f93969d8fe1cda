/*
 * Generic holder pairing loaded data with a page index starting at 1.
 */
package com.zaldanex.allclass.lib_im_ui.bean

data class MixPageData<T>(var data: T? = null, var pageIndex: Int = 1)
