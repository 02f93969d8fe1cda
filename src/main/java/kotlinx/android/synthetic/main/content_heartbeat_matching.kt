/*
 * Typed getters for one activity layout: LinearLayout containers, four numbered photo-and-text
 * slots, two head groups and TextView buttons. Each property calls findViewById on every read, so
 * code touching a view several times should keep it in a local; a read before setContentView, or
 * with an id the layout lacks, throws.
 */
package kotlinx.android.synthetic.main.content_heartbeat_matching

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

import com.zaldanex.allclass.lib_im_ui.R

/**
 * Declared as LinearLayout; if the view at this id is another class, the cast on read throws
 * ClassCastException.
 */
val Activity.constrainBg: LinearLayout get() = findViewById(R.id.constrainBg)
val Activity.llBack: LinearLayout get() = findViewById(R.id.llBack)
val Activity.llHistory: LinearLayout get() = findViewById(R.id.llHistory)
val Activity.groupInitView: LinearLayout get() = findViewById(R.id.groupInitView)
val Activity.groupStartMatching: LinearLayout get() = findViewById(R.id.groupStartMatching)
val Activity.groupSuccessMatching: LinearLayout get() = findViewById(R.id.groupSuccessMatching)
val Activity.groupEndMatching: LinearLayout get() = findViewById(R.id.groupEndMatching)
val Activity.tvPlayNum: TextView get() = findViewById(R.id.tvPlayNum)
val Activity.llVideoTicket: LinearLayout get() = findViewById(R.id.llVideoTicket)
val Activity.tvVideoTicket: TextView get() = findViewById(R.id.tvVideoTicket)
val Activity.tvConsume: TextView get() = findViewById(R.id.tvConsume)
val Activity.llMatching: LinearLayout get() = findViewById(R.id.llMatching)
/**
 * SimpleDraweeView is Fresco's image view, which loads an image from a URI passed to setImageURI.
 */
val Activity.sdView: SimpleDraweeView get() = findViewById(R.id.sdView)
/**
 * The One to Four slots are separate properties of the same shape, a LinearLayout, a
 * SimpleDraweeView and a TextView, so a loop over them must list each getter by hand.
 */
val Activity.llViewOne: LinearLayout get() = findViewById(R.id.llViewOne)
val Activity.sdOne: SimpleDraweeView get() = findViewById(R.id.sdOne)
val Activity.tvOne: TextView get() = findViewById(R.id.tvOne)
val Activity.llViewTwo: LinearLayout get() = findViewById(R.id.llViewTwo)
val Activity.sdTwo: SimpleDraweeView get() = findViewById(R.id.sdTwo)
val Activity.tvTwo: TextView get() = findViewById(R.id.tvTwo)
val Activity.llViewThree: LinearLayout get() = findViewById(R.id.llViewThree)
val Activity.sdThree: SimpleDraweeView get() = findViewById(R.id.sdThree)
val Activity.tvThree: TextView get() = findViewById(R.id.tvThree)
val Activity.llViewFour: LinearLayout get() = findViewById(R.id.llViewFour)
val Activity.sdFour: SimpleDraweeView get() = findViewById(R.id.sdFour)
val Activity.tvFour: TextView get() = findViewById(R.id.tvFour)
val Activity.rlMaleHead: LinearLayout get() = findViewById(R.id.rlMaleHead)
val Activity.sdMaleHeadView: SimpleDraweeView get() = findViewById(R.id.sdMaleHeadView)
val Activity.ivHeadLink: ImageView get() = findViewById(R.id.ivHeadLink)
val Activity.rlFemaleHead: LinearLayout get() = findViewById(R.id.rlFemaleHead)
val Activity.sdFemaleHeadView: SimpleDraweeView get() = findViewById(R.id.sdFemaleHeadView)
val Activity.tvSuccessName: TextView get() = findViewById(R.id.tvSuccessName)
/**
 * Both actions are TextViews, not Buttons, yet take click listeners like any View.
 */
val Activity.btnBackMain: TextView get() = findViewById(R.id.btnBackMain)
val Activity.btnCancelMatching: TextView get() = findViewById(R.id.btnCancelMatching)
