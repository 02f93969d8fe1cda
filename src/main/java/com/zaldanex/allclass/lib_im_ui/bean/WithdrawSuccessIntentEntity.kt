/*
 * Serializable holder of a withdrawal's method, amount and card number; the method defaults to
 * bank and the other fields to empty strings.
 */
package com.zaldanex.allclass.lib_im_ui.bean

import java.io.Serializable

class WithdrawSuccessIntentEntity : Serializable {
    var type = "bank"//bank,alipay,wechat
    var money = ""
    var cardNumber = ""
}
