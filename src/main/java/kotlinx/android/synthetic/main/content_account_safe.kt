/*
 * Getters for three IconTitleView rows of an activity's layout, each found by id anew on every
 * access, with no caching.
 */
package kotlinx.android.synthetic.main.content_account_safe

import android.app.Activity
import com.zaldanex.allclass.lib_common.views.IconTitleView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.viewBindPhone: IconTitleView get() = findViewById(R.id.viewBindPhone)
val Activity.viewBindWechat: IconTitleView get() = findViewById(R.id.viewBindWechat)
val Activity.viewWriteOff: IconTitleView get() = findViewById(R.id.viewWriteOff)
