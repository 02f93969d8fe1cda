/*
 * Getters for a form of five TextViews and one EditText, each looked up by id on every access.
 */
package kotlinx.android.synthetic.main.content_convert_diamond

import android.app.Activity
import android.widget.EditText
import android.widget.TextView

import com.zaldanex.allclass.lib_im_ui.R

val Activity.tvIngot: TextView get() = findViewById(R.id.tvIngot)
val Activity.tvDiamond: TextView get() = findViewById(R.id.tvDiamond)
val Activity.tvIngotDiamond: TextView get() = findViewById(R.id.tvIngotDiamond)
val Activity.tvIngotDiamondDesc: TextView get() = findViewById(R.id.tvIngotDiamondDesc)
/**
 * The only editable field; the rest are TextViews, btnSubmit included.
 */
val Activity.etIngot: EditText get() = findViewById(R.id.etIngot)
val Activity.btnSubmit: TextView get() = findViewById(R.id.btnSubmit)
