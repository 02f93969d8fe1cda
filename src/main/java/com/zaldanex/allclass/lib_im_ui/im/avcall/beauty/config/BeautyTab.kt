package com.zaldanex.allclass.lib_im_ui.im.avcall.beauty.config

import android.view.View

/** One page of the beauty panel: its tab title and its option list. */
class BeautyTab(val title: String, val page: View)
