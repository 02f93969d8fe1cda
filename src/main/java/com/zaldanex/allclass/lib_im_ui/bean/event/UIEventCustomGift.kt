/*
 * Pairs a chosen GiftCellEntity with a count, and both properties can be reassigned after
 * construction.
 */
package com.zaldanex.allclass.lib_im_ui.bean.event

import com.zaldanex.allclass.lib_im_ui.bean.GiftCellEntity

data class UIEventCustomGift(var giftCellEntity: GiftCellEntity, var numChooseGift: Int)
