/*
 * Getters for an activity title bar's back icon, right icon, two head photos, a LinearLayout and
 * two TextViews, each found by id on every access.
 */
package kotlinx.android.synthetic.main.layout_chat_title

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zaldanex.allclass.lib_im_ui.R

val Activity.titleLeftBack: ImageView get() = findViewById(R.id.titleLeftBack)
val Activity.userHeadMe: SimpleDraweeView get() = findViewById(R.id.userHeadMe)
/**
 * Typed LinearLayout; a different view class at that id makes the read throw ClassCastException.
 */
val Activity.titlebarMiBg: LinearLayout get() = findViewById(R.id.titlebarMiBg)
val Activity.titleBarTitle: TextView get() = findViewById(R.id.titleBarTitle)
val Activity.titleBarCloseFriendLvl: TextView get() = findViewById(R.id.titleBarCloseFriendLvl)
val Activity.userHeadTarget: SimpleDraweeView get() = findViewById(R.id.userHeadTarget)
val Activity.titleRightIcon: ImageView get() = findViewById(R.id.titleRightIcon)
